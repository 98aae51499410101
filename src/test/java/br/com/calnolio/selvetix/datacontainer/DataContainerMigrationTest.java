/*
 * Builds a version 1 database file by hand with raw SQL, then opens it through the content
 * provider so the migrations carry it to version 17. The file holds one transaction, one
 * authorization and one cancellation that share an ATK, plus one merchant. The test checks that
 * their values appear through the upgraded sales history, full receipt and merchant paths. The
 * static helpers here (the authority prefix, resetDatabase, first and text) are shared with the
 * other data-container tests in this package.
 */
package br.com.calnolio.selvetix.datacontainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A version 1 database is upgraded by the whole chain of migrations and opened by Room at 17. */
@RunWith(RobolectricTestRunner.class)
public class DataContainerMigrationTest {

    /**
     * Authority prefix of the provider. Paths such as "sales_history/1" are appended right after
     * its trailing slash.
     */
    static final String CONTENT = "content://partik.organizador.datacontainer.provider/";

    /** The database is a process-wide singleton; each test opens its own file. */
    static void resetDatabase() throws Exception {
        // Setting the private static field to null through reflection makes the next getInstance
        // call build the database again. Field.set ignores its first argument for a static field.
        java.lang.reflect.Field instance = DataContainerDataBase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Runs an unfiltered query on the path and leaves the cursor on its first row. The caller owns
     * the cursor and must close it, as the try-with-resources blocks do.
     */
    static Cursor first(Context context, String path) {
        Cursor cursor = context.getContentResolver().query(Uri.parse(CONTENT + path), null, null, null, null);
        cursor.moveToFirst();
        return cursor;
    }

    static String text(Cursor cursor, String column) {
        // getColumnIndexOrThrow raises IllegalArgumentException when the column is absent, so a
        // renamed column fails the test at once.
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }

    /**
     * Turns space-separated names into NOT NULL text column definitions. For example, "a b" splits
     * to [a, b] and joins to "a` TEXT NOT NULL, `b"; adding the outer backtick and suffix gives
     * "`a` TEXT NOT NULL, `b` TEXT NOT NULL". Names must be separated by single spaces.
     */
    private static String notNullText(String names) {
        return "`" + String.join("` TEXT NOT NULL, `", names.split(" ")) + "` TEXT NOT NULL";
    }

    @Test
    public void upgradesVersionOneToSeventeenKeepingTheRows() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        resetDatabase();
        // The old schema must be written to the file the database class opens, or the migrations
        // would never see it.
        File file = context.getDatabasePath("data_container.db");
        // The databases directory may not exist yet in a fresh app, and the file cannot be created
        // without it.
        file.getParentFile().mkdirs();
        try (SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null)) {
            db.execSQL("CREATE TABLE transactions (`transaction_id` INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "`transaction_is_captured` INTEGER NOT NULL, `transaction_instalment_count` INTEGER NOT NULL, "
                + "`transaction_is_emergency_aid` INTEGER NOT NULL, `transaction_card_brand` INTEGER NOT NULL, "
                + "`transaction_sub_merchant_registered_identifier` TEXT, `transaction_application_id` TEXT NOT NULL DEFAULT '', "
                + notNullText("transaction_amount transaction_itk transaction_order_id transaction_pinpad_used "
                + "transaction_instalment_type transaction_arqc transaction_date_time transaction_reference "
                + "transaction_payment_business_model transaction_signature transaction_status transaction_stone_code "
                + "transaction_card_aid transaction_card_balance transaction_cardholder_name "
                + "transaction_card_cne transaction_card_app_label transaction_card_cvm transaction_card_entry_mode "
                + "transaction_card_transaction_type transaction_cardholder_email transaction_card_voucher_type "
                + "transaction_card_service_code") + ")");
            db.execSQL("CREATE TABLE authorizations (`authorization_id` INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "`authorization_transaction_id` INTEGER NOT NULL, `authorization_amount_authorized` INTEGER NOT NULL, "
                + notNullText("authorization_atk authorization_code authorization_date_time") + ")");
            db.execSQL("CREATE TABLE cancellations (`cancellation_id` INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "`cancellation_amount` INTEGER NOT NULL, " + notNullText("cancellation_atk cancellation_date_time") + ")");
            db.execSQL("CREATE TABLE merchants (`merchant_id` INTEGER PRIMARY KEY AUTOINCREMENT, "
                + notNullText("merchant_acquirer_code merchant_stone_code merchant_sak merchant_display_name merchant_mcc "
                + "merchant_affiliation_key merchant_tax_identification_type merchant_tax_identification_number "
                + "merchant_currency_code merchant_phone_number merchant_email merchant_short_name application_id")
                + ", `merchant_street` TEXT, `merchant_number` TEXT, `merchant_complement` TEXT, `merchant_neighborhood` TEXT, "
                + "`merchant_zip_code` TEXT, `merchant_city` TEXT, `merchant_state` TEXT)");
            // Values are inserted by position, so their order must match the column order above.
            // That means seven leading columns, then the 23 text columns in the order notNullText
            // lists them; amount "1000" and status "APPROVED" are among them.
            db.execSQL("INSERT INTO transactions VALUES (1, 1, 0, 0, 2, NULL, 'app', '1000', 'itk', 'o', 'pp', 'NONE', 'arqc', "
                + "'2024-01-02T10:00:00.000Z', 'ref', 'FULL_ACQUIRER', '', 'APPROVED', '123', 'A0', '', 'ANA', '', "
                + "'VISA', '', 'ICC', 'CREDIT', '', 'None', '')");
            db.execSQL("INSERT INTO authorizations VALUES (1, 1, 1000, 'ATK1', 'AUT', '2024-01-02T10:00:01.000Z')");
            // The cancellations table has no transaction column, so this row is tied to the
            // transaction only through the ATK it shares with the authorization.
            db.execSQL("INSERT INTO cancellations VALUES (1, 300, 'ATK1', '2024-01-03T10:00:00.000Z')");
            // Among the address columns only the city is set; the others stay NULL, which the
            // schema allows.
            db.execSQL("INSERT INTO merchants (merchant_id, merchant_acquirer_code, merchant_stone_code, merchant_sak, "
                + "merchant_display_name, merchant_mcc, merchant_affiliation_key, merchant_tax_identification_type, "
                + "merchant_tax_identification_number, merchant_currency_code, merchant_phone_number, merchant_email, "
                + "merchant_short_name, application_id, merchant_city) VALUES (1, 'ac', '123', 'SAK1', 'Loja', '5999', "
                + "'ak', 'CNPJ', '1', '986', '', '', 'LOJA', 'app', 'Recife')");
            // The version is written into the file header, so the opener treats the file as
            // version 1 and runs every migration from there.
            db.setVersion(1);
        }

        // This first query opens the database and so triggers the upgrade.
        try (Cursor sales = first(context, "sales_history/1")) {
            assertEquals("VISA", text(sales, "sales_history_card_brand_name"));
            // The authorized 1000 minus the cancelled 300 leaves 700. A cancellation below the
            // authorized amount turns the stored APPROVED into PARTIAL_CANCELLED.
            assertEquals("PARTIAL_CANCELLED", text(sales, "sales_history_transaction_status"));
            assertEquals("700", text(sales, "sales_history_final_amount"));
            // The qualifier column did not exist at version 1, so the migrated row holds NULL
            // there.
            assertTrue(sales.isNull(sales.getColumnIndexOrThrow("sales_history_qualifier")));
        }
        try (Cursor receipt = first(context, "full_receipt/1")) {
            assertEquals("Recife", text(receipt, "full_receipt_company_address_city"));
        }
        // The number after merchant/ is the merchant_stone_code value "123", not the merchant id
        // 1.
        try (Cursor merchant = first(context, "merchant/123")) {
            assertEquals("SAK1", text(merchant, "merchant_sak"));
        }
        assertEquals(17, DataContainerDataBase.Companion.getInstance(context).getOpenHelper().getReadableDatabase().getVersion());
    }
}
