/*
 * Moves the schema from 14 to 15 by adding nullable authorization_real_date_time and
 * cancellation_real_date_time columns, so existing rows read NULL. A failing statement is logged
 * and rethrown, which makes opening the database fail instead of continuing with a half-changed
 * schema.
 */
package br.com.calnolio.selvetix.datacontainer.data.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import org.slf4j.LoggerFactory

/**
 * Adds the device's real date and time of each authorization and cancellation, which the DAOs sort by.
 */
internal class Migration14To15 : Migration(START_VERSION, END_VERSION) {

    companion object {
        private val logger = LoggerFactory.getLogger("Migration14To15")

        private const val START_VERSION = 14
        private const val END_VERSION = 15
    }

    override fun migrate(database: SupportSQLiteDatabase) {
        try {
            database.execSQL("ALTER TABLE `authorizations` ADD COLUMN `authorization_real_date_time` TEXT")
            database.execSQL("ALTER TABLE `cancellations` ADD COLUMN `cancellation_real_date_time` TEXT")
        } catch (e: Throwable) {
            logger.error("Error running 14 to 15 migration", e)
            throw e
        }
    }
}
