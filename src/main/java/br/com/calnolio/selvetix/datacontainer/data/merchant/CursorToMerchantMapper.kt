package br.com.calnolio.selvetix.datacontainer.data.merchant

import android.database.Cursor

import br.com.calnolio.selvetix.datacontainer.api.merchant.resolver.getStringOrEmpty

/**
 * Maps only the row the cursor currently points at and never moves the cursor, so the caller must
 * first move it to a valid row. Columns are found by name, so their order in the query does not
 * matter.
 */
internal val cursorToMerchantMapper: Cursor.() -> MerchantEntity = {

    val merchantStreet = getString(getColumnIndex("merchant_street"))
    val merchantNumber = getString(getColumnIndex("merchant_number"))
    val merchantComplement = getString(getColumnIndex("merchant_complement"))
    val merchantNeighborhood = getString(getColumnIndex("merchant_neighborhood"))
    val merchantZipCode = getString(getColumnIndex("merchant_zip_code"))
    val merchantCity = getString(getColumnIndex("merchant_city"))
    val merchantState = getString(getColumnIndex("merchant_state"))

    val addressEntity = AddressEntity(
        merchantStreet,
        merchantNumber,
        merchantComplement,
        merchantNeighborhood,
        merchantZipCode,
        merchantCity,
        merchantState
    )

    MerchantEntity(
        merchantId = getLong(getColumnIndex("merchant_id")),
        merchantAcquirerCode = getString(getColumnIndex("merchant_acquirer_code")),
        merchantStoneCode = getString(getColumnIndex("merchant_stone_code")),
        merchantSak = getString(getColumnIndex("merchant_sak")),
        merchantDisplayName = getString(getColumnIndex("merchant_display_name")),
        merchantAffiliationKey = getString(getColumnIndex("merchant_affiliation_key")),
        merchantMcc = getString(getColumnIndex("merchant_mcc")),
        merchantTaxIdentificationType = getString(getColumnIndex("merchant_tax_identification_type")),
        merchantTaxIdentificationNumber = getString(getColumnIndex("merchant_tax_identification_number")),
        merchantCurrencyCode = getString(getColumnIndex("merchant_currency_code")),
        merchantPhoneNumber = getString(getColumnIndex("merchant_phone_number")),
        merchantEmail = getString(getColumnIndex("merchant_email")),
        merchantShortName = getString(getColumnIndex("merchant_short_name")),
        applicationId = getString(getColumnIndex("application_id")),
        merchantAcceptanceBrandList = getStringOrEmpty("merchant_card_brands"),
        merchantLegalName = getStringOrEmpty("merchant_legal_name"),
        merchantAddress = addressEntity
    )
}
