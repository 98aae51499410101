/*
 * Model of an activated merchant: identifiers, name, a tax id of CPF or CNPJ type, an optional
 * address and contact, card brands and MCC. legalName defaults to an empty string, so construction
 * can omit it, and only addressInfo and contact are nullable.
 */
package br.com.calnolio.sdk.android.activation.domain.model.api.response

/** An activated merchant and terminal. */
data class Merchant(
    val merchantId: String,
    val terminalId: String,
    val affiliationKey: String,
    val name: String,
    val taxIdentification: TaxIdentification,
    val addressInfo: Address?,
    val availableBrands: List<CardBrand>,
    val mcc: String,
    val contact: Contact?,
    val legalName: String = ""
)

data class TaxIdentification(val type: TaxIdentificationType, val number: String)

enum class TaxIdentificationType { CPF, CNPJ }

data class Contact(val email: String, val name: String)

data class Address(
    val state: String,
    val city: String,
    val neighborhood: String,
    val street: String,
    val number: String,
    val complement: String,
    val zipCode: String
)

data class CardBrand(val id: String, val description: String, val type: String)
