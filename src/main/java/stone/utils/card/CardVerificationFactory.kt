/*
 * Chooses a CardHolderVerification implementation from the transaction's entry mode alone: chip
 * and contactless use EMV rules, both magnetic variants use magnetic rules, and QR code gets a
 * verifier built without the transaction.
 */
package stone.utils.card

import stone.application.enums.EntryMode
import stone.database.transaction.TransactionObject

class CardVerificationFactory {

    companion object {
        @JvmStatic
        fun getCardVerificationInstance(transactionObject: TransactionObject): CardHolderVerification {
            // Any mode not listed here, UNKNOWN included, throws a plain Exception instead of
            // returning a default verifier.
            return when (transactionObject.entryMode) {
                EntryMode.CHIP_N_PIN,
                EntryMode.CONTACTLESS -> EmvCardHolderVerification(
                    transactionObject
                )
                EntryMode.CONTACTLESS_MAG,
                EntryMode.MAGNETIC_STRIPE -> MagneticCardHolderVerification(
                    transactionObject
                )
                EntryMode.QRCODE -> QrCodeVerification()
                else -> throw Exception("Error on build receipt: Entry mode is UNKNOWN!")
            }
        }
    }

}
