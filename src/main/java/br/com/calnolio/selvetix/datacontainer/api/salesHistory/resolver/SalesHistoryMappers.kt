/*
 * Builds a SalesHistoryQuery from the current row of a Cursor by finding each column by name and
 * reading it with the matching typed getter. The caller must first move the cursor onto a row, and
 * the mapper does not move it. Stored date strings pass through toDate. Optional columns are read
 * only after an isNull check, so a SQL NULL becomes a Kotlin null.
 */
package br.com.calnolio.selvetix.datacontainer.api.salesHistory.resolver

import android.annotation.SuppressLint
import android.database.Cursor
import br.com.calnolio.selvetix.datacontainer.api.resolver.toDate
import br.com.calnolio.selvetix.datacontainer.api.salesHistory.SalesHistoryQuery

/**
 * Range lint is suppressed because getColumnIndex returns -1 for a missing column, and these names
 * are expected to be in the query projection.
 */
@SuppressLint("Range")
internal val salesHistoryQueryMapper: Cursor.() -> SalesHistoryQuery = {
    SalesHistoryQuery(
        salesHistoryId = getLong(getColumnIndex("sales_history_id")),
        amount = getLong(getColumnIndex("sales_history_amount")),
        cancelledAmount = getLong(getColumnIndex("sales_history_cancelled_amount")),
        finalAmount = getLong(getColumnIndex("sales_history_final_amount")),
        cardBrandId = getInt(getColumnIndex("sales_history_card_brand")),
        cardBrandName = getString(getColumnIndex("sales_history_card_brand_name")),
        status = getString(getColumnIndex("sales_history_transaction_status")),
        approvalDate = getString(getColumnIndex("sales_history_approval_date")).toDate(),
        cancelledDate = getColumnIndex("sales_history_cancelled_date").takeIf { !isNull(it) }?.let {
            // Runs only for non-NULL cells, so toDate never sees an absent value here.
            getString(it)?.toDate()
        },
        stoneId = getString(getColumnIndex("sales_history_stone_id")),
        reducedModality = getString(getColumnIndex("sales_history_reduced_modality")),
        extendedModality = getString(getColumnIndex("sales_history_extended_modality")),
        hasMultipleCancellations = getInt(getColumnIndex("sales_history_has_multiple_cancellations")) > 0,
        isInstantPaymentTransaction = getInt(getColumnIndex("sales_history_is_instant_payment_transaction")) > 0,
        walletId = getColumnIndex("sales_history_wallet_id").takeIf { !isNull(it) }?.let {
            // Same NULL guard as cancelledDate, but the string is kept without conversion.
            getString(it)
        },
        cardPan = getColumnIndex("sales_history_card_pan").takeIf { !isNull(it) }?.let {
            getString(it)
        },
        qualifier = getColumnIndex("sales_history_qualifier").takeIf { !isNull(it) }?.let {
            getString(it)
        }
    )
}
