/*
 * Room migration from schema version 11 to 12 that rebuilds sales_history_view and adds a
 * full_receipt view, changing no table. Both views start from transactions joined to
 * authorizations. full_receipt adds the merchant matched by stone code, while sales_history adds
 * cancellations and, through a UNION, a second set of rows for instant-payment transactions read
 * from invoices. The old view is dropped before the new ones are created, and any error is
 * printed, logged and rethrown.
 */
package br.com.calnolio.selvetix.datacontainer.data.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import org.slf4j.LoggerFactory

class Migration11To12 : Migration(START_VERSION, END_VERSION) {

    companion object {
        private const val START_VERSION = 11
        private const val END_VERSION = 12
        private val logger = LoggerFactory.getLogger(Migration11To12::class.java.simpleName)
    }

    /**
     * The drop runs first, then both views are created. The part of sales_history_view after UNION
     * reads only INSTANT_PAYMENT transactions that have an invoice. It takes amount, wallet
     * provider, approval time and payment order id from the invoice, fixes the cancelled amount
     * and the multiple-cancellation flag at 0, and sets the modality to PIX for PIX invoices.
     * UNION also discards any row that matches another row in every column.
     */
    override fun migrate(database: SupportSQLiteDatabase) {

        try {
            // CREATE VIEW IF NOT EXISTS keeps an existing view untouched, so without this drop the
            // definition already in the database would survive the migration.
            database.execSQL("DROP VIEW IF EXISTS sales_history_view")

            // One row per transaction that has both an authorization and a merchant with the same
            // stone code; the inner joins leave out transactions missing either. GROUP BY
            // transaction_id collapses the rows produced when several authorizations or merchants
            // match, and SQLite then takes the other columns from one row of each group. IF NOT
            // EXISTS leaves an already present full_receipt view as it is.
            database.execSQL(
                """
                CREATE VIEW IF NOT EXISTS `full_receipt` AS SELECT
                t.transaction_id as full_receipt_id,
                t.transaction_status as full_receipt_transaction_status,
                a.authorization_code as full_receipt_aut,
                a.authorization_atk as full_receipt_stone_id,
                t.transaction_arqc as full_receipt_arqc,
                t.transaction_card_aid as full_receipt_aid,
                t.transaction_cardholder_name as full_receipt_card_name,
                m.merchant_tax_identification_type as full_receipt_company_tax_type,
                m.merchant_tax_identification_number as full_receipt_company_tax_number,
                m.merchant_short_name as full_receipt_company_name,
                m.merchant_city as full_receipt_company_address_city,
                m.merchant_state as full_receipt_company_address_state
        FROM transactions AS t
        JOIN authorizations AS a ON t.transaction_id = a.authorization_transaction_id
        JOIN merchants AS m ON t.transaction_stone_code = m.merchant_stone_code
        GROUP BY t.transaction_id
                """
            )
            // The first branch covers transactions with an authorization. Amounts default to 0
            // when null, and cancellations are summed by matching atk: 100 authorized with
            // cancellations of 30 and 20 gives cancelled 50 and final 50. An APPROVED sale with
            // any cancelled amount shows as PARTIAL_CANCELLED, even when fully cancelled. Credit
            // reads à vista for NONE or for MERCHANT with 0 instalments; otherwise MERCHANT with 3
            // gives 'Sem Juros - 3x' and ISSUER gives 'Com Juros - 3x'. Card types other than
            // CREDIT, DEBIT and VOUCHER get a NULL modality. has_multiple_cancellations is 1 only
            // when more than one cancellation matches.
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
                t.transaction_card_pan as sales_history_card_pan,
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
                    t.transaction_card_pan as sales_history_card_pan,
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
        } catch (ex: Throwable) {
            // Rethrowing after logging passes the failure on to Room, rather than letting the
            // migration return as if it had succeeded.
            ex.printStackTrace()
            logger.error("Error running $START_VERSION to $END_VERSION migration {}", ex)
            throw ex
        }
    }
}
