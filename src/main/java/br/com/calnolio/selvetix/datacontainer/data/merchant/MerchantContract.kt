/*
 * Names the merchants table's columns for content-provider clients and turns the ContentValues a
 * client sends into a MerchantEntity. Missing text values become empty strings, the address fields
 * stay nullable, and the SAK passes through Cypher.encrypt before it reaches the entity.
 */
package br.com.calnolio.selvetix.datacontainer.data.merchant

import android.content.ContentValues
import androidx.room.ColumnInfo
import br.com.calnolio.selvetix.datacontainer.data.commom.Cypher

/**
 * Clients must use these names as ContentValues keys. COLUMN_MERCHANT_APP_ID breaks the merchant_
 * prefix pattern, so the key and column are application_id.
 */
object MerchantContract {
    const val TABLE_NAME = "merchants"
    const val COLUMN_ID = "merchant_id"
    const val COLUMN_MERCHANT_ACQUIRER_CODE = "merchant_acquirer_code"
    const val COLUMN_MERCHANT_STONE_CODE = "merchant_stone_code"
    const val COLUMN_MERCHANT_SAK = "merchant_sak"
    const val COLUMN_MERCHANT_DISPLAY_NAME = "merchant_display_name"
    const val COLUMN_MERCHANT_MCC = "merchant_mcc"
    const val COLUMN_MERCHANT_AFFILIATION_KEY = "merchant_affiliation_key"
    const val COLUMN_MERCHANT_TAX_IDENTIFICATION_TYPE = "merchant_tax_identification_type"
    const val COLUMN_MERCHANT_TAX_IDENTIFICATION_NUMBER = "merchant_tax_identification_number"
    const val COLUMN_MERCHANT_CURRENCY_CODE = "merchant_currency_code"
    const val COLUMN_MERCHANT_PHONE_NUMBER = "merchant_phone_number"
    const val COLUMN_MERCHANT_EMAIL = "merchant_email"
    const val COLUMN_MERCHANT_SHORT_NAME = "merchant_short_name"
    const val COLUMN_MERCHANT_CARD_BRANDS = "merchant_card_brands"
    const val COLUMN_MERCHANT_LEGAL_NAME = "merchant_legal_name"
    const val COLUMN_MERCHANT_APP_ID = "application_id"
}

/**
 * Columns embedded in the merchant row carry the merchant_ prefix, whereas the sub_merchants table
 * uses sub_merchant_ for the same address fields.
 */
data class AddressEntity(
    @ColumnInfo(name = "merchant_street") val street: String?,
    @ColumnInfo(name = "merchant_number") val number: String?,
    @ColumnInfo(name = "merchant_complement") val complement: String?,
    @ColumnInfo(name = "merchant_neighborhood") val neighborhood: String?,
    @ColumnInfo(name = "merchant_zip_code") val zipCode: String?,
    @ColumnInfo(name = "merchant_city") val city: String?,
    @ColumnInfo(name = "merchant_state") val state: String?
)

/** The SAK is kept encrypted, as migration 6 to 7 left the stored ones; queries decrypt it. */
internal fun contentValuesToMerchantMapper(values: ContentValues) = with(values) {
    /**
     * A missing or null key becomes "" so the entity's non-null fields never receive null; for
     * example, ContentValues without merchant_email gives email = "".
     */
    fun text(key: String) = getAsString(key) ?: ""
    /**
     * id is the only field left null when its key is absent, and the seven address values are read
     * as given, so absent ones stay null. The SAK goes through text() first, so encrypt always
     * receives a non-null string, with the column name as its first argument.
     */
    MerchantEntity(
        id = getAsLong(MerchantContract.COLUMN_ID),
        acquirerCode = text(MerchantContract.COLUMN_MERCHANT_ACQUIRER_CODE),
        stoneCode = text(MerchantContract.COLUMN_MERCHANT_STONE_CODE),
        sak = Cypher.encrypt(MerchantContract.COLUMN_MERCHANT_SAK, text(MerchantContract.COLUMN_MERCHANT_SAK)),
        displayName = text(MerchantContract.COLUMN_MERCHANT_DISPLAY_NAME),
        mcc = text(MerchantContract.COLUMN_MERCHANT_MCC),
        affiliationKey = text(MerchantContract.COLUMN_MERCHANT_AFFILIATION_KEY),
        taxIdentificationType = text(MerchantContract.COLUMN_MERCHANT_TAX_IDENTIFICATION_TYPE),
        taxIdentificationNumber = text(MerchantContract.COLUMN_MERCHANT_TAX_IDENTIFICATION_NUMBER),
        currencyCode = text(MerchantContract.COLUMN_MERCHANT_CURRENCY_CODE),
        phoneNumber = text(MerchantContract.COLUMN_MERCHANT_PHONE_NUMBER),
        email = text(MerchantContract.COLUMN_MERCHANT_EMAIL),
        shortName = text(MerchantContract.COLUMN_MERCHANT_SHORT_NAME),
        cardBrands = text(MerchantContract.COLUMN_MERCHANT_CARD_BRANDS),
        legalName = text(MerchantContract.COLUMN_MERCHANT_LEGAL_NAME),
        appId = text(MerchantContract.COLUMN_MERCHANT_APP_ID),
        address = AddressEntity(
            getAsString("merchant_street"), getAsString("merchant_number"),
            getAsString("merchant_complement"), getAsString("merchant_neighborhood"),
            getAsString("merchant_zip_code"), getAsString("merchant_city"), getAsString("merchant_state")
        )
    )
}
