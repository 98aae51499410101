/*
 * Moves the database from schema version 6 to 7 without changing its structure. It reads every row
 * of merchants and writes the merchant_sak value back as returned by Cypher.encrypt, matched on
 * the row's merchant_id. Each UPDATE is issued while the cursor over the same table is still open.
 */
package br.com.calnolio.selvetix.datacontainer.data.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import br.com.calnolio.selvetix.datacontainer.data.commom.Cypher
import org.slf4j.LoggerFactory

internal class Migration6To7 : Migration(START_VERSION, END_VERSION) {

    companion object {
        private val logger = LoggerFactory.getLogger("Migration6To7")

        private const val START_VERSION = 6
        private const val END_VERSION = 7
    }

    override fun migrate(database: SupportSQLiteDatabase) {
        try {
            // If the merchants table is empty, moveToFirst returns false and the migration
            // finishes without running any update.
            database.query("SELECT merchant_id, merchant_sak FROM merchants").use { cursor ->
            if (cursor.moveToFirst()) {
                do {
                    val merchantAK = cursor.getString(cursor.getColumnIndex("merchant_sak"))
                    val merchantID = cursor.getInt(cursor.getColumnIndex("merchant_id"))
                    // Cypher.encrypt receives the column name as well as the stored value. The
                    // UPDATE binds the result and the id as parameters instead of splicing them
                    // into the SQL.
                    database.execSQL(
                        "UPDATE merchants SET merchant_sak = ? WHERE merchant_id = ? ",
                        arrayOf<Any?>(
                            Cypher.encrypt(
                                "merchant_sak",
                                merchantAK
                            ),
                            merchantID
                        )
                    )
                } while (cursor.moveToNext())
            }
            }
        } catch (throwable: Throwable) {
            // Failures are logged and rethrown, so the version does not advance to 7.
            throwable.printStackTrace()
            logger.error("Error running 6 to 7 migration", throwable)
            throw throwable
        }
    }
}
