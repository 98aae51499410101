/*
 * The two tax identification kinds a merchant record may carry.
 */
package br.com.calnolio.selvetix.datacontainer.api.merchant

enum class TaxIdentificationType {
    CPF,
    CNPJ
}
