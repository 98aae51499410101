/*
 * Tests the guest list of event 1, which has three tabs selected by position. Each `aba` call
 * opens a new screen, waits for the first load, switches tab and waits for an expected name.
 * Check-ins made on one screen are therefore seen through a fresh load. The tests cover the name
 * search, surviving a recreate, and adding and removing a check-in.
 */
package br.com.garlano.telas;

import static br.com.garlano.telas.Tela.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.SearchView;

import br.com.garlano.telas.convidados.ConvidadosActivity;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import partik.organizador.R;

/** Guest list of event 1: tabs, search by name, check-in and its removal. */
@RunWith(RobolectricTestRunner.class)
public class ConvidadosTest {

    @Before
    public void setUp() throws Exception {
        entrar();
    }

    /**
     * Waits for a guest on the default tab first, so the tab switch happens on a loaded screen.
     * The TabLayout is found under the id `vendaTipoPagamentoId`.
     */
    private static Activity aba(int posicao, String espera) throws Exception {
        Activity tela = abrir(intent(ConvidadosActivity.class, "eid", "1"));
        esperar(tela, "Diego Martins");
        ((TabLayout) tela.findViewById(R.id.vendaTipoPagamentoId)).getTabAt(posicao).select();
        esperar(tela, espera);
        return tela;
    }

    @Test
    public void searchFiltersTheListByName() throws Exception {
        Activity tela = aba(0, "Camila Rocha");
        ((SearchView) tela.findViewById(R.id.searchView)).setQuery("be", false);
        String lista = textos(tela);
        assertTrue(lista.contains("Beatriz Nogueira") && lista.contains("Bernardo Costa"));
        assertFalse(lista.contains("Camila Rocha"));
    }

    @Test
    public void theListSurvivesARotation() throws Exception {
        ActivityController<ConvidadosActivity> tela = Robolectric.buildActivity(ConvidadosActivity.class, intent(ConvidadosActivity.class, "eid", "1")).setup();
        esperar(tela.get(), "Diego Martins");
        // Recreate destroys and rebuilds the activity. `get()` then returns the new instance,
        // which must show the list again.
        tela.recreate();
        esperar(tela.get(), "Diego Martins");
    }

    @Test
    public void checksAGuestInAndRemovesIt() throws Exception {
        // Tab 2 holds the pending guests. Bernardo is missing there, so only Beatriz is checked in
        // here.
        Activity pendentes = aba(2, "Beatriz Nogueira");
        assertFalse(textos(pendentes).contains("Bernardo Costa"));
        tocar(pendentes, "Beatriz Nogueira");
        assertTrue(mensagem(dialogo()).startsWith("Check-in realizado"));

        // Tab 1 holds the done check-ins. Its new screen loads after the check-in, so Beatriz
        // appears there.
        Activity realizados = aba(1, "Beatriz Nogueira");
        tocar(realizados, "Beatriz Nogueira");
        AlertDialog pergunta = dialogo();
        assertEquals("Beatriz Nogueira", mensagem(pergunta));
        // The positive button confirms that the check-in should be removed.
        pergunta.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(mensagem(dialogo()).startsWith("Check-in removido"));
        // After the removal Beatriz is back among the pending guests.
        esperar(aba(2, "Camila Rocha"), "Beatriz Nogueira");
    }
}
