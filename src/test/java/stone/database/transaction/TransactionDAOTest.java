/*
 * Checks the on-device transaction store. Insert returns a new id, update rewrites a row by the id
 * on the object, and lookups work by initiator key, acquirer key and id, with the full listing
 * newest first. The second test writes an older table layout by hand at schema version 9, so
 * opening the DAO upgrades it, then checks that a stored CVM string keeps its leading zero.
 */
package stone.database.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stone.application.enums.InstalmentTransactionEnum;
import stone.application.enums.TransactionStatusEnum;
import stone.application.enums.TypeOfTransactionEnum;

/** The transactions stored on the device, found as the point of sale looks them up. */
@RunWith(RobolectricTestRunner.class)
public class TransactionDAOTest {

    /**
     * Builds an unsaved transaction; only the keys and status vary between callers.
     */
    private static TransactionObject transaction(String itk, String atk, TransactionStatusEnum status) {
        TransactionObject transaction = new TransactionObject();
        transaction.setAmount("1500");
        transaction.setInitiatorTransactionKey(itk);
        transaction.setAcquirerTransactionKey(atk);
        transaction.setTransactionStatus(status);
        transaction.setTypeOfTransaction(TypeOfTransactionEnum.CREDIT);
        transaction.setInstalmentTransaction(InstalmentTransactionEnum.THREE_INSTALMENT_NO_INTEREST);
        transaction.setCapture(true);
        return transaction;
    }

    @Test
    public void storedTransactionsAreFoundByKeyIdAndNewestFirst() {
        TransactionDAO dao = new TransactionDAO(RuntimeEnvironment.getApplication());
        // An empty table reports -1 as the last id.
        assertEquals(-1, dao.getLastTransactionId());

        int first = dao.insert(transaction("venda-1", "atk-1", TransactionStatusEnum.APPROVED));
        // A null acquirer key is accepted; this row is found by id and initiator key instead.
        TransactionObject second = transaction("venda-2", null, TransactionStatusEnum.PENDING);
        dao.insert(second);
        // The same instance is updated, since it carries the id the insert set on it.
        second.setTransactionStatus(TransactionStatusEnum.DECLINED);
        dao.update(second);

        // The last id is the second row's, so ids grow with each insert.
        assertEquals(second.getId().intValue(), dao.getLastTransactionId());
        TransactionObject found = dao.findTransactionWithInitiatorTransactionKey("venda-1");
        assertEquals(first, found.getId().intValue());
        assertEquals(TransactionStatusEnum.APPROVED, found.getTransactionStatus());
        assertEquals(InstalmentTransactionEnum.THREE_INSTALMENT_NO_INTEREST, found.getInstalmentTransaction());
        assertEquals("venda-1", dao.findTransactionWithAtk("atk-1").getInitiatorTransactionKey());
        assertEquals(TransactionStatusEnum.DECLINED, dao.findTransactionWithId(second.getId()).getTransactionStatus());
        // Descending id order puts venda-2 first.
        assertEquals("venda-2", dao.getAllTransactionsOrderByIdDesc().get(0).getInitiatorTransactionKey());
        // An unknown key gives null, not an exception.
        assertNull(dao.findTransactionWithInitiatorTransactionKey("venda-3"));
    }

    @Test
    public void aCardVerificationResultKeepsItsLeadingZeroAfterAnUpgrade() {
        Context context = RuntimeEnvironment.getApplication();
        // Written at the DAO's database path before the DAO opens, so it finds an existing
        // database instead of creating one.
        File file = context.getDatabasePath(TransactionSQLiteHelper.TABLE_NAME);
        file.getParentFile().mkdirs();
        try (SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null)) {
            // This layout has no CVM column, so the upgrade must add one before insert can store
            // it.
            db.execSQL("CREATE TABLE transaction_base (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, amount TEXT, itk TEXT, "
                + "atk TEXT, holder_number TEXT, holder_name TEXT, date TEXT, time TEXT, aid TEXT, arcq TEXT, "
                + "authorization_code TEXT, card_brand INTEGER, number_of_instalment INTEGER, status INTEGER, "
                + "type_of_transaction INTEGER)");
            // Version 9 marks the file as an older schema, so constructing the DAO runs the
            // upgrade path.
            db.setVersion(9);
        }

        TransactionDAO dao = new TransactionDAO(context);
        TransactionObject transaction = transaction("venda-1", "atk-1", TransactionStatusEnum.APPROVED);
        transaction.setCvm("020000");
        dao.insert(transaction);
        // Read back as 020000 and not 20000, so the value is kept as text through the upgraded
        // column.
        assertEquals("020000", dao.findTransactionWithInitiatorTransactionKey("venda-1").getCvm());
    }
}
