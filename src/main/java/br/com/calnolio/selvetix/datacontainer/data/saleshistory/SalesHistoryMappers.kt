/*
 * Two extension-lambda mappers build a SalesHistoryView from one sales history record, either from
 * ContentValues or from the Cursor's current row. Both read the same sales_history_* keys into the
 * same constructor arguments. The two flag columns go through getBooleanWithDefault with false as
 * the fallback, not through the source's plain accessors. The paths differ in how absent data is
 * handled: ContentValues lookups tolerate missing keys, while the Cursor path resolves every
 * column by name in the current projection.
 */
package br.com.calnolio.selvetix.datacontainer.data.saleshistory

import android.content.ContentValues
import android.database.Cursor
import br.com.calnolio.selvetix.datacontainer.data.transaction.getBooleanWithDefault

/**
 * Each getAs* accessor returns null when its key is absent or its value cannot be converted, and
 * that null is passed straight into the matching constructor argument. For example, a
 * ContentValues without "sales_history_cancelled_date" yields a null cancelledDate.
 */
internal val CONTENT_VALUES_TO_SALES_HISTORY_VIEW_MAPPER: ContentValues.() -> SalesHistoryView = {
    SalesHistoryView(
        id = getAsLong("sales_history_id"),
        saleAmount = getAsLong("sales_history_amount"),
        cancelledAmount = getAsLong("sales_history_cancelled_amount"),
        finalAmount = getAsLong("sales_history_final_amount"),
        cardBrand = getAsInteger("sales_history_card_brand"),
        cardBrandName = getAsString("sales_history_card_brand_name"),
        transactionStatus = getAsString("sales_history_transaction_status"),
        approvalDate = getAsString("sales_history_approval_date"),
        cancelledDate = getAsString("sales_history_cancelled_date"),
        stoneId = getAsString("sales_history_stone_id"),
        reducedModality = getAsString("sales_history_reduced_modality"),
        extendedModality = getAsString("sales_history_extended_modality"),
        hasMultipleCancellations = getBooleanWithDefault("sales_history_has_multiple_cancellations", false),
        isInstantPaymentTransaction = getBooleanWithDefault("sales_history_is_instant_payment_transaction", false),
        cardPan = getAsString("sales_history_card_pan"),
        qualifier = getAsString("sales_history_qualifier")
    )
}

/**
 * Reads only the row the Cursor is already positioned on and never moves it, so callers must call
 * moveToNext or a similar method first. Every column is looked up by name with getColumnIndex, so
 * the query projection must include each sales_history_* column.
 */
internal val cursorToSalesHistoryMapper: Cursor.() -> SalesHistoryView = {
    SalesHistoryView(
        id = getLong(getColumnIndex("sales_history_id")),
        saleAmount = getLong(getColumnIndex("sales_history_amount")),
        cancelledAmount = getLong(getColumnIndex("sales_history_cancelled_amount")),
        finalAmount = getLong(getColumnIndex("sales_history_final_amount")),
        cardBrand = getInt(getColumnIndex("sales_history_card_brand")),
        cardBrandName = getString(getColumnIndex("sales_history_card_brand_name")),
        transactionStatus = getString(getColumnIndex("sales_history_transaction_status")),
        approvalDate = getString(getColumnIndex("sales_history_approval_date")),
        cancelledDate = getColumnIndex("sales_history_cancelled_date").let { index ->
            if (isNull(index)) null else getString(index)
        },
        stoneId = getString(getColumnIndex("sales_history_stone_id")),
        reducedModality = getString(getColumnIndex("sales_history_reduced_modality")),
        extendedModality = getString(getColumnIndex("sales_history_extended_modality")),
        hasMultipleCancellations = getBooleanWithDefault("sales_history_has_multiple_cancellations", false),
        isInstantPaymentTransaction = getBooleanWithDefault("sales_history_is_instant_payment_transaction", false),
        cardPan = getString(getColumnIndex("sales_history_card_pan")),
        qualifier = getString(getColumnIndex("sales_history_qualifier"))
    )
}
