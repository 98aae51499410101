/*
 * Tests the older sale flow, where each screen is built from the intent the one before it started.
 * VendaActivity loads a stored sale and opens its ticket list, MeuPdvListarIngressosActivity opens
 * a holder's edit screen, and SelecionarIngressoActivity stores a picked ticket type in Metodo for
 * VendaActivity to read. setUp starts WebServiceStub and stores the signed-in user before any
 * screen is built. Tests wait with idleUntil for the asynchronous loads before reading views.
 */
package br.com.garlano.telas.meupdv;

import static br.com.garlano.WebServiceStub.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import br.com.garlano.WebServiceStub;
import br.com.garlano.classes.Metodo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import partik.organizador.R;

/** The older sale chain, started by its intents: sale screen, its tickets, a holder's edit, picking a ticket type. */
@RunWith(RobolectricTestRunner.class)
public class VendaActivityTest {

    @Before
    public void setUp() throws Exception {
        WebServiceStub.start();
        new Metodo(RuntimeEnvironment.getApplication()).setUser("a1f3c9e2d7b84c51", "Ana Souza", "ana.souza@eventos.example");
    }

    /**
     * Waits for exactly linhas rows, not just some, so a partly loaded or twice-loaded list fails
     * by timing out instead of giving the wrong rows.
     */
    private static RecyclerView lista(Activity activity, int id, int linhas) {
        RecyclerView lista = activity.findViewById(id);
        idleUntil(() -> lista.getChildCount() == linhas);
        return lista;
    }

    /**
     * The row must be attached to the RecyclerView; getChildAt only sees laid-out rows.
     */
    private static String nome(RecyclerView lista, int linha) {
        return ((TextView) lista.getChildAt(linha).findViewById(R.id.meuPdvSimplesIngressoNome)).getText().toString();
    }

    @Test
    public void olderSaleScreenShowsTheSaleAndOpensItsTickets() {
        VendaActivity activity = Robolectric.buildActivity(VendaActivity.class,
                new Intent().putExtra("vid", "101").putExtra("eid", "4")).setup().get();
        EditText nome = activity.findViewById(R.id.txtMeuPdvEditarNome);
        // The name field is filled when the sale arrives from the web service, so a non-empty
        // field marks the load as done.
        idleUntil(() -> nome.getText().length() > 0);

        assertEquals("Marcos Pereira", nome.getText().toString());
        assertEquals("Criada por Ana Souza", ((TextView) activity.findViewById(R.id.cortesiaMembroResponsavelId)).getText().toString());
        // The loaded total keeps a decimal point, while the total this screen computes itself (see
        // the new-sale test) uses a comma.
        assertEquals("R$80.00", ((TextView) activity.findViewById(R.id.meuPdvVendaValorTotalTextoId)).getText().toString());

        activity.findViewById(R.id.btnEditarIngressosId).performClick();
        // The started intent is only inspected, never run; it names the ticket list explicitly and
        // passes the sale id along.
        Intent ingressos = shadowOf(activity).getNextStartedActivity();
        assertEquals(MeuPdvListarIngressosActivity.class.getName(), ingressos.getComponent().getClassName());
        assertEquals("101", ingressos.getStringExtra("vid"));
    }

    /** The ticket list is created and shown without onResume, so it loads once. */
    @Test
    public void ticketHolderIsEditedAndSaved() {
        Intent venda = new Intent().putExtra("vid", "101");
        MeuPdvListarIngressosActivity listar = Robolectric.buildActivity(MeuPdvListarIngressosActivity.class, venda)
                .create().start().visible().get();
        RecyclerView lista = lista(listar, R.id.meuPdvListarIngressoRecyclerView, 2);
        assertEquals("Helena Pereira", nome(lista, 1));

        // Clicking a row starts the edit screen with that ticket's data, including its check-in
        // time.
        lista.getChildAt(1).performClick();
        Intent editar = shadowOf(listar).getNextStartedActivity();
        assertEquals("08/02/2030 21:20", editar.getStringExtra("checkin_data"));
        MeuPdvEditarIngressoActivity edicao = Robolectric.buildActivity(MeuPdvEditarIngressoActivity.class, editar).setup().get();
        ((EditText) edicao.findViewById(R.id.txtMeuPdvEditarNome)).setText("Helena Souza");
        // Saving finishes the edit screen once the web service answers.
        edicao.findViewById(R.id.vendaConfirmarVendaId).performClick();
        idleUntil(edicao::isFinishing);

        // A fresh list screen loads again from the web service, so the new name shows the edit was
        // saved, not just shown on screen.
        listar = Robolectric.buildActivity(MeuPdvListarIngressosActivity.class, venda).create().start().visible().get();
        assertEquals("Helena Souza", nome(lista(listar, R.id.meuPdvListarIngressoRecyclerView, 2), 1));
    }

    @Test
    public void newSaleGetsAQuantityWithPlusAndIsSaved() {
        // An empty vid opens a new sale.
        ActivityController<VendaActivity> tela = Robolectric.buildActivity(VendaActivity.class,
                new Intent().putExtra("vid", "").putExtra("eid", "4")).setup();
        VendaActivity activity = tela.get();
        // Puts the picked type in Metodo the way the picker screen does; the pause and resume make
        // the screen read it back, as on returning from that picker.
        new Metodo(activity).setIngressoSelecionado("Pista", "40.00", "102");
        tela.pause().resume();
        ((EditText) activity.findViewById(R.id.txtMeuPdvEditarNome)).setText("Joana Lima");
        ((TabLayout) activity.findViewById(R.id.vendaTipoPagamentoId)).getTabAt(1).select();

        // Plus raises the quantity from 0 to 1, so the total becomes one ticket at 40.00.
        activity.findViewById(R.id.btnIngressoAumentarId).performClick();
        assertEquals("R$40,00", ((TextView) activity.findViewById(R.id.meuPdvVendaValorTotalTextoId)).getText().toString());
        activity.findViewById(R.id.vendaConfirmarVendaId).performClick();
        // vendaId stays empty until the save returns the new sale's id.
        idleUntil(() -> !activity.vendaId.isEmpty());

        activity.findViewById(R.id.btnEditarIngressosId).performClick();
        MeuPdvListarIngressosActivity listar = Robolectric.buildActivity(MeuPdvListarIngressosActivity.class,
                shadowOf(activity).getNextStartedActivity()).create().start().visible().get();
        assertEquals("Joana Lima", nome(lista(listar, R.id.meuPdvListarIngressoRecyclerView, 1), 0));
    }

    @Test
    public void ticketTypeIsPickedForTheOlderSale() {
        SelecionarIngressoActivity activity = Robolectric.buildActivity(SelecionarIngressoActivity.class,
                new Intent().putExtra("eid", "4")).setup().get();
        RecyclerView lista = lista(activity, R.id.vendaSelecionarIngressoRecyclerView, 2);

        // The first row is the "Cortesia" type; picking it stores its name and id in Metodo and
        // finishes the picker.
        lista.getChildAt(0).performClick();

        assertEquals("Cortesia", new Metodo(activity).getVendaIngressoSelecionadoNome());
        assertEquals("101", new Metodo(activity).getVendaIngressoSelecionadoId());
        assertTrue(activity.isFinishing());
    }
}
