/*
 * Adapts transaction, merchant and device details plus a cancellation reason to the API reversion
 * request contract by having one object implement all four API interfaces. The nested
 * transactionInfo, merchantInfo and deviceInfo views each return the object itself, so a read such
 * as request.transactionInfo.amount lands on the delegating getters here. Those getters read the
 * wrapped values again on each access rather than copying them at construction. The domain reason
 * is translated to the API enum through a one-to-one mapping.
 */
package stone.providers.model.auth.revert

import br.com.calnolio.sdk.android.auth.cancel.domain.model.request.ApiCancellationReason
import br.com.calnolio.sdk.android.auth.cancel.domain.model.request.ApiDeviceInfo
import br.com.calnolio.sdk.android.auth.cancel.domain.model.request.ApiMerchantInfo
import br.com.calnolio.sdk.android.auth.cancel.domain.model.request.ApiTransactionInfo
import br.com.calnolio.sdk.android.auth.revert.domain.model.request.ApiReversionRequest
import java.util.Date

internal data class ReversionApiRequest(
    @get:JvmName("getTransactionInfo_2")
    val transactionInfoValue: TransactionInfo,
    @get:JvmName("getMerchantInfo_2")
    val merchantInfoValue: MerchantInfo,
    @get:JvmName("getDeviceInfo_2")
    val deviceInfoValue: DeviceInfo,
    val reason: CancellationReason
) : ApiReversionRequest, ApiTransactionInfo, ApiMerchantInfo, ApiDeviceInfo {

    /**
     * Returning this works because the class itself implements ApiTransactionInfo, so no separate
     * object is built and every field read through this view resolves to the getters further down.
     */
    override val transactionInfo: ApiTransactionInfo
        get() = this
    override val merchantInfo: ApiMerchantInfo
        get() = this
    override val deviceInfo: ApiDeviceInfo
        get() = this
    override val cancellationReason: ApiCancellationReason
        get() {
            // The when is exhaustive over the enum with no else branch, so adding a
            // CancellationReason constant stops compilation until it is mapped here; for example,
            // ICC_DECLINED maps to ApiCancellationReason.ICC_DECLINED.
            return when (reason) {
                CancellationReason.CUSTOMER_CANCELLATION -> ApiCancellationReason.CUSTOMER_CANCELLATION
                CancellationReason.UNKNOWN_ERROR -> ApiCancellationReason.UNKNOWN_ERROR
                CancellationReason.SUSPECTED_MALFUNCTION -> ApiCancellationReason.SUSPECTED_MALFUNCTION
                CancellationReason.CARD_REMOVED_BEFORE_COMPLETION -> ApiCancellationReason.CARD_REMOVED_BEFORE_COMPLETION
                CancellationReason.UNABLE_TO_DELIVER_POS -> ApiCancellationReason.UNABLE_TO_DELIVER_POS
                CancellationReason.INVALID_RESPONSE -> ApiCancellationReason.INVALID_RESPONSE
                CancellationReason.TRANSACTION_TIMEOUT -> ApiCancellationReason.TRANSACTION_TIMEOUT
                CancellationReason.ICC_DECLINED -> ApiCancellationReason.ICC_DECLINED
                CancellationReason.NOT_FOUND -> ApiCancellationReason.NOT_FOUND
            }
        }
    override val transactionKey: String
        get() = ""
    /**
     * The initiator key comes from the domain transaction's own key.
     */
    override val initiatorTransactionKey: String
        get() = transactionInfoValue.key
    override val isCapture: Boolean
        get() = transactionInfoValue.isCapture
    override val amount: String
        get() = transactionInfoValue.amount
    override val transactionDateTime: Date
        get() = transactionInfoValue.transactionDateTime
    /**
     * The merchant view's id is the merchant's id, not a transaction id.
     */
    override val id: String
        get() = merchantInfoValue.id
    override val serialNumber: String
        get() = deviceInfoValue.serialNumber
    override val manufacturer: String
        get() = deviceInfoValue.manufacturer
    override val model: String
        get() = deviceInfoValue.model

    /**
     * Replaces the data-class generated text so the labels use the interface names, such as
     * transactionInfo, instead of the property names ending in Value.
     */
    override fun toString(): String =
        "ReversionApiRequest(transactionInfo=$transactionInfoValue, merchantInfo=$merchantInfoValue" +
            ", deviceInfo=$deviceInfoValue, reason=$reason)"
}
