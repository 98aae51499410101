/*
 * Tests card and PIX payment on the quick-sale screen under Robolectric. setUp starts
 * WebServiceStub and AuthorizerStub, stores the signed-in user and sets up the point-of-sale home;
 * each test then builds a sale with abrir, mais and confirmar. Card tests put a named card in
 * SunmiPayKernel around the confirmation (pagar) and wait with idleUntil for dialog texts found by
 * mostrou and mostra. Outcomes are checked in the transactions read back by initiator key
 * (guardada) and in the bitmaps SunmiPrinter recorded, while guardar seeds earlier transactions.
 * The keys the tests use are the sale id, a hyphen and the try number, such as "121-1" and then
 * "121-2".
 */
package br.com.garlano.telas.meupdv;

import static br.com.garlano.WebServiceStub.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.calnolio.sdk.android.AuthorizerStub;
import br.com.garlano.WebServiceStub;
import br.com.garlano.classes.Metodo;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import partik.organizador.R;

import paymentapp.PaymentAppActivity;

import stone.application.enums.InstalmentTransactionEnum;
import stone.application.enums.TransactionStatusEnum;
import stone.application.enums.TypeOfTransactionEnum;
import stone.database.transaction.TransactionDAO;
import stone.database.transaction.TransactionObject;

import sunmi.paylib.SunmiPayKernel;
import sunmi.paylib.SunmiPrinter;

/** Card, PIX, receipt copies and cancellation from the sale screen, through the SDK and its stand-ins. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PagamentoStoneTest {

    /**
     * Shared by the helpers: its package manager resolves the payment links, and TransactionDAO
     * built on it reads the store the screens write to.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Both stubs are started before any activity is built, so requests made while the home
        // activity is set up find them.
        WebServiceStub.start();
        AuthorizerStub.INSTANCE.start();
        // The screens read the signed-in user through Metodo, so it is stored before the first
        // activity is built.
        new Metodo(app).setUser("a1f3c9e2d7b84c51", "Ana Souza", "ana.souza@eventos.example");
        // The seller comes from the point of sale's home, which starts the SDK on the terminal.
        Robolectric.buildActivity(MeuPdvActivity.class, new Intent().putExtra("eid", "4")).setup();
        // Cleared only after the home is set up, so each test's printed-bitmap counts start from
        // zero.
        SunmiPrinter.clear();
    }

    /**
     * Sets up the quick-sale screen for event 4 and the given sale ("0" for a new one, a stored id
     * to reopen it). It then waits until the ticket-type list has rows, because the rows load
     * asynchronously and mais would otherwise find none. The controller is returned so the PIX
     * tests can pause and resume the screen.
     */
    private static ActivityController<VendaSimplesActivity> abrir(String vid) {
        ActivityController<VendaSimplesActivity> tela = Robolectric.buildActivity(VendaSimplesActivity.class,
                new Intent().putExtra("eid", "4").putExtra("vid", vid)).setup();
        RecyclerView lista = tela.get().findViewById(R.id.vendaSimplesSelecionarIngressoRecyclerView);
        idleUntil(() -> lista.getChildCount() > 0);
        return tela;
    }

    /** Adds one ticket of the type with this name. */
    private static void mais(VendaSimplesActivity activity, String nome) {
        // Only rows attached to the RecyclerView are searched; a type that is not laid out is not
        // found, and the AssertionError below is thrown.
        RecyclerView lista = activity.findViewById(R.id.vendaSimplesSelecionarIngressoRecyclerView);
        for (int i = 0; i < lista.getChildCount(); i++) {
            View v = lista.getChildAt(i);
            if (((TextView) v.findViewById(R.id.meuPdvSimplesIngressoNome)).getText().toString().equals(nome)) {
                v.findViewById(R.id.meuPdvSimplesButtonMore).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + nome);
    }

    /**
     * The tab is selected before the click because confirming reads the selected payment tab. In
     * these tests 2 is the credit tab, which uses the instalment tabs, and 4 opens the payment app
     * for PIX.
     */
    private static void confirmar(VendaSimplesActivity activity, int aba) {
        ((TabLayout) activity.findViewById(R.id.vendaTipoPagamentoId)).getTabAt(aba).select();
        activity.findViewById(R.id.btnConfirmarVendaId).performClick();
    }

    /** Whether a dialog on screen shows this text. */
    private static boolean mostrou(String texto) {
        // Dialogs that were shown and later dismissed are skipped, so a text counts only while its
        // dialog is still open.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && mostra(d.getWindow().getDecorView(), texto)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Depth-first walk of the view tree: a TextView matches only on its whole text, not a
     * substring, and a ViewGroup matches if any child does. Every other view ends its branch with
     * false.
     */
    private static boolean mostra(View v, String texto) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(texto)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (mostra(((ViewGroup) v).getChildAt(i), texto)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The cardholder pays on the terminal with this card and removes it when asked. */
    private static void pagar(String cartao, Runnable confirmacao) {
        // The card goes into the kernel before the confirmation runs. The finally removes it even
        // when the wait for the removal prompt times out, so no card is left in the shared kernel
        // instance for the next test.
        SunmiPayKernel.getInstance().insertCard(cartao);
        try {
            confirmacao.run();
            idleUntil(() -> mostrou("Retire o cartão da maquina"));
        } finally {
            SunmiPayKernel.getInstance().removeCard();
        }
    }

    /** A new card sale of one "Pista" ticket (R$ 40,00) in this many instalments (credit tab), paid with this card. */
    private VendaSimplesActivity vendaNoCartao(String cartao, int parcelas) {
        // A new sale on the credit tab; the returned activity keeps the sale's vendaId for looking
        // up its transaction.
        VendaSimplesActivity activity = abrir("0").get();
        // One "Pista" ticket gives the R$ 40,00 total that the stored transaction holds as amount
        // "4000" (cents).
        mais(activity, "Pista");
        ((TabLayout) activity.findViewById(R.id.vendaParcelasPagamentoId)).getTabAt(parcelas - 1).select();
        // The instalment tab chosen just above is index parcelas - 1, so 3 picks the third tab,
        // which the credit test reads back as THREE_INSTALMENT_NO_INTEREST.
        pagar(cartao, () -> confirmar(activity, 2));
        return activity;
    }

    /** A card sale paid with this card, its tickets printed, then opened again from the sales list. */
    private VendaSimplesActivity vendaPagaReaberta(String cartao, int parcelas) {
        // vendaId is read from the screen after payment, once the sale has been saved.
        String vid = vendaNoCartao(cartao, parcelas).vendaId;
        // Five bitmaps are one printed ticket, the one bought here. Waiting for them lets the paid
        // sale finish before the printer log is cleared and the sale reopened, so callers count
        // only receipt copies.
        idleUntil(() -> SunmiPrinter.getPrinted().size() == 5);
        SunmiPrinter.clear();
        return abrir(vid).get();
    }

    /**
     * The menu item opens a confirmation, and its positive button is clicked. getLatestDialog has
     * to be that confirmation, so any earlier dialog must already be the older one.
     */
    private static void cancelar(VendaSimplesActivity activity) {
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.optCancelarVenda));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Looks up the transaction stored under an initiator key; the unreachable-authorizer test
     * expects null when none was stored.
     */
    private TransactionObject guardada(String itk) {
        return new TransactionDAO(app).findTransactionWithInitiatorTransactionKey(itk);
    }

    /** Stores an earlier R$ 40,00 transaction of this terminal under the given key. */
    private void guardar(String itk, TypeOfTransactionEnum tipo, InstalmentTransactionEnum parcelas, TransactionStatusEnum status) {
        TransactionObject transacao = new TransactionObject();
        // Amount in cents: "4000" is R$ 40,00, the same as one "Pista" ticket.
        transacao.setAmount("4000");
        transacao.setInitiatorTransactionKey(itk);
        transacao.setTypeOfTransaction(tipo);
        transacao.setInstalmentTransaction(parcelas);
        transacao.setTransactionStatus(status);
        new TransactionDAO(app).insert(transacao);
    }

    @Test
    public void creditCardInInstalmentsIsApprovedConfirmedAndPrinted() {
        VendaSimplesActivity activity = vendaNoCartao("visa_credito", 3);
        // The screen finishes after the payment is confirmed and the ticket printed; only then are
        // the sale's values final.
        idleUntil(activity::isFinishing);

        // vendaPaga is "1" for a paid sale and "0" otherwise, as the other tests check.
        assertEquals("1", activity.vendaPaga);
        assertEquals(5, SunmiPrinter.getPrinted().size());
        TransactionObject t = guardada(activity.vendaId + "-1");
        assertEquals(TransactionStatusEnum.APPROVED, t.getTransactionStatus());
        assertEquals(InstalmentTransactionEnum.THREE_INSTALMENT_NO_INTEREST, t.getInstalmentTransaction());
        assertEquals("4000", t.getAmount());
        // Only the length of the authorization code is fixed, six characters, not its value.
        assertEquals(6, t.getAuthorizationCode().length());
    }

    @Test
    public void blockedCardIsDeclinedWithTheAuthorizersMessageItsReceiptRefusedAndTheSaleCancelled() {
        VendaSimplesActivity activity = vendaNoCartao("elo_bloqueado", 1);
        // The authorizer's decline text is shown in a dialog; the sale stays unpaid and the try is
        // stored as DECLINED.
        idleUntil(() -> mostrou("Consulte o emissor do cartão"));
        assertEquals("0", activity.vendaPaga);
        assertEquals(TransactionStatusEnum.DECLINED, guardada(activity.vendaId + "-1").getTransactionStatus());

        // Asking for the client copy of a declined sale shows the refusal text instead of
        // printing.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.optViaCliente));
        String recusa = "O pagamento desta compra não foi efetuado. Portanto, não é possível imprimir a via";
        idleUntil(() -> mostrou(recusa));
        // Dismissed so that the cancel confirmation becomes the latest dialog, the one cancelar
        // clicks.
        ShadowDialog.getLatestDialog().dismiss();

        // Not approved: nothing to cancel at the authorizer; the copy is refused and the sale is cancelled.
        cancelar(activity);
        // Both texts must be on screen together: the cancellation notice and the refusal of the
        // copy that follows a cancellation.
        idleUntil(() -> mostrou("Compra Cancelada") && mostrou(recusa));
        assertEquals(TransactionStatusEnum.DECLINED, guardada(activity.vendaId + "-1").getTransactionStatus());
        // A declined try is never cancelled at the authorizer, keeps its status, and nothing is
        // printed.
        assertTrue(SunmiPrinter.getPrinted().isEmpty());
    }

    @Test
    public void receiptCopiesOfAPaidCardSalePrintForClientAndMerchant() {
        VendaSimplesActivity activity = vendaPagaReaberta("master_multiplo", 2);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.optViaCliente));
        // Each copy adds one bitmap, so the counts 1 and then 2 tell the client copy from the
        // merchant copy.
        idleUntil(() -> SunmiPrinter.getPrinted().size() == 1);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.optViaEstabelecimento));
        idleUntil(() -> SunmiPrinter.getPrinted().size() == 2);
        // The merchant copy is rendered 384 pixels wide, the width the ticket layouts also use.
        assertEquals(384, SunmiPrinter.getPrinted().get(1).getWidth());
        // The stored transaction keeps the card's application id and a masked card number that
        // shows only the last four digits.
        assertEquals("A0000000041010", guardada(activity.vendaId + "-1").getAid());
        assertEquals("************0011", guardada(activity.vendaId + "-1").getCardHolderNumber());
    }

    @Test
    public void paidCardSaleIsCancelledAtTheAuthorizerAndTheClientCopyPrints() {
        VendaSimplesActivity activity = vendaPagaReaberta("visa_credito", 1);
        cancelar(activity);
        // Cancelling a paid sale shows the notice and prints one bitmap, the client copy; both are
        // awaited together.
        idleUntil(() -> mostrou("Compra Cancelada") && SunmiPrinter.getPrinted().size() == 1);

        // The stored try becomes CANCELLED and the sale goes back to unpaid.
        assertEquals(TransactionStatusEnum.CANCELLED, guardada(activity.vendaId + "-1").getTransactionStatus());
        assertEquals("0", activity.vendaPaga);
    }

    @Test
    public void pixIsPaidInThePaymentAppAndTheSaleIsConfirmedOnReturn() {
        ActivityController<VendaSimplesActivity> tela = abrir("0");
        VendaSimplesActivity activity = tela.get();
        mais(activity, "Pista");
        // Tab 4 hands payment to the payment app instead of the card reader.
        confirmar(activity, 4);

        // A one-element array lets the lambda pass out the intent it polled.
        // getNextStartedActivity takes the intent off the queue, so the first non-null result has
        // to be kept.
        Intent[] link = new Intent[1];
        idleUntil(() -> (link[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals("payment-app", link[0].getData().getScheme());
        // The link carries the amount in cents as a query parameter: "4000" for the one ticket.
        assertEquals("4000", link[0].getData().getQueryParameter("amount"));
        // The link is resolved through the package manager, so it has to match
        // PaymentAppActivity's intent filter rather than name a class.
        assertEquals(PaymentAppActivity.class.getName(), app.getPackageManager().resolveActivity(link[0], 0).activityInfo.name);

        // Running the payment app starts a return intent, which resolves to the PIX check screen.
        Robolectric.buildActivity(PaymentAppActivity.class, link[0]).setup();
        Intent volta = shadowOf(app).getNextStartedActivity();
        assertEquals(VendaSimplesCheckPixActivity.class.getName(), app.getPackageManager().resolveActivity(volta, 0).activityInfo.name);
        Robolectric.buildActivity(VendaSimplesCheckPixActivity.class, volta).setup();
        // Once the check screen has been set up, the sale's first try is stored as APPROVED.
        assertEquals(TransactionStatusEnum.APPROVED, guardada(activity.vendaId + "-1").getTransactionStatus());

        // The pause and resume stand for returning from the payment app; after the resume the
        // screen confirms the sale, prints one ticket and finishes.
        tela.pause().resume();
        idleUntil(activity::isFinishing);
        assertEquals("1", activity.vendaPaga);
        assertEquals(5, SunmiPrinter.getPrinted().size());
    }

    /** The last stored transaction is another sale's paid PIX; this sale's PIX is left unpaid in the payment app. */
    @Test
    public void anotherSalesPaidPixDoesNotConfirmThisSale() {
        // Seeds an approved PIX under another sale's key, "121-1", so it is the latest stored
        // transaction.
        guardar("121-1", TypeOfTransactionEnum.PIX, InstalmentTransactionEnum.ONE_INSTALMENT, TransactionStatusEnum.APPROVED);

        ActivityController<VendaSimplesActivity> tela = abrir("0");
        VendaSimplesActivity activity = tela.get();
        mais(activity, "Pista");
        confirmar(activity, 4);
        // Only waits for the payment app intent; the app is never run, so this sale's PIX stays
        // unpaid.
        idleUntil(() -> shadowOf(app).getNextStartedActivity() != null);

        // On resume the screen must look up its own key and not take the latest stored PIX, so it
        // reports that the payment was not made.
        tela.pause().resume();
        idleUntil(() -> mostrou("Pagamento não enfetuado"));
        assertEquals("0", activity.vendaPaga);
        assertTrue(SunmiPrinter.getPrinted().isEmpty());
    }

    /** Sale 121 (seed) has no transaction on this terminal: the sale is cancelled and the card cancellation reports its failure. */
    @Test
    public void cancellingACardSaleWithoutItsTransactionTellsTheError() {
        // Sale 121 comes from the web service's seed data, and nothing is stored for it on this
        // terminal, so the authorizer cancellation has no transaction.
        VendaSimplesActivity activity = abrir("121").get();
        cancelar(activity);
        idleUntil(() -> mostrou("Erro ao cancelar compra"));
        assertEquals("0", activity.vendaPaga);
    }

    /** Sale 121 (seed): credit in 3 instalments, its first card try declined; confirming it tries again in 3, under a new code. */
    @Test
    public void aRetriedCardPaymentKeepsTheSalesInstalments() {
        // A declined first try under "121-1" makes the next try use "121-2".
        guardar("121-1", TypeOfTransactionEnum.CREDIT, InstalmentTransactionEnum.THREE_INSTALMENT_NO_INTEREST, TransactionStatusEnum.DECLINED);

        VendaSimplesActivity activity = abrir("121").get();
        // The sale already exists, so no tab is chosen: the button confirms it, and the credit in
        // three instalments comes from the stored sale.
        pagar("visa_credito", () -> activity.findViewById(R.id.btnConfirmarVendaId).performClick());
        idleUntil(activity::isFinishing);

        // The old try keeps its DECLINED status; the new try is a separate record.
        assertEquals(TransactionStatusEnum.DECLINED, guardada("121-1").getTransactionStatus());
        TransactionObject nova = guardada("121-2");
        assertEquals(TransactionStatusEnum.APPROVED, nova.getTransactionStatus());
        assertEquals(InstalmentTransactionEnum.THREE_INSTALMENT_NO_INTEREST, nova.getInstalmentTransaction());
    }

    @Test
    public void anAuthorizerOutOfReachEndsInTheErrorAndLeavesTheSaleUnpaid() {
        // Points the SDK's payment transport at a port where nothing listens, so the online step
        // fails. The old value is restored in finally because system properties outlive the test.
        String chave = "stone.v1.transport.production.payment";
        String endereco = System.getProperty(chave);
        System.setProperty(chave, "https://localhost:1/payment");
        SunmiPayKernel.getInstance().insertCard("visa_credito");
        try {
            VendaSimplesActivity activity = abrir("0").get();
            mais(activity, "Pista");
            confirmar(activity, 3);
            // The error dialog carries the SDK's error name in brackets.
            idleUntil(() -> mostrou("[3] Erro ao gerar pagamento: [TRANS_ONLINE_PROCESS_ERROR_ERROR]"));
            assertEquals("0", activity.vendaPaga);
            // When the online step fails, no transaction is stored for the sale.
            assertEquals(null, guardada(activity.vendaId + "-1"));
        } finally {
            System.setProperty(chave, endereco);
            SunmiPayKernel.getInstance().removeCard();
        }
    }
}
