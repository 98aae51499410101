/*
 * Parses a cancellation response XML into a Result. A rejection document becomes Result.Error with
 * its reason and additional info. Anything else becomes Result.Success carrying CancellationData
 * built from the transaction date, reference, response code, reason and balance. One
 * SimpleDateFormat instance is shared by every call to extract.
 */
package br.com.calnolio.sdk.android.auth.cancel.data.parser.authorization

import br.com.calnolio.sdk.android.auth.cancel.domain.model.response.CancelTransactionStatus
import br.com.calnolio.sdk.android.auth.cancel.domain.model.response.CancellationData
import br.com.calnolio.sdk.android.auth.cancel.domain.model.response.Result
import br.com.calnolio.sdk.android.infrastructure.xml.loader.XmlLoader
import java.text.SimpleDateFormat

internal object DataExtractor {
    private val simpleDateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")

    fun extract(xmlLoader: XmlLoader): Result {
        var result: Result
        // When the AccptrRjctn tag is found, none of the cancellation fields are read.
        if (xmlLoader.hasTag("AccptrRjctn")) {
            result = Result.Error(
                error = xmlLoader.getDirectStringOrEmpty("RjctRsn"),
                message = xmlLoader.getDirectStringOrEmpty("AddtlInf")
            )
        } else {
            val data = CancellationData.Builder()
            data.setAccountBalance(
                accountBalance = xmlLoader.getString("Bal/Amt")
            )
            // The date is parsed only when TxDtTm is present; a present but malformed value makes
            // parse throw ParseException out of extract.
            xmlLoader.getString("Document/AccptrCxlRspn/CxlRspn/Tx/TxId/TxDtTm")?.let {
                data.setTransactionDateTime(simpleDateFormat.parse(it))
            }
            data.setTransactionReference(xmlLoader.getString("Document/AccptrCxlRspn/CxlRspn/Tx/TxId/TxRef"))
            val status: CancelTransactionStatus
            // An empty value from getStringOrEmpty maps to NO_RSPN_TAG, while an unrecognized code
            // such as "ABCD" is treated like TECH and becomes TECHNICAL_ERROR.
            when (xmlLoader.getStringOrEmpty("Document/AccptrCxlRspn/CxlRspn/TxRspn/AuthstnRslt/RspnToAuthstn/Rspn")) {
                "APPR" -> status = CancelTransactionStatus.APPROVED
                "DECL" -> status = CancelTransactionStatus.DECLINED
                "TECH" -> status = CancelTransactionStatus.TECHNICAL_ERROR
                "" -> status = CancelTransactionStatus.NO_RSPN_TAG
                else -> status = CancelTransactionStatus.TECHNICAL_ERROR
            }
            data.setCancellationTransactionStatus(status)
            data.setResponseReason(
                responseReason = xmlLoader.getStringOrEmpty("Document/AccptrCxlRspn/CxlRspn/TxRspn/AuthstnRslt/RspnToAuthstn/RspnRsn")
            )
            data.setAccountBalance(
                accountBalance = xmlLoader.getDirectStringOrEmpty("Bal/Amt")
            )
            return Result.Success(data = data.build())
        }
        return result
    }
}
