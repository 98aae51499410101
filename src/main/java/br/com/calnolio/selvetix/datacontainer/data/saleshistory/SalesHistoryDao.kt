/*
 * Gives callers two ways to get raw cursors over sales_history_view: run any SQL they build
 * themselves, or fetch the rows whose sales_history_id matches. SalesHistoryView is the typed form
 * of one row's values.
 */
package br.com.calnolio.selvetix.datacontainer.data.saleshistory

import android.database.Cursor
import androidx.room.Dao
import androidx.room.Query
import androidx.room.RawQuery
import androidx.room.SkipQueryVerification
import androidx.sqlite.db.SupportSQLiteQuery

/** Reads sales_history_view, which the migrations (and a new database's callback) create. */
@Dao
interface SalesHistoryDao {
    /**
     * Room runs whatever statement the SupportSQLiteQuery holds, so the caller chooses the
     * columns, conditions and order. The by-id query below skips Room's compile-time check because
     * the view is created by SQL outside Room's declared entities.
     */
    @RawQuery
    fun getSalesHistoryByQuery(query: SupportSQLiteQuery): Cursor?

    @SkipQueryVerification
    @Query("SELECT * FROM sales_history_view WHERE sales_history_id = :id")
    fun getSalesHistoryById(id: Long): Cursor?
}

/** One row of sales_history_view. */
data class SalesHistoryView(
    val id: Long?,
    val saleAmount: Long?,
    val cancelledAmount: Long?,
    val finalAmount: Long?,
    val cardBrand: Int?,
    val cardBrandName: String?,
    val transactionStatus: String?,
    val approvalDate: String?,
    val cancelledDate: String?,
    val stoneId: String?,
    val reducedModality: String?,
    val extendedModality: String?,
    val hasMultipleCancellations: Boolean,
    val isInstantPaymentTransaction: Boolean,
    val cardPan: String?,
    val qualifier: String?
)
