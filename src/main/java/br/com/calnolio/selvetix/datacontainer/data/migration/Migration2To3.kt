/*
 * Moves the schema from 2 to 3 by creating reversal_requirements and reversal_requests and their
 * indices, in the shape ReversalRequiredEntity and ReversalRequestEntity declare. The statements
 * run in order and share one catch, so the first failure is logged and rethrown and the rest never
 * run.
 */
package br.com.calnolio.selvetix.datacontainer.data.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import org.slf4j.LoggerFactory

/**
 * Adds reversal requirements and requests, shaped as the probe ones that version 8 adds.
 */
internal class Migration2To3 : Migration(START_VERSION, END_VERSION) {

    companion object {
        private val logger = LoggerFactory.getLogger("Migration2To3")

        private const val START_VERSION = 2
        private const val END_VERSION = 3
    }

    override fun migrate(database: SupportSQLiteDatabase) {
        try {
            // UNIQUE on the transaction id limits each transaction to one reversal requirement.
            // Because the provider inserts with CONFLICT_REPLACE, a second requirement for the
            // same transaction replaces the first row instead of failing.
            database.execSQL("CREATE TABLE IF NOT EXISTS `reversal_requirements` (`reversal_required_id` INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE, `reversal_required_transaction_id` INTEGER UNIQUE NOT NULL, `reversal_required_date_time` TEXT NOT NULL, `reversal_required_reason` TEXT NOT NULL, `reversal_required_reason_code` INTEGER NOT NULL, FOREIGN KEY (reversal_required_transaction_id) REFERENCES transactions(transaction_id) ON DELETE CASCADE)")
            // Unlike requirements, requests have no UNIQUE on the transaction id, so a transaction
            // can hold any number of reversal requests.
            database.execSQL("CREATE TABLE IF NOT EXISTS `reversal_requests` (`reversal_request_id` INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE, `reversal_request_transaction_id` INTEGER NOT NULL, `reversal_request_date_time` TEXT NOT NULL, `reversal_request_status` TEXT NOT NULL, FOREIGN KEY (reversal_request_transaction_id) REFERENCES transactions(transaction_id) ON DELETE CASCADE)")
            // The index names follow Room's index_<table>_<column> pattern so they match what the
            // entities' @Index declarations expect during schema validation.
            database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_reversal_requests_reversal_request_id` ON `reversal_requests` (`reversal_request_id`)")
            database.execSQL("CREATE INDEX IF NOT EXISTS `index_reversal_requests_reversal_request_transaction_id` ON `reversal_requests` (`reversal_request_transaction_id`)")
            database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_reversal_requirements_reversal_required_id` ON `reversal_requirements` (`reversal_required_id`)")
            database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_reversal_requirements_reversal_required_transaction_id` ON `reversal_requirements` (`reversal_required_transaction_id`)")
        } catch (e: Throwable) {
            logger.error("Error running 2 to 3 migration", e)
            throw e
        }
    }
}
