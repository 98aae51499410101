/*
 * Turns card and transaction commands into ContentValues and turns provider cursors back into
 * transaction queries, with TransactionContract naming the columns both sides use. Writing starts
 * from the card's values and adds the transaction's own, so one ContentValues holds a whole row.
 * Reading is lenient for most columns, which fall back to empty, zero or a default enum, but
 * strict for a few that must be present.
 */
package br.com.calnolio.selvetix.datacontainer.api.transaction.resolver

import android.content.ContentValues
import android.database.Cursor
import br.com.calnolio.selvetix.datacontainer.api.resolver.format
import br.com.calnolio.selvetix.datacontainer.api.resolver.toDate
import br.com.calnolio.selvetix.datacontainer.api.transaction.Card
import br.com.calnolio.selvetix.datacontainer.api.transaction.CardCommand
import br.com.calnolio.selvetix.datacontainer.api.transaction.CardHolder
import br.com.calnolio.selvetix.datacontainer.api.transaction.DetailedTransactionQuery
import br.com.calnolio.selvetix.datacontainer.api.transaction.InstalmentType
import br.com.calnolio.selvetix.datacontainer.api.transaction.PaymentBusinessModel
import br.com.calnolio.selvetix.datacontainer.api.transaction.Status
import br.com.calnolio.selvetix.datacontainer.api.transaction.TransactionCommand
import br.com.calnolio.selvetix.datacontainer.api.transaction.TransactionQuery
import br.com.calnolio.selvetix.datacontainer.api.transaction.TransactionType
import br.com.calnolio.selvetix.datacontainer.api.transaction.VoucherType

/**
 * Column lists handed out as query projections, plus the name of the count column.
 */
internal object TransactionContract {
    /**
     * The 14 card columns, in the same order cardCommandMapper writes them; they are private and
     * reached only through the projections below.
     */
    private val CARD_COLUMNS = arrayOf(
        "transaction_card_aid", "transaction_card_brand", "transaction_card_brand_name", "transaction_card_balance",
        "transaction_cardholder_name", "transaction_card_pan", "transaction_card_cne", "transaction_card_app_label",
        "transaction_card_cvm", "transaction_card_entry_mode", "transaction_card_transaction_type",
        "transaction_cardholder_email", "transaction_card_voucher_type", "transaction_card_service_code"
    )

    /**
     * The 19 transaction columns followed by the 14 card columns, 33 in all, which is the set
     * transactionQueryMapper reads.
     */
    object Transaction {
        val columnsProjection = arrayOf(
            "transaction_id", "transaction_amount", "transaction_itk", "transaction_order_id", "transaction_is_captured",
            "transaction_pinpad_used", "transaction_instalment_count", "transaction_instalment_type", "transaction_arqc",
            "transaction_date_time", "transaction_reference", "transaction_payment_business_model", "transaction_signature",
            "transaction_status", "transaction_stone_code", "transaction_sub_merchant_registered_identifier",
            "transaction_application_id", "transaction_is_emergency_aid", "transaction_qualifier"
        ) + CARD_COLUMNS
    }

    /**
     * Refers to the very same array as Transaction, because a detailed transaction is read from
     * the same columns.
     */
    object DetailedTransaction {
        val columnsProjection = Transaction.columnsProjection
    }

    /**
     * A count query must give its result column this alias for countRowsMapper to find it.
     */
    object Generic {
        const val COUNTER = "counter"
    }
}

/**
 * Writes every card field under its card column. Enums go in by name, so the reader's valueOf can
 * rebuild them.
 */
internal val cardCommandMapper = fun(card: CardCommand) = ContentValues().apply {
    put("transaction_card_aid", card.aid)
    put("transaction_card_brand", card.cardBrandId)
    put("transaction_card_brand_name", card.cardBrandName)
    put("transaction_card_balance", card.balance)
    put("transaction_cardholder_name", card.cardHolderName)
    put("transaction_card_pan", card.cardHolderNumberWithLast4Numbers)
    put("transaction_card_cne", card.cne)
    put("transaction_card_app_label", card.appLabel)
    put("transaction_card_cvm", card.cvm)
    put("transaction_card_entry_mode", card.entryMode.name)
    put("transaction_card_transaction_type", card.transactionType.name)
    put("transaction_cardholder_email", card.cardHolder.email)
    put("transaction_card_voucher_type", card.voucherType.name)
    put("transaction_card_service_code", card.serviceCode)
}

/** A command without status is stored as PENDING; the application id is the provider's caller. */
internal val transactionCommandMapper = fun(transaction: TransactionCommand) = with(transaction) {
    // Uses the card's ContentValues as the base, so the 14 card columns and 17 transaction columns
    // land in one set. transaction_id and transaction_application_id are never written here.
    cardCommandMapper(card).apply {
        put("transaction_amount", amount)
        put("transaction_itk", itk)
        put("transaction_order_id", orderId)
        // Stored as a Boolean; the reader treats the column as true only when its text is "1".
        put("transaction_is_captured", isCaptured)
        put("transaction_pinpad_used", pINPadUsed)
        put("transaction_instalment_count", instalmentCount)
        put("transaction_instalment_type", instalmentType.name)
        put("transaction_arqc", arqc)
        // Written through format() and read back with toDate(), so the two must agree on the text
        // form.
        put("transaction_date_time", dateTime.format())
        put("transaction_reference", transactionReference)
        put("transaction_payment_business_model", paymentBusinessModel.name)
        put("transaction_signature", signature)
        put("transaction_status", (status ?: Status.PENDING).name)
        put("transaction_stone_code", stoneCode)
        put("transaction_sub_merchant_registered_identifier", subMerchantRegisteredIdentifier)
        put("transaction_is_emergency_aid", isEmergencyAid)
        put("transaction_qualifier", qualifier)
    }
}

/**
 * Unlike getColumnIndexOrThrow, this gives null for a missing or NULL column, which lets the
 * reader supply defaults for columns a cursor may lack.
 */
private fun Cursor.text(column: String): String? =
    getColumnIndex(column).let { if (it < 0 || isNull(it)) null else getString(it) }

/**
 * Builds one TransactionQuery from the cursor's current row. Missing or NULL text becomes "", the
 * instalment count and brand id become 0, and the instalment type, entry mode and voucher type
 * default to NONE, UNKNOWN and None. The sub-merchant id and qualifier stay null. An unknown enum
 * name still throws, and so does a non-numeric count: "3" gives 3, while NULL gives 0. isCaptured
 * and isEmergencyAid are true only for "1". The id, date, business model, card transaction type
 * and status use getColumnIndexOrThrow, so a cursor without any of them throws.
 */
internal val transactionQueryMapper: Cursor.() -> TransactionQuery = {
    TransactionQuery(
        transactionId = getLong(getColumnIndexOrThrow("transaction_id")),
        amount = text("transaction_amount") ?: "",
        itk = text("transaction_itk") ?: "",
        orderId = text("transaction_order_id") ?: "",
        isCaptured = text("transaction_is_captured") == "1",
        pINPadUsed = text("transaction_pinpad_used") ?: "",
        instalmentCount = text("transaction_instalment_count")?.toInt() ?: 0,
        instalmentType = InstalmentType.valueOf(text("transaction_instalment_type") ?: InstalmentType.NONE.name),
        arqc = text("transaction_arqc") ?: "",
        dateTime = getString(getColumnIndexOrThrow("transaction_date_time")).toDate(),
        transactionReference = text("transaction_reference") ?: "",
        paymentBusinessModel = PaymentBusinessModel.valueOf(getString(getColumnIndexOrThrow("transaction_payment_business_model"))),
        signature = text("transaction_signature") ?: "",
        card = Card(
            aid = text("transaction_card_aid") ?: "",
            cardBrandId = text("transaction_card_brand")?.toInt() ?: 0,
            cardBrandName = text("transaction_card_brand_name") ?: "",
            balance = text("transaction_card_balance") ?: "",
            cardHolderName = text("transaction_cardholder_name") ?: "",
            cardHolderNumberWithLast4Numbers = text("transaction_card_pan") ?: "",
            cne = text("transaction_card_cne") ?: "",
            appLabel = text("transaction_card_app_label") ?: "",
            cvm = text("transaction_card_cvm") ?: "",
            entryMode = Card.EntryMode.valueOf(text("transaction_card_entry_mode") ?: Card.EntryMode.UNKNOWN.name),
            transactionType = TransactionType.valueOf(getString(getColumnIndexOrThrow("transaction_card_transaction_type"))),
            cardHolder = CardHolder(text("transaction_cardholder_email") ?: ""),
            voucherType = VoucherType.valueOf(text("transaction_card_voucher_type") ?: VoucherType.None.name),
            serviceCode = text("transaction_card_service_code") ?: ""
        ),
        stoneCode = text("transaction_stone_code") ?: "",
        subMerchantRegisteredIdentifier = text("transaction_sub_merchant_registered_identifier"),
        applicationId = text("transaction_application_id") ?: "",
        status = Status.valueOf(getString(getColumnIndexOrThrow("transaction_status"))),
        isEmergencyAid = text("transaction_is_emergency_aid") == "1",
        qualifier = text("transaction_qualifier")
    )
}

/**
 * Reads the same row as a plain transaction and only wraps it.
 */
internal val detailedTransactionQueryMapper: Cursor.() -> DetailedTransactionQuery = {
    DetailedTransactionQuery(transactionQueryMapper())
}

/**
 * Reads the count as a Long from the "counter" column of the current row.
 */
internal val countRowsMapper: Cursor.() -> Long = { getLong(getColumnIndexOrThrow(TransactionContract.Generic.COUNTER)) }
