/*
 * Converts merchant data between domain objects and the column-named rows that travel through the
 * content provider. merchantCommandMapper flattens a MerchantCommand, including its nested
 * address, into ContentValues. merchantQueryMapper rebuilds a MerchantQuery from the cursor's
 * current row. The two must use the same column names. Card brands are stored as Gson JSON text,
 * with an empty string meaning none, and getListCardBrands turns that text back into a list. The
 * tax identification type is stored as its enum name and parsed back with valueOf.
 */
package br.com.calnolio.selvetix.datacontainer.api.merchant.resolver

import android.content.ContentValues
import android.database.Cursor

import br.com.calnolio.selvetix.datacontainer.api.merchant.Address
import br.com.calnolio.selvetix.datacontainer.api.merchant.CardBrand
import br.com.calnolio.selvetix.datacontainer.api.merchant.MerchantCommand
import br.com.calnolio.selvetix.datacontainer.api.merchant.MerchantQuery
import br.com.calnolio.selvetix.datacontainer.api.merchant.TaxIdentificationType

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * The mapper is a function-typed value, so it can be passed straight to the resolver. Each
 * property goes to one column, and the address is spread over seven merchant_ columns.
 */
internal val merchantCommandMapper = fun(merchantCommand: MerchantCommand): ContentValues {
    return with(merchantCommand) {
        ContentValues().apply {
            put("merchant_id", id)
            put("merchant_stone_code", stoneCode)
            put("merchant_acquirer_code", acquirerCode)
            put("merchant_mcc", mcc)
            put("merchant_display_name", displayName)
            put("merchant_tax_identification_number", taxIdentificationNumber)
            // Storing the enum name means renaming a constant breaks reading existing rows,
            // because valueOf throws for unknown names.
            put("merchant_tax_identification_type", taxIdentificationType.name)
            put("merchant_currency_code", currencyCode)
            put("merchant_phone_number", phoneNumber)
            put("merchant_email", email)
            put("merchant_short_name", shortName)
            put("merchant_sak", sak)
            put("merchant_affiliation_key", affiliationKey)
            put("merchant_street", address.street)
            put("merchant_number", address.number)
            put("merchant_complement", address.complement)
            put("merchant_neighborhood", address.neighborhood)
            put("merchant_zip_code", address.zipCode)
            put("merchant_city", address.city)
            put("merchant_state", address.state)
            // Empty card brand lists are stored as an empty string
            put(
                "merchant_card_brands",
                if (cardBrands.isNullOrEmpty()) "" else Gson().toJson(cardBrands)
            )
            // The reading side fills legalName through getStringOrEmpty rather than getString.
            put("merchant_legal_name", legalName)
        }
    }
}

/**
 * The caller must position the cursor on a row first, since this never moves it. getColumnIndex
 * returns -1 for a column missing from the projection, so every column read here has to be
 * projected.
 */
internal val merchantQueryMapper = fun(cursor: Cursor): MerchantQuery {
    return with(cursor) {
        MerchantQuery(
            id = getLong(getColumnIndex("merchant_id")),
            acquirerCode = getString(getColumnIndex("merchant_acquirer_code")),
            stoneCode = getString(getColumnIndex("merchant_stone_code")),
            sak = getString(getColumnIndex("merchant_sak")),
            displayName = getString(getColumnIndex("merchant_display_name")),
            mcc = getString(getColumnIndex("merchant_mcc")),
            taxIdentificationType = TaxIdentificationType.valueOf(
                getString(getColumnIndex("merchant_tax_identification_type"))
            ),
            taxIdentificationNumber = getString(getColumnIndex("merchant_tax_identification_number")),
            currencyCode = getString(getColumnIndex("merchant_currency_code")),
            phoneNumber = getString(getColumnIndex("merchant_phone_number")),
            email = getString(getColumnIndex("merchant_email")),
            shortName = getString(getColumnIndex("merchant_short_name")),
            cardBrands = getListCardBrands(getStringOrEmpty("merchant_card_brands")),
            legalName = getStringOrEmpty("merchant_legal_name"),
            address = Address(
                street = getString(getColumnIndex("merchant_street")),
                number = getString(getColumnIndex("merchant_number")),
                complement = getString(getColumnIndex("merchant_complement")),
                neighborhood = getString(getColumnIndex("merchant_neighborhood")),
                zipCode = getString(getColumnIndex("merchant_zip_code")),
                city = getString(getColumnIndex("merchant_city")),
                state = getString(getColumnIndex("merchant_state"))
            ),
            affiliationKey = getStringOrEmpty("merchant_affiliation_key")
        )
    }
}

/**
 * Any non-empty text is parsed as a JSON array, so malformed text makes Gson throw instead of
 * returning an empty list.
 */
private fun getListCardBrands(string: String): List<CardBrand> {
    if (string.isEmpty()) {
        return listOf()
    }

    // An anonymous TypeToken subclass keeps the element type List<CardBrand> at runtime, which
    // erasure would otherwise lose, so Gson builds CardBrand items.
    val listType = object : TypeToken<List<CardBrand>>() {}.type
    return Gson().fromJson(string, listType)
}
