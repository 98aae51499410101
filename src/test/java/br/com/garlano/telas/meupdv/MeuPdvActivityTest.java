/*
 * Tests the point-of-sale home and sales list for event 4. Before each test the service is started
 * and a user is stored. The home must detect the terminal, store its name for the user, show the
 * sales summary and launch the sale screens with their extras. The list must colour each row by
 * the sale's state and open the sale that is tapped.
 */
package br.com.garlano.telas.meupdv;

import static br.com.garlano.WebServiceStub.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.garlano.WebServiceStub;
import br.com.garlano.classes.Metodo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import partik.organizador.R;

/** PDV home (machine detection, summary, buttons) and the sales list, against the replacement. */
@RunWith(RobolectricTestRunner.class)
public class MeuPdvActivityTest {

    @Before
    public void setUp() throws Exception {
        WebServiceStub.start();
        // Repeats the sign-in done by the `telas` helper, since that helper is package-private in
        // another package.
        new Metodo(RuntimeEnvironment.getApplication()).setUser("a1f3c9e2d7b84c51", "Ana Souza", "ana.souza@eventos.example");
    }

    @Test
    public void homeDetectsTheTerminalShowsTheSummaryAndOpensTheOtherScreens() {
        MeuPdvActivity activity = Robolectric.buildActivity(MeuPdvActivity.class,
                new Intent().putExtra("eid", "4")).setup().get();
        TextView vendedor = activity.findViewById(R.id.txtVendedorId);
        // The seller line fills in last, so a non-empty line marks the end of the load.
        idleUntil(() -> vendedor.getText().length() > 0);

        // The line is the detected machine name, a slash, then the user's name.
        assertEquals("stone / Ana Souza", vendedor.getText().toString());
        // The detected machine is also stored through Metodo, where a new instance reads it back.
        assertEquals("stone", new Metodo(activity).getUserMachine());
        assertEquals("R$ 80,00", ((TextView) activity.findViewById(R.id.txtVendasValorTotal)).getText().toString());
        // The summary shows 2 sales totalling R$ 80,00.
        assertEquals("2", ((TextView) activity.findViewById(R.id.txtVendasQtdTotal)).getText().toString());

        activity.findViewById(R.id.btnGerarNovaVendaSimples).performClick();
        Intent nova = shadowOf(activity).getNextStartedActivity();
        assertEquals(VendaSimplesActivity.class.getName(), nova.getComponent().getClassName());
        // A `vid` of "0" asks VendaSimplesActivity for a new sale.
        assertEquals("0", nova.getStringExtra("vid"));
        activity.findViewById(R.id.btnMeuPdvUltimasVendas).performClick();
        // The last-sales button opens the list with `ultimos` set to "1". The list test below
        // opens it with "0".
        assertEquals("1", shadowOf(activity).getNextStartedActivity().getStringExtra("ultimos"));
    }

    @Test
    public void salesListColoursRowsByStateAndOpensTheSale() {
        MeuPdvVendasActivity activity = Robolectric.buildActivity(MeuPdvVendasActivity.class,
                new Intent().putExtra("eid", "4").putExtra("ultimos", "0")).setup().get();
        // The RecyclerView binds rows after the data arrives, so the wait lasts until exactly two
        // children exist.
        idleUntil(() -> {
            RecyclerView lista = activity.findViewById(R.id.meuPdvVendasListaId);
            return lista != null && lista.getChildCount() == 2;
        });
        RecyclerView lista = activity.findViewById(R.id.meuPdvVendasListaId);

        TextView primeira = lista.getChildAt(0).findViewById(R.id.txtMeuPdvNomeId);
        TextView cancelada = lista.getChildAt(1).findViewById(R.id.txtMeuPdvNomeId);
        assertEquals("Marcos Pereira", primeira.getText().toString());
        assertEquals("2x Pista", ((TextView) lista.getChildAt(0).findViewById(R.id.txtMeuPdvIngressoId)).getText().toString());
        // Blue text marks the first sale, an active one.
        assertEquals(Color.BLUE, primeira.getCurrentTextColor());
        // Red text marks the cancelled sale.
        assertEquals(Color.RED, cancelada.getCurrentTextColor());

        lista.getChildAt(0).performClick();
        Intent aberta = shadowOf(activity).getNextStartedActivity();
        assertEquals(VendaSimplesActivity.class.getName(), aberta.getComponent().getClassName());
        // Tapping a row opens VendaSimplesActivity with that sale's non-empty `vid`, unlike the
        // "0" used for a new sale.
        assertTrue(aberta.getStringExtra("vid").length() > 0);
    }
}
