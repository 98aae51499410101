package stone.utils.card

/**
 * A QR-code payment is approved in the payer's own app: neither PIN nor signature here.
 */
class QrCodeVerification : CardHolderVerification {

    override fun wasApprovedWithPin(): Boolean = false

    override fun isSignatureNeeded(): Boolean = false
}
