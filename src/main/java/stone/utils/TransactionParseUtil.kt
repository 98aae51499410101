/*
 * Maps a response code and reason to a pair of transaction status and action code.
 */
package stone.utils

import stone.application.enums.TransactionStatusEnum
import stone.application.xml.enums.ResponseCodeEnum

object TransactionParseUtil {

    const val CONTACT_ISSUER: String = "1007"
    const val TIMEOUT_ISSUER: String = "9111"

    @JvmStatic
    fun getTransactionStatusAndCommandActionCode(responseCodeEnum: ResponseCodeEnum, responseReason: String):
            Pair<TransactionStatusEnum, String>{

        var transactionStatusEnum: TransactionStatusEnum
        var actionCode: String

        when(responseCodeEnum){
            ResponseCodeEnum.Declined ->{
                // The reason matters only for Declined. All three branches give DECLINED, and only
                // the action code differs: "1007" gives "01", "9111" gives "Z3", and any other
                // reason gives "05".
                when (responseReason) {
                    CONTACT_ISSUER -> {
                        transactionStatusEnum = TransactionStatusEnum.DECLINED
                        actionCode = "01"
                    }
                    TIMEOUT_ISSUER -> {
                        transactionStatusEnum = TransactionStatusEnum.DECLINED
                        actionCode = "Z3"
                    }
                    else -> {
                        transactionStatusEnum = TransactionStatusEnum.DECLINED
                        actionCode = "05"
                    }
                }
            }
            ResponseCodeEnum.Approved ->{
                transactionStatusEnum = TransactionStatusEnum.APPROVED
                actionCode = "00"
            }
            ResponseCodeEnum.TechnicalError -> {
                transactionStatusEnum = TransactionStatusEnum.TECHNICAL_ERROR
                // Shares "05" with a generic decline, so only the status tells the two apart.
                actionCode = "05"
            }
            else -> {
                // Every other response code becomes UNKNOWN with an empty action code.
                transactionStatusEnum = TransactionStatusEnum.UNKNOWN
                actionCode = ""
            }
        }

        return Pair(transactionStatusEnum, actionCode)
    }
}
