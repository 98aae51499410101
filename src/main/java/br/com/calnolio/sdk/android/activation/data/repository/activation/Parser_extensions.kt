package br.com.calnolio.sdk.android.activation.data.repository.activation

import br.com.calnolio.sdk.android.activation.data.parser.activation.response.CardBrand as ParserCardBrand
import br.com.calnolio.sdk.android.activation.data.parser.activation.response.Contact as ParserContact
import br.com.calnolio.sdk.android.activation.data.parser.activation.response.Merchant as ParserMerchant
import br.com.calnolio.sdk.android.activation.data.parser.activation.response.Result as ParserResult
import br.com.calnolio.sdk.android.activation.data.parser.activation.response.TaxIdentification as ParserTaxIdentification
import br.com.calnolio.sdk.android.activation.data.parser.activation.response.TaxIdentificationType
import br.com.calnolio.sdk.android.activation.domain.model.api.response.Address
import br.com.calnolio.sdk.android.activation.domain.model.api.response.CardBrand
import br.com.calnolio.sdk.android.activation.domain.model.api.response.Contact
import br.com.calnolio.sdk.android.activation.domain.model.api.response.Merchant
import br.com.calnolio.sdk.android.activation.domain.model.api.response.Result
import br.com.calnolio.sdk.android.activation.domain.model.api.response.TaxIdentification
import br.com.calnolio.sdk.android.activation.domain.model.api.response.TaxIdentificationType as DomainTaxIdentificationType

/**
 * The when has no else branch, so a new parser result kind will fail to compile here until it is
 * mapped.
 */
fun ParserResult.toDomainResult(): Result =
    when (this) {
        is ParserResult.Success -> {
            Result.Success(
                merchant = this.merchant.toDomainMerchant()
            )
        }

        is ParserResult.Error -> {
            Result.Error(
                reason = this.reason,
                additionalInfo = this.additionalInfo
            )
        }
    }

/**
 * Only tax identification, address, brands and contact need converting; the other fields are
 * copied as they are, and map keeps the brand order.
 */
private fun ParserMerchant.toDomainMerchant() =
    Merchant(
        merchantId = merchantId,
        terminalId = terminalId,
        affiliationKey = affiliationKey,
        name = name,
        taxIdentification = taxIdentification.toDomainTaxIdentification(),
        addressInfo = addressInfo.toDomainAddress(),
        availableBrands = availableBrands.map { it.toDomainCardBrand() },
        mcc = mcc,
        contact = contact.toDomainContact()
    )

private fun ParserTaxIdentification.toDomainTaxIdentification() =
    TaxIdentification(
        type =
        when (type) {
            TaxIdentificationType.CPF -> DomainTaxIdentificationType.CPF
            TaxIdentificationType.CNPJ -> DomainTaxIdentificationType.CNPJ
        },
        number = number
    )


/**
 * A null contact returns null, so the domain merchant leaves its contact unset.
 */
private fun ParserContact?.toDomainContact(): Contact? {
    if (this == null) {
        return null
    }

    return Contact(email = email, name = name)
}

private fun br.com.calnolio.sdk.android.activation.data.parser.activation.response.Address?.toDomainAddress(): Address? {
    if (this == null) {
        return null
    }

    return Address(
        state = state,
        city = city,
        neighborhood = neighborhood,
        street = street,
        number = number,
        complement = complement,
        zipCode = zipCode
    )

}

private fun ParserCardBrand.toDomainCardBrand() =
    CardBrand(
        id = id,
        description = description,
        type = type
    )
