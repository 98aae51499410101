/*
 * Describes the reversal_requests and reversal_requirements tables, both children of transactions
 * with cascading deletes, matching the tables migration 2 to 3 creates. Each table is exposed
 * through the generic table DAO and a provider under "reversalRequest" or "reversalRequired".
 * Requests allow many rows per transaction, while requirements allow at most one.
 */
package br.com.calnolio.selvetix.datacontainer.data.reversal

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
 * The non-unique transaction index lets one transaction hold many reversal requests and backs
 * lookups and cascade deletes by transaction.
 */
@Entity(
    tableName = "reversal_requests",
    indices = [Index(value = ["reversal_request_id"], unique = true), Index(value = ["reversal_request_transaction_id"])],
    foreignKeys = [ForeignKey(
        entity = TransactionEntity::class, parentColumns = ["transaction_id"],
        childColumns = ["reversal_request_transaction_id"], onDelete = ForeignKey.CASCADE
    )]
)
/**
 * id is null on insert so SQLite assigns it; the status and date_time are stored as text.
 */
data class ReversalRequestEntity(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "reversal_request_id") val id: Long?,
    @ColumnInfo(name = "reversal_request_transaction_id") val transactionId: Long,
    @ColumnInfo(name = "reversal_request_date_time") val dateTime: String,
    @ColumnInfo(name = "reversal_request_status") val status: String
)

/**
 * The unique index on reversal_required_transaction_id limits each transaction to one requirement,
 * so a CONFLICT_REPLACE insert for an already-flagged transaction replaces the existing row.
 */
@Entity(
    tableName = "reversal_requirements",
    indices = [Index(value = ["reversal_required_id"], unique = true), Index(value = ["reversal_required_transaction_id"], unique = true)],
    foreignKeys = [ForeignKey(
        entity = TransactionEntity::class, parentColumns = ["transaction_id"],
        childColumns = ["reversal_required_transaction_id"], onDelete = ForeignKey.CASCADE
    )]
)
/**
 * reasonCode is stored as INTEGER, while the reason and dateTime are required text.
 */
data class ReversalRequiredEntity(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "reversal_required_id") val id: Long?,
    @ColumnInfo(name = "reversal_required_transaction_id") val transactionId: Long,
    @ColumnInfo(name = "reversal_required_date_time") val dateTime: String,
    @ColumnInfo(name = "reversal_required_reason") val reason: String,
    @ColumnInfo(name = "reversal_required_reason_code") val reasonCode: Int
)

/**
 * idColumn is what a ".../reversalRequest/<id>" URI filters on.
 */
@Dao
abstract class ReversalRequestDao(database: RoomDatabase) : TableDao(database, "reversal_requests", "reversal_request_id")

@Dao
abstract class ReversalRequiredDao(database: RoomDatabase) : TableDao(database, "reversal_requirements", "reversal_required_id")

/**
 * The path "reversalRequest" yields ".../reversalRequest/" for the collection and
 * ".../reversalRequest/<id>" for one row.
 */
class ReversalRequestDatabaseProvider(dao: ReversalRequestDao, authority: String) :
    TableDatabaseProvider(dao, authority, "reversalRequest")

class ReversalRequiredDatabaseProvider(dao: ReversalRequiredDao, authority: String) :
    TableDatabaseProvider(dao, authority, "reversalRequired")
