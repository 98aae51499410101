/*
 * Drives the app's first screens under Robolectric against the local web-service replacement that
 * WebServiceStub starts before each test. Tests open the splash screen, follow the activity each
 * screen starts with seguir, act on views, and pump the main looper with idleUntil until a loading
 * label disappears or a dialog appears before asserting. A stored user key, written by
 * Metodo.setUser or by a successful login, decides whether the splash leads to the login or
 * straight to the event list.
 */
package br.com.garlano;

import static br.com.garlano.AppStart.seguir;
import static br.com.garlano.AppStart.textos;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;


import br.com.garlano.classes.Metodo;
import br.com.garlano.model.Show;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import partik.organizador.R;

/** Start, log in, the event list, its search, the event menu, the password reminder. */
@RunWith(RobolectricTestRunner.class)
public class InicioTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each one starts with the replacement's seed data restored and
        // its address settings pointing at it.
        WebServiceStub.start();
    }

    private static Activity entrar(String login, String senha) {
        // With no user stored, the splash hands over to the login screen, which is where the
        // fields below are found.
        Activity tela = seguir(Robolectric.buildActivity(SplashActivity.class).setup().get());
        ((EditText) tela.findViewById(R.id.loginId)).setText(login);
        ((EditText) tela.findViewById(R.id.senhaId)).setText(senha);
        // The click only starts the request; callers must idle the looper to see its outcome.
        tela.findViewById(R.id.btnEntrarId).performClick();
        return tela;
    }

    private static String mensagem() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // ProgressDialog extends AlertDialog, so it is excluded to keep a loading spinner from
        // being read as a message; null means no message yet, which the idleUntil conditions poll
        // for.
        return d == null || d instanceof ProgressDialog ? null : shadowOf(d).getMessage().toString();
    }

    private static List<String> telaCarregada(Activity tela) {
        // Waits, for at most 15 s, until no view shows the loading label, then reads the texts
        // once more for the caller.
        WebServiceStub.idleUntil(() -> !textos(tela.getWindow().getDecorView()).contains("Carregando..."));
        return textos(tela.getWindow().getDecorView());
    }

    @Test
    public void semUsuarioAbreLoginEEntrarMostraOsEventosDoUsuario() {
        Activity login = entrar("ana", "ana123");
        assertTrue(login instanceof LoginActivity);
        // A successful login finishes the login screen; only then is the key known to be stored.
        WebServiceStub.idleUntil(login::isFinishing);
        assertEquals("a1f3c9e2d7b84c51", new Metodo(login).getUserKey());

        Activity eventos = seguir(login);
        assertTrue(telaCarregada(eventos).containsAll(List.of("Festival de Verão", "15/01/2030", "Arena Central")));
        ListView lista = eventos.findViewById(R.id.listarEventosId);
        List<String> nomes = new ArrayList<>();
        // Reads the adapter's items rather than the rows on screen, so the order checked is the
        // data order, not the layout's.
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            nomes.add(((Show) lista.getAdapter().getItem(i)).getNome());
        }
        assertEquals("the user's upcoming events, soonest first", List.of("Festival de Verão", "Noite do Samba", "Rock na Praça"), nomes);
    }

    @Test
    public void senhaErradaMostraAMensagemDoServicoEFicaNoLogin() {
        Activity login = entrar("ana", "errada");
        // Polls because the error message only arrives after the network reply.
        WebServiceStub.idleUntil(() -> mensagem() != null);
        assertEquals("Login ou senha inválidos", mensagem());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        // An empty key means the failed login stored nothing.
        assertEquals("", new Metodo(login).getUserKey());
    }

    @Test
    public void loginVazioNaoEEnviado() {
        Activity login = entrar("", "");
        // Checked without idling: the empty-field message appears at once, before any request.
        assertEquals("Informe o login e a senha", mensagem());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void usuarioGuardadoVaiDiretoParaOsEventosEBuscaETocaAbreOMenuDoPapel() {
        // Storing a user first makes the splash skip the login, which the instanceof check
        // confirms.
        new Metodo(RuntimeEnvironment.getApplication()).setUser("a1f3c9e2d7b84c51", "Ana Souza", "ana.souza@eventos.example");
        Activity eventos = seguir(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertTrue(eventos instanceof MainEventosActivity);
        telaCarregada(eventos);

        ((TabLayout) eventos.findViewById(R.id.eventosTabId)).getTabAt(1).select();
        // Selecting the second tab reloads the list, so the texts are read only after the loading
        // label goes.
        assertTrue("past events on the second tab", telaCarregada(eventos).contains("Baile de Outono"));
        ((TabLayout) eventos.findViewById(R.id.eventosTabId)).getTabAt(0).select();
        // Returning to the first tab reloads the upcoming events the search below filters.
        telaCarregada(eventos);

        ((SearchView) eventos.findViewById(R.id.searchView)).setQuery("noite", false);
        ListView lista = eventos.findViewById(R.id.listarEventosId);
        // Of the three upcoming events, only "Noite do Samba" matches "noite", so exactly one row
        // remains.
        assertEquals(1, lista.getAdapter().getCount());
        View linha = lista.getAdapter().getView(0, null, lista);
        linha.findViewById(R.id.linhaEventoId).performClick();

        Activity menu = seguir(eventos);
        assertTrue(menu instanceof ConfiguracoesActivity);
        List<String> itens = textos(menu.getWindow().getDecorView());
        assertTrue(itens.containsAll(List.of("Noite do Samba", "Quadra da Vila", "08/02/2030", "Vendas", " Meu PDV")));
        // The leading spaces match the menu labels as they are shown; the role sent with this
        // event hides the administration entries.
        assertFalse("a seller sees no administration entries", itens.contains(" Editar Evento") || itens.contains(" Painel de Vendas"));
    }

    @Test
    public void semServicoAListaMostraARecargaEOBotaoCarregaOsEventos() throws Exception {
        new Metodo(RuntimeEnvironment.getApplication()).setUser("a1f3c9e2d7b84c51", "Ana Souza", "ana.souza@eventos.example");
        SSLSocketFactory rede = HttpsURLConnection.getDefaultSSLSocketFactory();
        SSLContext semServico = SSLContext.getInstance("TLS");
        // An SSLContext with an empty trust manager array cannot verify the replacement's
        // certificate, so every HTTPS request made while it is the default fails.
        semServico.init(null, new TrustManager[0], null);
        HttpsURLConnection.setDefaultSSLSocketFactory(semServico.getSocketFactory());
        Activity eventos;
        try {
            eventos = Robolectric.buildActivity(MainEventosActivity.class).setup().get();
            // The list then shows its retry state instead of events.
            assertTrue(telaCarregada(eventos).contains("Tentar novamente"));
        } finally {
            // Restored in finally so the retry below, and later tests in the same JVM, reach the
            // replacement again even if the assertion fails.
            HttpsURLConnection.setDefaultSSLSocketFactory(rede);
        }

        // The retry runs after the default factory is back, so this request succeeds.
        eventos.findViewById(R.id.btnTentarNovamenteId).performClick();
        assertTrue(telaCarregada(eventos).contains("Festival de Verão"));
    }

    @Test
    public void lembrarSenhaNomeiaOEmailDoLogin() {
        Activity login = seguir(Robolectric.buildActivity(SplashActivity.class).setup().get());
        // Opens the password reminder screen, which reuses the login and submit view ids.
        login.findViewById(R.id.btnLembrarSenhaId).performClick();
        Activity lembrar = seguir(login);
        ((EditText) lembrar.findViewById(R.id.loginId)).setText("bruno");
        lembrar.findViewById(R.id.btnEntrarId).performClick();
        WebServiceStub.idleUntil(() -> mensagem() != null);
        // The service answers with the address stored for the login given, here user bruno's.
        assertEquals("Um e-mail com seu login e senha foi enviado para bruno.lima@eventos.example", mensagem());
    }
}
