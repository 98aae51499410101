package br.com.calnolio.selvetix.datacontainer.api.merchant

/**
 * A merchant as the data container gives it back.
 */
data class MerchantQuery(
    val id: Long,
    val acquirerCode: String,
    val stoneCode: String,
    val sak: String,
    val displayName: String,
    val mcc: String,
    val taxIdentificationType: TaxIdentificationType,
    val taxIdentificationNumber: String,
    val currencyCode: String,
    val phoneNumber: String,
    val email: String,
    val shortName: String,
    val cardBrands: List<CardBrand>,
    val legalName: String,
    val address: Address,
    val affiliationKey: String
)

/** A card brand the merchant accepts (stored as JSON). */
data class CardBrand(val id: Int, val description: String, val type: String)
