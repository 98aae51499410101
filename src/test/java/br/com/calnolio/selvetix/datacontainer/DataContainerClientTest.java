/*
 * Runs the transaction and capture resolvers end to end against the app's own content provider
 * under Robolectric. Each test first clears the cached database. It then builds a
 * ContentProviderResolver from the app's package name, package manager and content resolver, and
 * wraps it in TransactionDataResolver or CaptureDataResolver. Transactions come from the shared
 * command() builder, which DataContainerProviderTest also uses. The last test installs a package
 * named like the data container at chosen versions, to show which fields are left out for older
 * versions.
 */
package br.com.calnolio.selvetix.datacontainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.Uri;
import br.com.calnolio.selvetix.datacontainer.api.capture.CaptureRequest;
import br.com.calnolio.selvetix.datacontainer.api.capture.resolver.CaptureDataResolver;
import br.com.calnolio.selvetix.datacontainer.api.resolver.ContentProviderResolver;
import br.com.calnolio.selvetix.datacontainer.api.resolver.MappingUtilsKt;
import br.com.calnolio.selvetix.datacontainer.api.resolver.PackageManager;
import br.com.calnolio.selvetix.datacontainer.api.transaction.Card;
import br.com.calnolio.selvetix.datacontainer.api.transaction.CardHolder;
import br.com.calnolio.selvetix.datacontainer.api.transaction.InstalmentType;
import br.com.calnolio.selvetix.datacontainer.api.transaction.PaymentBusinessModel;
import br.com.calnolio.selvetix.datacontainer.api.transaction.Status;
import br.com.calnolio.selvetix.datacontainer.api.transaction.TransactionCommand;
import br.com.calnolio.selvetix.datacontainer.api.transaction.TransactionQuery;
import br.com.calnolio.selvetix.datacontainer.api.transaction.TransactionType;
import br.com.calnolio.selvetix.datacontainer.api.transaction.VoucherType;
import br.com.calnolio.selvetix.datacontainer.api.transaction.resolver.TransactionDataResolver;
import br.com.calnolio.selvetix.datacontainer.data.contentprovider.DataContainerContentProvider;
import java.util.Date;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SDK's data-container client, through the content provider the app declares. */
@RunWith(RobolectricTestRunner.class)
public class DataContainerClientTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Drops the cached database instance so the provider opens a fresh database for this test
        // instead of the previous test's.
        DataContainerMigrationTest.resetDatabase();
    }

    /**
     * Builds a new resolver on each call, reaching the provider through this app's package name.
     */
    private ContentProviderResolver resolver() {
        return new ContentProviderResolver(context.getPackageName(), new PackageManager(context.getPackageManager()),
            context.getContentResolver());
    }

    /**
     * Builds a fixed transaction with amount "1000" and qualifier "Q1"; only the brand name,
     * status and date vary. A null status is accepted and reads back as PENDING, as the first test
     * shows.
     */
    static TransactionCommand command(String brandName, Status status, Date date) {
        Card card = new Card("A0000000031010", 2, brandName, "", "ANA", "************1234", "", "VISA CREDITO", "", Card.EntryMode.ICC,
            TransactionType.CREDIT, new CardHolder(""), VoucherType.None, "");
        return new TransactionCommand("1000", "itk-1", "order-1", false, "pinpad", 0, InstalmentType.NONE, "arqc", date, "ref",
            PaymentBusinessModel.FULL_ACQUIRER, "", card, status, "123456", null, false, "Q1");
    }

    @Test
    public void savesReadsUpdatesAndDeletesTransactions() throws Exception {
        TransactionDataResolver transactions = new TransactionDataResolver(resolver());
        // With the starting id set to 100, the first saved transaction gets id 101.
        assertTrue(transactions.configureInitialId(100));
        Date date = MappingUtilsKt.toDate("2024-05-10T12:00:00.000Z");
        long id = transactions.saveTransaction(command("VISA", null, date));
        assertEquals(101, id);

        TransactionQuery saved = transactions.getTransaction(id);
        assertEquals(Status.PENDING, saved.getStatus());
        assertEquals("VISA", saved.getCard().getCardBrandName());
        assertEquals("Q1", saved.getQualifier());
        // The date read back equals the saved one to the millisecond.
        assertEquals(date, saved.getDateTime());

        assertTrue(transactions.updateTransactionStatus(id, Status.APPROVED));
        assertTrue(transactions.updateTransaction(id, command("ELO", Status.APPROVED, date)));
        assertEquals("ELO", transactions.getTransaction(id).getCard().getCardBrandName());
        assertTrue(transactions.offlineDenyTransaction(id));
        // Only one row exists, so element 0 is the transaction just denied offline.
        assertEquals(Status.DENIED, transactions.getAllTransactions().get(0).getStatus());
        // Passing the same instant as both start and end still finds the row, so both ends of the
        // range are inclusive.
        assertEquals(1, transactions.getAllTransactionsBetweenDates(date, date).size());

        // The row dated exactly at the cutoff is deleted too, so "before" here includes the cutoff
        // itself. The call returns the number of rows deleted.
        assertEquals(1, transactions.deleteTransactionsBeforeDate(date));
        assertNull(transactions.getTransaction(id));
    }

    @Test
    public void countsAndListsApprovedPixPayments() throws Exception {
        TransactionDataResolver transactions = new TransactionDataResolver(resolver());
        Date date = MappingUtilsKt.toDate("2024-05-10T12:00:00.000Z");
        long id = transactions.saveTransaction(command("PIX", Status.APPROVED, date));
        // The invoice row is inserted straight through the content resolver and tied to the saved
        // transaction by invoice_transaction_id. The six wallet and account-holder columns all get
        // the same text.
        ContentValues invoice = new ContentValues();
        invoice.put("invoice_transaction_id", id);
        invoice.put("invoice_payment_order_id", "po-1");
        invoice.put("invoice_payment_type", "PIX");
        invoice.put("invoice_amount", "1000");
        for (String column : new String[] {"invoice_wallet_provider_id", "invoice_wallet_provider_name", "customer_wallet_provider_id",
            "customer_wallet_provider_name", "customer_accountholder_number", "customer_accountholder_name"}) {
            invoice.put(column, "pix");
        }
        invoice.put("invoice_created_at", "2024-05-10T12:00:00.000Z");
        invoice.put("instant_payment_approved_at", "2024-05-10T12:00:05.000Z");
        context.getContentResolver().insert(Uri.parse(DataContainerMigrationTest.CONTENT + "invoice/"), invoice);

        Date end = MappingUtilsKt.toDate("2024-05-11T00:00:00.000Z");
        // The window from the transaction date to the next midnight holds the approval at
        // 12:00:05, so one payment counts. An empty window from end to end counts none.
        assertEquals(1, transactions.countApprovedPixTransactions(date, end));
        // The third argument caps the list at ten entries; the payment order id comes from the
        // invoice row.
        assertEquals("po-1", transactions.getApprovedPixTransactions(date, end, 10).get(0).getPaymentOrderId());
        assertEquals(0, transactions.countApprovedPixTransactions(end, end));
    }

    @Test
    public void keepsCaptureRequestsOfApprovedTransactions() {
        TransactionDataResolver transactions = new TransactionDataResolver(resolver());
        CaptureDataResolver captures = new CaptureDataResolver(resolver());
        long id = transactions.saveTransaction(command("VISA", Status.APPROVED, new Date()));

        // Saving a capture for an existing transaction returns a positive row id.
        assertTrue(captures.saveCapture(new CaptureRequest(id, "9F26", null)) > 0);
        assertEquals("9F26", captures.getCapture(id).getIccRelatedData());
        // The approved transaction saved above is the first entry in
        // getNotCapturedApprovedTransactions.
        assertEquals(id, captures.getNotCapturedApprovedTransactions().get(0).getTransactionId());
        // No transaction has id + 1, so the save returns 0 and nothing can be read back for it.
        assertEquals(0, captures.saveCapture(new CaptureRequest(id + 1, "9F26", null)));
        assertNull(captures.getCapture(id + 1));
    }

    @Test
    public void oldDataContainerVersionsGetNoQualifierNorBrandNameUpdate() {
        String dataContainer = "br.com.calnolio.selvetix.datacontainer";
        // Registers the provider class under the data container package's authority as well,
        // alongside the package installed below at a chosen version.
        Robolectric.setupContentProvider(DataContainerContentProvider.class, dataContainer + ".provider");
        PackageInfo info = new PackageInfo();
        info.packageName = dataContainer;
        info.versionName = "3.2.0";
        shadowOf(context.getPackageManager()).installPackage(info);
        TransactionDataResolver transactions = new TransactionDataResolver(resolver());
        long id = transactions.saveTransaction(command("VISA", Status.APPROVED, new Date()));
        // With that package at version 3.2.0, the qualifier "Q1" set by command() is not kept and
        // reads back null.
        assertNull(transactions.getTransaction(id).getQualifier());

        // Re-installing the same PackageInfo at 1.9.0 makes the later update leave the brand name
        // as first saved, while the row itself remains.
        info.versionName = "1.9.0";
        shadowOf(context.getPackageManager()).installPackage(info);
        transactions.updateTransaction(id, command("ELO", Status.APPROVED, new Date()));
        assertEquals("VISA", transactions.getAllTransactions().get(0).getCard().getCardBrandName());
        assertFalse(transactions.getAllTransactions().isEmpty());
    }
}
