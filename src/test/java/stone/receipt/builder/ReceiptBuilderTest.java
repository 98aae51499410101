/*
 * Builds card receipts with ReceiptBuilder from transactions and checks both the returned bitmaps
 * and the text behind them. The printed helper fetches the receipt the builder last chose from its
 * private printTypeReceipt field, renders it with the cancel-and-payment view helper and reads the
 * receipt text view, so buildReceipt must run before printed. Tests cover the client copy of an
 * approved sale, a merchant cancellation copy, a rejected status, the signature line and a
 * single-instalment voucher.
 */
package stone.receipt.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.selvetix.receiptgenerator.R;
import br.com.selvetix.receiptgenerator.model.PrintTypeReceipt;
import br.com.selvetix.receiptgenerator.view.helper.CancelAndPaymentViewHelper;
import stone.application.enums.EntryMode;
import stone.application.enums.InstalmentTransactionEnum;
import stone.application.enums.ReceiptType;
import stone.application.enums.TransactionStatusEnum;
import stone.application.enums.TypeOfTransactionEnum;
import stone.database.transaction.TransactionObject;
import stone.exception.InvalidTransactionStatusException;
import stone.user.MerchantAddress;
import stone.user.UserModel;

/** Card receipts built from a transaction, printed as images, and the lines they print. */
@RunWith(RobolectricTestRunner.class)
public class ReceiptBuilderTest {

    /**
     * Robolectric's application context, shared by the builder and the view helper.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** An approved chip credit sale of R$ 100,00 in three instalments, confirmed with the PIN online. */
    private static TransactionObject chipCredit() {
        // Name, document and address feed the receipt header; the address prints as street, comma,
        // city.
        UserModel user = new UserModel();
        user.setMerchantName("Casa de Shows");
        user.setMerchantDocumentNumber("12345678000190");
        MerchantAddress address = new MerchantAddress();
        address.setStreet("Rua A");
        address.setCity("Recife");
        user.setMerchantAddress(address);
        TransactionObject tx = new TransactionObject();
        tx.setUserModel(user);
        tx.setTransactionStatus(TransactionStatusEnum.APPROVED);
        tx.setTypeOfTransaction(TypeOfTransactionEnum.CREDIT);
        tx.setInstalmentTransaction(InstalmentTransactionEnum.THREE_INSTALMENT_NO_INTEREST);
        // Amount is in cents: 10000 prints as R$ 100,00, and 10000 / 3 = 3333.33 cents prints as
        // three instalments of R$ 33,33.
        tx.setAmount("10000");
        // Printed as 17/12/2026 14:30, the seconds dropped.
        tx.setDate("2026-12-17");
        tx.setTime("14:30:00");
        tx.setEntryMode(EntryMode.CHIP_N_PIN);
        tx.setCvm("020000");
        tx.setCardBrandName("MASTERCARD");
        // Only the last four digits print, masked as **** **** **** 1234.
        tx.setCardHolderNumber("5555666677771234");
        tx.setAuthorizationCode("123456");
        tx.setAcquirerTransactionKey("ATK-1");
        return tx;
    }

    /** The receipt's lines as the printer's view shows them, from the receipt the builder chose. */
    private String printed(ReceiptBuilder builder) throws Exception {
        // Reflection reaches the private field, so renaming it in ReceiptBuilder breaks this
        // helper.
        Field chosen = ReceiptBuilder.class.getDeclaredField("printTypeReceipt");
        chosen.setAccessible(true);
        PrintTypeReceipt receipt = (PrintTypeReceipt) chosen.get(builder);
        // Only the first view is read, since it holds the receipt text view.
        TextView text = new CancelAndPaymentViewHelper().createView(context, receipt).get(0).findViewById(R.id.receiptTextView);
        return text.getText().toString();
    }

    @Test
    public void approvedSalePrintsTheClientCopy() throws Exception {
        ReceiptBuilder builder = new ReceiptBuilder(context, chipCredit(), null);
        // The whole receipt comes back as one bitmap, 384 pixels wide.
        List<Bitmap> images = builder.buildReceipt(ReceiptType.CLIENT);

        assertEquals(1, images.size());
        assertEquals(384, images.get(0).getWidth());
        String text = printed(builder);
        // POS: is matched as a prefix only; what follows it is not checked.
        for (String line : new String[]{"VIA CLIENTE", "Casa de Shows", "Rua A, Recife", "DOC: 12345678000190",
                "CREDITO MASTERCARD", "**** **** **** 1234", "17/12/2026 14:30", "VALOR: R$ 100,00",
                "PARCELADO EM 3X SEM JUROS", "3 PARCELAS DE R$ 33,33", "AUT: 123456", "ATK: ATK-1",
                "TRANSACAO AUTORIZADA COM SENHA", "POS: "}) {
            assertTrue(line + " in\n" + text, text.contains(line));
        }
        // This chip sale with PIN has no signature line on the client copy.
        assertFalse(text, text.contains("ASSINATURA"));
    }

    @Test
    public void cancelledSalePrintsTheMerchantCancellationCopy() throws Exception {
        TransactionObject tx = chipCredit();
        tx.setTransactionStatus(TransactionStatusEnum.CANCELLED);
        tx.setCancellationDate(new Date(1766000000000L));
        ReceiptBuilder builder = new ReceiptBuilder(context, tx, null);

        assertEquals(1, builder.buildReceipt(ReceiptType.MERCHANT).size());
        String text = printed(builder);
        // The merchant copy opens with its own header line, directly followed by the merchant
        // name.
        assertTrue(text, text.startsWith("VIA ESTABELECIMENTO\nCasa de Shows"));
        // The cancellation block shows the cancelled amount right before the authorization code,
        // and no instalment lines appear.
        assertTrue(text, text.contains("CANCELAMENTO DE VENDA\nVALOR CANCELADO: R$ 100,00\nAUT: 123456"));
        assertFalse(text, text.contains("PARCELA"));
    }

    @Test
    public void onlyApprovedAndCancelledTransactionsHaveReceipts() {
        TransactionObject tx = chipCredit();
        tx.setTransactionStatus(TransactionStatusEnum.DECLINED);
        try {
            new ReceiptBuilder(context, tx, null).buildReceipt(ReceiptType.CLIENT);
            // DECLINED must throw before any image is built.
            fail();
        } catch (InvalidTransactionStatusException e) {
            // The message joins Transaction status and the status name with no space between them.
            assertEquals("Transaction statusDECLINED is not valid!", e.getMessage());
        }
    }

    @Test
    public void signatureLineOnlyOnTheMerchantCopyOfACardThatAsksForIt() throws Exception {
        TransactionObject tx = chipCredit();
        tx.setEntryMode(EntryMode.MAGNETIC_STRIPE);
        // Stripe entry with this service code is the case where the signature line appears.
        tx.setServiceCode("201");
        ReceiptBuilder builder = new ReceiptBuilder(context, tx, null);

        // Each build replaces the chosen receipt, so each copy is read right after its own build.
        builder.buildReceipt(ReceiptType.MERCHANT);
        String merchant = printed(builder);
        builder.buildReceipt(ReceiptType.CLIENT);
        String client = printed(builder);
        assertTrue(merchant, merchant.startsWith("VIA ESTABELECIMENTO") && merchant.contains("ASSINATURA DO PORTADOR"));
        // The PIN line is gone once the entry mode is stripe.
        assertFalse(merchant, merchant.contains("COM SENHA"));
        assertFalse(client, client.contains("ASSINATURA"));
    }

    @Test
    public void singleInstalmentVoucherPrintsItsBalanceAndTicketCodes() throws Exception {
        TransactionObject tx = chipCredit();
        tx.setTypeOfTransaction(TypeOfTransactionEnum.VOUCHER);
        tx.setInstalmentTransaction(InstalmentTransactionEnum.ONE_INSTALMENT);
        // Balance is in cents like the amount: 500 prints as R$ 5,00.
        tx.setBalance("500");
        tx.setCardBrandName(null);
        tx.setCardBrandId(3);
        tx.setCne("CNE-9");
        tx.getUserModel().setStoneCode("777");
        ReceiptBuilder builder = new ReceiptBuilder(context, tx, null);

        builder.buildReceipt(ReceiptType.CLIENT);
        String text = printed(builder);
        assertTrue(text, text.contains("VOUCHER TICKET") && text.contains("A VISTA") && text.contains("SALDO: R$ 5,00"));
        // The CNE line is immediately followed by the merchant code line.
        assertTrue(text, text.contains("CNE: CNE-9\nSTONECODE: 777"));
        // A single instalment prints A VISTA and no instalment split.
        assertFalse(text, text.contains("PARCELAS DE"));
    }
}
