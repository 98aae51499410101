/*
 * Adapts payment data to the payment API request interfaces by having one object implement the
 * request and every section of it. The card, transaction and pin pad getters return this. The
 * optional sections (encryption, mag stripe, ICC and instalments) return this only when their
 * backing data is present, and null otherwise. Read the fields of an optional section only after
 * its section getter returned non-null, because those field getters throw IllegalStateException
 * when the data is absent. Local enums are mapped one to one onto API enums, and deviceInfo
 * decides the platform name and the transaction channel.
 */
package stone.providers.model.auth.payment

import br.com.calnolio.sdk.android.auth.payment.domain.model.request.ApiAppInfo
import br.com.calnolio.sdk.android.auth.payment.domain.model.request.ApiEncryptionContentTypeEnum
import br.com.calnolio.sdk.android.auth.payment.domain.model.request.ApiEncryptionData
import br.com.calnolio.sdk.android.auth.payment.domain.model.request.ApiMerchantInfo
import br.com.calnolio.sdk.android.auth.payment.domain.model.request.ApiPinPadInfo
import br.com.calnolio.sdk.android.auth.payment.domain.model.request.ApiRequest
import br.com.calnolio.sdk.android.auth.payment.domain.model.request.ApiSponsoredMerchantInfo
import br.com.calnolio.sdk.android.auth.payment.domain.model.request.card.ApiAuthenticationModeEnum
import br.com.calnolio.sdk.android.auth.payment.domain.model.request.card.ApiCard
import br.com.calnolio.sdk.android.auth.payment.domain.model.request.card.ApiEntryModeEnum
import br.com.calnolio.sdk.android.auth.payment.domain.model.request.card.ApiIccData
import br.com.calnolio.sdk.android.auth.payment.domain.model.request.card.ApiMagStripeData
import br.com.calnolio.sdk.android.auth.payment.domain.model.request.transaction.ApiInstalment
import br.com.calnolio.sdk.android.auth.payment.domain.model.request.transaction.ApiTransaction
import br.com.calnolio.sdk.android.auth.payment.domain.model.request.transaction.ApiTransactionTypeEnum

import stone.application.enums.TypeOfTransactionEnum
import stone.application.xml.enums.ContentTypeEnum

/**
 * isDelayedCapture is inverted by isToCapture. The other constructor values are exposed through
 * the getters and never changed.
 */
data class PaymentApiRequest(
    private val paymentRequestData: PaymentRequestData,
    private val clientAppInfo: ClientAppInfo,
    private val subMerchantInfo: SubMerchantInfo?,
    private val deviceInfo: DeviceInfo,
    private val merchantData: MerchantData,
    private val isDelayedCapture: Boolean
) : ApiRequest, ApiCard, ApiEncryptionData, ApiTransaction, ApiInstalment, ApiPinPadInfo,
    ApiMagStripeData, ApiIccData {

    /**
     * POS_PLATFORM_NAME and PINPAD_PLATFORM_NAME prefix the platform name.
     * PINPAD_TRANSACTION_CHANNEL is sent only by non-POS devices.
     */
    companion object {
        private const val PINPAD_TRANSACTION_CHANNEL = "MPOS"
        private const val POS_PLATFORM_NAME = "POS-ANDROID"
        private const val PINPAD_PLATFORM_NAME = "PINPAD"
    }

    override fun getCard(): ApiCard = this

    /**
     * ?.let { this } yields this same object when encryptionData exists and null when it does not.
     * The encryption getters below depend on that check.
     */
    override fun getEncryptionData(): ApiEncryptionData? {
        //Encryption data is optional in this API
        return paymentRequestData.authenticationData.encryptionData?.let { this }
    }

    override fun getTransaction(): ApiTransaction = this

    override fun getPinPadInfo(): ApiPinPadInfo = this

    override fun getAppInfo(): ApiAppInfo = clientAppInfo

    override fun getMerchantInfo(): ApiMerchantInfo = merchantData

    override fun getSponsoredMerchantInfo(): ApiSponsoredMerchantInfo? = subMerchantInfo

    /**
     * A non-POS device yields "PINPAD|SDK v" followed by sdkVersion. A POS device uses
     * "POS-ANDROID" before the bar.
     */
    override fun getPlatformName(): String {
        val platform = if (deviceInfo.isPos) POS_PLATFORM_NAME else PINPAD_PLATFORM_NAME
        return "$platform|SDK v${deviceInfo.sdkVersion}"
    }

    override fun getPan(): String {
        return paymentRequestData.pan
    }

    override fun getExpiryDate(): String {
        return paymentRequestData.expiryDate
    }

    override fun getSequenceNumber(): String {
        return paymentRequestData.sequenceNumber
    }

    override fun getCardHolderName(): String {
        return paymentRequestData.cardHolderName
    }

    /**
     * This when has no else, so adding a constant to EntryModeEnum stops compilation until it is
     * mapped here.
     */
    override fun getEntryMode(): ApiEntryModeEnum {
        return when (paymentRequestData.cardDataEntryMode) {
            EntryModeEnum.ICC -> ApiEntryModeEnum.ICC
            EntryModeEnum.PICC -> ApiEntryModeEnum.PICC
            EntryModeEnum.MAG -> ApiEntryModeEnum.MAG
            EntryModeEnum.PICC_MAG -> ApiEntryModeEnum.PICC_MAG
        }
    }

    /**
     * Like the other optional sections, this returns this only when magStripeData is present. The
     * track getters below throw otherwise.
     */
    override fun getMagStripeData(): ApiMagStripeData? {
        return paymentRequestData.magStripeData?.let { this }
    }

    override fun getIccData(): ApiIccData? {
        return paymentRequestData.iccData?.let { this }
    }

    /**
     * The mapping is one to one with no else, so a new AuthenticationMethodEnum constant must be
     * mapped here.
     */
    override fun getAuthenticationMode(): ApiAuthenticationModeEnum {
        return when (paymentRequestData.authenticationData.authenticationMode) {
            AuthenticationMethodEnum.BYPASS -> ApiAuthenticationModeEnum.BYPASS
            AuthenticationMethodEnum.OFFLINE_PIN -> ApiAuthenticationModeEnum.OFFLINE_PIN
            AuthenticationMethodEnum.ONLINE_PIN -> ApiAuthenticationModeEnum.ONLINE_PIN
            AuthenticationMethodEnum.PAPER_SIGNATURE -> ApiAuthenticationModeEnum.PAPER_SIGNATURE
            AuthenticationMethodEnum.SIGNATURE_CAPTURE -> ApiAuthenticationModeEnum.SIGNATURE_CAPTURE
        }
    }

    /**
     * The subject is nullable, so missing encryptionData falls into else and throws. Every
     * ContentTypeEnum value must be mapped, or it also throws.
     */
    override fun getEncryptionContentType(): ApiEncryptionContentTypeEnum {
        return when (paymentRequestData.authenticationData.encryptionData?.encryptionContentType) {
            ContentTypeEnum.PlainData -> ApiEncryptionContentTypeEnum.PLAIN_DATA
            ContentTypeEnum.SignedData -> ApiEncryptionContentTypeEnum.SIGNED_DATA
            ContentTypeEnum.EnvelopedData -> ApiEncryptionContentTypeEnum.ENVELOPE_DATA
            ContentTypeEnum.DigestedData -> ApiEncryptionContentTypeEnum.DIGESTED_DATA
            ContentTypeEnum.EncryptedData -> ApiEncryptionContentTypeEnum.ENCRYPTED_DATA
            ContentTypeEnum.AuthenticatedData -> ApiEncryptionContentTypeEnum.AUTHENTICATED_DATA
            else -> throw IllegalStateException("Encryption Data can't be null")
        }
    }

    /**
     * This and the next two getters throw when encryptionData is null. Call them only after
     * getEncryptionData() returned non-null.
     */
    override fun getKeyDerivationId(): String {
        return paymentRequestData.authenticationData.encryptionData?.keyDerivationId
            ?: throw IllegalStateException("Encryption Data can't be null")
    }

    override fun getEncryptedKey(): String {
        return paymentRequestData.authenticationData.encryptionData?.encryptedKey
            ?: throw IllegalStateException("Encryption Data can't be null")
    }

    override fun getEncryptedData(): String {
        return paymentRequestData.authenticationData.encryptionData?.encryptedData
            ?: throw IllegalStateException("Encryption Data can't be null")
    }

    override fun isFallbackEnabled(): Boolean {
        return paymentRequestData.transactionDetail.isFallback
    }

    /**
     * PIX and INSTANT_PAYMENT are rejected with IllegalStateException, so this request can carry
     * only debit, credit or voucher.
     */
    override fun getTransactionType(): ApiTransactionTypeEnum {
        return when (paymentRequestData.transactionDetail.transactionType) {
            TypeOfTransactionEnum.DEBIT -> ApiTransactionTypeEnum.DEBIT
            TypeOfTransactionEnum.CREDIT -> ApiTransactionTypeEnum.CREDIT
            TypeOfTransactionEnum.VOUCHER -> ApiTransactionTypeEnum.VOUCHER
            TypeOfTransactionEnum.PIX, TypeOfTransactionEnum.INSTANT_PAYMENT -> throw IllegalStateException("Instant payment not supported for this API")
        }
    }

    override fun getAmount(): String {
        return paymentRequestData.transactionDetail.amount
    }

    override fun getInitiatorId(): String {
        return paymentRequestData.transactionDetail.initiatorId
    }

    override fun getOrderId(): String {
        return paymentRequestData.transactionDetail.orderId
    }

    /**
     * This returns this only when instalmentData exists. getTotal and hasInterest throw without
     * it.
     */
    override fun getInstallment(): ApiInstalment? {
        return paymentRequestData.transactionDetail.instalmentData?.let { this }
    }

    /**
     * Delayed capture true gives false, meaning the API should not capture immediately.
     */
    override fun isToCapture(): Boolean {
        return isDelayedCapture.not()
    }

    override fun getTransactionChannel(): String? {
        //Only non-POS (PinPad) devices send "MPOS" as the transaction channel.
        return if (deviceInfo.isPos.not()) PINPAD_TRANSACTION_CHANNEL else null
    }

    /**
     * Returns numberOfParcels. Missing instalment data throws rather than defaulting to one
     * parcel.
     */
    override fun getTotal(): Int {
        return paymentRequestData.transactionDetail.instalmentData?.numberOfParcels
            ?: throw IllegalStateException("InstalmentData can't be null")
    }

    /**
     * Returns withInterest, and throws on missing instalment data in the same way as getTotal.
     */
    override fun hasInterest(): Boolean {
        return paymentRequestData.transactionDetail.instalmentData?.withInterest
            ?: throw IllegalStateException("InstalmentData can't be null")
    }

    override fun getManufacturer(): String {
        return deviceInfo.manufacturer
    }

    override fun getModel(): String {
        return deviceInfo.model
    }

    override fun getSerialNumber(): String {
        return deviceInfo.serialNumber
    }

    /**
     * The API's version number is filled with the device OS version, not the SDK version.
     */
    override fun getVersionNumber(): String {
        return deviceInfo.osVersion
    }

    /**
     * Unlike the track getters, this returns null instead of throwing when magStripeData is
     * absent.
     */
    override fun getSecurityCode(): String? {
        return paymentRequestData.magStripeData?.securityCode
    }

    /**
     * Track 1, 2 and 3 all throw when magStripeData is null. A present record with a null track
     * also throws.
     */
    override fun getMagTrack1(): String {
        return paymentRequestData.magStripeData?.track1
            ?: throw IllegalStateException("MagStripeData can't be null")
    }

    override fun getMagTrack2(): String {
        return paymentRequestData.magStripeData?.track2
            ?: throw IllegalStateException("MagStripeData can't be null")
    }

    override fun getMagTrack3(): String {
        return paymentRequestData.magStripeData?.track3
            ?: throw IllegalStateException("MagStripeData can't be null")
    }

    /**
     * Both ICC getters throw when iccData is absent. Call them only after getIccData() returned
     * non-null.
     */
    override fun getIccTrack2(): String {
        return paymentRequestData.iccData?.track2
            ?: throw IllegalStateException("IccData can't be null")
    }

    override fun getEmvData(): String {
        return paymentRequestData.iccData?.emvRelatedData
            ?: throw IllegalStateException("IccData can't be null")
    }
}
