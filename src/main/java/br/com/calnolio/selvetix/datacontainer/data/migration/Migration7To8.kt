/*
 * Moves the database from schema version 7 to 8 by adding two tables linked to transactions,
 * probe_requirements and probe_requests, plus indexes on their id and transaction id columns.
 * Every statement uses IF NOT EXISTS, so an object that is already present is skipped instead of
 * failing the step. Each table is created before the indexes that refer to it.
 */
package br.com.calnolio.selvetix.datacontainer.data.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import org.slf4j.LoggerFactory

internal class Migration7To8 : Migration(START_VERSION, END_VERSION) {

    companion object {
        private val logger = LoggerFactory.getLogger("Migration7To8")

        private const val START_VERSION = 7
        private const val END_VERSION = 8
    }

    override fun migrate(database: SupportSQLiteDatabase) {
        try {
            // The UNIQUE transaction id allows at most one requirement per transaction. ON DELETE
            // CASCADE removes a transaction's requirements when that transaction row is deleted.
            database.execSQL("CREATE TABLE IF NOT EXISTS `probe_requirements` (`probe_required_id` INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE,`probe_required_transaction_id` INTEGER UNIQUE NOT NULL,`probe_required_date_time` TEXT NOT NULL ,`probe_required_reason` TEXT NOT NULL,`probe_required_reason_code` INTEGER NOT NULL,FOREIGN KEY (probe_required_transaction_id) REFERENCES transactions(transaction_id)ON DELETE CASCADE)")
            // Here the transaction id is not unique, so one transaction can have many probe
            // requests. They are also deleted together with their transaction.
            database.execSQL("CREATE TABLE IF NOT EXISTS `probe_requests` (`probe_request_id` INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE,`probe_request_transaction_id` INTEGER NOT NULL,`probe_request_date_time` TEXT NOT NULL,`probe_request_status` TEXT NOT NULL,FOREIGN KEY (probe_request_transaction_id) REFERENCES transactions(transaction_id)ON DELETE CASCADE)")
            database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_probe_requests_probe_request_id` ON `probe_requests` (`probe_request_id`)")
            // This index is plain rather than unique, which fits the rule that one transaction can
            // have many requests.
            database.execSQL("CREATE INDEX IF NOT EXISTS `index_probe_requests_probe_request_transaction_id` ON `probe_requests` (`probe_request_transaction_id`)")
            database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_probe_requirements_probe_required_id` ON `probe_requirements` (`probe_required_id`)")
            database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_probe_requirements_probe_required_transaction_id` ON `probe_requirements` (`probe_required_transaction_id`)")
        } catch (e: Throwable) {
            e.printStackTrace()
            logger.error("Error running $START_VERSION to $END_VERSION migration {}", e)
            throw e
        }
    }
}
