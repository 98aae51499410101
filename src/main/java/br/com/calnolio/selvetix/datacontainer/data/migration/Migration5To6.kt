/*
 * Moves the schema from 5 to 6 by adding merchant_card_brands and merchant_legal_name to
 * merchants. SQLite only allows a NOT NULL column to be added with a non-null default, so the
 * DEFAULT is required here, not optional. A failure is logged and rethrown.
 */
package br.com.calnolio.selvetix.datacontainer.data.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import org.slf4j.LoggerFactory

/**
 * Adds the merchant's card brands (JSON) and legal name; existing rows hold ''.
 */
internal class Migration5To6 : Migration(START_VERSION, END_VERSION) {

    companion object {
        private val logger = LoggerFactory.getLogger("Migration5To6")

        private const val START_VERSION = 5
        private const val END_VERSION = 6
    }

    override fun migrate(database: SupportSQLiteDatabase) {
        try {
            database.execSQL("ALTER TABLE `merchants` ADD COLUMN `merchant_card_brands` TEXT NOT NULL DEFAULT ''")
            database.execSQL("ALTER TABLE `merchants` ADD COLUMN `merchant_legal_name` TEXT NOT NULL DEFAULT ''")
        } catch (e: Throwable) {
            logger.error("Error running 5 to 6 migration", e)
            throw e
        }
    }
}
