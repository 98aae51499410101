/*
 * Room data-access interface for the authorizations table, which returns raw cursors for lookups.
 * Its transactional insert writes an authorization and then rewrites the card balance on the
 * owning transaction, using a TransactionDao that the caller passes in.
 */
package br.com.calnolio.selvetix.datacontainer.data.authorization

import android.database.Cursor
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.RawQuery
import androidx.room.Transaction
import androidx.sqlite.db.SupportSQLiteQuery
import br.com.calnolio.selvetix.datacontainer.data.transaction.TransactionDao
import br.com.calnolio.selvetix.datacontainer.data.transaction.cursorToTransactionMapper

@Dao
interface AuthorizationDao {
    /**
     * On a key conflict SQLite replaces the existing row, and the returned value is the new row
     * id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(authorization: AuthorizationEntity): Long

    @Query("SELECT * FROM authorizations WHERE authorization_transaction_id = :transactionId ORDER BY authorization_real_date_time DESC")
    fun getAuthorizationByTransactionId(transactionId: Long): Cursor

    @Query("SELECT * FROM authorizations WHERE authorization_atk = :atk")
    fun getAuthorizationByAtk(atk: String): Cursor

    @RawQuery
    fun getAuthorizationByQuery(query: SupportSQLiteQuery): Cursor

    /**
     * Room runs this body in one database transaction, so the authorization insert and the
     * transaction update commit or roll back together.
     */
    @Transaction
    fun insertWithCardBalance(transactionDao: TransactionDao, authorization: AuthorizationEntity, cardBalance: String): Long {
        val eventId = insert(authorization)
        val transaction = transactionDao.getTransactionById(authorization.transactionId).use { cursorToTransactionMapper(it) }
        transactionDao.updateTransaction(
            transaction.copy(
                card = transaction.card.copy(cardBalance = cardBalance)
                )
        )
        return eventId
    }

}
