package br.com.calnolio.selvetix.datacontainer.api.capture

interface CaptureApi {
    fun saveCapture(captureRequest: CaptureRequest): Long
    fun getCapture(transactionId: Long): CaptureRequest?
    fun getNotCapturedApprovedTransactions(): List<TransactionToCapture>
}

/** The ICC data kept to capture an approved transaction later. */
data class CaptureRequest(val transactionId: Long, val iccRelatedData: String, val id: Long? = null)

/** An approved transaction not captured yet, with its capture request's ICC data. */
data class TransactionToCapture(val transactionId: Long, val amount: String, val itk: String, val iccRelatedData: String)

internal object CaptureContract {
    object CaptureRequest {
        val columnsProjection = arrayOf("capture_request_id", "capture_request_transaction_id", "capture_request_icc_related_data")
    }
}
