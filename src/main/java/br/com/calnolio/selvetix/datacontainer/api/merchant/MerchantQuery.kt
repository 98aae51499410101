package br.com.calnolio.selvetix.datacontainer.api.merchant

/**
 * A merchant as the data container gives it back.
 */
data class MerchantQuery(
    val stoneCode: String,
    val sak: String,
    val displayName: String,
    val affiliationKey: String,
    val taxIdentificationNumber: String,
    val currencyCode: String,
    val address: Address
)
