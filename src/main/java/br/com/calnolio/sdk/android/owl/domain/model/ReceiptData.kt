package br.com.calnolio.sdk.android.owl.domain.model

/**
 * What a card receipt shows.
 */
data class ReceiptData(
    val establishmentName: String,
    val merchantDistrict: String,
    val merchantCity: String,
    val dateTransaction: String,
    val dateHour: String,
    val transactionType: String,
    val price: String,
    val brand: String,
    val cardNumber: String,
    val tradeDocument: String,
    val tradeDocumentNumber: String,
    val serialNumber: String?,
    val versionName: String,
    val cardholderName: String,
    val authCode: String,
    val installmentType: String,
    val installmentPrice: String,
    val currency: String,
    val referenceField: String?,
    val openVault: String?,
    val payoutId: String,
    val cardApplicationLabel: String,
    val pinVerified: String,
    val signatureRequired: Boolean,
    val signatureBase64: String?,
    val receiptType: ReceiptType,
    val aid: String?,
    val arcq: String?
)
