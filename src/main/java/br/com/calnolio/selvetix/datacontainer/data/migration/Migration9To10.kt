/*
 * Moves the schema from 9 to 10 by adding transaction_card_pan as NOT NULL with a default, which
 * SQLite needs in order to add a NOT NULL column to a table that may already hold rows. Errors are
 * logged and rethrown.
 */
package br.com.calnolio.selvetix.datacontainer.data.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import org.slf4j.LoggerFactory

/**
 * Adds the card PAN (masked) that version 12's views read; existing rows hold ''.
 */
internal class Migration9To10 : Migration(START_VERSION, END_VERSION) {

    companion object {
        private val logger = LoggerFactory.getLogger("Migration9To10")

        private const val START_VERSION = 9
        private const val END_VERSION = 10
    }

    override fun migrate(database: SupportSQLiteDatabase) {
        try {
            database.execSQL("ALTER TABLE `transactions` ADD COLUMN `transaction_card_pan` TEXT NOT NULL DEFAULT ''")
        } catch (e: Throwable) {
            logger.error("Error running 9 to 10 migration", e)
            throw e
        }
    }
}
