package br.com.calnolio.selvetix.datacontainer.data.merchant

import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The embedded address adds AddressEntity's fields as columns of this same table rather than as a
 * separate table.
 */
@Entity(tableName = MerchantContract.TABLE_NAME)
data class MerchantEntity(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = MerchantContract.COLUMN_ID)
    val id: Long?,
    @ColumnInfo(name = MerchantContract.COLUMN_MERCHANT_ACQUIRER_CODE)
    val acquirerCode: String,
    @ColumnInfo(name = MerchantContract.COLUMN_MERCHANT_STONE_CODE)
    val stoneCode: String,
    @ColumnInfo(name = MerchantContract.COLUMN_MERCHANT_SAK)
    val sak: String,
    @ColumnInfo(name = MerchantContract.COLUMN_MERCHANT_DISPLAY_NAME)
    val displayName: String,
    @ColumnInfo(name = MerchantContract.COLUMN_MERCHANT_MCC)
    val mcc: String,
    @ColumnInfo(name = MerchantContract.COLUMN_MERCHANT_AFFILIATION_KEY)
    val affiliationKey: String,
    @ColumnInfo(name = MerchantContract.COLUMN_MERCHANT_TAX_IDENTIFICATION_TYPE)
    val taxIdentificationType: String,
    @ColumnInfo(name = MerchantContract.COLUMN_MERCHANT_TAX_IDENTIFICATION_NUMBER)
    val taxIdentificationNumber: String,
    @ColumnInfo(name = MerchantContract.COLUMN_MERCHANT_CURRENCY_CODE)
    val currencyCode: String,
    @ColumnInfo(name = MerchantContract.COLUMN_MERCHANT_PHONE_NUMBER)
    val phoneNumber: String,
    @ColumnInfo(name = MerchantContract.COLUMN_MERCHANT_EMAIL)
    val email: String,
    @ColumnInfo(name = MerchantContract.COLUMN_MERCHANT_SHORT_NAME)
    val shortName: String,
    @ColumnInfo(name = MerchantContract.COLUMN_MERCHANT_CARD_BRANDS)
    val cardBrands: String,
    @ColumnInfo(name = MerchantContract.COLUMN_MERCHANT_LEGAL_NAME)
    val legalName: String,
    @ColumnInfo(name = MerchantContract.COLUMN_MERCHANT_APP_ID)
    val appId: String,
    @Embedded
    val address: AddressEntity
)
