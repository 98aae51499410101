/*
 * Implements CaptureApi by forwarding each call to a ContentProviderResolver under captureRequest/
 * paths, with capture mappers converting objects to and from rows. Saving and single lookups catch
 * every exception and return 0 or null instead. The pending-transactions query does not catch, so
 * its exceptions reach the caller.
 */
package br.com.calnolio.selvetix.datacontainer.api.capture.resolver

import br.com.calnolio.selvetix.datacontainer.api.capture.CaptureApi
import br.com.calnolio.selvetix.datacontainer.api.capture.CaptureContract
import br.com.calnolio.selvetix.datacontainer.api.capture.CaptureRequest
import br.com.calnolio.selvetix.datacontainer.api.capture.TransactionToCapture
import br.com.calnolio.selvetix.datacontainer.api.filter.Filter
import br.com.calnolio.selvetix.datacontainer.api.resolver.ContentProviderResolver

internal class CaptureDataResolver(
    private val contentProvideResolver: ContentProviderResolver
) : CaptureApi {

    /**
     * The result is whatever id the resolver's insert yields. Any exception becomes 0, so callers
     * should treat 0 as "not saved".
     */
    override fun saveCapture(captureRequest: CaptureRequest): Long {
        return try {
            contentProvideResolver.insert("captureRequest/", captureRequest,
                captureRequestCommandMapper
            )
        } catch (exception: Exception) {
            0
        }
    }

    /**
     * The id is bound as a string argument to the placeholder. If several rows match, only the
     * first is returned. No row and any exception both give null.
     */
    override fun getCapture(transactionId: Long): CaptureRequest? {
        return try {
            val filter = Filter(
                columnsProjection = CaptureContract.CaptureRequest.columnsProjection,
                selection = "capture_request_transaction_id = ?",
                selectionArgs = arrayOf(transactionId.toString())
            )

            contentProvideResolver.query("captureRequest/", filter, captureRequestQueryMapper)
                .firstOrNull()
        } catch (exception: Exception) {
            null
        }
    }

    /**
     * No filter is passed, so the resolver's pending path alone decides which rows come back.
     * Exceptions are not caught here.
     */
    override fun getNotCapturedApprovedTransactions(): List<TransactionToCapture> {
        return contentProvideResolver.query(
            "captureRequest/pending/",
            null,
            transactionToCaptureQueryMapper
        )
    }
}
