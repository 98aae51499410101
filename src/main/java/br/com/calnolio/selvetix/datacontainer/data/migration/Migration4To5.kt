/*
 * Moves the schema from 4 to 5 by creating sales_history_view, a read-only aggregate that joins
 * transactions, authorizations and cancellations. A failure is logged and rethrown so the upgrade
 * stops.
 */
package br.com.calnolio.selvetix.datacontainer.data.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import org.slf4j.LoggerFactory

/**
 * Adds sales_history_view: one row per authorized card transaction with its cancellations summed.
 * Versions 9, 12, 13 and 17 drop and rebuild it with more columns.
 */
internal class Migration4To5 : Migration(START_VERSION, END_VERSION) {

    companion object {
        private val logger = LoggerFactory.getLogger("Migration4To5")

        private const val START_VERSION = 4
        private const val END_VERSION = 5
    }

    override fun migrate(database: SupportSQLiteDatabase) {
        try {
            // The inner JOIN drops transactions that have no authorization, while the LEFT JOIN
            // keeps authorized ones that have no cancellation; there SUM is NULL and COALESCE
            // turns it into 0. For example, 1000 authorized with cancellations of 300 and 200
            // gives cancelled 500 and final 500. Cancellations are linked by authorization_atk,
            // not by transaction id, and MAX over the text date_time takes the greatest string.
            database.execSQL(
                """
            CREATE VIEW IF NOT EXISTS `sales_history_view` AS SELECT
                t.transaction_id as sales_history_id,
                COALESCE(a.authorization_amount_authorized, 0) as sales_history_amount,
                COALESCE(SUM(c.cancellation_amount), 0) as sales_history_cancelled_amount,
                COALESCE(a.authorization_amount_authorized, 0) - COALESCE(SUM(c.cancellation_amount), 0) as sales_history_final_amount,
                t.transaction_card_brand as sales_history_card_brand,
                t.transaction_status as sales_history_transaction_status,
                a.authorization_date_time as sales_history_approval_date,
                MAX(c.cancellation_date_time) as sales_history_cancelled_date,
                a.authorization_atk as sales_history_stone_id
                FROM transactions AS t
                JOIN authorizations AS a ON t.transaction_id = a.authorization_transaction_id
                LEFT JOIN cancellations as c on a.authorization_atk = c.cancellation_atk
                GROUP BY t.transaction_id
            """
            )
        } catch (e: Throwable) {
            logger.error("Error running 4 to 5 migration", e)
            throw e
        }
    }
}
