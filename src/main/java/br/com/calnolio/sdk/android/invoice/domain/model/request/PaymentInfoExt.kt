/*
 * Builds the network request for creating a payment order from a PaymentInfo plus caller-supplied
 * provider, merchant and metadata values.
 */
package br.com.calnolio.sdk.android.invoice.domain.model.request

import br.com.calnolio.sdk.android.invoice.data.domain.request.CreatePaymentOrderRequest
import br.com.calnolio.sdk.android.invoice.data.domain.request.MerchantInfoRequest
import br.com.calnolio.sdk.android.invoice.data.domain.request.MetadataInfoRequest

fun PaymentInfo.toCreatePaymentOrderRepository(
    provider: String,
    merchantInfoRequest: MerchantInfoRequest,
    systemMetadata: MetadataInfoRequest.SystemMetadata,
    deviceMetadata: MetadataInfoRequest.DeviceMetadata,
): CreatePaymentOrderRequest {
    // System and device metadata are combined into the one metadata object the request carries.
    val metaData = MetadataInfoRequest(
        systemMetaData = systemMetadata,
        deviceMetaData = deviceMetadata
    )
    // Nullable inputs stay null in the request: the payment type comes from checkCardType, and the
    // product and installment fields are null when their source is absent.
    return CreatePaymentOrderRequest(
        provider = provider,
        itk = itk,
        orderId = orderId,
        amount = amount,
        currency = currency,
        merchantInfo = merchantInfoRequest,
        metadata = metaData,
        paymentType = checkCardType()?.name,
        product = product?.nameValue,
        installmentType = installment?.installmentType?.nameValue,
        installmentCount = installment?.installmentNumber
    )
}
