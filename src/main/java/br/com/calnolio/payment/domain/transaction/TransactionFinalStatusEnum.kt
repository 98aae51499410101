/*
 * Maps a one-character final status code onto enum constants and combines that status with the
 * online result to produce an integer result code.
 */
package br.com.calnolio.payment.domain.transaction

import br.com.calnolio.payment.domain.datamodel.PaymentOnlineResult

import java.util.NoSuchElementException

enum class TransactionFinalStatusEnum(val status: Char) {
    APPROVED('0'),
    DENIED_BY_CARD('1'),
    DENIED_BY_HOST('2');

    companion object {
        /**
         * Only the first character of output is compared. An empty string or an unmatched
         * character throws NoSuchElementException.
         */
        @Throws(NoSuchElementException::class)
        fun deserialize(output: String) =
            values().firstOrNull { it.status == output.first() } ?: throw NoSuchElementException()

        fun toResultCode(
            status: TransactionFinalStatusEnum?,
            onlineResultEnum: PaymentOnlineResult.OnlineResultEnum?,
            result: String?
        ): Int {
            // Branches are tested in order, so FAILED gives -8 whatever the status. With a null
            // status and result "12", the code returns 12. A null or non-numeric result gives -6.
            return when {
                onlineResultEnum == PaymentOnlineResult.OnlineResultEnum.FAILED -> -8
                status == APPROVED && onlineResultEnum == PaymentOnlineResult.OnlineResultEnum.APPROVED -> 0
                status == DENIED_BY_HOST -> -6
                status == DENIED_BY_CARD -> -7
                else -> result?.run { try { toInt() } catch (e: Exception) { null } } ?: -6
            }
        }
    }
}
