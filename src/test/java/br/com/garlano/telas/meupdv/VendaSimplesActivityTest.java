/*
 * Tests the quick-sale screen for sales without a card: free and cash sales, the refusal messages,
 * the totals, a stored sale opened again, and the print check. setUp starts WebServiceStub, stores
 * the user, saves the machine preference and clears the recorded printer bitmaps so each test
 * counts only its own. Tests open the screen with abrir, find ticket rows with linha, confirm with
 * confirmar, and read the newest dialog with ultimaMensagem. assertBilhetes checks the printed
 * bitmaps, five per ticket.
 */
package br.com.garlano.telas.meupdv;

import static br.com.garlano.WebServiceStub.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.garlano.WebServiceStub;
import br.com.garlano.classes.Ingresso;
import br.com.garlano.classes.Metodo;
import br.com.garlano.pagamentos.stone.PayStonePrintFile;

import com.google.android.material.tabs.TabLayout;

import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import partik.organizador.R;

import sunmi.paylib.SunmiPrinter;

/** New sales (free and cash), an existing sale, and the printed tickets, against the replacement. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VendaSimplesActivityTest {

    @Before
    public void setUp() throws Exception {
        WebServiceStub.start();
        new Metodo(RuntimeEnvironment.getApplication()).setUser("a1f3c9e2d7b84c51", "Ana Souza", "ana.souza@eventos.example");
        // commit writes synchronously, so the preference is in place before the screen is built
        // and reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("pbuserfile", 0).edit().putString("pbusermachine", "stone").commit();
        SunmiPrinter.clear();
    }

    private VendaSimplesActivity abrir(String vid) {
        VendaSimplesActivity activity = Robolectric.buildActivity(VendaSimplesActivity.class,
                new Intent().putExtra("eid", "4").putExtra("vid", vid)).setup().get();
        // The ticket rows load asynchronously; linha would find none if this did not wait.
        RecyclerView lista = activity.findViewById(R.id.vendaSimplesSelecionarIngressoRecyclerView);
        idleUntil(() -> lista.getChildCount() > 0);
        return activity;
    }

    /** The row of the ticket type with this name. */
    private View linha(VendaSimplesActivity activity, String nome) {
        RecyclerView lista = activity.findViewById(R.id.vendaSimplesSelecionarIngressoRecyclerView);
        for (int i = 0; i < lista.getChildCount(); i++) {
            View v = lista.getChildAt(i);
            if (((TextView) v.findViewById(R.id.meuPdvSimplesIngressoNome)).getText().toString().equals(nome)) {
                return v;
            }
        }
        throw new AssertionError("no row " + nome);
    }

    private static String ultimaMensagem() {
        // Reads only the newest AlertDialog, so each check has to come straight after the action
        // that raised its dialog.
        return shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static void confirmar(VendaSimplesActivity activity, int aba) {
        ((TabLayout) activity.findViewById(R.id.vendaTipoPagamentoId)).getTabAt(aba).select();
        activity.findViewById(R.id.btnConfirmarVendaId).performClick();
    }

    /** Each ticket prints logo, second logo, the upper layout, the QR image and the lower layout, in that order. */
    private static void assertBilhetes(int quantos) {
        // Groups of five are checked by position: widths 192 and 128 for the two logos, 384 for
        // both layouts, and a square QR image. For example, 2 tickets need exactly 10 bitmaps.
        List<Bitmap> papel = SunmiPrinter.getPrinted();
        assertEquals(5 * quantos, papel.size());
        for (int i = 0; i < papel.size(); i += 5) {
            assertEquals(192, papel.get(i).getWidth());
            assertEquals(128, papel.get(i + 1).getWidth());
            assertEquals(384, papel.get(i + 2).getWidth());
            assertEquals(papel.get(i + 3).getWidth(), papel.get(i + 3).getHeight());
            assertEquals(384, papel.get(i + 4).getWidth());
        }
    }

    @Test
    public void cashSaleIsSavedConfirmedAndItsTicketsPrintInOrder() {
        VendaSimplesActivity activity = abrir("0");
        View inteira = linha(activity, "Pista");
        inteira.findViewById(R.id.meuPdvSimplesButtonMore).performClick();
        inteira.findViewById(R.id.meuPdvSimplesButtonMore).performClick();
        // Two clicks on plus: 2 x R$ 40,00 gives "[2] R$ 80,00", with the ticket count in
        // brackets.
        assertEquals("[2] R$ 80,00", ((TextView) activity.findViewById(R.id.meuPdvVendaValorTotalTextoId)).getText().toString());
        ((EditText) activity.findViewById(R.id.meuPdvVendaCompradorNomeId)).setText("Paula Reis");

        // Tab 1 is cash; the screen finishes after it saves, confirms and prints.
        confirmar(activity, 1);
        idleUntil(activity::isFinishing);

        assertBilhetes(2);
        // Once saved, the sale is remembered in Metodo as the last one.
        assertFalse(new Metodo(activity).getVendaUltima().isEmpty());
    }

    @Test
    public void freeSaleWithHiddenBuyerIsSavedConfirmedAndPrinted() {
        VendaSimplesActivity activity = abrir("0");
        linha(activity, "Cortesia").findViewById(R.id.meuPdvSimplesButtonMore).performClick();
        activity.findViewById(R.id.btnOcultarId).performClick();
        // Hiding the buyer removes the name field and stores the flag "1" in Metodo.
        assertEquals(View.GONE, activity.findViewById(R.id.meuPdvVendaCompradorNomeId).getVisibility());
        assertEquals("1", new Metodo(activity).getVendaOcultarDadosCliente());

        // Tab 0 is the one for tickets without a value.
        confirmar(activity, 0);
        idleUntil(activity::isFinishing);

        assertBilhetes(1);
    }

    @Test
    public void saleWithoutTicketsOrWithTheWrongTabIsRefused() {
        VendaSimplesActivity activity = abrir("0");
        // With no ticket chosen, the quantity check comes before any check on the tab.
        confirmar(activity, 1);
        assertEquals("Por favor, selecionar o tipo do ingresso e informar quantidade.", ultimaMensagem());

        linha(activity, "Pista").findViewById(R.id.meuPdvSimplesButtonMore).performClick();
        // A paid ticket on the free tab is refused.
        confirmar(activity, 0);
        assertEquals("Por favor, informar o tipo de pagamento correto (cartão, débito, pix ou dinheiro)", ultimaMensagem());

        linha(activity, "Pista").findViewById(R.id.meuPdvSimplesButtonLess).performClick();
        linha(activity, "Cortesia").findViewById(R.id.meuPdvSimplesButtonMore).performClick();
        // The reverse case: a free ticket on the cash tab is refused with its own message.
        confirmar(activity, 1);
        assertEquals("Por favor, informar o tipo de pagamento correto para ingressos sem valor", ultimaMensagem());
        // None of the refusals saved the sale; its id is still "0".
        assertEquals("0", activity.vendaId);
    }

    @Test
    public void totalsAreRebuiltFromEachTypeAndKeptInCents() {
        VendaSimplesActivity activity = abrir("0");
        Ingresso a = new Ingresso("901");
        a.setValor("15.00");
        a.setQtd("2");
        Ingresso b = new Ingresso("902");
        b.setValor("10");
        b.setQtd("1");
        // Types are changed directly, without rows: 2 x 15.00 plus 1 x 10 gives 3 tickets and R$
        // 40,00, kept as "4000" cents.
        activity.alterarQuantidadeIngressos(a);
        activity.alterarQuantidadeIngressos(b);
        assertEquals("[3] R$ 40,00", activity.txtValorTotal.getText().toString());
        assertEquals("4000", activity.valorTotalDecimalInteger);

        b.setQtd("0");
        a.setValor("12.5");
        a.setQtd("1");
        // Each call replaces that type's entry rather than adding to it: b at quantity 0 drops out
        // and a at 1 x 12.5 leaves R$ 12,50, or "1250" cents.
        activity.alterarQuantidadeIngressos(b);
        activity.alterarQuantidadeIngressos(a);
        assertEquals("[1] R$ 12,50", activity.txtValorTotal.getText().toString());
        assertEquals("1250", activity.valorTotalDecimalInteger);
    }

    @Test
    public void existingSaleIsReadOnlySharesReprintsAndSaysItIsConfirmed() {
        VendaSimplesActivity activity = abrir("101");
        EditText nome = activity.findViewById(R.id.meuPdvVendaCompradorNomeId);
        assertEquals("Marcos Pereira", nome.getText().toString());
        // A stored sale opens read-only: its buyer field cannot take focus.
        assertFalse(nome.isFocusable());
        assertEquals("[2] R$ 80,00", activity.txtValorTotal.getText().toString());

        activity.findViewById(R.id.btnConfirmarVendaId).performClick();
        assertEquals("Esta venda já foi confirmada", ultimaMensagem());

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.optCompartilharIngressos));
        // Sharing starts a chooser, so the shared intent is inside its EXTRA_INTENT; its text must
        // be a link.
        Intent envio = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(envio.getStringExtra(Intent.EXTRA_TEXT).startsWith("https://"));

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.optReimprimirIngressos));
        // Reprinting prints both of the sale's tickets and finishes the screen.
        idleUntil(activity::isFinishing);
        assertBilhetes(2);
    }

    @Test
    public void unpaidSaleIsNotPrinted() {
        VendaSimplesActivity activity = abrir("0");
        // Printing with an empty ticket array and the paid flag "0" shows a dialog and prints
        // nothing.
        new PayStonePrintFile(activity, new JSONArray(), "0").execute();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Esta venda não está paga!", ultimaMensagem());
        assertTrue(SunmiPrinter.getPrinted().isEmpty());
    }
}
