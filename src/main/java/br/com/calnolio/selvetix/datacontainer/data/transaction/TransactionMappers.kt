/*
 * Converts transaction rows held in cursors and ContentValues into typed values. The cursor mapper
 * is lenient: apart from transaction_id, a missing or NULL column becomes an empty string, 0,
 * false or null instead of an error. Booleans from both cursors and ContentValues go through one
 * parser, which accepts 1/0 and true/false in any letter case.
 */
package br.com.calnolio.selvetix.datacontainer.data.transaction

import android.content.ContentValues
import android.database.Cursor

/**
 * Reads the row the cursor points at; a cursor still before its first row is moved to it first.
 */
val cursorToTransactionMapper: (Cursor) -> TransactionEntity = { cursor ->
    with(cursor) {
        // A fresh cursor sits at position -1, and the gets below would fail there. A cursor
        // already on a row keeps its position. An empty cursor gets no row, so the getLong below
        // throws.
        if (isBeforeFirst) moveToFirst()
        // Reads any column as text. getColumnIndex returns -1 for an unknown name, and both that
        // case and SQL NULL give null, leaving each field to choose its fallback.
        fun text(column: String): String? = getColumnIndex(column).let { if (it < 0 || isNull(it)) null else getString(it) }
        // transaction_id is the only required column, because getColumnIndexOrThrow fails when it
        // is absent. The integer fields parse text with toInt, so a value such as "2x" throws
        // NumberFormatException instead of falling back to 0.
        TransactionEntity(
            id = getLong(getColumnIndexOrThrow("transaction_id")),
            amount = text("transaction_amount") ?: "",
            itk = text("transaction_itk") ?: "",
            orderId = text("transaction_order_id") ?: "",
            isCaptured = getBooleanWithDefault("transaction_is_captured", false),
            pinpadUsed = text("transaction_pinpad_used") ?: "",
            instalmentCount = text("transaction_instalment_count")?.toInt() ?: 0,
            instalmentType = text("transaction_instalment_type") ?: "",
            arqc = text("transaction_arqc") ?: "",
            dateTime = text("transaction_date_time") ?: "",
            transactionReference = text("transaction_reference") ?: "",
            paymentBusinessModel = text("transaction_payment_business_model") ?: "",
            signature = text("transaction_signature") ?: "",
            status = text("transaction_status") ?: "",
            stoneCode = text("transaction_stone_code") ?: "",
            subMerchantRegisteredIdentifier = text("transaction_sub_merchant_registered_identifier"),
            applicationId = text("transaction_application_id") ?: "",
            isEmergencyAid = getBooleanWithDefault("transaction_is_emergency_aid", false),
            qualifier = text("transaction_qualifier"),
            card = CardEntity(
                aid = text("transaction_card_aid") ?: "",
                cardBrand = text("transaction_card_brand")?.toInt() ?: 0,
                cardBrandName = text("transaction_card_brand_name") ?: "",
                cardBalance = text("transaction_card_balance") ?: "",
                cardholderName = text("transaction_cardholder_name") ?: "",
                pan = text("transaction_card_pan") ?: "",
                cne = text("transaction_card_cne") ?: "",
                appLabel = text("transaction_card_app_label") ?: "",
                cvm = text("transaction_card_cvm") ?: "",
                entryMode = text("transaction_card_entry_mode") ?: "",
                transactionType = text("transaction_card_transaction_type") ?: "",
                cardholderEmail = text("transaction_cardholder_email") ?: "",
                voucherType = text("transaction_card_voucher_type") ?: "",
                serviceCode = text("transaction_card_service_code") ?: ""
            )
        )
    }
}

/** Booleans travel as 1/0 or "true"/"false"; an absent or empty value gives the default. */
fun ContentValues.getBooleanWithDefault(key: String, default: Boolean): Boolean =
    get(key)?.toString()?.toBooleanValue() ?: default

/**
 * Follows the same rule for a cursor column: a missing column or NULL gives the default. The value
 * is read as text, so a stored integer 1 comes back as "1" and maps to true.
 */
fun Cursor.getBooleanWithDefault(column: String, default: Boolean): Boolean =
    getColumnIndex(column).let { if (it < 0 || isNull(it)) null else getString(it) }?.toBooleanValue() ?: default

/**
 * Matching ignores letter case, so "TRUE" gives true. Any other text, such as "yes" or "2", gives
 * null, and the callers then use their default.
 */
private fun String.toBooleanValue(): Boolean? = when (lowercase()) {
    "1", "true" -> true
    "0", "false" -> false
    else -> null
}
