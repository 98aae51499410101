package br.com.calnolio.selvetix.datacontainer.api.merchant

/**
 * A merchant as the data container stores it.
 */
data class MerchantCommand(
    val stoneCode: String,
    val sak: String,
    val displayName: String,
    val externalIdentifier: String,
    val promoterIdentifier: String,
    val taxIdentificationType: TaxIdentificationType,
    val taxIdentificationNumber: String,
    val currencyCode: String,
    val reference: String,
    val countryCode: String,
    val postalCode: String,
    val address: Address,
    val metadata: String
)
