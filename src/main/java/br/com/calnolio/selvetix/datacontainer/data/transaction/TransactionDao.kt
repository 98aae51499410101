/*
 * Room DAO over the transactions table: it reads rows by id as a raw cursor and updates a row from
 * an entity matched by its primary key.
 */
package br.com.calnolio.selvetix.datacontainer.data.transaction

import android.database.Cursor
import androidx.room.Dao
import androidx.room.Query
import androidx.room.Update

@Dao
interface TransactionDao {
    @Query("SELECT * FROM transactions WHERE transaction_id = :transactionId")
    fun getTransactionById(transactionId: Long): Cursor

    @Update
    fun updateTransaction(transaction: TransactionEntity): Int
}
