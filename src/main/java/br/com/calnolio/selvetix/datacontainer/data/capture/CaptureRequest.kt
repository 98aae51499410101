/*
 * Stores capture requests and serves them through the provider's "captureRequest" path. The
 * generic table DAO and provider handle ordinary reads and writes. A "captureRequest/pending/" URI
 * instead runs a fixed join listing approved transactions that are not yet captured, together with
 * their ICC data.
 */
package br.com.calnolio.selvetix.datacontainer.data.capture

import android.content.UriMatcher
import android.database.Cursor
import android.net.Uri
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
 * The unique index allows at most one capture request per transaction id, and the cascade removes
 * a request when its transaction row is deleted.
 */
@Entity(
    tableName = "capture_requests",
    indices = [Index(value = ["capture_request_id"]), Index(value = ["capture_request_transaction_id"], unique = true)],
    foreignKeys = [ForeignKey(
        entity = TransactionEntity::class, parentColumns = ["transaction_id"],
        childColumns = ["capture_request_transaction_id"], onDelete = ForeignKey.CASCADE
    )]
)
data class CaptureRequestEntity(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "capture_request_id") val id: Long?,
    @ColumnInfo(name = "capture_request_transaction_id") val transactionId: Long,
    @ColumnInfo(name = "capture_request_icc_related_data") val iccRelatedData: String
)

/**
 * In the join below, approved transactions that have no capture request drop out. The status is
 * bound as an argument, and the four selected columns are the ones transactionToCaptureQueryMapper
 * reads.
 */
@Dao
abstract class CaptureRequestDao(private val database: RoomDatabase) :
    TableDao(database, "capture_requests", "capture_request_id") {

    /** Approved transactions not captured yet that hold a capture request. */
    fun getNotCapturedApprovedTransactions(): Cursor = database.query(
        "SELECT t.transaction_id, t.transaction_amount, t.transaction_itk, c.capture_request_icc_related_data " +
            "FROM transactions AS t JOIN capture_requests AS c ON c.capture_request_transaction_id = t.transaction_id " +
            "WHERE t.transaction_status = ? AND t.transaction_is_captured = 0",
        arrayOf("APPROVED")
    )
}

class CaptureRequestDatabaseProvider(private val dao: CaptureRequestDao, authority: String) :
    TableDatabaseProvider(dao, authority, "captureRequest") {

    /**
     * Code 1 marks the pending path; for that path the projection, selection and sort order are
     * ignored.
     */
    private val pending = UriMatcher(UriMatcher.NO_MATCH).apply { addURI(authority, "captureRequest/pending/", 1) }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?,
        clientApplicationId: String
    ): Cursor? = if (pending.match(uri) == 1) dao.getNotCapturedApprovedTransactions()
    else super.query(uri, projection, selection, selectionArgs, sortOrder, clientApplicationId)
}
