/*
 * Moves the schema from 1 to 2 by creating the invoices table if it is not already there, matching
 * InvoiceEntity column for column. A failure is logged and rethrown so the upgrade does not go on.
 */
package br.com.calnolio.selvetix.datacontainer.data.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import org.slf4j.LoggerFactory

/**
 * Adds the invoices of instant payments (PIX and wallets), one or more per transaction.
 */
internal class Migration1To2 : Migration(START_VERSION, END_VERSION) {

    companion object {
        private val logger = LoggerFactory.getLogger("Migration1To2")

        private const val START_VERSION = 1
        private const val END_VERSION = 2
    }

    override fun migrate(database: SupportSQLiteDatabase) {
        try {
            // IF NOT EXISTS keeps this from failing when the table already exists.
            // invoice_transaction_id carries no UNIQUE, which is what allows several invoices per
            // transaction, and ON DELETE CASCADE clears them with their transaction.
            database.execSQL("CREATE TABLE IF NOT EXISTS `invoices` (`invoice_id` INTEGER PRIMARY KEY AUTOINCREMENT, `invoice_transaction_id` INTEGER NOT NULL, `invoice_payment_order_id` TEXT NOT NULL, `invoice_payment_type` TEXT NOT NULL, `invoice_amount` TEXT, `invoice_currency` TEXT, `invoice_wallet_provider_id` TEXT, `invoice_wallet_provider_name` TEXT, `invoice_created_at` TEXT, `invoice_expires_at` TEXT, `instant_payment_id` TEXT, `instant_payment_amount` TEXT, `instant_payment_fee` TEXT, `instant_payment_created_at` TEXT, `instant_payment_approved_at` TEXT, `instant_payment_refused_at` TEXT, `customer_accountholder_name` TEXT, `customer_accountholder_number` TEXT, `customer_wallet_provider_id` TEXT, `customer_wallet_provider_name` TEXT, FOREIGN KEY (invoice_transaction_id) REFERENCES transactions(transaction_id) ON DELETE CASCADE)")
        } catch (e: Throwable) {
            logger.error("Error running 1 to 2 migration", e)
            throw e
        }
    }
}
