package br.com.calnolio.selvetix.datacontainer.api.merchant

/**
 * A merchant as the data container stores it. The SDK's activation gives the identity, tax and
 * address fields; the rest default to empty.
 */
data class MerchantCommand(
    val stoneCode: String,
    val sak: String,
    val displayName: String,
    val externalIdentifier: String = "",
    val promoterIdentifier: String = "",
    val taxIdentificationType: TaxIdentificationType,
    val taxIdentificationNumber: String,
    val currencyCode: String,
    val reference: String = "",
    val countryCode: String = "",
    val postalCode: String = "",
    val address: Address,
    val metadata: String = "",
    val id: Long? = null,
    val acquirerCode: String = "",
    val mcc: String = "",
    val phoneNumber: String = "",
    val email: String = "",
    val shortName: String = "",
    val affiliationKey: String = externalIdentifier,
    val cardBrands: List<CardBrand>? = null,
    val legalName: String = ""
)
