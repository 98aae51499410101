/*
 * Converts capture requests to and from provider rows. Columns are read by name with
 * getColumnIndexOrThrow, so a cursor that lacks one of them throws IllegalArgumentException.
 */
package br.com.calnolio.selvetix.datacontainer.api.capture.resolver

import android.content.ContentValues
import android.database.Cursor
import br.com.calnolio.selvetix.datacontainer.api.capture.CaptureRequest
import br.com.calnolio.selvetix.datacontainer.api.capture.TransactionToCapture

/**
 * Writes only the transaction id and the ICC data, so these values never set the row's
 * capture_request_id.
 */
internal val captureRequestCommandMapper = fun(captureRequest: CaptureRequest) = ContentValues().apply {
    put("capture_request_transaction_id", captureRequest.transactionId)
    put("capture_request_icc_related_data", captureRequest.iccRelatedData)
}

internal val captureRequestQueryMapper: Cursor.() -> CaptureRequest = {
    CaptureRequest(
        transactionId = getLong(getColumnIndexOrThrow("capture_request_transaction_id")),
        iccRelatedData = getString(getColumnIndexOrThrow("capture_request_icc_related_data")),
        id = getLong(getColumnIndexOrThrow("capture_request_id"))
    )
}

/**
 * Reads the four columns returned by the pending-capture join of transactions and
 * capture_requests, giving one object per joined row.
 */
internal val transactionToCaptureQueryMapper: Cursor.() -> TransactionToCapture = {
    TransactionToCapture(
        transactionId = getLong(getColumnIndexOrThrow("transaction_id")),
        amount = getString(getColumnIndexOrThrow("transaction_amount")),
        itk = getString(getColumnIndexOrThrow("transaction_itk")),
        iccRelatedData = getString(getColumnIndexOrThrow("capture_request_icc_related_data"))
    )
}
