/*
 * Room data-access interface for the cancellations table, with lookups by atk or, through the
 * authorizations table, by transaction id. Its transactional insert stores a cancellation, follows
 * its atk to the first matching authorization, loads that authorization's transaction and writes
 * the supplied card balance into that transaction's card. The caller must supply the authorization
 * and transaction DAOs, and an authorization with the cancellation's atk must already exist.
 */
package br.com.calnolio.selvetix.datacontainer.data.cancellation

import android.database.Cursor
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.RawQuery
import androidx.room.Transaction
import androidx.sqlite.db.SupportSQLiteQuery
import br.com.calnolio.selvetix.datacontainer.data.authorization.AuthorizationDao
import br.com.calnolio.selvetix.datacontainer.data.authorization.AuthorizationEntity
import br.com.calnolio.selvetix.datacontainer.data.authorization.cursorToAuthorizationMapper
import br.com.calnolio.selvetix.datacontainer.data.transaction.TransactionDao
import br.com.calnolio.selvetix.datacontainer.data.transaction.TransactionEntity
import br.com.calnolio.selvetix.datacontainer.data.transaction.cursorToTransactionMapper

@Dao
interface CancellationDao {
    /**
     * Conflicting keys replace the old row, and the result is the inserted row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(cancellationEntity: CancellationEntity): Long

    /**
     * The subquery may yield several atks. If a transaction has several authorizations,
     * cancellations under every one of their atks are returned.
     */
    @Query(
        "SELECT * FROM cancellations WHERE cancellation_atk IN " +
                "(SELECT authorization_atk FROM authorizations WHERE authorization_transaction_id = :transactionId) " +
                "ORDER BY cancellation_real_date_time DESC"
    )
    fun getCancellationsByTransactionId(transactionId: Long): Cursor

    @Query("SELECT * FROM cancellations WHERE cancellation_atk = :atk ORDER BY cancellation_real_date_time DESC")
    fun getCancellationsByAtk(atk: String): Cursor

    @RawQuery
    fun getCancellationByQuery(query: SupportSQLiteQuery): Cursor

    @Transaction
    fun insertWithCardBalance(
        authorizationDao: AuthorizationDao,
        transactionDao: TransactionDao,
        cancellation: CancellationEntity,
        cardBalance: String
    ): Long {
        // The cancellation is inserted first, so if any later step throws, the surrounding
        // transaction rolls this insert back too.
        val eventId = insert(cancellation)

        // All rows for the atk are read into a list before the cursor closes. first() throws when
        // there are none, which aborts the whole transaction. When several rows match, only the
        // first in the cursor's order is used.
        val authorization = authorizationDao
            .getAuthorizationByAtk(cancellation.atk)
            .use { cursor ->
                val authorizations = ArrayList<AuthorizationEntity>()
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast) {
                        authorizations.add(cursorToAuthorizationMapper(cursor))
                        cursor.moveToNext()
                    }
                }
                authorizations
            }
            .first()

        // The owning transaction is loaded the same way, so an empty result makes first() throw
        // and undoes the insert.
        val transaction = transactionDao
            .getTransactionById(authorization.transactionId)
            .use { cursor ->
                val transactions = ArrayList<TransactionEntity>()
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast) {
                        transactions.add(cursorToTransactionMapper(cursor))
                        cursor.moveToNext()
                    }
                }
                transactions
            }
            .first()

        transactionDao.updateTransaction(transaction.copy(
            card = transaction.card.copy(cardBalance = cardBalance)
            )
        )

        return eventId
    }
}
