/*
 * Describes the probe_requests and probe_requirements tables, both children of transactions that
 * cascade on delete, and exposes each through the generic table DAO and a provider under
 * "probeRequest" and "probeRequired". Requests allow many rows per transaction, while requirements
 * allow at most one, mirroring the reversal tables.
 */
package br.com.calnolio.selvetix.datacontainer.data.probe

import androidx.room.ColumnInfo
import androidx.room.Dao
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import androidx.room.RoomDatabase
import br.com.calnolio.selvetix.datacontainer.data.contentprovider.TableDao
import br.com.calnolio.selvetix.datacontainer.data.contentprovider.TableDatabaseProvider
import br.com.calnolio.selvetix.datacontainer.data.transaction.TransactionEntity

/**
 * The transaction-id index is not unique, so one transaction can hold several probe requests; the
 * index also serves lookups and cascade deletes by transaction.
 */
@Entity(
    tableName = "probe_requests",
    indices = [Index(value = ["probe_request_id"], unique = true), Index(value = ["probe_request_transaction_id"])],
    foreignKeys = [ForeignKey(
        entity = TransactionEntity::class, parentColumns = ["transaction_id"],
        childColumns = ["probe_request_transaction_id"], onDelete = ForeignKey.CASCADE
    )]
)
/**
 * id stays null on a new row so SQLite generates it; the status and date are plain text.
 */
data class ProbeRequestEntity(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "probe_request_id") val id: Long?,
    @ColumnInfo(name = "probe_request_transaction_id") val transactionId: Long,
    @ColumnInfo(name = "probe_request_date_time") val dateTime: String,
    @ColumnInfo(name = "probe_request_status") val status: String
)

/**
 * The unique transaction-id index allows one requirement per transaction. With the provider's
 * CONFLICT_REPLACE insert, a second requirement for the same transaction deletes the first row and
 * takes its place under a new id.
 */
@Entity(
    tableName = "probe_requirements",
    indices = [Index(value = ["probe_required_id"], unique = true), Index(value = ["probe_required_transaction_id"], unique = true)],
    foreignKeys = [ForeignKey(
        entity = TransactionEntity::class, parentColumns = ["transaction_id"],
        childColumns = ["probe_required_transaction_id"], onDelete = ForeignKey.CASCADE
    )]
)
/**
 * reasonCode is stored as INTEGER next to a free-text reason.
 */
data class ProbeRequiredEntity(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "probe_required_id") val id: Long?,
    @ColumnInfo(name = "probe_required_transaction_id") val transactionId: Long,
    @ColumnInfo(name = "probe_required_date_time") val dateTime: String,
    @ColumnInfo(name = "probe_required_reason") val reason: String,
    @ColumnInfo(name = "probe_required_reason_code") val reasonCode: Int
)

/**
 * idColumn tells the provider which column a ".../probeRequest/<id>" URI filters on.
 */
@Dao
abstract class ProbeRequestDao(database: RoomDatabase) : TableDao(database, "probe_requests", "probe_request_id")

/**
 * The path "probeRequired" resolves ids against probe_required_id, not against the transaction id.
 */
@Dao
abstract class ProbeRequiredDao(database: RoomDatabase) : TableDao(database, "probe_requirements", "probe_required_id")

class ProbeRequestDatabaseProvider(dao: ProbeRequestDao, authority: String) :
    TableDatabaseProvider(dao, authority, "probeRequest")

class ProbeRequiredDatabaseProvider(dao: ProbeRequiredDao, authority: String) :
    TableDatabaseProvider(dao, authority, "probeRequired")
