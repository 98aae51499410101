/*
 * Describes the invoices table, which holds one or more rows per transaction, and exposes it
 * through the generic table DAO and a provider under the "invoice" path. The columns, nullability
 * and foreign key must stay identical to the CREATE TABLE in migration 1 to 2, because Room
 * validates the migrated schema against this entity when it opens the database.
 */
package br.com.calnolio.selvetix.datacontainer.data.invoice

import androidx.room.ColumnInfo
import androidx.room.Dao
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey
import androidx.room.RoomDatabase
import br.com.calnolio.selvetix.datacontainer.DataContainerDataBase
import br.com.calnolio.selvetix.datacontainer.data.contentprovider.TableDao
import br.com.calnolio.selvetix.datacontainer.data.contentprovider.TableDatabaseProvider
import br.com.calnolio.selvetix.datacontainer.data.transaction.TransactionEntity

/**
 * ON DELETE CASCADE removes a transaction's invoices together with it; SQLite enforces this only
 * while foreign keys are enabled on the connection.
 */
@Entity(
    tableName = "invoices",
    foreignKeys = [ForeignKey(
        entity = TransactionEntity::class, parentColumns = ["transaction_id"],
        childColumns = ["invoice_transaction_id"], onDelete = ForeignKey.CASCADE
    )]
)
/**
 * id is null for a new row so SQLite assigns it. Amounts and timestamps are stored as TEXT, so SQL
 * comparisons and sorting on them are string-based unless a query casts them.
 */
data class InvoiceEntity(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "invoice_id") val id: Long?,
    @ColumnInfo(name = "invoice_transaction_id") val transactionId: Long,
    @ColumnInfo(name = "invoice_payment_order_id") val paymentOrderId: String,
    @ColumnInfo(name = "invoice_payment_type") val paymentType: String,
    @ColumnInfo(name = "invoice_amount") val amount: String?,
    @ColumnInfo(name = "invoice_currency") val currency: String?,
    @ColumnInfo(name = "invoice_wallet_provider_id") val walletProviderId: String?,
    @ColumnInfo(name = "invoice_wallet_provider_name") val walletProviderName: String?,
    @ColumnInfo(name = "invoice_created_at") val createdAt: String?,
    @ColumnInfo(name = "invoice_expires_at") val expiresAt: String?,
    @ColumnInfo(name = "instant_payment_id") val instantPaymentId: String?,
    @ColumnInfo(name = "instant_payment_amount") val instantPaymentAmount: String?,
    @ColumnInfo(name = "instant_payment_fee") val instantPaymentFee: String?,
    @ColumnInfo(name = "instant_payment_created_at") val instantPaymentCreatedAt: String?,
    @ColumnInfo(name = "instant_payment_approved_at") val instantPaymentApprovedAt: String?,
    @ColumnInfo(name = "instant_payment_refused_at") val instantPaymentRefusedAt: String?,
    @ColumnInfo(name = "customer_accountholder_name") val customerAccountholderName: String?,
    @ColumnInfo(name = "customer_accountholder_number") val customerAccountholderNumber: String?,
    @ColumnInfo(name = "customer_wallet_provider_id") val customerWalletProviderId: String?,
    @ColumnInfo(name = "customer_wallet_provider_name") val customerWalletProviderName: String?
)

/**
 * Room generates the concrete subclass; the table and id column passed here must match the
 * entity's names.
 */
@Dao
abstract class InvoiceDao(database: RoomDatabase) : TableDao(database, "invoices", "invoice_id")

/**
 * The path "invoice" yields URIs ".../invoice/" for the collection and ".../invoice/<id>" for one
 * row.
 */
class InvoiceDatabaseProvider(dao: InvoiceDao, database: DataContainerDataBase, authority: String) :
    TableDatabaseProvider(dao, authority, "invoice")
