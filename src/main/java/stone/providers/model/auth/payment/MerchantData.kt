package stone.providers.model.auth.payment

import br.com.calnolio.sdk.android.auth.payment.domain.model.request.ApiMerchantInfo

/** The merchant that accepts the payment, by its stone code. */
data class MerchantData(private val stoneCode: String) : ApiMerchantInfo {
    override fun getMerchantId() = stoneCode
}
