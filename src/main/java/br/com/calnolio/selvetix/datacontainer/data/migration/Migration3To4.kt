/*
 * Moves the schema from 3 to 4 by creating the error_informations and sub_merchants tables if they
 * are absent. A failure is logged and rethrown so the upgrade stops.
 */
package br.com.calnolio.selvetix.datacontainer.data.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import org.slf4j.LoggerFactory

/**
 * Adds the error informations and the sub-merchants (their address columns carry the sub_ prefix).
 */
internal class Migration3To4 : Migration(START_VERSION, END_VERSION) {

    companion object {
        private val logger = LoggerFactory.getLogger("Migration3To4")

        private const val START_VERSION = 3
        private const val END_VERSION = 4
    }

    override fun migrate(database: SupportSQLiteDatabase) {
        try {
            // The transaction id is nullable with no foreign key, matching ErrorInformationEntity,
            // so error rows are neither tied to a transaction nor deleted with one.
            database.execSQL("CREATE TABLE IF NOT EXISTS `error_informations` (`error_information_id` INTEGER PRIMARY KEY AUTOINCREMENT, `error_information_transaction_id` INTEGER, `error_information_date_time` TEXT NOT NULL, `error_information_code` TEXT NOT NULL, `error_information_message` TEXT)")
            // The code, tax number, registered identifier and category code are required text; the
            // seven address columns are nullable.
            database.execSQL("CREATE TABLE IF NOT EXISTS `sub_merchants` (`sub_merchant_id` INTEGER PRIMARY KEY AUTOINCREMENT, `sub_merchant_code` TEXT NOT NULL, `sub_merchant_tax_identification_number` TEXT NOT NULL, `sub_merchant_registered_identifier` TEXT NOT NULL, `sub_merchant_category_code` TEXT NOT NULL, `sub_merchant_street` TEXT, `sub_merchant_number` TEXT, `sub_merchant_complement` TEXT, `sub_merchant_neighborhood` TEXT, `sub_merchant_zip_code` TEXT, `sub_merchant_city` TEXT, `sub_merchant_state` TEXT)")
        } catch (e: Throwable) {
            logger.error("Error running 3 to 4 migration", e)
            throw e
        }
    }
}
