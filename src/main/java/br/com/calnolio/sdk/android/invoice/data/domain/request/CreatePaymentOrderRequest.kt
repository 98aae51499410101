package br.com.calnolio.sdk.android.invoice.data.domain.request

/** Body of the create-order request, sent as JSON. */
data class CreatePaymentOrderRequest(
    val provider: String,
    val itk: String,
    val orderId: String?,
    val amount: Long,
    val currency: Short,
    val merchantInfo: MerchantInfoRequest,
    val metadata: MetadataInfoRequest,
    val paymentType: String?,
    val product: String?,
    val installmentType: String?,
    val installmentCount: Int?
)
