/*
 * Builds a MerchantEntity from the row a Cursor currently points at, looking up every column by
 * its name. The seven address columns are read first and wrapped in an AddressEntity, which
 * becomes the merchant's address. The remaining columns map one to one onto MerchantEntity fields,
 * with card brands and legal name read through getStringOrEmpty instead of getString.
 */
package br.com.calnolio.selvetix.datacontainer.data.merchant

import android.database.Cursor

import br.com.calnolio.selvetix.datacontainer.api.merchant.resolver.getStringOrEmpty

/**
 * Declared as an extension lambda on Cursor, so it reads only the current row, and the caller must
 * move the cursor onto a row before invoking it. getColumnIndex returns -1 for a column absent
 * from the result, so the query must select every column named here.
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
        id = getLong(getColumnIndex("merchant_id")),
        acquirerCode = getString(getColumnIndex("merchant_acquirer_code")),
        stoneCode = getString(getColumnIndex("merchant_stone_code")),
        sak = getString(getColumnIndex("merchant_sak")),
        displayName = getString(getColumnIndex("merchant_display_name")),
        affiliationKey = getString(getColumnIndex("merchant_affiliation_key")),
        mcc = getString(getColumnIndex("merchant_mcc")),
        taxIdentificationType = getString(getColumnIndex("merchant_tax_identification_type")),
        taxIdentificationNumber = getString(getColumnIndex("merchant_tax_identification_number")),
        currencyCode = getString(getColumnIndex("merchant_currency_code")),
        phoneNumber = getString(getColumnIndex("merchant_phone_number")),
        email = getString(getColumnIndex("merchant_email")),
        shortName = getString(getColumnIndex("merchant_short_name")),
        appId = getString(getColumnIndex("application_id")),
        cardBrands = getStringOrEmpty("merchant_card_brands"),
        legalName = getStringOrEmpty("merchant_legal_name"),
        address = addressEntity
    )
}
