/*
 * Reversal requests define no model types of their own; all four parts reuse the cancellation
 * package's request types.
 */
package br.com.calnolio.sdk.android.auth.revert.domain.model.request

import br.com.calnolio.sdk.android.auth.cancel.domain.model.request.ApiCancellationReason
import br.com.calnolio.sdk.android.auth.cancel.domain.model.request.ApiDeviceInfo
import br.com.calnolio.sdk.android.auth.cancel.domain.model.request.ApiMerchantInfo
import br.com.calnolio.sdk.android.auth.cancel.domain.model.request.ApiTransactionInfo

/** A reversal: the transaction undone, its merchant and device, and why. */
interface ApiReversionRequest {
    /**
     * Each property is a read-only val with no default, so every implementation must supply all
     * four.
     */
    val transactionInfo: ApiTransactionInfo
    val merchantInfo: ApiMerchantInfo
    val deviceInfo: ApiDeviceInfo
    val cancellationReason: ApiCancellationReason
}
