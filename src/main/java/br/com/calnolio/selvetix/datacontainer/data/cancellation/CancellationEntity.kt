/*
 * Defines the cancellations row and builds it from provider ContentValues.
 */
package br.com.calnolio.selvetix.datacontainer.data.cancellation

import android.content.ContentValues
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "cancellations")
data class CancellationEntity(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "cancellation_id") val id: Long?,
    @ColumnInfo(name = "cancellation_atk") val atk: String,
    @ColumnInfo(name = "cancellation_amount") val amount: Long,
    @ColumnInfo(name = "cancellation_date_time") val dateTime: String,
    @ColumnInfo(name = "cancellation_real_date_time") val realDateTime: String?
)

/**
 * A missing id stays null for Room to generate. The amount falls back to 0 and dateTime to "",
 * while atk has no fallback and must be present.
 */
fun ContentValues.contentValuesToCancellationEntityMapper() = CancellationEntity(
    id = getAsLong("cancellation_id"),
    atk = getAsString("cancellation_atk"),
    amount = getAsLong("cancellation_amount") ?: 0,
    dateTime = getAsString("cancellation_date_time") ?: "",
    realDateTime = getAsString("cancellation_real_date_time")
)
