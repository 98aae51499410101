package br.com.calnolio.selvetix.datacontainer.data.fullreceipt

import android.database.Cursor
import androidx.room.Dao
import androidx.room.Query
import androidx.room.RawQuery
import androidx.room.SkipQueryVerification
import androidx.sqlite.db.SupportSQLiteQuery

/** Reads the full_receipt view, which the migrations (and a new database's callback) create. */
@Dao
interface FullReceiptDao {
    @RawQuery
    fun getFullReceiptByQuery(query: SupportSQLiteQuery): Cursor?

    @SkipQueryVerification
    @Query("SELECT * FROM full_receipt WHERE full_receipt_id = :id")
    fun getFullReceiptById(id: Long): Cursor?
}
