package br.com.calnolio.selvetix.datacontainer.api.merchant

/** A sub-merchant of a transaction (payment facilitators). */
data class SubMerchantCommand(
    val code: String,
    val taxIdentificationNumber: String,
    val subMerchantRegisteredIdentifier: String,
    val subMerchantCategoryCode: String,
    val address: Address
)
