/*
 * A postal address in which every part is optional text, with no format checks.
 */
package br.com.calnolio.selvetix.datacontainer.api.merchant

data class Address(
    val street: String?,
    val number: String?,
    val complement: String?,
    val neighborhood: String?,
    val zipCode: String?,
    val city: String?,
    val state: String?
)
