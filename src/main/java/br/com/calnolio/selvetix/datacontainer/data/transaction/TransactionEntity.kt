/*
 * Defines the Room row of the transactions table. The card fields live in a separate class that is
 * embedded into the same row. Every column name starts with transaction_, and the cursor mapper
 * reads the columns by exactly these names. Most fields are non-null; only the sub-merchant
 * registered identifier and the qualifier may be null, and the application id column declares a
 * schema default.
 */
package br.com.calnolio.selvetix.datacontainer.data.transaction

import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * With autoGenerate = true, a new entity may leave id null so that SQLite assigns the key on
 * insert. An update through TransactionDao matches rows by this key.
 */
@Entity(tableName = "transactions")
data class TransactionEntity(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "transaction_id") val id: Long?,
    @ColumnInfo(name = "transaction_amount") val amount: String,
    @ColumnInfo(name = "transaction_itk") val itk: String,
    @ColumnInfo(name = "transaction_order_id") val orderId: String,
    @ColumnInfo(name = "transaction_is_captured") val isCaptured: Boolean,
    @ColumnInfo(name = "transaction_pinpad_used") val pinpadUsed: String,
    @ColumnInfo(name = "transaction_instalment_count") val instalmentCount: Int,
    @ColumnInfo(name = "transaction_instalment_type") val instalmentType: String,
    @ColumnInfo(name = "transaction_arqc") val arqc: String,
    @ColumnInfo(name = "transaction_date_time") val dateTime: String,
    @ColumnInfo(name = "transaction_reference") val transactionReference: String,
    @ColumnInfo(name = "transaction_payment_business_model") val paymentBusinessModel: String,
    @ColumnInfo(name = "transaction_signature") val signature: String,
    @ColumnInfo(name = "transaction_status") val status: String,
    @ColumnInfo(name = "transaction_stone_code") val stoneCode: String,
    @ColumnInfo(name = "transaction_sub_merchant_registered_identifier") val subMerchantRegisteredIdentifier: String?,
    @ColumnInfo(name = "transaction_application_id", defaultValue = "") val applicationId: String,
    @ColumnInfo(name = "transaction_is_emergency_aid") val isEmergencyAid: Boolean,
    @ColumnInfo(name = "transaction_qualifier") val qualifier: String?,
    @Embedded val card: CardEntity
)

/**
 * This is not an entity. It is embedded without a prefix, so its columns sit directly in
 * transactions under the names given here, and they must stay distinct from every column in
 * TransactionEntity.
 */
data class CardEntity(
    @ColumnInfo(name = "transaction_card_aid") val aid: String,
    @ColumnInfo(name = "transaction_card_brand") val cardBrand: Int,
    @ColumnInfo(name = "transaction_card_brand_name") val cardBrandName: String,
    @ColumnInfo(name = "transaction_card_balance") val cardBalance: String,
    @ColumnInfo(name = "transaction_cardholder_name") val cardholderName: String,
    @ColumnInfo(name = "transaction_card_pan") val pan: String,
    @ColumnInfo(name = "transaction_card_cne") val cne: String,
    @ColumnInfo(name = "transaction_card_app_label") val appLabel: String,
    @ColumnInfo(name = "transaction_card_cvm") val cvm: String,
    @ColumnInfo(name = "transaction_card_entry_mode") val entryMode: String,
    @ColumnInfo(name = "transaction_card_transaction_type") val transactionType: String,
    @ColumnInfo(name = "transaction_cardholder_email") val cardholderEmail: String,
    @ColumnInfo(name = "transaction_card_voucher_type") val voucherType: String,
    @ColumnInfo(name = "transaction_card_service_code") val serviceCode: String
)
