/*
 * Moves the schema from 15 to 16 by adding a nullable transaction_qualifier column to
 * transactions, so existing rows read NULL until written. Any failure is logged and rethrown so
 * the upgrade stops there.
 */
package br.com.calnolio.selvetix.datacontainer.data.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import org.slf4j.LoggerFactory

/**
 * Adds the transaction qualifier that version 17's sales_history_view exposes.
 */
internal class Migration15To16 : Migration(START_VERSION, END_VERSION) {

    companion object {
        private val logger = LoggerFactory.getLogger("Migration15To16")

        private const val START_VERSION = 15
        private const val END_VERSION = 16
    }

    override fun migrate(database: SupportSQLiteDatabase) {
        try {
            database.execSQL("ALTER TABLE `transactions` ADD COLUMN `transaction_qualifier` TEXT")
        } catch (e: Throwable) {
            logger.error("Error running 15 to 16 migration", e)
            throw e
        }
    }
}
