/*
 * Holds an authorization request's input as nested immutable records: card identity at the top,
 * then how the cardholder was verified, the stripe or chip reads, and the amount and order
 * details. Either of magStripeData and iccData may be null, and nothing here checks that one of
 * them is set.
 */
package stone.providers.model.auth.payment

import stone.application.enums.TypeOfTransactionEnum
import stone.application.xml.enums.ContentTypeEnum

/** The card read and the payment asked for, as the authorization request needs them. */
data class PaymentRequestData(
    val pan: String,
    val expiryDate: String,
    val sequenceNumber: String,
    val cardHolderName: String,
    val cardDataEntryMode: EntryModeEnum,
    val authenticationData: AuthenticationData,
    val magStripeData: MagStripeData?,
    val iccData: IccData?,
    val transactionDetail: TransactionDetail
) {
    data class AuthenticationData(val authenticationMode: AuthenticationMethodEnum, val encryptionData: EncryptionData?)

    data class EncryptionData(
        val encryptionContentType: ContentTypeEnum?,
        val keyDerivationId: String,
        val encryptedKey: String,
        val encryptedData: String
    )

    /**
     * Only the security code may be missing; all three tracks are required strings.
     */
    data class MagStripeData(val securityCode: String?, val track1: String, val track2: String, val track3: String)

    data class IccData(val track2: String, val emvRelatedData: String)

    data class TransactionDetail(
        val isFallback: Boolean,
        val transactionType: TypeOfTransactionEnum,
        val amount: String,
        val initiatorId: String,
        val orderId: String,
        val instalmentData: InstalmentData?
    )

    /**
     * numberOfParcels has no range check here.
     */
    data class InstalmentData(val numberOfParcels: Int, val withInterest: Boolean)
}
