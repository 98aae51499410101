package stone.utils.card

import stone.database.transaction.TransactionObject

/**
 * A magnetic stripe asks for the PIN when the third digit of its service code is 0, 3 or 5;
 * without the PIN the receipt takes the cardholder's signature.
 */
class MagneticCardHolderVerification(transactionObject: TransactionObject) : CardHolderVerification {

    private val pinRequired = transactionObject.serviceCode?.getOrNull(2) in listOf('0', '3', '5')

    override fun wasApprovedWithPin(): Boolean = pinRequired

    override fun isSignatureNeeded(): Boolean = !pinRequired
}
