/*
 * Room migration from schema version 10 to 11 that adds a capture_requests table holding ICC
 * related data for each transaction, plus two indexes on it. Any failure is printed, logged and
 * rethrown, so the exception still reaches Room.
 */
package br.com.calnolio.selvetix.datacontainer.data.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import org.slf4j.LoggerFactory

class Migration10To11 : Migration(START_VERSION, END_VERSION) {

    companion object {
        private const val START_VERSION = 10
        private const val END_VERSION = 11
        private val logger = LoggerFactory.getLogger(Migration10To11::class.java.simpleName)
    }

    override fun migrate(database: SupportSQLiteDatabase) {

        try {
            // The UNIQUE, NOT NULL transaction id allows at most one capture request per
            // transaction. ON DELETE CASCADE deletes the capture request along with its
            // transaction while SQLite foreign key enforcement is on.
            database.execSQL(
                "CREATE TABLE IF NOT EXISTS `capture_requests` (`capture_request_id` INTEGER PRIMARY KEY AUTOINCREMENT,`capture_request_transaction_id` INTEGER UNIQUE NOT NULL,`capture_request_icc_related_data` TEXT NOT NULL,FOREIGN KEY (capture_request_transaction_id) REFERENCES transactions(transaction_id)ON DELETE CASCADE)"
            )
            database.execSQL("CREATE INDEX IF NOT EXISTS `index_capture_requests_capture_request_id` ON `capture_requests` (`capture_request_id`)")
            database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_capture_requests_capture_request_transaction_id` ON `capture_requests` (`capture_request_transaction_id`)")

        } catch (ex: Throwable) {
            ex.printStackTrace()
            logger.error("Error running $START_VERSION to $END_VERSION migration {}", ex)
            throw ex
        }
    }
}
