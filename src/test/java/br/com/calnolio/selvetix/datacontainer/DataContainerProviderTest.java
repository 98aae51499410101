/*
 * Drives the provider's paths directly through the ContentResolver, the way other modules reach
 * them, on a database reset before each test. Transactions are saved with TransactionDataResolver
 * and the shared command() builder. Authorizations, cancellations, merchants, receipts and system
 * settings are written as raw ContentValues, either by the values() helper or by the SDK mappers.
 * Results are read back through cursors, through the mappers, and in one case from the database
 * itself, to compare what the provider stores with what it returns.
 */
package br.com.calnolio.selvetix.datacontainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import br.com.calnolio.selvetix.datacontainer.api.merchant.Address;
import br.com.calnolio.selvetix.datacontainer.api.merchant.MerchantCommand;
import br.com.calnolio.selvetix.datacontainer.api.merchant.TaxIdentificationType;
import br.com.calnolio.selvetix.datacontainer.api.merchant.resolver.MerchantMappersKt;
import br.com.calnolio.selvetix.datacontainer.api.resolver.ContentProviderResolver;
import br.com.calnolio.selvetix.datacontainer.api.resolver.PackageManager;
import br.com.calnolio.selvetix.datacontainer.api.salesHistory.SalesHistoryQuery;
import br.com.calnolio.selvetix.datacontainer.api.salesHistory.resolver.SalesHistoryMappersKt;
import br.com.calnolio.selvetix.datacontainer.api.transaction.Status;
import br.com.calnolio.selvetix.datacontainer.api.transaction.resolver.TransactionDataResolver;
import java.io.ByteArrayOutputStream;
import java.util.Date;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The provider's paths as other parts of the SDK reach them. */
@RunWith(RobolectricTestRunner.class)
public class DataContainerProviderTest {

    private Context context;
    private ContentResolver resolver;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        resolver = context.getContentResolver();
        DataContainerMigrationTest.resetDatabase();
    }

    private static Uri uri(String path) {
        return Uri.parse(DataContainerMigrationTest.CONTENT + path);
    }

    /**
     * Takes alternating key and value arguments and stores every value as text via String.valueOf,
     * so 1000 becomes "1000". An odd number of arguments throws ArrayIndexOutOfBoundsException on
     * the last key.
     */
    private static ContentValues values(Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        return values;
    }

    @Test
    public void cancellationRewritesTheCardBalanceAndShowsInTheSalesHistory() {
        TransactionDataResolver transactions = new TransactionDataResolver(new ContentProviderResolver(context.getPackageName(),
            new PackageManager(context.getPackageManager()), resolver));
        long id = transactions.saveTransaction(DataContainerClientTest.command("VISA", Status.APPROVED, new Date()));
        // Authorizes 1000 under ATK1 for the saved transaction. The cancellation below names only
        // the ATK, and that is how it finds the transaction.
        resolver.insert(uri("authorization/"), values("authorization_transaction_id", id, "authorization_atk", "ATK1",
            "authorization_code", "AUT1", "authorization_amount_authorized", 1000, "authorization_date_time", "2024-05-10T12:00:00.000Z"));
        // This path has no trailing slash. The cancellation also carries a new card balance of
        // "500".
        resolver.insert(uri("cancellation"), values("cancellation_atk", "ATK1", "cancellation_amount", 300,
            "cancellation_date_time", "2024-05-11T12:00:00.000Z", "cancellation_card_balance", "500"));

        // The cancellation's card balance replaced the empty balance saved by command().
        assertEquals("500", transactions.getTransaction(id).getCard().getBalance());
        // Listing cancellations needs the transaction_id query parameter; without it the same path
        // throws, as the last assertion shows.
        try (Cursor cancellations = resolver.query(uri("cancellation?transaction_id=" + id), null, null, null, null)) {
            assertEquals(1, cancellations.getCount());
        }
        try (Cursor sales = resolver.query(uri("sales_history/"), null, null, null, null)) {
            sales.moveToFirst();
            SalesHistoryQuery sale = SalesHistoryMappersKt.getSalesHistoryQueryMapper().invoke(sales);
            // The 1000 authorized minus the 300 cancelled gives 700. The qualifier "Q1" saved by
            // command() also reaches the sales history.
            assertEquals(700, sale.getFinalAmount());
            assertEquals("PARTIAL_CANCELLED", sale.getStatus());
            assertEquals("Q1", sale.getQualifier());
            assertNotNull(sale.getCancelledDate());
        }
        assertThrows(UnsupportedOperationException.class, () -> resolver.query(uri("cancellation"), null, null, null, null));
    }

    @Test
    public void cancellationsUnderEveryAuthorizationOfATransactionAreListed() {
        TransactionDataResolver transactions = new TransactionDataResolver(new ContentProviderResolver(context.getPackageName(),
            new PackageManager(context.getPackageManager()), resolver));
        long id = transactions.saveTransaction(DataContainerClientTest.command("VISA", Status.APPROVED, new Date()));
        for (String atk : new String[] {"ATK1", "ATK2"}) {
            // Two authorizations of 500, under ATK1 and ATK2, each get one cancellation of 100.
            // The lookup must follow every authorization of the transaction to count two.
            resolver.insert(uri("authorization/"), values("authorization_transaction_id", id, "authorization_atk", atk,
                "authorization_code", "AUT", "authorization_amount_authorized", 500, "authorization_date_time", "2024-05-10T12:00:00.000Z"));
            resolver.insert(uri("cancellation"), values("cancellation_atk", atk, "cancellation_amount", 100,
                "cancellation_date_time", "2024-05-11T12:00:00.000Z"));
        }
        try (Cursor cancellations = resolver.query(uri("cancellation?transaction_id=" + id), null, null, null, null)) {
            assertEquals(2, cancellations.getCount());
        }
    }

    @Test
    public void merchantIsKeptOncePerStoneCodeWithItsSakEncrypted() {
        // A null complement is accepted in the address.
        Address address = new Address("Rua A", "1", null, "Centro", "50000", "Recife", "PE");
        // Both inserts use stone code "123". The second replaces the first instead of adding a
        // row, so one merchant remains, with the newer display name.
        for (String name : new String[] {"Loja", "Loja Nova"}) {
            MerchantCommand merchant = new MerchantCommand("123", "SAK-1", name, "", "", TaxIdentificationType.CNPJ, "1", "986",
                "", "", "", address, "", null, "acq", "5999", "", "", "LOJA", "ak", null, "Loja SA");
            resolver.insert(uri("merchant/"), MerchantMappersKt.getMerchantCommandMapper().invoke(merchant));
        }
        try (Cursor merchants = DataContainerMigrationTest.first(context, "merchant/")) {
            assertEquals(1, merchants.getCount());
            assertEquals("Loja Nova", MerchantMappersKt.getMerchantQueryMapper().invoke(merchants).getDisplayName());
            // Read through the provider, the SAK comes back as it was given.
            assertEquals("SAK-1", DataContainerMigrationTest.text(merchants, "merchant_sak"));
        }
        // A raw query on the database bypasses the provider and sees the stored SAK, which differs
        // from the plain value.
        try (Cursor stored = DataContainerDataBase.Companion.getInstance(context).query("SELECT merchant_sak FROM merchants", null)) {
            stored.moveToFirst();
            assertNotEquals("SAK-1", stored.getString(0));
        }
        // Deleting by the stone code in the path removes the one row.
        assertEquals(1, resolver.delete(uri("merchant/123"), null, null));
    }

    @Test
    public void keepsTheLatestReceiptImageOfEachType() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8 by 8 bitmap compressed to PNG supplies real image bytes for the blob column.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Both receipts have the same type, so only the one inserted last, id "2", is kept.
        for (String id : new String[] {"1", "2"}) {
            ContentValues receipt = values("receipt_type", "PAYMENT_CLIENT", "receipt_id", id);
            receipt.put("receipt_image", png.toByteArray());
            resolver.insert(uri("receipt/"), receipt);
        }
        try (Cursor receipts = DataContainerMigrationTest.first(context, "receipt/")) {
            assertEquals(1, receipts.getCount());
            assertEquals("2", DataContainerMigrationTest.text(receipts, "receipt_id"));
            assertNotNull(receipts.getBlob(receipts.getColumnIndexOrThrow("receipt_image")));
        }
        // Deleting the bare path removes the single stored receipt and returns 1.
        assertEquals(1, resolver.delete(uri("receipt/"), null, null));
        assertEquals(0, resolver.query(uri("receipt/"), null, null, null, null).getCount());
    }

    @Test
    public void systemConfigReadsAndSetsTheEnvironment() {
        // The default environment follows the app's debuggable flag: SANDBOX when the flag is set,
        // PRODUCTION otherwise.
        boolean debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        assertEquals(debuggable ? "SANDBOX" : "PRODUCTION", text("system_config/ENVIRONMENT"));
        // The setting is changed through an update whose "value" column holds the new text.
        resolver.update(uri("system_config/ENVIRONMENT"), values("value", "STAGING"), null, null);
        assertEquals("STAGING", text("system_config/ENVIRONMENT"));
        // An unknown key ends in IllegalArgumentException, whether the provider raises it or the
        // cursor lacks the value column.
        assertThrows(IllegalArgumentException.class, () -> text("system_config/OTHER"));
    }

    /**
     * Reads the value column of the first row and closes the cursor before returning.
     */
    private String text(String path) {
        try (Cursor cursor = DataContainerMigrationTest.first(context, path)) {
            return DataContainerMigrationTest.text(cursor, "value");
        }
    }

    @Test
    public void pathsOutsideTheProvidersAreRefused() {
        // Paths the provider does not serve throw UnsupportedOperationException, both when
        // querying detailed_transaction/ and when inserting into full_receipt/.
        assertThrows(UnsupportedOperationException.class, () -> resolver.query(uri("detailed_transaction/"), null, null, null, null));
        assertThrows(UnsupportedOperationException.class, () -> resolver.insert(uri("full_receipt/"), new ContentValues()));
        // Even with the extra slash after the authority, the query returns an empty cursor rather
        // than throwing.
        assertEquals(0, resolver.query(uri("/sales_history/"), null, null, null, null).getCount());
    }
}
