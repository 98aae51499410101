/*
 * Maps TransactionObject to rows and back, storing enums as ordinals, capture as 1 or 0 and the
 * cancellation date as epoch-millisecond text. Each insert or update also goes to the repository:
 * insert calls the repository first so the row can keep its id, while update writes the row first.
 * Every read goes through query, which sorts by TRANSACTION_ID descending, so the first match has
 * the highest id.
 */
package stone.database.transaction;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import stone.application.enums.EntryMode;
import stone.application.enums.InstalmentTransactionEnum;
import stone.application.enums.TransactionStatusEnum;
import stone.application.enums.TypeOfTransactionEnum;
import stone.repository.source.DataContainerMerchantDataSourceImpl;
import stone.repository.source.DataContainerTransactionDataSourceImpl;
import stone.repository.transaction.TransactionRepository;
import stone.repository.transaction.TransactionRepositoryImpl;

import static stone.database.transaction.TransactionSQLiteHelper.*;

/**
 * The transactions the SDK has stored on this device (table transaction_base); its writes also go
 * to the data container through TransactionRepositoryImpl, whose id (idFromBase) the table keeps
 * as external_id.
 */
public class TransactionDAO {

    /**
     * Gives out the database on demand; SQLiteOpenHelper keeps the open connection and reuses it
     * on later calls.
     */
    private final TransactionSQLiteHelper helper;
    /**
     * Second store for inserts and updates; every read in this class comes from SQLite alone.
     */
    private final TransactionRepository repository;

    public TransactionDAO(Context context) {
        helper = new TransactionSQLiteHelper(context);
        repository = new TransactionRepositoryImpl(new DataContainerTransactionDataSourceImpl(context),
                new DataContainerMerchantDataSourceImpl(context));
    }

    /**
     * Stores a new transaction and gives it the id it got.
     */
    public int insert(TransactionObject transaction) {
        // Must run before the SQLite insert because toValues copies idFromBase into EXTERNAL_ID;
        // run after it, the row would keep whatever idFromBase held before.
        transaction.setIdFromBase(repository.create(transaction));
        // insertOrThrow throws SQLException on failure instead of returning -1; the long row id is
        // cast to int.
        int id = (int) helper.getWritableDatabase().insertOrThrow(TABLE_NAME, null, toValues(transaction));
        transaction.setId(id);
        return id;
    }

    /**
     * Rewrites every column toValues produces, so a field left null here clears its column; the
     * row is chosen by getId().
     */
    public void update(TransactionObject transaction) {
        helper.getWritableDatabase().update(TABLE_NAME, toValues(transaction),
                TRANSACTION_ID + " = ?", new String[]{String.valueOf(transaction.getId())});
        // Runs whether or not a local row matched, because the row count update returns is not
        // read.
        repository.update(transaction);
    }

    public TransactionObject findTransactionWithId(int id) {
        return first(TRANSACTION_ID + " = ?", String.valueOf(id));
    }

    /**
     * When several rows share the key, the one with the highest id is returned, since query sorts
     * descending.
     */
    public TransactionObject findTransactionWithInitiatorTransactionKey(String initiatorTransactionKey) {
        return first(INITIATOR_TRANSACTION_KEY + " = ?", initiatorTransactionKey);
    }

    public TransactionObject findTransactionWithAtk(String acquirerTransactionKey) {
        return first(ACQUIRER_TRANSACTION_KEY + " = ?", acquirerTransactionKey);
    }

    /**
     * -1 when no transaction is stored.
     */
    public int getLastTransactionId() {
        List<TransactionObject> transactions = query(null);
        return transactions.isEmpty() ? -1 : transactions.get(0).getId();
    }

    public List<TransactionObject> getAllTransactionsOrderByIdDesc() {
        return query(null);
    }

    private TransactionObject first(String selection, String argument) {
        List<TransactionObject> transactions = query(selection, argument);
        return transactions.isEmpty() ? null : transactions.get(0);
    }

    /**
     * A null selection reads the whole table, and arguments bind in order to the ? marks;
     * try-with-resources closes the cursor even if a mapping throws.
     */
    private List<TransactionObject> query(String selection, String... arguments) {
        List<TransactionObject> transactions = new ArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();
        try (Cursor cursor = db.query(TABLE_NAME, null, selection, arguments, null, null, TRANSACTION_ID + " DESC")) {
            while (cursor.moveToNext()) {
                transactions.add(toTransaction(cursor));
            }
        }
        return transactions;
    }

    /**
     * TRANSACTION_ID is never put, so update cannot change a row's id.
     */
    private static ContentValues toValues(TransactionObject transaction) {
        ContentValues values = new ContentValues();
        values.put(AMOUNT, transaction.getAmount());
        values.put(DATE, transaction.getDate());
        values.put(TIME, transaction.getTime());
        values.put(INITIATOR_TRANSACTION_KEY, transaction.getInitiatorTransactionKey());
        values.put(ACQUIRER_TRANSACTION_KEY, transaction.getAcquirerTransactionKey());
        values.put(AUTHORIZATION_CODE, transaction.getAuthorizationCode());
        // Enums go in by ordinal, e.g. APPROVED as 0 and DECLINED as 1; reordering an enum changes
        // what stored numbers mean.
        values.put(STATUS_OF_TRANSACTION, ordinal(transaction.getTransactionStatus()));
        values.put(TYPE_OF_TRANSACTION, ordinal(transaction.getTypeOfTransactionEnum()));
        // The ordinal, not count, is stored: TWO_INSTALMENT_NO_INTEREST is written as 1 though its
        // count is 2.
        values.put(NUMBER_OF_INSTALMENT, ordinal(transaction.getInstalmentTransaction()));
        values.put(CAPTURE, transaction.isCapture() ? 1 : 0);
        values.put(CARD_HOLDER_NAME, transaction.getCardHolderName());
        values.put(CARD_HOLDER_NUMBER, transaction.getCardHolderNumber());
        values.put(CARD_BRAND, transaction.getCardBrandId());
        values.put(AID, transaction.getAid());
        values.put(ARCQ, transaction.getArcq());
        values.put(APP_LABEL, transaction.getAppLabel());
        values.put(CVM, transaction.getCvm());
        values.put(ENTRY_MODE, ordinal(transaction.getEntryMode()));
        // Epoch milliseconds as text, e.g. new Date(1000) becomes "1000"; null when there is no
        // cancellation date.
        values.put(CANCELLATION_DATE, transaction.getCancellationDate() == null ? null : String.valueOf(transaction.getCancellationDate().getTime()));
        values.put(EXTERNAL_ID, transaction.getIdFromBase());
        return values;
    }

    /**
     * Inverse of toValues: columns are found by name, and getColumnIndexOrThrow throws if the
     * table lacks one. Fields that toValues never writes stay at their defaults.
     */
    private static TransactionObject toTransaction(Cursor cursor) {
        TransactionObject transaction = new TransactionObject();
        transaction.setId(cursor.getInt(cursor.getColumnIndexOrThrow(TRANSACTION_ID)));
        transaction.setAmount(text(cursor, AMOUNT));
        transaction.setDate(text(cursor, DATE));
        transaction.setTime(text(cursor, TIME));
        transaction.setInitiatorTransactionKey(text(cursor, INITIATOR_TRANSACTION_KEY));
        transaction.setAcquirerTransactionKey(text(cursor, ACQUIRER_TRANSACTION_KEY));
        transaction.setAuthorizationCode(text(cursor, AUTHORIZATION_CODE));
        // constant turns a stored ordinal back into an enum, e.g. 1 in STATUS_OF_TRANSACTION gives
        // DECLINED, and NULL gives null.
        transaction.setTransactionStatus(constant(TransactionStatusEnum.values(), cursor, STATUS_OF_TRANSACTION));
        transaction.setTypeOfTransactionEnum(constant(TypeOfTransactionEnum.values(), cursor, TYPE_OF_TRANSACTION));
        transaction.setInstalmentTransaction(constant(InstalmentTransactionEnum.values(), cursor, NUMBER_OF_INSTALMENT));
        // Only 1 gives true; any other number reads as false.
        transaction.setCapture(cursor.getInt(cursor.getColumnIndexOrThrow(CAPTURE)) == 1);
        transaction.setCardHolderName(text(cursor, CARD_HOLDER_NAME));
        transaction.setCardHolderNumber(text(cursor, CARD_HOLDER_NUMBER));
        transaction.setCardBrandId(cursor.getInt(cursor.getColumnIndexOrThrow(CARD_BRAND)));
        transaction.setAid(text(cursor, AID));
        transaction.setArcq(text(cursor, ARCQ));
        transaction.setAppLabel(text(cursor, APP_LABEL));
        transaction.setCvm(text(cursor, CVM));
        transaction.setEntryMode(constant(EntryMode.values(), cursor, ENTRY_MODE));
        String cancelled = text(cursor, CANCELLATION_DATE);
        // Parses the millisecond text back into a Date; text that is not a number throws
        // NumberFormatException.
        transaction.setCancellationDate(cancelled == null ? null : new Date(Long.parseLong(cancelled)));
        transaction.setIdFromBase(cursor.getInt(cursor.getColumnIndexOrThrow(EXTERNAL_ID)));
        return transaction;
    }

    /**
     * Returns Integer rather than int so that a null enum is stored as SQL NULL rather than a
     * number.
     */
    private static Integer ordinal(Enum<?> constant) {
        return constant == null ? null : constant.ordinal();
    }

    private static String text(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }

    /**
     * NULL gives null; otherwise the stored int indexes the values array, so an out-of-range
     * number such as 6 for InstalmentTransactionEnum, whose ordinals run 0 to 5, throws
     * ArrayIndexOutOfBoundsException.
     */
    private static <E> E constant(E[] constants, Cursor cursor, String column) {
        int index = cursor.getColumnIndexOrThrow(column);
        return cursor.isNull(index) ? null : constants[cursor.getInt(index)];
    }
}
