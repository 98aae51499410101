/*
 * Room data-access interface for the merchants table, keyed in practice by stone code.
 * insertOrUpdate runs inside one transaction: it reads every row with the given stone code,
 * inserts when none exists, and otherwise overwrites the first row found, keeping its primary key.
 */
package br.com.calnolio.selvetix.datacontainer.data.merchant

import android.database.Cursor
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update

@Dao
interface MerchantDao {

    @Query("DELETE FROM merchants")
    fun deleteAll(): Int

    /**
     * Returns the new row id; REPLACE overwrites a row whose primary key already exists.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(merchantEntity: MerchantEntity): Long

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(merchantEntity: MerchantEntity)

    @Query("SELECT * FROM merchants ORDER BY merchant_id ASC")
    fun getAllMerchant(): Cursor

    /**
     * Can match several rows, since stone code is not the primary key.
     */
    @Query("SELECT * FROM merchants WHERE merchant_stone_code = :stoneCode")
    fun getMerchant(stoneCode: String): Cursor?

    @Transaction
    fun insertOrUpdate(merchantEntity: MerchantEntity): Long {
        // Reads all matching rows so the first one's id can be reused below.
        val oldValues = mutableListOf<MerchantEntity>()
        getMerchant(merchantEntity.stoneCode)?.use { cursor ->
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    cursorToMerchantMapper(cursor).also { oldValues.add(it) }
                    cursor.moveToNext()
                }
            }
        }

        // No existing row means a fresh insert, whose id comes from Room.
        return if (oldValues.isEmpty()) {
            // Insert a new one
            insert(merchantEntity)
        } else {
            // Update the first one
            oldValues.first().id?.let {
                // copy(it) sets id, the first constructor field, so the update targets the
                // existing row; that id is returned, or -1 when the stored row's id is null.
                update(merchantEntity.copy(it))
                return it
            } ?: -1
        }
    }

    @Query("DELETE FROM merchants WHERE merchant_stone_code = :stoneCode")
    fun deleteByStoneCode(stoneCode: String): Int

}
