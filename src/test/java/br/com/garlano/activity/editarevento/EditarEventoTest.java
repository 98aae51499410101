/*
 * Runs the event-editing screens under Robolectric against the web-service replacement, with user
 * ana's key stored before each test. Each test opens a screen through an intent carrying the event
 * or ticket key, waits with idleUntil for its data to be drawn, types or taps as a user would, and
 * then checks the result on a reopened screen or by asking the replacement directly through
 * service. The helpers share the dialog, intent and RecyclerView handling the tests need, and
 * EditarEventoRegrasTest reuses signIn, open, text and dialogMessage.
 */
package br.com.garlano.activity.editarevento;

import static br.com.garlano.WebServiceStub.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HttpsURLConnection;

import br.com.garlano.WebServiceStub;
import partik.organizador.R;

/** Event editing jobs, through the app's screens against the web-service replacement (user ana, event 1). */
@RunWith(RobolectricTestRunner.class)
public class EditarEventoTest {
    /**
     * The user key every request and the stored preference carry.
     */
    static final String USER = "a1f3c9e2d7b84c51";
    /**
     * The seeded event every editing test works on.
     */
    static final String EVENTO = "ev1k9f2a7c3e";
    /**
     * Key of the seeded ticket shown as "Pista".
     */
    static final String INGRESSO_PISTA = "in1f4a7c2e";

    @Before
    public void setUp() throws Exception {
        signIn();
    }

    /** Starts the replacement with its seed data and stores the user's key, as a login does. */
    static void signIn() throws Exception {
        WebServiceStub.start();
        // Written straight into the preferences file and key the app reads; commit is synchronous,
        // so the value is there before the screen starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("pbuserfile", Context.MODE_PRIVATE).edit()
                .putString("pbuserkey", USER).commit();
    }

    static <T extends Activity> T open(Class<T> tela, String extra, String valor) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), tela).putExtra(extra, valor);
        // setup runs create, start and resume, so the screen has already sent its first requests
        // when this returns.
        return Robolectric.buildActivity(tela, intent).setup().get();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String dialogMessage() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Returns an empty string rather than null, with no dialog or once it is dismissed, so
        // callers can compare with equals directly.
        return d == null || !d.isShowing() ? "" : String.valueOf(shadowOf(d).getMessage());
    }

    /** The next intent the screen started with that action (the screen also asks for a permission on start). */
    static Intent started(Activity tela, String acao) {
        Intent i;
        // Skips started intents whose action differs; returns null once none are left, which
        // callers then fail on.
        do {
            i = shadowOf(tela).getNextStartedActivity();
        } while (i != null && !acao.equals(i.getAction()));
        return i;
    }

    /** Lays the list out and taps its row at the position. */
    static void tapRow(RecyclerView lista, int posicao) {
        lista.measure(0, 0);
        // A RecyclerView creates no view holders until laid out, so without a measure and a
        // 1080×1920 layout findViewHolderForAdapterPosition returns null; the position must fit
        // within that height.
        lista.layout(0, 0, 1080, 1920);
        lista.findViewHolderForAdapterPosition(posicao).itemView.performClick();
    }

    static String rowText(RecyclerView lista, int posicao, int id) {
        lista.measure(0, 0);
        lista.layout(0, 0, 1080, 1920);
        return ((TextView) lista.findViewHolderForAdapterPosition(posicao).itemView.findViewById(id)).getText().toString();
    }

    /** Asks the replacement directly (as the app does) to read back what a job stored. */
    static JSONObject service(String f, String... campos) throws Exception {
        // Only the values are URL-encoded; f and the user key are sent as given.
        StringBuilder body = new StringBuilder("m=editarshow&f=" + f + "&pbuserkey=" + USER);
        // campos holds name and value pairs, so an odd count throws on campos[i + 1].
        for (int i = 0; i < campos.length; i += 2) {
            body.append('&').append(campos[i]).append('=').append(URLEncoder.encode(campos[i + 1], "UTF-8"));
        }
        // Read from the system property on each call, so it follows whatever address start or a
        // test last set.
        HttpsURLConnection c = (HttpsURLConnection) new URL(System.getProperty("organizador.urlConexao")).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // The \A delimiter makes next return the whole reply as one token; an empty reply throws
        // NoSuchElementException.
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return new JSONObject(s.next());
        }
    }

    @Test
    public void editsTheEventAndOffersTheSalesLink() throws Exception {
        EventEditContentActivity tela = open(EventEditContentActivity.class, "key", EVENTO);
        // The name arriving marks that the event data has loaded.
        idleUntil(() -> text(tela, R.id.editNomeEventoId).equals("Festival de Verão"));
        assertEquals("15/01/2030", text(tela, R.id.editDataId));
        assertEquals("20:00", text(tela, R.id.editHorarioId));
        assertEquals("", text(tela, R.id.editTelefoneId));
        // The address is waited for on its own because it arrives separately from the main fields.
        idleUntil(() -> text(tela, R.id.txtLocalEnderecoId).startsWith("Av. das Palmeiras"));

        ((EditText) tela.findViewById(R.id.editNomeEventoId)).setText("Festival de Verão 2030");
        ((EditText) tela.findViewById(R.id.editTelefoneId)).setText("(19) 3333-4444");
        tela.findViewById(R.id.btnFinanceiroEventoSalvarId).performClick();
        // The share question appears only after a successful save.
        idleUntil(() -> dialogMessage().equals("Deseja compartilhar o link de vendas?"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The chooser is started from the dialog's click handler, so the looper must run before it
        // can be read.
        shadowOf(Looper.getMainLooper()).idle();

        // started skips the permission request the screen makes on start.
        Intent share = started(tela, Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://eventos.example/e/festival-de-verao", share.getStringExtra(Intent.EXTRA_TEXT));
        // The subject is built from the name just saved, not the seeded one.
        assertEquals("Festival de Verão 2030 - Partik", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // Reading the event back confirms the save reached the service, not just the screen.
        JSONObject salvo = service("carregarDados", "key", EVENTO);
        assertEquals("Festival de Verão 2030", salvo.getString("nome"));
        assertEquals("(19) 3333-4444", salvo.getString("telefone"));
    }

    @Test
    public void choosesOneOfTheUsersVenues() throws Exception {
        EditarEventoSelecionarLocalActivity tela = open(EditarEventoSelecionarLocalActivity.class, "key", EVENTO);
        RecyclerView lista = tela.findViewById(R.id.recyclerViewLocaisId);
        // Waits for all three of the user's venues before reading a row.
        idleUntil(() -> lista.getAdapter() != null && lista.getAdapter().getItemCount() == 3);
        assertEquals("Clube Social", rowText(lista, 2, R.id.meuPdvSimplesIngressoNome));

        tapRow(lista, 2);
        // Choosing a venue saves it and closes the screen.
        idleUntil(tela::isFinishing);
        // A fresh edit screen shows what the service now stores for the event.
        EventEditContentActivity evento = open(EventEditContentActivity.class, "key", EVENTO);
        idleUntil(() -> text(evento, R.id.txtLocalEnderecoId).equals("Rua dos Ipês, 45 - Jardim Europa, Campinas - SP"));
        assertEquals("Clube Social", text(evento, R.id.txtLocalId));
    }

    @Test
    public void choosesASearchedPlace() throws Exception {
        EditarEventoSelecionarLocalActivity tela = open(EditarEventoSelecionarLocalActivity.class, "key", EVENTO);
        // The place search fragment's view holds the text field as child 0 and the results as
        // child 1.
        android.view.ViewGroup busca = (android.view.ViewGroup) tela.getSupportFragmentManager()
                .findFragmentById(R.id.autocomplete_fragment).getView();
        ((EditText) busca.getChildAt(0)).setText("beira");
        android.view.ViewGroup resultados = (android.view.ViewGroup) busca.getChildAt(1);
        // Typing "beira" leaves exactly one suggestion.
        assertEquals(1, resultados.getChildCount());

        resultados.getChildAt(0).performClick();
        idleUntil(tela::isFinishing);
        // The chosen place is checked through the service, since the screen has closed.
        JSONObject local = service("getlocalevento", "key", EVENTO);
        assertEquals("Arena Beira-Rio", local.getString("nome"));
        assertTrue(local.getString("endereco").startsWith("Av. Padre Cacique, 891"));
    }

    @Test
    public void editsTheDescriptionOnUp() throws Exception {
        EditarEventoEditarDescricaoActivity tela = open(EditarEventoEditarDescricaoActivity.class, "key", EVENTO);
        // The description is typed only after the loading dialog is gone, so the loaded text
        // cannot overwrite it.
        idleUntil(() -> !dialogMessage().equals("processando..."));
        ((EditText) tela.findViewById(R.id.edtEventoDescricao)).setText("Três palcos, música até o amanhecer");
        // Pressing Up saves the description and closes the screen; there is no separate save
        // button.
        tela.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        idleUntil(tela::isFinishing);

        EditarEventoEditarDescricaoActivity outra = open(EditarEventoEditarDescricaoActivity.class, "key", EVENTO);
        idleUntil(() -> text(outra, R.id.edtEventoDescricao).equals("Três palcos, música até o amanhecer"));
    }

    @Test
    public void listsTheTicketsWithTheirAccents() {
        EditarEventoIngressosActivity tela = open(EditarEventoIngressosActivity.class, "key", EVENTO);
        idleUntil(() -> tela.findViewById(R.id.editarEventoIngressoRecyclerViewId) != null);
        RecyclerView lista = tela.findViewById(R.id.editarEventoIngressoRecyclerViewId);
        // Event 1 has two seeded tickets.
        assertEquals(2, lista.getAdapter().getItemCount());
        assertEquals("Área VIP", rowText(lista, 1, R.id.celulaEditarEventoListarLocaisEndereco));
        assertEquals("150,00", rowText(lista, 1, R.id.meuPdvSimplesIngressoNome));

        tapRow(lista, 1);
        // Tapping a row opens the ticket editor with that ticket's key.
        assertEquals("in2b5d8e1f", shadowOf(tela).getNextStartedActivity().getStringExtra("ingresso_key"));
    }

    @Test
    public void addsATicketAndOpensItsEditor() throws Exception {
        EditarEventoIngressosActivity tela = open(EditarEventoIngressosActivity.class, "key", EVENTO);
        tela.findViewById(R.id.btnAdicionarIngressoId).performClick();
        // The editor starts only after the create request returns.
        idleUntil(() -> shadowOf(tela).peekNextStartedActivity() != null);
        Intent editor = shadowOf(tela).getNextStartedActivity();
        assertEquals(EditarEventoEditarIngressoActivity.class.getName(), editor.getComponent().getClassName());
        // The two seeded tickets plus the one just created.
        assertEquals(3, service("getingressos", "key", EVENTO).getJSONArray("ingresso").length());
        // The new key must already be readable from the service.
        assertEquals("false", service("getingresso", "key", editor.getStringExtra("ingresso_key")).getString("erro"));
    }

    @Test
    public void addsOneTicketWhenTheServiceAnswersLate() throws Exception {
        EditarEventoIngressosActivity tela = open(EditarEventoIngressosActivity.class, "key", EVENTO);
        idleUntil(() -> tela.findViewById(R.id.editarEventoIngressoRecyclerViewId) != null);
        // The accepting thread adds while the test thread reads, hence a list safe for that.
        List<Socket> pedidos = new CopyOnWriteArrayList<>();
        try (ServerSocket lento = new ServerSocket(0)) {
            // Accepts connections until the socket is closed, which ends the loop through the
            // IOException.
            new Thread(() -> {
                try {
                    while (true) {
                        pedidos.add(lento.accept());
                    }
                } catch (IOException fechado) {
                }
            }).start();
            // a service that takes each request and answers none within the 30 s timeout
            System.setProperty("organizador.urlConexao", "https://localhost:" + lento.getLocalPort() + "/app/organizador/v1.7/m.php");
            tela.findViewById(R.id.btnAdicionarIngressoId).performClick();
            // 45 s leaves room past the 30 s timeout for the error to appear.
            long fim = System.currentTimeMillis() + 45000;
            // Stops early if a second request arrives, which would mean the create was sent twice.
            while (pedidos.size() < 2 && !dialogMessage().equals("Erro ao carregar os dados") && System.currentTimeMillis() < fim) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertEquals("the create request is sent once", 1, pedidos.size());
            assertEquals("Erro ao carregar os dados", dialogMessage());
        } finally {
            // Closing the accepted sockets releases the connections the screen left open.
            for (Socket pedido : pedidos) {
                pedido.close();
            }
        }
    }

    @Test
    public void editsATicketWithItsMasks() throws Exception {
        EditarEventoEditarIngressoActivity tela = open(EditarEventoEditarIngressoActivity.class, "ingresso_key", INGRESSO_PISTA);
        idleUntil(() -> text(tela, R.id.txtMeuPdvEditarNome).equals("Pista"));
        // The price field starts at 60,00.
        assertEquals("60,00", text(tela, R.id.txtMeuPdvEditarCpf));
        assertEquals("01/12/2029", text(tela, R.id.ingressoInicioData));
        idleUntil(() -> text(tela, R.id.ingressoLoteSelecinado).equals("1º lote"));

        ((EditText) tela.findViewById(R.id.txtMeuPdvEditarNome)).setText("Pista Premium");
        EditText preco = tela.findViewById(R.id.txtMeuPdvEditarCpf);
        // The money mask treats the digits as cents: 6,0,0,0,5 reads 600,05.
        preco.append("5");
        assertEquals("600,05", preco.getText().toString());
        EditText hora = tela.findViewById(R.id.ingressoFimHora);
        hora.setText("");
        // Typed one digit at a time as a keyboard would; the hour mask turns 2, 1, 3, 0 into
        // 21:30.
        hora.append("2");
        hora.append("1");
        hora.append("3");
        hora.append("0");
        tela.findViewById(R.id.vendaConfirmarVendaId).performClick();
        // The editor closes once the save is done.
        idleUntil(tela::isFinishing);

        JSONObject salvo = service("getingresso", "key", INGRESSO_PISTA);
        assertEquals("Pista Premium", salvo.getString("nome"));
        assertEquals("600,05", salvo.getString("valor"));
        assertEquals("21:30", salvo.getString("hora_fim"));
    }

    @Test
    public void choosesTheTicketsLot() throws Exception {
        EditarEventoSelecionarLoteActivity tela = open(EditarEventoSelecionarLoteActivity.class, "ingresso_key", INGRESSO_PISTA);
        RecyclerView lista = tela.findViewById(R.id.editarEventoSelecionarLoteRecyclerView);
        // The ticket has two lots to choose from.
        idleUntil(() -> lista.getAdapter() != null && lista.getAdapter().getItemCount() == 2);
        assertEquals("2º lote", rowText(lista, 1, R.id.meuPdvSimplesIngressoNome));

        tapRow(lista, 1);
        idleUntil(tela::isFinishing);
        // Reopening the editor shows the lot now stored for the ticket.
        EditarEventoEditarIngressoActivity editor = open(EditarEventoEditarIngressoActivity.class, "ingresso_key", INGRESSO_PISTA);
        idleUntil(() -> text(editor, R.id.ingressoLoteSelecinado).equals("2º lote"));
    }

    @Test
    public void olderEditScreensLoadAndSave() throws Exception {
        // Each older edit screen is run through the same load and save.
        Class<?>[] telas = {EventEditContentActivityOld.class, EventEditContentActivityOld2.class,
                EventEditContentActivityOld3.class, EventEditContentActivityOld4.class};
        for (Class<?> c : telas) {
            Activity tela = open(c.asSubclass(Activity.class), "key", EVENTO);
            // Read again each round because the previous round appended to it: after two rounds it
            // ends with " +EventEditContentActivityOld +EventEditContentActivityOld2".
            String antes = service("carregarDados", "key", EVENTO).getString("atracoes");
            idleUntil(() -> text(tela, R.id.editAtracoesId).equals(antes));
            ((EditText) tela.findViewById(R.id.editAtracoesId)).setText(antes + " +" + c.getSimpleName());
            tela.findViewById(R.id.btnFinanceiroEventoSalvarId).performClick();
            // A successful save shows the share question, as on the current screen.
            idleUntil(() -> dialogMessage().equals("Deseja compartilhar o link de vendas?"));
            // Dismissed without sharing so the next screen's dialog is the one polled for.
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
            assertEquals(antes + " +" + c.getSimpleName(), service("carregarDados", "key", EVENTO).getString("atracoes"));
        }
    }
}
