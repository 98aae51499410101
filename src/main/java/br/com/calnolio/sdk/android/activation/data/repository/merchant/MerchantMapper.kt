/*
 * Converts the domain Merchant into the data container's MerchantCommand. Missing address parts
 * and a missing contact email become empty text. The currency code is always the fixed default
 * written as text, the logo is always empty, and the merchant name fills both the name and the
 * network name.
 */
package br.com.calnolio.sdk.android.activation.data.repository.merchant

import br.com.calnolio.selvetix.datacontainer.api.merchant.CardBrand
import br.com.calnolio.selvetix.datacontainer.api.merchant.MerchantCommand
import br.com.calnolio.selvetix.datacontainer.api.merchant.TaxIdentificationType
import br.com.calnolio.sdk.android.activation.domain.model.api.response.Merchant

const val NO_VALUE_INT = 0
const val NO_VALUE_TEXT = ""
/**
 * Written into the command as the string "986".
 */
const val CURRENCY_CODE_DEFAULT = 986

/**
 * If addressInfo is null, every address field becomes empty text, but the Address object is still
 * created.
 */
fun Merchant.toMerchantCommand() = MerchantCommand(
    terminalId = terminalId,
    merchantId = merchantId,
    name = name,
    affiliationKey = affiliationKey,
    mcc = mcc,
    taxIdentificationType = taxIdentification.type.toTaxIdentificationDataContainerType(),
    taxIdentificationNumber = taxIdentification.number,
    currencyCode = CURRENCY_CODE_DEFAULT.toString(),
    logo = NO_VALUE_TEXT,
    ownerEmail = contact?.email ?: NO_VALUE_TEXT,
    merchantNetworkName = name,
    address = br.com.calnolio.selvetix.datacontainer.api.merchant.Address(
        streetName = addressInfo?.street ?: NO_VALUE_TEXT,
        number = addressInfo?.number ?: NO_VALUE_TEXT,
        complement = addressInfo?.complement ?: NO_VALUE_TEXT,
        district = addressInfo?.neighborhood ?: NO_VALUE_TEXT,
        postalCode = addressInfo?.zipCode ?: NO_VALUE_TEXT,
        city = addressInfo?.city ?: NO_VALUE_TEXT,
        state = addressInfo?.state ?: NO_VALUE_TEXT
    ),
    availableBrands = convertCardBrand(availableBrands),
    legalName = legalName,
)

/**
 * Copies each brand's id, description and type in the same order; an empty list gives an empty
 * list.
 */
fun convertCardBrand(brands: List<br.com.calnolio.sdk.android.activation.domain.model.api.response.CardBrand>): List<CardBrand> =
    brands.map {
        CardBrand(
            id = it.id,
            description = it.description,
            type = it.type
        )
    }

/**
 * Maps CPF and CNPJ by name onto the data container's enum; with no else branch, a new domain
 * constant must be handled here.
 */
private fun br.com.calnolio.sdk.android.activation.domain.model.api.response.TaxIdentificationType.toTaxIdentificationDataContainerType() =
    when (this) {
        br.com.calnolio.sdk.android.activation.domain.model.api.response.TaxIdentificationType.CPF -> TaxIdentificationType.CPF
        br.com.calnolio.sdk.android.activation.domain.model.api.response.TaxIdentificationType.CNPJ -> TaxIdentificationType.CNPJ
    }
