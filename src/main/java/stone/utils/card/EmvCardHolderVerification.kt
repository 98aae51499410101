/*
 * Answers the PIN and signature questions for chip and contactless transactions by decoding the
 * transaction's CVM result once, at construction, into a CardholderVerificationMethod that both
 * queries then compare against fixed sets.
 */
package stone.utils.card

import stone.application.enums.CardholderVerificationMethod
import stone.database.transaction.TransactionObject

class EmvCardHolderVerification(transactionObject: TransactionObject) : CardHolderVerification {

    /**
     * Computed during construction, so a CVM string shorter than two characters or not in hex
     * makes the constructor throw rather than a later query.
     */
    val cvm: CardholderVerificationMethod = checkCvmResults(transactionObject.cvm)

    // The method code is the lower six bits of the first CVM result byte.
    private fun checkCvmResults(cvm: String?): CardholderVerificationMethod {
        // A null CVM counts as no verification, so both queries return false; for a CVM starting
        // "42", the byte 0x42 masked with 0x3F gives code 2.
        return if (cvm != null)
            CardholderVerificationMethod
                .getByCode(
                    cvm.substring(0, 2).toInt(16) and 0x3F
                )
        else
            CardholderVerificationMethod.NoCvmRequired
    }

    override fun wasApprovedWithPin(): Boolean {
        return when (cvm) {
            CardholderVerificationMethod.EncryptedPinByIcc,
            CardholderVerificationMethod.PlainPinByIcc,
            CardholderVerificationMethod.EncryptedPinOnline -> true
            else -> false
        }
    }

    override fun isSignatureNeeded(): Boolean {
        return when (cvm) {
            CardholderVerificationMethod.Signature,
            CardholderVerificationMethod.PlainPinByIccPlusSignature,
            CardholderVerificationMethod.EncryptedPinByIccPlusSignature -> true
            else -> false
        }
    }

}
