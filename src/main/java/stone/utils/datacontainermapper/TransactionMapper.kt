/*
 * Converts transaction data between database cursor rows, the SDK's TransactionObject, the
 * data-container command, status and invoice types, and receipt data. A row becomes a
 * TransactionObject through cursorToTransactionObject, which relies on getIntOrNull and
 * getStringOrNull to turn read failures and empty text into null. That object is then mapped
 * outward to a TransactionCommand, a SubMerchantCommand or ReceiptData. Status names pass through
 * two enums in both directions. Signatures travel as Base64 PNG text.
 */
package stone.utils.datacontainermapper

import android.database.Cursor
import android.graphics.Bitmap
import android.util.Base64

import br.com.calnolio.selvetix.datacontainer.api.invoice.Customer
import br.com.calnolio.selvetix.datacontainer.api.invoice.InstantPayment
import br.com.calnolio.selvetix.datacontainer.api.invoice.Invoice
import br.com.calnolio.selvetix.datacontainer.api.merchant.Address
import br.com.calnolio.selvetix.datacontainer.api.merchant.SubMerchantCommand
import br.com.calnolio.selvetix.datacontainer.api.transaction.Card
import br.com.calnolio.selvetix.datacontainer.api.transaction.CardHolder
import br.com.calnolio.selvetix.datacontainer.api.transaction.InstalmentType
import br.com.calnolio.selvetix.datacontainer.api.transaction.PaymentBusinessModel
import br.com.calnolio.selvetix.datacontainer.api.transaction.Status
import br.com.calnolio.selvetix.datacontainer.api.transaction.TransactionCommand
import br.com.calnolio.selvetix.datacontainer.api.transaction.VoucherType
import br.com.calnolio.sdk.android.owl.domain.model.ReceiptData
import br.com.calnolio.sdk.android.owl.domain.model.ReceiptType

import java.io.ByteArrayOutputStream
import java.util.Date

import stone.application.enums.InstalmentTransactionEnum
import stone.application.enums.TransactionStatusEnum
import stone.database.transaction.InstantPaymentObject
import stone.database.transaction.TransactionObject
import stone.utils.BuilderUtil
import stone.utils.SelveTixDevice
import stone.utils.Stone
import stone.utils.card.CardHolderVerification
import stone.utils.card.CardVerificationFactory

/**
 * Each column is looked up by name at read time. A column missing from the query, or one that
 * fails to read, ends up null or at the default given here, because the getters catch the
 * exception.
 */
val cursorToTransactionObject: (Cursor) -> TransactionObject = {
    TransactionObject().apply {
        id = it.getIntOrNull("ID")
        amount = it.getStringOrNull(it.getColumnIndex("AMOUNT"))
        balance = it.getStringOrNull(it.getColumnIndex("CARD_BALANCE"))
        date = it.getStringOrNull(it.getColumnIndex("TRANSACTION_DATE"))
        time = it.getStringOrNull(it.getColumnIndex("TRANSACTION_TIME"))
        aid = it.getStringOrNull(it.getColumnIndex("AID"))
        arcq = it.getStringOrNull(it.getColumnIndex("ARCQ"))
        appLabel = it.getStringOrNull(it.getColumnIndex("APP_LABEL"))
        cardHolderName = it.getStringOrNull(it.getColumnIndex("CARDHOLDER_NAME"))
        cardHolderNumber = it.getStringOrNull(it.getColumnIndex("CARDHOLDER_NUMBER"))
        acquirerName = it.getStringOrNull(it.getColumnIndex("MERCHANT_NAME"))
        // The stored text is a data-container Status name, for example "DENIED", which becomes
        // DECLINED. An unknown name makes valueOf throw, and nothing here catches it.
        transactionStatus = it.getStringOrNull(it.getColumnIndex("TRANSACTION_STATUS"))?.toSdkTransactionStatus()
        // An unrecognised type name throws from error() in toSdkTransactionType.
        typeOfTransactionEnum =
            it.getStringOrNull(it.getColumnIndex("TRANSACTION_TYPE"))?.toSdkTransactionType()
        acquirerTransactionKey =
            it.getStringOrNull(it.getColumnIndex("ACQUIRER_TRANSACTION_KEY"))
        pinpadUsed = it.getStringOrNull(it.getColumnIndex("PINPAD_USED"))
        cardBrandId = it.getIntOrNull("CARD_BRAND_ID") ?: 0
        cardBrandName = it.getStringOrNull(it.getColumnIndex("CARD_BRAND_NAME"))
        // "a;b" becomes {"a", "b"}. An empty column never reaches split, because getStringOrNull
        // already returned null for it, so the result is an empty set.
        qualifiers =
            it.getStringOrNull(it.getColumnIndex("CARD_BRAND_QUALIFIERS"))?.split(";")?.toSet() ?: emptySet()
        initiatorTransactionKey =
            it.getStringOrNull(it.getColumnIndex("INITIATOR_TRANSACTION_KEY")) ?: ""
        // Holds comma-separated ids, each resolved by its own Stone.getInstantPayment call. "3,7"
        // makes two lookups. A non-numeric id throws from toInt.
        instantPaymentObjectList =
            it.getStringOrNull(it.getColumnIndex("INSTANT_PAYMENT_ID"))?.split(",")?.map { id ->
                Stone.getInstantPayment(
                    id.toInt()
                )
            }
        countTransactions = it.getIntOrNull("COUNT_TRANSACTIONS") ?: 0
        cvm = it.getStringOrNull(it.getColumnIndex("CVM"))
        entryMode = it.getStringOrNull(it.getColumnIndex("ENTRY_MODE"))?.toSdkEntryMode()
        cne = it.getStringOrNull(it.getColumnIndex("CNE"))
        subMerchantAddress = it.getStringOrNull(it.getColumnIndex("SUB_MERCHANT_ADDRESS"))
        subMerchantCategoryCode = it.getStringOrNull(it.getColumnIndex("SUB_MERCHANT_CATEGORY_CODE"))
        subMerchantRegisteredIdentifier =
            it.getStringOrNull(it.getColumnIndex("SUB_MERCHANT_REGISTERED_IDENTIFIER"))
        subMerchantTaxIdentificationNumber =
            it.getStringOrNull(it.getColumnIndex("SUB_MERCHANT_TAX_IDENTIFICATION_NUMBER"))
        transactionReference =
            it.getStringOrNull(it.getColumnIndex("TRANSACTION_REFERENCE"))
        emailSent = it.getStringOrNull(it.getColumnIndex("EMAIL"))
        // Removes NUL characters from the stored text.
        cardHolderNumberAID =
            it.getStringOrNull(it.getColumnIndex("CARD_NUMBER"))?.replace("\u0000", "")
        cardCN = it.getStringOrNull(it.getColumnIndex("CARD_CN"))?.replace("\u0000", "")
        serviceCode = it.getStringOrNull(it.getColumnIndex("SERVICE_CODE"))
        // The stored integer count is turned into the SDK instalment enum.
        instalmentTransaction =
            it.getIntOrNull("TRANSACTION_INSTALMENT_AMOUNT")?.toInstalmentTransactionEnum()
        instalmentType =
            it.getStringOrNull(it.getColumnIndex("INSTALMENT_TYPE"))?.toSdkInstalmentType()

        // Decodes Base64 text back into a Bitmap, the reverse of toBase64.
        signature =
            base64ToBitmap(it.getStringOrNull(it.getColumnIndex("SIGNATURE")))
    }
}
/**
 * Reads only the ID. getIntOrNull returns null when the column is absent or unreadable, and then
 * the !! throws.
 */
val cursorToTransactionId: (Cursor) -> Int = {
    it.getIntOrNull("ID")!!
}


// PNG-encoded bitmap as a single-line (NO_WRAP) Base64 string
fun Bitmap?.toBase64(): String? = this?.let {
    ByteArrayOutputStream().run {
        // PNG is lossless, so the quality argument of 100 does not change the output.
        it.compress(Bitmap.CompressFormat.PNG, 100, this)
        Base64.encodeToString(this.toByteArray(), Base64.NO_WRAP)
    }
}

/**
 * Most nullable fields fall back to an empty string, and status falls back to UNKNOWN. A null
 * entry mode becomes Card.EntryMode.UNKNOWN. Qualifiers are joined with ";", the separator
 * cursorToTransactionObject splits on, so {"a", "b"} is written as "a;b" and read back as the same
 * set. When both date and time are present, they are combined by dateStringToDate. Card type,
 * entry mode and status are converted by the mapping functions in this package.
 */
fun TransactionObject.toTransactionCommand(): TransactionCommand {

    // Absent fields fall back to "", except amount, which falls back to "0". If either date or
    // time is missing, the current time is used.
    return TransactionCommand(
        this.amount ?: "0",
        this.initiatorTransactionKey,
        "",
        this.isCapture,
        this.pinpadUsed ?: "",
        // a single instalment is sent as 0
        instalmentCount = if (this.instalmentTransaction == InstalmentTransactionEnum.ONE_INSTALMENT) 0 else this.instalmentTransaction.count,
        instalmentType = this.instalmentType?.toDataContainerInstalmentType()
            ?: InstalmentType.NONE,
        arqc = this.arcq ?: "",
        paymentBusinessModel = PaymentBusinessModel.FULL_ACQUIRER,
        dateTime = if (this.date.isNullOrEmpty() || this.time.isNullOrEmpty()) Date() else this.date.dateStringToDate(
            this.time
        ),
        signature = this.signature.toBase64() ?: "",
        transactionReference = this.transactionReference ?: "",
        stoneCode = this.userModel?.stoneCode ?: "",
        subMerchantRegisteredIdentifier = this.subMerchantRegisteredIdentifier ?: "",
        qualifier = this.qualifiers.joinToString(";"),
        status = this.transactionStatus?.toDataContainerStatus() ?: Status.UNKNOWN,
        card = Card(
            aid = this.aid ?: "",
            cardBrandId = this.cardBrandId,
            cardBrandName = this.cardBrandName ?: "",
            balance = this.balance ?: "",
            cardHolderName = this.cardHolderName ?: "",
            cardHolderNumberWithLast4Numbers = this.cardHolderNumber ?: "",
            cne = this.cne ?: "",
            appLabel = this.appLabel ?: "",
            cvm = this.cvm ?: "",
            entryMode = if (this.entryMode == null) Card.EntryMode.UNKNOWN else this.entryMode!!.toDataContainerEntryMode(),
            transactionType = this.typeOfTransactionEnum.toDataContainerTransactionType(),
            cardHolder = CardHolder(this.emailSent ?: ""),
            voucherType = VoucherType.None,
            serviceCode = this.serviceCode ?: ""
        )
    )
}

/**
 * Only complement carries the stored sub-merchant address; every other address field is sent
 * empty.
 */
fun TransactionObject.toDataContainerSubMerchantCommand() = SubMerchantCommand(
    code = this.userModel.stoneCode,
    taxIdentificationNumber = this.subMerchantTaxIdentificationNumber ?: "",
    subMerchantRegisteredIdentifier = this.subMerchantRegisteredIdentifier ?: "",
    subMerchantCategoryCode = this.subMerchantCategoryCode ?: "",
    address = Address(
        street = "",
        number = "",
        complement = this.subMerchantAddress?:"",
        neighborhood =  "",
        "",
        "",
        ""
    )
)

/**
 * The amount is read as whole cents. "1250" gives price "12.5", not "12.50", because
 * Double.toString is used. With three instalments, installmentPrice is 12.5 / 3, that is
 * "4.166666666666667". cardNumber keeps the last 8 characters of the stored number. authCode shows
 * "N/A" when there is none.
 */
fun TransactionObject.toReceiptData(receiptType: ReceiptType): ReceiptData {
    // The verification instance drives both pinVerified and signatureRequired below.
    val cardVerification: CardHolderVerification = CardVerificationFactory.getCardVerificationInstance(this)
    val selveTixDevice: SelveTixDevice = Stone.getSelveTixDevice()
    return ReceiptData(
        establishmentName = this.userModel.merchantName ?: "",
        merchantDistrict = this.userModel.merchantAddress.distric ?: "",
        merchantCity = this.userModel.merchantAddress.city ?: "",
        dateTransaction = this.date ?: "",
        dateHour = this.time ?: "",
        transactionType = BuilderUtil.getTypeOfTransaction(this.typeOfTransactionEnum),
        price = (this.amount.toInt() / 100.0).toString(),
        brand = this.cardBrand.name,
        cardNumber = this.cardHolderNumber?.takeLast(8) ?: "",
        tradeDocument = this.userModel.merchantDocumentNumber ?: "",
        tradeDocumentNumber = this.userModel.merchantDocumentNumber?.toTaxIdentificationType()?.name ?: "",
        serialNumber = selveTixDevice.let {
            // The device's own serial is used on a SelveTix device. Otherwise the pinpad
            // identifier stored on the transaction is used.
            if (it.isSelveTix()) it.getSelveTixSerialNumber() else this.pinpadUsed
        },
        versionName = Stone.getSdkVersion() ?: "",
        cardholderName = this.cardHolderName ?: "",
        authCode = this.authorizationCode ?: "N/A",
        installmentType = BuilderUtil.getTypeOfInstallment(this.instalmentTransaction) ?: "",
        installmentPrice = ((this.amount.toInt() / 100.0) / this.instalmentTransaction.count).toString(),
        currency = "R$",
        referenceField = null,
        openVault = null,
        payoutId = this.acquirerTransactionKey ?: "",
        cardApplicationLabel = this.appLabel ?: "",
        pinVerified = if (cardVerification.wasApprovedWithPin()) "Aprovado com senha" else "",
        signatureRequired = cardVerification.isSignatureNeeded(),
        signatureBase64 = this.signature.toBase64(),
        receiptType = receiptType,
        aid = this.aid,
        arcq = this.arcq,
    )
}

/**
 * Reads a data-container Status name, so unknown text throws from valueOf. DENIED maps to
 * DECLINED, and PENDING_REVERSAL maps to WITH_ERROR.
 */
fun String.toSdkTransactionStatus(): TransactionStatusEnum = when (Status.valueOf(this)) {
    Status.APPROVED -> TransactionStatusEnum.APPROVED
    Status.UNKNOWN -> TransactionStatusEnum.UNKNOWN
    Status.REVERSED -> TransactionStatusEnum.REVERSED
    Status.PENDING -> TransactionStatusEnum.PENDING
    Status.CANCELLED -> TransactionStatusEnum.CANCELLED
    Status.DENIED -> TransactionStatusEnum.DECLINED
    Status.TECHNICAL_ERROR -> TransactionStatusEnum.TECHNICAL_ERROR
    Status.PENDING_REVERSAL -> TransactionStatusEnum.WITH_ERROR
}

/**
 * Several SDK statuses collapse into one: DECLINED and REJECTED both become DENIED, while
 * DECLINED_BY_CARD, PENDING_REVERSAL and WITH_ERROR all become PENDING_REVERSAL. A round trip
 * therefore changes values. PENDING_REVERSAL goes out as PENDING_REVERSAL and comes back as
 * WITH_ERROR.
 */
fun TransactionStatusEnum.toDataContainerStatus(): Status = when (this) {
    TransactionStatusEnum.APPROVED -> Status.APPROVED
    TransactionStatusEnum.DECLINED -> Status.DENIED
    TransactionStatusEnum.TECHNICAL_ERROR -> Status.TECHNICAL_ERROR
    TransactionStatusEnum.CANCELLED -> Status.CANCELLED
    TransactionStatusEnum.UNKNOWN -> Status.UNKNOWN
    TransactionStatusEnum.PENDING -> Status.PENDING
    TransactionStatusEnum.REVERSED -> Status.REVERSED
    TransactionStatusEnum.DECLINED_BY_CARD -> Status.PENDING_REVERSAL
    TransactionStatusEnum.PENDING_REVERSAL -> Status.PENDING_REVERSAL
    TransactionStatusEnum.REJECTED -> Status.DENIED
    TransactionStatusEnum.WITH_ERROR -> Status.PENDING_REVERSAL
}

/**
 * Expects an SDK TransactionStatusEnum name, not a Status name. Unknown text throws from valueOf.
 */
fun String.toDataContainerStatus(): Status = TransactionStatusEnum.valueOf(this).toDataContainerStatus()

/**
 * Any exception from the column lookup or the read becomes null. For a SQL NULL value, the result
 * depends on the cursor's getInt, which may return 0 instead of throwing.
 */
fun Cursor.getIntOrNull(columnName: String): Int? = try {
    this.getInt(columnName)
} catch (exception: Exception) {
    null
}

/**
 * Empty text and read failures both become null, so callers cannot tell an empty column from a
 * missing one.
 */
fun Cursor.getStringOrNull(columnIndex: Int): String? = try {
    this.getString(columnIndex).let {
        if (it.isNullOrEmpty()) {
            null
        } else {
            it
        }

    }
} catch (exception: Exception) {
    null
}

/**
 * This by-name overload is what getIntOrNull calls. It resolves the index first, then uses the
 * cursor's own getInt(Int).
 */
private fun Cursor.getInt(columnName: String): Int =
    this.getInt(this.getColumnIndex(columnName))

/**
 * payment is null when data is null. customer is always built from the object's customer.
 */
fun InstantPaymentObject.toDataContainerDomain() = Invoice(
    this.paymentOrderId,
    this.transactionId,
    this.paymentType,
    this.amount,
    this.currency,
    this.walletProviderId,
    this.walletProviderName,
    this.createdAt,
    this.expiresAt,
    payment = this.data?.let {
        // The wallet payment's id, amounts and timestamps are copied field by field.
        InstantPayment(
            it.id,
            it.amount,
            it.fee,
            it.createdAt,
            it.approvedAt,
            it.refusedAt
        )
    },
    customer = this.customer.let {
        Customer(
            it.accountholderName,
            it.accountholderNumber,
            it.walletProviderId,
            it.walletProviderName
        )
    }

)
