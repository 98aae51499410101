/*
 * Defines the authorizations row and two ways to build it: from a query cursor and from provider
 * ContentValues.
 */
package br.com.calnolio.selvetix.datacontainer.data.authorization

import android.content.ContentValues
import android.database.Cursor
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Room generates authorization_id when the entity's id is null.
 */
@Entity(tableName = "authorizations")
data class AuthorizationEntity(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "authorization_id") val id: Long?,
    @ColumnInfo(name = "authorization_transaction_id") val transactionId: Long,
    @ColumnInfo(name = "authorization_atk") val atk: String,
    @ColumnInfo(name = "authorization_code") val code: String,
    @ColumnInfo(name = "authorization_amount_authorized") val amountAuthorized: Long,
    @ColumnInfo(name = "authorization_date_time") val dateTime: String,
    @ColumnInfo(name = "authorization_real_date_time") val realDateTime: String?
)

/**
 * Reads all seven columns by name. A cursor missing any of them throws IllegalArgumentException,
 * so it needs the full row rather than a narrow projection.
 */
val cursorToAuthorizationMapper: (Cursor) -> AuthorizationEntity = { cursor ->
    with(cursor) {
        AuthorizationEntity(
            id = getLong(getColumnIndexOrThrow("authorization_id")),
            transactionId = getLong(getColumnIndexOrThrow("authorization_transaction_id")),
            atk = getString(getColumnIndexOrThrow("authorization_atk")),
            code = getString(getColumnIndexOrThrow("authorization_code")),
            amountAuthorized = getLong(getColumnIndexOrThrow("authorization_amount_authorized")),
            dateTime = getString(getColumnIndexOrThrow("authorization_date_time")),
            realDateTime = getString(getColumnIndexOrThrow("authorization_real_date_time"))
        )
    }
}

/**
 * Used for inserts. A missing id stays null so Room generates it. code and dateTime fall back to
 * "" and the amount to 0, but the transaction id and atk have no fallback and must be present.
 */
fun ContentValues.contentValuesToAuthorizationEntityMapper() = AuthorizationEntity(
    id = getAsLong("authorization_id"),
    transactionId = getAsLong("authorization_transaction_id"),
    atk = getAsString("authorization_atk"),
    code = getAsString("authorization_code") ?: "",
    amountAuthorized = getAsLong("authorization_amount_authorized") ?: 0,
    dateTime = getAsString("authorization_date_time") ?: "",
    realDateTime = getAsString("authorization_real_date_time")
)
