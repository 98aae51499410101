/*
 * UI tests of the event screens run against WebServiceStub, which setUp starts before storing an
 * administrator user through Metodo. Screens open with the eid extra "1" through abrir. Every
 * network-driven change is awaited with WebServiceStub.idleUntil, which polls a condition rather
 * than assuming how long the stub takes. Assertions read views by id, list adapters and the latest
 * AlertDialog. They therefore rest on the stub's fixed data for event 1: two sale lines totalling
 * R$ 450,00, six participants with two on the second tab and four on the third, and tickets found
 * by code.
 */
package br.com.garlano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import br.com.garlano.adapter.ListarParticipantesAdapter;
import br.com.garlano.classes.Metodo;
import br.com.garlano.model.Participante;

import com.google.android.material.tabs.TabLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import partik.organizador.R;

/** Jobs on an event (administrator Ana, event 1): sales details, ticket check-in, participants, flyer. */
@RunWith(RobolectricTestRunner.class)
public class EventoTest {

    @Before
    public void setUp() throws Exception {
        WebServiceStub.start();
        new Metodo(RuntimeEnvironment.getApplication()).setUser("a1f3c9e2d7b84c51", "Ana Souza", "ana.souza@eventos.example");
    }

    private static <T extends Activity> T abrir(Class<T> tela) {
        // setup drives the activity to a resumed, visible state, so its views exist on return.
        return Robolectric.buildActivity(tela, new Intent().putExtra("eid", "1")).setup().get();
    }

    private static String texto(Activity tela, int id) {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }

    /**
     * Returns the newest alert dialog only when it is showing and is not a ProgressDialog. A
     * loading spinner or an already-dismissed dialog therefore cannot end a wait.
     */
    private static AlertDialog dialogo() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null || d instanceof ProgressDialog || !d.isShowing() ? null : d;
    }

    @Test
    public void detalhesDeVendasPorPeriodo() {
        VendasDetalhesActivity tela = abrir(VendasDetalhesActivity.class);
        // The list is looked up again after the wait because it may not exist until the stub
        // replies.
        WebServiceStub.idleUntil(() -> tela.findViewById(R.id.listVendasId) != null);
        ListView lista = tela.findViewById(R.id.listVendasId);
        assertEquals(2, lista.getAdapter().getCount());
        View pista = lista.getAdapter().getView(0, null, lista);
        assertEquals("Pista", ((TextView) pista.findViewById(R.id.lineNome)).getText().toString());
        assertEquals("5", ((TextView) pista.findViewById(R.id.lineQtd)).getText().toString());
        assertEquals("R$ 450,00", texto(tela, R.id.txtValorTotal));

        TabLayout abas = tela.findViewById(R.id.vendaTipoPagamentoId);
        // Selecting the second tab reloads the sales. The wait ends when the total reads R$ 0,00,
        // and the list must then be empty.
        abas.getTabAt(1).select();
        WebServiceStub.idleUntil(() -> tela.findViewById(R.id.txtValorTotal) != null && texto(tela, R.id.txtValorTotal).equals("R$ 0,00"));
        assertEquals("no sale is dated today", 0, ((ListView) tela.findViewById(R.id.listVendasId)).getAdapter().getCount());
    }

    @Test
    public void detalhesDeVendasSobrevivemAUmaRotacao() {
        ActivityController<VendasDetalhesActivity> tela = Robolectric.buildActivity(VendasDetalhesActivity.class, new Intent().putExtra("eid", "1")).setup();
        WebServiceStub.idleUntil(() -> tela.get().findViewById(R.id.txtValorTotal) != null);
        // recreate rebuilds the activity as a rotation would. The total must reappear on the new
        // instance, which is reached through tela.get() because the old one is destroyed.
        tela.recreate();
        WebServiceStub.idleUntil(() -> tela.get().findViewById(R.id.txtValorTotal) != null && texto(tela.get(), R.id.txtValorTotal).equals("R$ 450,00"));
    }

    private static void validar(CheckinActivity tela, String codigo) {
        ((EditText) tela.findViewById(R.id.codigoId)).setText(codigo);
        tela.findViewById(R.id.btnValidarId).performClick();
        // Waits until the shown ticket code equals the typed code in upper case. This proves
        // lowercase input is normalized, and it makes each call wait for its own result rather
        // than the previous one.
        WebServiceStub.idleUntil(() -> tela.findViewById(R.id.txtTituloCheckin) != null && tela.findViewById(R.id.txtCodigoIngresso) != null
                && texto(tela, R.id.txtCodigoIngresso).equals(codigo.toUpperCase()));
    }

    @Test
    public void checkinDoIngressoPeloCodigoUmaVezSo() {
        CheckinActivity tela = abrir(CheckinActivity.class);
        validar(tela, "fv1002");
        assertEquals("Check-in confirmado", texto(tela, R.id.txtTituloCheckin));
        assertEquals("Rafael Alves", texto(tela, R.id.txtNomeComprador));
        assertEquals("Pista", texto(tela, R.id.txtTipoIngresso));
        assertEquals(Color.parseColor("#2E7D32"), ((TextView) tela.findViewById(R.id.txtTituloCheckin)).getCurrentTextColor());

        // Checking the same ticket a second time is refused, and both the title and the background
        // turn red.
        validar(tela, "FV1002");
        assertEquals("Ingresso já utilizado", texto(tela, R.id.txtTituloCheckin));
        assertEquals(Color.parseColor("#C62828"), ((TextView) tela.findViewById(R.id.txtTituloCheckin)).getCurrentTextColor());
        assertEquals(Color.parseColor("#C62828"), ((ColorDrawable) tela.findViewById(R.id.fundoCheckinId).getBackground()).getColor());

        // Unknown codes and the codes of cancelled sales each get their own title, not the
        // used-ticket one.
        validar(tela, "XX9999");
        assertEquals("Ingresso não encontrado", texto(tela, R.id.txtTituloCheckin));
        validar(tela, "FV1007");
        assertEquals("a ticket of a cancelled sale", "Ingresso cancelado", texto(tela, R.id.txtTituloCheckin));
    }

    private static ListView participantes(ParticipantesActivity tela, int quantos) {
        // Polls until the list exists and holds exactly the expected count, because a tab switch
        // reloads it asynchronously. The list is then fetched again.
        WebServiceStub.idleUntil(() -> {
            ListView l = tela.findViewById(R.id.listarConvidadosId);
            return l != null && l.getAdapter().getCount() == quantos;
        });
        return tela.findViewById(R.id.listarConvidadosId);
    }

    @Test
    public void participantesAbasBuscaPorCpfECheckinQueAlterna() {
        ParticipantesActivity tela = abrir(ParticipantesActivity.class);
        participantes(tela, 6);
        TabLayout abas = tela.findViewById(R.id.vendaTipoPagamentoId);
        abas.getTabAt(1).select();
        participantes(tela, 2);
        abas.getTabAt(2).select();
        ListView lista = participantes(tela, 4);

        ((SearchView) tela.findViewById(R.id.searchView)).setQuery("32165", false);
        lista = tela.findViewById(R.id.listarConvidadosId);
        assertEquals(1, lista.getAdapter().getCount());
        Participante lucia = (Participante) lista.getAdapter().getItem(0);
        assertEquals("Lúcia Ferreira", lucia.getNome());

        // Row views are built straight from the adapter and clicked, without a layout pass of the
        // ListView.
        View linha = lista.getAdapter().getView(0, null, lista);
        linha.findViewById(R.id.linhaListView).performClick();
        WebServiceStub.idleUntil(() -> dialogo() != null);
        assertEquals("CONFIRMADO", shadowOf(dialogo()).getTitle().toString());
        // Confirming the check-in updates the same Participante object in place: checkin becomes
        // "1" and its colour becomes the green that the check-in screen uses.
        assertEquals("1", lucia.getCheckin());
        assertEquals("#2E7D32", lucia.getCorBack());
        dialogo().dismiss();

        // The row is rebuilt so that it reads the updated model. A click on a checked-in row asks
        // to remove the check-in rather than check in again.
        linha = lista.getAdapter().getView(0, null, lista);
        assertEquals(Color.parseColor("#2E7D32"), ((ColorDrawable) linha.findViewById(R.id.linhaListView).getBackground()).getColor());
        linha.findViewById(R.id.linhaListView).performClick();
        AlertDialog confirmar = dialogo();
        assertEquals("REMOVER CHECK-IN?", shadowOf(confirmar).getTitle().toString());
        confirmar.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for a dialog other than the confirmation, then checks the removal message and that
        // the model's checkin is back to "0".
        WebServiceStub.idleUntil(() -> dialogo() != null && dialogo() != confirmar);
        assertTrue(shadowOf(dialogo()).getMessage().toString().startsWith("Check-in removido"));
        assertEquals("0", lucia.getCheckin());
    }

    @Test
    public void listaDeParticipantesAtualizadaMostraOsNovos() {
        ParticipantesActivity tela = abrir(ParticipantesActivity.class);
        ListView lista = participantes(tela, 6);
        ListarParticipantesAdapter adapter = (ListarParticipantesAdapter) lista.getAdapter();
        Participante ultimo = adapter.getItem(5);

        // updateList replaces the adapter's data, so the list must shrink to the single item
        // passed in and show its name in the first row.
        adapter.updateList(new ArrayList<>(List.of(ultimo)));
        assertEquals(1, lista.getAdapter().getCount());
        assertEquals(ultimo.getNome(), ((TextView) lista.getAdapter().getView(0, null, lista).findViewById(R.id.txtNomeId)).getText().toString());
    }

    @Test
    public void flyerMostraAImagem() throws Exception {
        // start returns the stub's base URL, which also serves the flyer image.
        Intent i = new Intent().putExtra("titulo", "Festival de Verão").putExtra("imagem", WebServiceStub.start() + "/img/festival-verao.png");
        FlyerActivity tela = Robolectric.buildActivity(FlyerActivity.class, i).setup().get();
        assertEquals("Festival de Verão", tela.getSupportActionBar().getTitle());
        // Picasso hands decoded images over in batches, 200 ms apart on the clock that Robolectric keeps.
        WebServiceStub.idleUntil(() -> {
            // Each poll advances the clock by 100 ms so that the batched image delivery can
            // happen. Without it the drawable would stay null.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return ((ImageView) tela.findViewById(R.id.imageView2)).getDrawable() != null;
        });
    }
}
