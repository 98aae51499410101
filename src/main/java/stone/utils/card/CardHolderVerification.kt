package stone.utils.card

/**
 * How the cardholder proved to be the card's owner.
 */
interface CardHolderVerification {
    fun wasApprovedWithPin(): Boolean

    fun isSignatureNeeded(): Boolean
}
