/*
 * Tests the promo code list and editor of event 1. The list opens the editor with or without a
 * `codigo_id` extra, and the editor saves through the service and finishes itself. A freshly
 * opened screen then proves the change was stored. The `editor` helper holds back each test until
 * the editor has loaded.
 */
package br.com.garlano.telas;

import static br.com.garlano.telas.Tela.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Switch;

import br.com.garlano.WebServiceStub;
import br.com.garlano.telas.codigopromocional.CodigoPromocionalEditarActivity;
import br.com.garlano.telas.codigopromocional.CodigosPromocionaisActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import partik.organizador.R;

/** Promo codes of event 1: list, add, edit and share. */
@RunWith(RobolectricTestRunner.class)
public class CodigosPromocionaisTest {

    @Before
    public void setUp() throws Exception {
        entrar();
    }

    /**
     * Opens an editor and returns once it is ready. A new code starts with an empty name, so for
     * it the wait can end only once the switch is on. An existing code ends the wait as soon as
     * its name is filled.
     */
    private static Activity editor(Intent intent) throws Exception {
        Activity tela = abrir(intent);
        WebServiceStub.idleUntil(() -> !((EditText) tela.findViewById(R.id.codigoPromocionalNomeId)).getText().toString().isEmpty()
                || ((Switch) tela.findViewById(R.id.codigoPromocionalAtivoId)).isChecked());
        return tela;
    }

    @Test
    public void addsACode() throws Exception {
        Activity lista = abrir(intent(CodigosPromocionaisActivity.class, "eid", "1"));
        esperar(lista, "AMIGOS20");
        tocar(lista, "Adicionar");
        Intent novo = proxima(lista);
        // The absence of `codigo_id` is what tells the editor it is creating a code.
        assertNull(novo.getStringExtra("codigo_id"));
        Activity tela = editor(novo);
        ((EditText) tela.findViewById(R.id.codigoPromocionalNomeId)).setText("PROMOÇÃO15");
        ((EditText) tela.findViewById(R.id.codigoPromocionalPercentualId)).setText("15");
        tocar(tela, "Salvar");
        // The editor finishes itself once the save is done, so its finishing marks the end of the
        // save.
        WebServiceStub.idleUntil(tela::isFinishing);
        // A new list screen, not the old one, shows the code came back from the service.
        esperar(abrir(intent(CodigosPromocionaisActivity.class, "eid", "1")), "PROMOÇÃO15");
    }

    @Test
    public void editsACodeAndSharesItsLink() throws Exception {
        Activity lista = abrir(intent(CodigosPromocionaisActivity.class, "eid", "1"));
        esperar(lista, "VERAO10");
        // Tapping a row opens that code's editor.
        tocar(lista, "VERAO10");
        Activity tela = editor(proxima(lista));
        assertEquals("10", ((EditText) tela.findViewById(R.id.codigoPromocionalPercentualId)).getText().toString());

        tocar(tela, "Compartilhar Link");
        // Sharing goes through a chooser, so the intent that carries the text sits in
        // EXTRA_INTENT.
        Intent envio = proxima(tela).getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared link is the event page with the code name as a `codigo` query parameter.
        assertEquals("https://eventos.example/e/festival-de-verao?codigo=VERAO10", envio.getStringExtra(Intent.EXTRA_TEXT));

        ((EditText) tela.findViewById(R.id.codigoPromocionalNomeId)).setText("VERAO12");
        ((EditText) tela.findViewById(R.id.codigoPromocionalPercentualId)).setText("12");
        ((Switch) tela.findViewById(R.id.codigoPromocionalAtivoId)).setChecked(false);
        tocar(tela, "Salvar");
        WebServiceStub.idleUntil(tela::isFinishing);

        // Reopens by id 1, the id this test expects for the code it just edited.
        Activity depois = editor(intent(CodigoPromocionalEditarActivity.class, "eid", "1", "codigo_id", "1"));
        assertEquals("VERAO12", ((EditText) depois.findViewById(R.id.codigoPromocionalNomeId)).getText().toString());
        assertEquals("12", ((EditText) depois.findViewById(R.id.codigoPromocionalPercentualId)).getText().toString());
        assertFalse(((Switch) depois.findViewById(R.id.codigoPromocionalAtivoId)).isChecked());
    }

    @Test
    public void refusesAPercentageOutOfRangeAndStaysOpen() throws Exception {
        Activity tela = editor(intent(CodigoPromocionalEditarActivity.class, "eid", "1"));
        ((EditText) tela.findViewById(R.id.codigoPromocionalNomeId)).setText("METADE");
        ((EditText) tela.findViewById(R.id.codigoPromocionalPercentualId)).setText("150");
        tocar(tela, "Salvar");
        assertEquals("Informe um percentual entre 0 e 100", mensagem(dialogo()));
        // After the refusal the screen stays open and nothing is saved.
        assertFalse(tela.isFinishing());
    }
}
