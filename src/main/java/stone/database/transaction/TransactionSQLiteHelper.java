/*
 * Defines the schema of the transaction_base table and keeps it current on the device. The
 * column-name constants feed both CREATE_TABLE and the upgrade steps. onCreate builds the full
 * table in one statement. onUpgrade brings an older table forward by adding only the columns
 * introduced after its version, which leaves existing rows in place. If one of those additions
 * fails with an SQLiteException, the table is dropped and rebuilt empty. Both constructors pass
 * TABLE_NAME and a version to the shared base class.
 */
package stone.database.transaction;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import stone.database.SQLiteHelper;
import stone.utils.LogUtils;

/**
 * Extends the shared SQLiteHelper, whose four-argument addColumnIfNotExists does the column
 * additions during upgrades.
 */
public class TransactionSQLiteHelper extends SQLiteHelper
{
    // Database version
    private static final int BASE_VERSION = 13;

    // Table
    public static final String TABLE_NAME = "transaction_base";

    // Columns
    public static final String TRANSACTION_ID = "id";
    /**
     * Each of these public column names is declared with its SQL type in CREATE_TABLE. Most are
     * TEXT; card brand, instalment count and type, status, entry mode, CVMN, transaction type and
     * capture are INTEGER; SIGNATURE alone is a BLOB.
     */
    public static final String ACQUIRER_TRANSACTION_KEY = "atk";
    public static final String INITIATOR_TRANSACTION_KEY = "itk";
    public static final String DATE = "date";
    public static final String TIME = "time";
    public static final String ACTION_CODE = "action_code";
    public static final String TRANSACTION_REFERENCE = "transaction_reference";
    public static final String AMOUNT = "amount";
    public static final String REQUEST_ID = "request_id";
    public static final String EMAIL_CLIENT = "email_client";
    public static final String TIME_TO_PASS_TRANSACTION = "time_to_pass";
    public static final String PINPAD_USED = "pinpad_used";
    public static final String CARD_HOLDER_NUMBER = "holder_number";
    public static final String CARD_HOLDER_NAME = "holder_name";
    public static final String SALE_AFFILIATION_KEY = "sale_key";
    public static final String AID = "aid";
    public static final String ARCQ = "arcq";
    public static final String AUTHORIZATION_CODE = "authorization_code";
    public static final String ICC_RELATED_DATA = "icc_related_data";
    public static final String CNE = "cne";
    public static final String BALANCE = "balance";
    public static final String STATUS_OF_TRANSACTION = "status";
    public static final String CARD_BRAND = "card_brand";
    public static final String NUMBER_OF_INSTALMENT = "number_of_instalment";
    public static final String INSTALMENT_TYPE = "instalment_type";
    public static final String ENTRY_MODE = "entry_mode";
    public static final String TYPE_OF_TRANSACTION = "type_of_transaction";
    public static final String CVMN = "cvmn";
    /**
     * CVM is a TEXT column while CVMN above is INTEGER, and the pre-10 upgrade step also adds CVM
     * as TEXT, so new and upgraded tables agree.
     */
    public static final String CVM = "cvm";
    public static final String SERVICE_CODE = "service_code";
    public static final String SUB_MERCHANT_CATEGORY_CODE = "sub_merchant_category_code";
    public static final String SUB_MERCHANT_CITY = "sub_merchant_city";
    public static final String CAPTURE = "capture";
    public static final String CANCELLATION_DATE = "cancellation_date";
    public static final String SHORT_NAME = "short_name";
    public static final String SUB_MERCHANT_ADDRESS = "sub_merchant_address";
    /**
     * Added by onUpgrade when the stored version is below 11.
     */
    public static final String APP_LABEL = "app_label";
    /**
     * The only BLOB column, typed that way both in CREATE_TABLE and in the pre-10 upgrade step.
     */
    public static final String SIGNATURE = "signature";
    public static final String SUB_MERCHANT_POSTAL_ADDRESS = "sub_merchant_postal_address";
    public static final String SUB_MERCHANT_REGISTERED_ID = "sub_merchant_registered_id";
    public static final String SUB_MERCHANT_TAX_ID_NUMBER = "sub_merchant_tax_id_number";
    /**
     * Newest column: onUpgrade adds it for any stored version below 13, which equals BASE_VERSION.
     */
    public static final String EXTERNAL_ID = "external_id";

    /**
     * SQL statement that creates the transaction table.
     */
    public final static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS '" + TABLE_NAME + "' ( " +
                                              "'" + TRANSACTION_ID + "' INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , " +
                                              "'" + AMOUNT + "' TEXT, " +
                                              "'" + REQUEST_ID + "' TEXT, " +
                                              "'" + EMAIL_CLIENT + "' TEXT, " +
                                              "'" + TIME_TO_PASS_TRANSACTION + "' TEXT, " +
                                              "'" + INITIATOR_TRANSACTION_KEY + "' TEXT, " +
                                              "'" + ACQUIRER_TRANSACTION_KEY + "' TEXT, " +
                                              "'" + CARD_HOLDER_NUMBER + "' TEXT, " +
                                              "'" + CARD_HOLDER_NAME + "' TEXT, " +
                                              "'" + ACTION_CODE + "' TEXT, " +
                                              "'" + DATE + "' TEXT, " +
                                              "'" + TIME + "' TEXT, " +
                                              "'" + AID + "' TEXT, " +
                                              "'" + ARCQ + "' TEXT, " +
                                              "'" + PINPAD_USED + "' TEXT, " +
                                              "'" + AUTHORIZATION_CODE + "' TEXT, " +
                                              "'" + ICC_RELATED_DATA + "' TEXT, " +
                                              "'" + TRANSACTION_REFERENCE + "' TEXT, " +
                                              "'" + SALE_AFFILIATION_KEY + "' TEXT, " +
                                              "'" + CNE + "' TEXT, " +
                                              "'" + BALANCE + "' TEXT, " +
                                              "'" + CARD_BRAND + "' INTEGER, " +
                                              "'" + NUMBER_OF_INSTALMENT + "' INTEGER, " +
                                              "'" + STATUS_OF_TRANSACTION + "' INTEGER, " +
                                              "'" + INSTALMENT_TYPE + "' INTEGER, " +
                                              "'" + ENTRY_MODE + "' INTEGER, " +
                                              "'" + CVMN + "' INTEGER, " +
                                              "'" + CVM + "' TEXT, " +
                                              "'" + SERVICE_CODE + "' TEXT, " +
                                              "'" + TYPE_OF_TRANSACTION + "' INTEGER, " +
                                              "'" + CANCELLATION_DATE + "' TEXT, " +
                                              "'" + SUB_MERCHANT_CATEGORY_CODE + "' TEXT, " +
                                              "'" + CAPTURE + "' INTEGER, " +
                                              "'" + SHORT_NAME + "' TEXT, " +
                                              "'" + SUB_MERCHANT_ADDRESS + "' TEXT, " +
                                              "'" + APP_LABEL + "' TEXT, " +
                                              "'" + SUB_MERCHANT_POSTAL_ADDRESS + "' TEXT, " +
                                              "'" + SUB_MERCHANT_REGISTERED_ID + "' TEXT, " +
                                              "'" + SUB_MERCHANT_TAX_ID_NUMBER + "' TEXT, " +
                                              "'" + SUB_MERCHANT_CITY + "' TEXT, " +
                                              "'" + EXTERNAL_ID + "' TEXT, " +
                                              "'" + SIGNATURE + "' BLOB);";

    /**
     * Resolved from the runtime class, so a subclass logs under its own name. Only the
     * upgrade-failure log uses it; the entry log in onUpgrade passes a fixed tag.
     */
    private final String TAG = getClass().getName();

    /**
     * Uses BASE_VERSION, 13, which matches the highest threshold that onUpgrade checks.
     */
    public TransactionSQLiteHelper(Context context)
    {
        super(context, TABLE_NAME, null, BASE_VERSION);
    }

    /**
     * Lets the caller pick the version. onUpgrade never looks at newVersion, so any upgrade from
     * below 13 adds every later column up to EXTERNAL_ID, whatever version is passed here.
     */
    public TransactionSQLiteHelper(Context context, int version)
    {
        super(context, TABLE_NAME, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // IF NOT EXISTS keeps this harmless if the table is already present. The upgrade fallback
        // calls it right after a drop, to rebuild the complete current schema.
        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        LogUtils.logd("TransactionSQLiteHelper", "onUpgrade() called with: oldVersion = [" + oldVersion + "], newVersion = [" + newVersion + "]");
        try
        {
            // The steps add up and run in order, and each block fires for every old version under
            // its threshold. Example: old 9 runs all three blocks, old 10 adds APP_LABEL and
            // EXTERNAL_ID, old 11 or 12 adds only EXTERNAL_ID, and old 13 adds nothing.
            if (oldVersion < 10)
            {
                // Brings a pre-10 table up to the version-10 column set. Each name and type here
                // matches its entry in CREATE_TABLE.
                addColumnIfNotExists(db, CVM, "TEXT");
                addColumnIfNotExists(db, ENTRY_MODE, "INTEGER");
                addColumnIfNotExists(db, SIGNATURE, "BLOB");
                addColumnIfNotExists(db, SERVICE_CODE, "TEXT");
                addColumnIfNotExists(db, BALANCE, "TEXT");
                addColumnIfNotExists(db, CANCELLATION_DATE, "TEXT");
                addColumnIfNotExists(db, CNE, "TEXT");
                addColumnIfNotExists(db, SUB_MERCHANT_CATEGORY_CODE, "TEXT");
                addColumnIfNotExists(db, CAPTURE, "INTEGER");
                addColumnIfNotExists(db, SUB_MERCHANT_ADDRESS, "TEXT");
                addColumnIfNotExists(db, SHORT_NAME, "TEXT");
                addColumnIfNotExists(db, SUB_MERCHANT_CITY, "TEXT");
                addColumnIfNotExists(db, SUB_MERCHANT_POSTAL_ADDRESS, "TEXT");
                addColumnIfNotExists(db, SUB_MERCHANT_REGISTERED_ID, "TEXT");
                addColumnIfNotExists(db, SUB_MERCHANT_TAX_ID_NUMBER, "TEXT");
            }

            if (oldVersion < 11)
            {
                addColumnIfNotExists(db, APP_LABEL, "TEXT");
            }

            // No step exists for version 12, so tables at 11 and 12 have the same columns.
            if (oldVersion < 13)
            {
                addColumnIfNotExists(db, EXTERNAL_ID, "TEXT");
            }
        }
        catch (SQLiteException exception)
        {
            // An SQLiteException from any column addition skips the remaining steps. Exceptions of
            // other types are not caught here and propagate to the caller.
            LogUtils.logeInternal(TAG, "onUpgrade: ", exception);
            // Dropping discards every stored transaction. Recreating through onCreate then leaves
            // an empty table with the full current schema rather than a partly upgraded one.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            onCreate(db);
        }
    }

    /**
     * Fixes the table to TABLE_NAME, so each upgrade step names only the column and its SQL type.
     */
    private void addColumnIfNotExists(SQLiteDatabase db, String columnName, String columnType)
    {
        super.addColumnIfNotExists(db, TABLE_NAME, columnName, columnType);
    }
}
