/*
 * Converts a fetched receipt response into a domain receipt whose subtype depends on the
 * response's payment type. A non-null type is parsed into PaymentTypeEnum and routes to a card
 * receipt or an instant receipt when the matching data is present; otherwise it throws. A null
 * type yields a plain PaymentOrderReceipt. The two module-level formatters are shared by every
 * call and are used together to re-express card timestamps.
 */
package br.com.calnolio.sdk.android.invoice.domain.model.response

import br.com.calnolio.sdk.android.invoice.data.domain.response.GetPaymentOrderReceiptResponse
import br.com.calnolio.sdk.android.invoice.domain.model.PaymentTypeEnum
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * Renders a Date as UTC wall-clock text; the trailing Z is a literal, not a zone field.
 */
private val FORMAT_UTC: SimpleDateFormat =
    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }
/**
 * Same pattern with no zone set, so it reads and writes in the device default time zone.
 */
private val FORMAT_LOCAL =
    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)

fun GetPaymentOrderReceiptResponse.toPaymentOrderReceipt(): PaymentOrderReceipt {
    val status = status
    val transaction = PaymentOrderReceipt.Transaction(
        amount = transaction.amount,
        currency = transaction.currency,
        referenceKey = transaction.referenceKey,
        walletProviderId = transaction.walletProviderId,
        walletProviderName = transaction.walletProviderName
    )

    paymentType?.let {
        // valueOf throws IllegalArgumentException for any name that is not an enum constant.
        val type = PaymentTypeEnum.valueOf(it)

        // Card receipts need both card data and a customer; a card type missing either one falls
        // through to the throw below.
        if (type.isCardPayment && cardPayment != null && customer != null) {

            val customer = customer.run {
                PaymentOrderReceipt.Customer(
                    accountholderName = accountholderName,
                    accountholderNumber = accountholderNumber,
                    walletProviderId = customer.walletProviderId,
                    walletProviderName = customer.walletProviderName
                )
            }

            // The timestamp is formatted as UTC text and then parsed as local time, which shifts
            // it by the device offset: 12:00 UTC on a UTC-3 device becomes a Date at 15:00 UTC,
            // which displays 12:00 locally.
            val cardPayment = cardPayment.run {
                CardPaymentOrderReceipt.CardPaymentData(
                    atk = id.toString(),
                    message = message,
                    authCode = authCode,
                    brand = brand,
                    cardLastFourDigits = cardLastFourDigits,
                    product = CardPaymentOrderReceipt.ProductType.fromProductResponseEnum(product),
                    timestamp = timestamp?.let { FORMAT_LOCAL.parse(FORMAT_UTC.format(it)) }
                )
            }

            return CardPaymentOrderReceipt(
                id = id,
                status = status,
                createdAt = createdAt,
                expiresAt = expiresAt,
                transaction = transaction,
                customer = customer,
                cardPaymentData = cardPayment,
                paymentType = type.name
            )
        } else if (type.isInstantPayment && instantPayment != null) {

            // Unlike the card path, an instant receipt accepts a missing customer.
            val customer = customer?.let { c ->
                PaymentOrderReceipt.Customer(
                    accountholderName = c.accountholderName,
                    accountholderNumber = c.accountholderNumber,
                    walletProviderId = c.walletProviderId,
                    walletProviderName = c.walletProviderName
                )
            }

            val instantPaymentData = InstantPaymentOrderReceipt.InstantPaymentData(
                id = instantPayment.id,
                refusedAt = instantPayment.refusedAt,
                approvedAt = instantPayment.approvedAt,
                createdAt = instantPayment.createdAt,
                accountId = instantPayment.accountId,
                amount = instantPayment.amount,
                fee = instantPayment.fee
            )

            return InstantPaymentOrderReceipt(
                id = id,
                status = status,
                createdAt = createdAt,
                expiresAt = expiresAt,
                transaction = transaction,
                customer = customer,
                instantPaymentData = instantPaymentData,
                paymentType = type.name
            )
        } else {
            // Reached when the type is neither card nor instant, or when its matching data is
            // absent.
            throw IllegalArgumentException()
        }
    }

    // Only reached when paymentType is null, so the receipt's type becomes an empty string.
    return PaymentOrderReceipt(
        id = id,
        status = status,
        createdAt = createdAt,
        expiresAt = expiresAt,
        transaction = transaction,
        paymentType = paymentType.orEmpty()
    )
}
