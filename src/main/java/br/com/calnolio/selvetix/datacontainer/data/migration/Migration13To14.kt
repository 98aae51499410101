/*
 * Repairs card brand data in the transactions table during Room's upgrade from version 13 to 14,
 * changing row values but no tables or columns. Two UPDATE statements run in order on the database
 * Room supplies. The first replaces the placeholder name 'OUTROS' with the name tied to the stored
 * brand code. The second fills a brand code of 0 from a known brand name. An error in either is
 * logged and rethrown.
 */
package br.com.calnolio.selvetix.datacontainer.data.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Room calls migrate when a version 13 database is opened by a build that expects version 14 or
 * later.
 */
class Migration13To14 : Migration(START_VERSION, END_VERSION) {

    /**
     * The version constants feed both the Migration constructor and the error message text.
     */
    companion object {
        private const val START_VERSION = 13
        private const val END_VERSION = 14
        /**
         * The logger has a fixed name and is used only when a statement throws.
         */
        private val logger: Logger = LoggerFactory.getLogger("Migration13To14")
    }

    override fun migrate(database: SupportSQLiteDatabase) {
        // Neither UPDATE has a WHERE clause, so every row is written. A row that matches no WHEN
        // falls to ELSE and keeps its current value, and so does a row whose brand or name is
        // NULL, since those comparisons are never true. Example: brand 2 with name 'OUTROS' gets
        // name VISA and keeps brand 2, while brand 0 with 'OUTROS', or a brand above 22, keeps
        // 'OUTROS'.
        try {
            // Fills in brand names stored as 'OUTROS' from the brand code, then brand codes stored as 0 from the brand name
            database.execSQL(
                "UPDATE `transactions` " +
                    "    SET `transaction_card_brand_name` = CASE " +
                    "        WHEN `transaction_card_brand` == 1  AND `transaction_card_brand_name` == 'OUTROS' THEN \"MASTERCARD\"" +
                    "        WHEN `transaction_card_brand` == 2  AND `transaction_card_brand_name` == 'OUTROS' THEN \"VISA\"" +
                    "        WHEN `transaction_card_brand` == 3  AND `transaction_card_brand_name` == 'OUTROS' THEN \"TICKET\"" +
                    "        WHEN `transaction_card_brand` == 4  AND `transaction_card_brand_name` == 'OUTROS' THEN \"VR\"" +
                    "        WHEN `transaction_card_brand` == 5  AND `transaction_card_brand_name` == 'OUTROS' THEN \"ELO\"" +
                    "        WHEN `transaction_card_brand` == 6  AND `transaction_card_brand_name` == 'OUTROS' THEN \"ALELO\"" +
                    "        WHEN `transaction_card_brand` == 7  AND `transaction_card_brand_name` == 'OUTROS' THEN \"SODEXO\"" +
                    "        WHEN `transaction_card_brand` == 8  AND `transaction_card_brand_name` == 'OUTROS' THEN \"HIPERCARD\"" +
                    "        WHEN `transaction_card_brand` == 9  AND `transaction_card_brand_name` == 'OUTROS' THEN \"HIPER\"" +
                    "        WHEN `transaction_card_brand` == 10 AND `transaction_card_brand_name` == 'OUTROS' THEN \"COOPER\"" +
                    "        WHEN `transaction_card_brand` == 11 AND `transaction_card_brand_name` == 'OUTROS' THEN \"SENFF\"" +
                    "        WHEN `transaction_card_brand` == 12 AND `transaction_card_brand_name` == 'OUTROS' THEN \"AMEX\"" +
                    "        WHEN `transaction_card_brand` == 13 AND `transaction_card_brand_name` == 'OUTROS' THEN \"GREENCARD\"" +
                    "        WHEN `transaction_card_brand` == 14 AND `transaction_card_brand_name` == 'OUTROS' THEN \"VEROCARD\"" +
                    "        WHEN `transaction_card_brand` == 15 AND `transaction_card_brand_name` == 'OUTROS' THEN \"VALECARD\"" +
                    "        WHEN `transaction_card_brand` == 16 AND `transaction_card_brand_name` == 'OUTROS' THEN \"VERDECARD\"" +
                    "        WHEN `transaction_card_brand` == 17 AND `transaction_card_brand_name` == 'OUTROS' THEN \"CABAL\"" +
                    "        WHEN `transaction_card_brand` == 18 AND `transaction_card_brand_name` == 'OUTROS' THEN \"UP_BRASIL\"" +
                    "        WHEN `transaction_card_brand` == 19 AND `transaction_card_brand_name` == 'OUTROS' THEN \"SOROCRED\"" +
                    "        WHEN `transaction_card_brand` == 20 AND `transaction_card_brand_name` == 'OUTROS' THEN \"BANESCARD\"" +
                    "        WHEN `transaction_card_brand` == 21 AND `transaction_card_brand_name` == 'OUTROS' THEN \"DINERS\"" +
                    "        WHEN `transaction_card_brand` == 22 AND `transaction_card_brand_name` == 'OUTROS' THEN \"EN_ROUTE\"" +
                    "        ELSE `transaction_card_brand_name`" +
                    "END;"
            )

            // The two statements touch disjoint rows: the first changes only rows with a code from
            // 1 to 22, the second only rows with code 0. So the second never sees a name written
            // by the first, and their order does not change the result. Example: brand 0 with name
            // 'ELO' becomes 5, while brand 0 with 'OUTROS' stays 0. This list holds the same
            // code-name pairs as the first statement, so a brand added to one should also be added
            // to the other.
            database.execSQL(
                "UPDATE `transactions` " +
                    "    SET `transaction_card_brand` = CASE " +
                    "        WHEN `transaction_card_brand_name` == 'MASTERCARD' AND `transaction_card_brand` == 0  THEN 1  " +
                    "        WHEN `transaction_card_brand_name` == 'VISA' AND `transaction_card_brand` == 0  THEN 2  " +
                    "        WHEN `transaction_card_brand_name` == 'TICKET' AND `transaction_card_brand` == 0  THEN 3  " +
                    "        WHEN `transaction_card_brand_name` == 'VR' AND `transaction_card_brand` == 0  THEN 4  " +
                    "        WHEN `transaction_card_brand_name` == 'ELO' AND `transaction_card_brand` == 0  THEN 5  " +
                    "        WHEN `transaction_card_brand_name` == 'ALELO' AND `transaction_card_brand` == 0  THEN 6  " +
                    "        WHEN `transaction_card_brand_name` == 'SODEXO' AND `transaction_card_brand` == 0  THEN 7  " +
                    "        WHEN `transaction_card_brand_name` == 'HIPERCARD' AND `transaction_card_brand` == 0  THEN 8  " +
                    "        WHEN `transaction_card_brand_name` == 'HIPER' AND `transaction_card_brand` == 0  THEN 9  " +
                    "        WHEN `transaction_card_brand_name` == 'COOPER' AND `transaction_card_brand` == 0 THEN 10 " +
                    "        WHEN `transaction_card_brand_name` == 'SENFF' AND `transaction_card_brand` == 0 THEN 11 " +
                    "        WHEN `transaction_card_brand_name` == 'AMEX' AND `transaction_card_brand` == 0 THEN 12 " +
                    "        WHEN `transaction_card_brand_name` == 'GREENCARD' AND `transaction_card_brand` == 0 THEN 13 " +
                    "        WHEN `transaction_card_brand_name` == 'VEROCARD' AND `transaction_card_brand` == 0 THEN 14 " +
                    "        WHEN `transaction_card_brand_name` == 'VALECARD' AND `transaction_card_brand` == 0  THEN 15 " +
                    "        WHEN `transaction_card_brand_name` == 'VERDECARD' AND `transaction_card_brand` == 0 THEN 16 " +
                    "        WHEN `transaction_card_brand_name` == 'CABAL' AND `transaction_card_brand` == 0 THEN 17 " +
                    "        WHEN `transaction_card_brand_name` == 'UP_BRASIL' AND `transaction_card_brand` == 0 THEN 18 " +
                    "        WHEN `transaction_card_brand_name` == 'SOROCRED' AND `transaction_card_brand` == 0 THEN 19 " +
                    "        WHEN `transaction_card_brand_name` == 'BANESCARD' AND `transaction_card_brand` == 0 THEN 20 " +
                    "        WHEN `transaction_card_brand_name` == 'DINERS' AND `transaction_card_brand` == 0 THEN 21 " +
                    "        WHEN `transaction_card_brand_name` == 'EN_ROUTE' AND `transaction_card_brand` == 0 THEN 22 " +
                    "        ELSE `transaction_card_brand`" +
                    "END;"
            )
        } catch (e: Throwable) {
            // A failure is logged and rethrown, so the version does not advance to 14.
            e.printStackTrace()
            logger.error("Error running $START_VERSION to $END_VERSION migration {}", e)
            throw e
        }
    }
}
