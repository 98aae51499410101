/*
 * Exercises the event menu and the older event panel under Robolectric against the web-service
 * replacement, with user Ana stored before each test so the splash goes straight to the event
 * list. Tests tap the first event row, follow the screen it starts, and assert on the texts shown
 * and on the intents each button starts. Other tests drive the panel directly through an intent
 * carrying the event's extras, switch its bottom navigation, and point the service address at a
 * closed port to see the failure path.
 */
package br.com.garlano;

import static br.com.garlano.AppStart.seguir;
import static br.com.garlano.AppStart.textos;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.garlano.classes.Metodo;
import br.com.garlano.telas.convidados.ConvidadosActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.net.ServerSocket;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import partik.organizador.R;

/** The event menu of an administrator (header, entries, share, guest list) and the older event panel. */
@RunWith(RobolectricTestRunner.class)
public class MenuEventoTest {

    @Before
    public void setUp() throws Exception {
        // Also resets the address properties, undoing the closed-port address a previous test may
        // have set.
        WebServiceStub.start();
        // Without a stored user the splash would open the login instead of the list.
        new Metodo(RuntimeEnvironment.getApplication()).setUser("a1f3c9e2d7b84c51", "Ana Souza", "ana.souza@eventos.example");
    }

    private static List<String> carregada(Activity tela) {
        // Waits, for at most 15 s, until no view shows the loading label, then reads the texts
        // again.
        WebServiceStub.idleUntil(() -> !textos(tela.getWindow().getDecorView()).contains("Carregando..."));
        return textos(tela.getWindow().getDecorView());
    }

    @Test
    public void menuDoAdministradorComCabecalhoCompartilharEListaDeConvidados() {
        Activity eventos = seguir(Robolectric.buildActivity(SplashActivity.class).setup().get());
        carregada(eventos);
        ListView lista = eventos.findViewById(R.id.listarEventosId);
        // Position 0 is the soonest upcoming event, "Festival de Verão", the one the menu
        // assertions expect; getView builds the row so its clickable child can be tapped.
        lista.getAdapter().getView(0, null, lista).findViewById(R.id.linhaEventoId).performClick();
        Activity menu = seguir(eventos);

        List<String> itens = textos(menu.getWindow().getDecorView());
        // Ana administers this event, so all administration, sales and check-in entries must be
        // listed.
        assertTrue(itens.containsAll(List.of("Festival de Verão", "Banda Sol, DJ Maré", "Arena Central", "15/01/2030",
                "Administração", " Editar Evento", " Relatórios", "Vendas", " Painel de Vendas", "Portaria", " Painel Checkin", " Lista de Convidados")));

        menu.findViewById(R.id.btnMeuPdvVendas).performClick();
        // The share button starts a chooser; the link travels in the wrapped intent under
        // EXTRA_INTENT.
        Intent escolha = shadowOf(menu).getNextStartedActivity();
        assertEquals("https://eventos.example/e/festival-de-verao",
                ((Intent) escolha.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        RecyclerView opcoes = menu.findViewById(R.id.relatoriosListaId);
        // Only the rows the RecyclerView has laid out are children, so the guest list entry must
        // be among them for the click to happen.
        for (int i = 0; i < opcoes.getChildCount(); i++) {
            View linha = opcoes.getChildAt(i);
            if (textos(linha).contains(" Lista de Convidados")) {
                linha.performClick();
            }
        }
        // If no row matched, nothing was started and the next line fails with a
        // NullPointerException.
        Intent convidados = shadowOf(menu).getNextStartedActivity();
        assertEquals(ConvidadosActivity.class.getName(), convidados.getComponent().getClassName());
        // "1" is the event id the menu passes on as eid.
        assertEquals("1", convidados.getStringExtra("eid"));
    }

    @Test
    public void menuSobreviveAUmaRotacao() {
        Activity eventos = seguir(Robolectric.buildActivity(SplashActivity.class).setup().get());
        carregada(eventos);
        ListView lista = eventos.findViewById(R.id.listarEventosId);
        lista.getAdapter().getView(0, null, lista).findViewById(R.id.linhaEventoId).performClick();
        // Built from the intent the row started, rather than through seguir, so the controller is
        // at hand to recreate the screen.
        ActivityController<ConfiguracoesActivity> menu = Robolectric.buildActivity(ConfiguracoesActivity.class, shadowOf(eventos).getNextStartedActivity()).setup();
        // recreate destroys and rebuilds the activity as a configuration change does, so the menu
        // must reload from its intent or saved state.
        menu.recreate();
        assertTrue(carregada(menu.get()).containsAll(List.of("Festival de Verão", " Painel de Vendas")));
    }

    @Test
    public void painelDoEventoComVendasCheckinEFlyer() {
        // The panel reads the event from these extras; no list screen is involved.
        Intent i = new Intent().putExtra("id", "1").putExtra("key", "ev1k9f2a7c3e").putExtra("token", "tk1b6d8e2f")
                .putExtra("nome", "Festival de Verão").putExtra("imagem", "https://localhost/img/festival-verao.png");
        EventActivity tela = Robolectric.buildActivity(EventActivity.class, i).setup().get();
        // The sales totals view exists only once the reply has been drawn, so its presence marks
        // the end of loading.
        WebServiceStub.idleUntil(() -> tela.findViewById(R.id.txtQtdTotalVendas) != null);
        assertTrue(textos(tela.getWindow().getDecorView()).containsAll(List.of("Painel de Vendas", "6", "R$ 450,00")));

        BottomNavigationView navegacao = tela.findViewById(R.id.navigation);
        navegacao.setSelectedItemId(R.id.navigation_notifications);
        WebServiceStub.idleUntil(() -> tela.findViewById(R.id.txtQtdConfirmados) != null);
        // The counts add up to the 6 sold: 2 of 6 rounds to 33% and 4 of 6 to 67%.
        assertTrue(textos(tela.getWindow().getDecorView()).containsAll(List.of("Painel de CheckIn", "2", "33%", "4", "67%")));

        tela.findViewById(R.id.imgActivityEventPhoto).performClick();
        // Tapping the photo opens the flyer with the event name as title.
        Intent flyer = shadowOf(tela).getNextStartedActivity();
        assertEquals(FlyerActivity.class.getName(), flyer.getComponent().getClassName());
        assertEquals("Festival de Verão", flyer.getStringExtra("titulo"));

        // Unlike the check-in item, this item starts a separate CheckinActivity rather than
        // switching the panel.
        navegacao.setSelectedItemId(R.id.navigation_dashboard);
        Intent checkin = shadowOf(tela).getNextStartedActivity();
        assertEquals(CheckinActivity.class.getName(), checkin.getComponent().getClassName());
        assertEquals("1", checkin.getStringExtra("eid"));
    }

    @Test
    public void painelDoEventoSemServicoAvisaEDeixaDeCarregar() throws Exception {
        int fechada;
        // Binding port 0 then closing the socket yields a port that nothing listens on, so
        // connections to it are refused.
        try (ServerSocket s = new ServerSocket(0)) {
            fechada = s.getLocalPort();
        }
        // Only this property changes; the next test's setUp sets it back.
        System.setProperty("organizador.urlConexao", "https://localhost:" + fechada + "/app/organizador/v1.7/m.php");
        Intent i = new Intent().putExtra("id", "1").putExtra("key", "ev1k9f2a7c3e").putExtra("token", "tk1b6d8e2f")
                .putExtra("nome", "Festival de Verão").putExtra("imagem", "https://localhost/img/festival-verao.png");
        EventActivity tela = Robolectric.buildActivity(EventActivity.class, i).setup().get();
        // The failure is reported only as a toast, so the test polls for its text.
        WebServiceStub.idleUntil(() -> "Erro ao carregar o painel.".equals(ShadowToast.getTextOfLatestToast()));
        // The loading label must also be cleared after the failure.
        assertFalse(textos(tela.getWindow().getDecorView()).contains("Carregando..."));
    }
}
