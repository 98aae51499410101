package br.com.calnolio.selvetix.datacontainer.api.merchant.resolver

import android.database.Cursor

/** The column's text, or "" when the column is absent or NULL (columns added by later versions). */
fun Cursor.getStringOrEmpty(column: String): String =
    getColumnIndex(column).let { if (it < 0 || isNull(it)) "" else getString(it) }
