/*
 * Moves the database from schema version 8 to 9 in ordered steps. It adds a text card brand name
 * column to transactions, fills it from the numeric brand code, and then drops and recreates
 * sales_history_view so the view exposes that name. The column must exist and be filled before the
 * view is rebuilt, because the view reads it. The view gives two kinds of sale the same row shape,
 * one row per transaction. Card sales come from authorizations, with their cancellations summed.
 * INSTANT_PAYMENT transactions come from invoices, with zero cancellation and a PIX label when the
 * invoice payment type is PIX. Any failure is logged and rethrown.
 */
package br.com.calnolio.selvetix.datacontainer.data.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import org.slf4j.LoggerFactory

/**
 * The companion constants register this class as the Room Migration that takes a database from
 * version 8 to version 9.
 */
internal class Migration8To9 : Migration(START_VERSION, END_VERSION) {

    companion object {
        private val logger = LoggerFactory.getLogger("Migration8To9")

        private const val START_VERSION = 8
        private const val END_VERSION = 9
    }

    override fun migrate(database: SupportSQLiteDatabase) {
        try {
            // SQLite only accepts a NOT NULL column added by ALTER TABLE if it has a non-null
            // default. Existing rows therefore get an empty string first, and the UPDATE below
            // then overwrites every one of them.
            database.execSQL("ALTER TABLE `transactions` ADD COLUMN `transaction_card_brand_name` TEXT NOT NULL DEFAULT '';")
            // Fills every existing row from the numeric transaction_card_brand. For example, code
            // 5 becomes ELO and code 12 becomes AMEX. Codes outside 1 to 22, including 0 or a NULL
            // code, fall through to ELSE and get OUTROS, so no row keeps the empty default. Rows
            // inserted later are not filled by this statement.
            database.execSQL(
                "UPDATE `transactions` " +
                    "    SET `transaction_card_brand_name` = CASE " +
                    "        WHEN `transaction_card_brand` == 1 THEN \"MASTERCARD\"" +
                    "        WHEN `transaction_card_brand` == 2 THEN \"VISA\"" +
                    "        WHEN `transaction_card_brand` == 3 THEN \"TICKET\"" +
                    "        WHEN `transaction_card_brand` == 4 THEN \"VR\"" +
                    "        WHEN `transaction_card_brand` == 5 THEN \"ELO\"" +
                    "        WHEN `transaction_card_brand` == 6 THEN \"ALELO\"" +
                    "        WHEN `transaction_card_brand` == 7 THEN \"SODEXO\"" +
                    "        WHEN `transaction_card_brand` == 8 THEN \"HIPERCARD\"" +
                    "        WHEN `transaction_card_brand` == 9 THEN \"HIPER\"" +
                    "        WHEN `transaction_card_brand` == 10 THEN \"COOPER\"" +
                    "        WHEN `transaction_card_brand` == 11 THEN \"SENFF\"" +
                    "        WHEN `transaction_card_brand` == 12 THEN \"AMEX\"" +
                    "        WHEN `transaction_card_brand` == 13 THEN \"GREENCARD\"" +
                    "        WHEN `transaction_card_brand` == 14 THEN \"VEROCARD\"" +
                    "        WHEN `transaction_card_brand` == 15 THEN \"VALECARD\"" +
                    "        WHEN `transaction_card_brand` == 16 THEN \"VERDECARD\"" +
                    "        WHEN `transaction_card_brand` == 17 THEN \"CABAL\"" +
                    "        WHEN `transaction_card_brand` == 18 THEN \"UP_BRASIL\"" +
                    "        WHEN `transaction_card_brand` == 19 THEN \"SOROCRED\"" +
                    "        WHEN `transaction_card_brand` == 20 THEN \"BANESCARD\"" +
                    "        WHEN `transaction_card_brand` == 21 THEN \"DINERS\"" +
                    "        WHEN `transaction_card_brand` == 22 THEN \"EN_ROUTE\"" +
                    "        ELSE \"OUTROS\"" +
                    "END;"
            )

            // The old view is dropped first because CREATE VIEW IF NOT EXISTS would otherwise keep
            // the old definition, which lacks the brand name column. With IF EXISTS, a missing
            // view is skipped and the view below is still created.
            database.execSQL("DROP VIEW IF EXISTS sales_history_view")
            // Both SELECTs must list the same 15 columns in the same order, because UNION takes
            // its column names from the first one and also drops duplicate rows. In the card
            // branch, an APPROVED sale authorized at 1000 with cancellations of 300 and 200 gives
            // cancelled 500, final 500, status PARTIAL_CANCELLED and a multiple-cancellations
            // value of 1. The inner join leaves out sales with no authorization. Credit labels
            // come from the instalment fields: MERCHANT with count 3 gives Sem Juros - 3x, and
            // ISSUER gives Com Juros - 3x. Other transaction types get NULL modalities.
            database.execSQL(
                """
            CREATE VIEW IF NOT EXISTS `sales_history_view` AS SELECT
                t.transaction_id as sales_history_id,
                COALESCE(a.authorization_amount_authorized, 0) as sales_history_amount, 
                COALESCE(SUM(c.cancellation_amount), 0) as sales_history_cancelled_amount, 
                COALESCE(a.authorization_amount_authorized, 0) - COALESCE(SUM(c.cancellation_amount), 0) as sales_history_final_amount,
                t.transaction_card_brand as sales_history_card_brand,
                t.transaction_card_brand_name as sales_history_card_brand_name,
                CASE
                    WHEN (t.transaction_status == "APPROVED" AND COALESCE(SUM(c.cancellation_amount), 0) > 0) THEN "PARTIAL_CANCELLED"
                    ELSE t.transaction_status
                END as sales_history_transaction_status,
                a.authorization_date_time as sales_history_approval_date,
                MAX(c.cancellation_date_time) as sales_history_cancelled_date,
                a.authorization_atk as sales_history_stone_id,
                CASE 
                	WHEN t.transaction_card_entry_mode == "QR_CODE" THEN 
                			CASE
                				WHEN t.transaction_card_transaction_type == "CREDIT" THEN "QR Crédito"
                				WHEN t.transaction_card_transaction_type == "DEBIT" THEN "QR Débito"
                				WHEN t.transaction_card_transaction_type == "VOUCHER" THEN "QR Voucher"
                			END
                	ELSE	CASE
                				WHEN t.transaction_card_transaction_type == "CREDIT" THEN "Crédito"
                				WHEN t.transaction_card_transaction_type == "DEBIT" THEN "Débito"
                				WHEN t.transaction_card_transaction_type == "VOUCHER" THEN "Voucher"
                			END 
                END as sales_history_reduced_modality,
                CASE 
                	WHEN t.transaction_card_entry_mode == "QR_CODE" THEN 
                		CASE 
                			WHEN t.transaction_card_transaction_type == "CREDIT" THEN "QR Code Crédito"
                			WHEN t.transaction_card_transaction_type == "DEBIT" THEN "QR Code Débito"
                			WHEN t.transaction_card_transaction_type == "VOUCHER" THEN "QR Code Voucher"
                		END
                	ELSE 
                		CASE 
                			WHEN t.transaction_card_transaction_type == "CREDIT" THEN 
                				CASE
                					WHEN ((t.transaction_instalment_type == "MERCHANT" AND t.transaction_instalment_count == 0) OR t.transaction_instalment_type == "NONE") THEN "Crédito à vista"
                					WHEN t.transaction_instalment_type == "MERCHANT" THEN "Sem Juros - " || t.transaction_instalment_count ||"x"
                					WHEN t.transaction_instalment_type == "ISSUER" THEN "Com Juros - " || t.transaction_instalment_count ||"x"
                				END
                			WHEN t.transaction_card_transaction_type == "DEBIT" THEN "Débito"
                			WHEN t.transaction_card_transaction_type == "VOUCHER" THEN "Voucher"
                		END
                END as sales_history_extended_modality,
                CASE 
                	WHEN COUNT(c.cancellation_atk) > 1 THEN 1
                	ELSE 0
                END as sales_history_has_multiple_cancellations,
                CASE
                    WHEN t.transaction_card_transaction_type == "INSTANT_PAYMENT" THEN 1
                    ELSE 0
                END as sales_history_is_instant_payment_transaction,
                NULL as sales_history_wallet_id
                FROM transactions AS t
                JOIN authorizations AS a ON t.transaction_id = a.authorization_transaction_id
                LEFT JOIN cancellations as c on a.authorization_atk = c.cancellation_atk
                GROUP BY t.transaction_id
                UNION
                SELECT
                	t.transaction_id as sales_history_id,
                	COALESCE(i.invoice_amount, 0) as sales_history_amount,
                	0 as sales_history_cancelled_amount,
                	COALESCE(i.invoice_amount, 0) as sales_history_final_amount,
                    i.customer_wallet_provider_id as sales_history_card_brand,
                	i.customer_wallet_provider_name as sales_history_card_brand_name,
                	t.transaction_status as sales_history_transaction_status,
                	i.instant_payment_approved_at as sales_history_approval_date,
                	NULL as sales_history_cancelled_date,
                	i.invoice_payment_order_id as sales_history_stone_id,
                	CASE
                		WHEN i.invoice_payment_type == "PIX" THEN "PIX"
                		ELSE 
                			CASE
                				WHEN t.transaction_card_transaction_type == "CREDIT" THEN "QR Crédito"
                				WHEN t.transaction_card_transaction_type == "DEBIT" THEN "QR Débito"
                				WHEN t.transaction_card_transaction_type == "VOUCHER" THEN "QR Voucher"
                			END
                	END as sales_history_reduced_modality,
                	CASE
                		WHEN i.invoice_payment_type == "PIX" THEN "PIX"
                		ELSE 
                			CASE
                				WHEN t.transaction_card_transaction_type == "CREDIT" THEN "QR Code Crédito"
                				WHEN t.transaction_card_transaction_type == "DEBIT" THEN "QR Code Débito"
                				WHEN t.transaction_card_transaction_type == "VOUCHER" THEN "QR Code Voucher"
                			END
                	END as sales_history_extended_modality,
                	0 as sales_history_has_multiple_cancellations,
                CASE
                    WHEN t.transaction_card_transaction_type == "INSTANT_PAYMENT" THEN 1
                    ELSE 0
                END as sales_history_is_instant_payment_transaction,
                i.customer_wallet_provider_id as sales_history_wallet_id
                FROM transactions AS t
                JOIN invoices AS i ON t.transaction_id = i.invoice_transaction_id
                WHERE t.transaction_card_transaction_type == "INSTANT_PAYMENT"
                GROUP BY t.transaction_id
            """
            )
        } catch (e: Throwable) {
            // Errors are logged and then rethrown, so a failure partway does not let the database
            // be marked as migrated.
            e.printStackTrace()
            // Logs the failure with both version numbers before the rethrow below hands it back to
            // the caller.
            logger.error("Error running {} to {} migration {}", START_VERSION, END_VERSION, e)
            throw e
        }
    }
}
