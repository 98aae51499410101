/*
 * Checks that a transaction saved and then updated through TransactionDAO can be read back from
 * DataContainerTransactionDataSourceImpl with the same values. The test inserts a credit sale and
 * reads it through the data container by the id the insert gave it. It then finds the sale again
 * in the DAO by its initiator key, cancels it, and expects the data container to show the new
 * status. Both sides share the Robolectric application context.
 */
package stone.repository.transaction;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stone.application.enums.InstalmentTransactionEnum;
import stone.application.enums.TransactionStatusEnum;
import stone.application.enums.TypeOfTransactionEnum;
import stone.database.transaction.TransactionDAO;
import stone.database.transaction.TransactionObject;
import stone.repository.source.DataContainerTransactionDataSourceImpl;

/** The SDK's transaction store writes through TransactionRepositoryImpl to the data container's provider. */
@RunWith(RobolectricTestRunner.class)
public class TransactionRepositoryTest {

    @Test
    public void storedAndCancelledTransactionReachesTheDataContainer() {
        Context context = RuntimeEnvironment.getApplication();
        TransactionDAO dao = new TransactionDAO(context);
        TransactionObject transaction = new TransactionObject();
        transaction.setAmount("2500");
        transaction.setInitiatorTransactionKey("venda-9-1");
        transaction.setDate("2029-12-12");
        transaction.setTime("20:15:00");
        transaction.setTypeOfTransaction(TypeOfTransactionEnum.CREDIT);
        transaction.setInstalmentTransaction(InstalmentTransactionEnum.THREE_INSTALMENT_NO_INTEREST);
        transaction.setCapture(true);
        transaction.setTransactionStatus(TransactionStatusEnum.APPROVED);
        // The insert fills the object's database id, which getIdFromBase reads below, and the data
        // container lookup depends on it.
        dao.insert(transaction);

        DataContainerTransactionDataSourceImpl dataContainer = new DataContainerTransactionDataSourceImpl(context);
        TransactionObject stored = dataContainer.findById(transaction.getIdFromBase());
        assertEquals("venda-9-1", stored.getInitiatorTransactionKey());
        assertEquals("2500", stored.getAmount());
        assertEquals("20:15:00", stored.getTime());
        assertEquals(InstalmentTransactionEnum.THREE_INSTALMENT_NO_INTEREST, stored.getInstalmentTransaction());
        assertEquals(TransactionStatusEnum.APPROVED, stored.getTransactionStatus());

        // The test looks the sale up again by initiator key instead of reusing the inserted
        // object, so the update starts from what the DAO actually stored.
        TransactionObject found = dao.findTransactionWithInitiatorTransactionKey("venda-9-1");
        found.setTransactionStatus(TransactionStatusEnum.CANCELLED);
        dao.update(found);
        assertEquals(TransactionStatusEnum.CANCELLED, dataContainer.findById(found.getIdFromBase()).getTransactionStatus());
    }
}
