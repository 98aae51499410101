/*
 * Signs in and opens the reports menu of event 1. A fixed row must launch the sales-per-day screen
 * with the event id. A row that comes from the server must open its address with ACTION_VIEW.
 */
package br.com.garlano.telas;

import static br.com.garlano.telas.Tela.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import br.com.garlano.telas.relatorios.RelatoriosActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Reports menu: the fixed rows open their screens, a server row opens its address. */
@RunWith(RobolectricTestRunner.class)
public class RelatoriosTest {

    @Test
    public void fixedRowsOpenScreensAndServerRowsOpenTheirUrl() throws Exception {
        entrar();
        Activity tela = abrir(intent(RelatoriosActivity.class, "eid", "1", "key", "ev1k9f2a7c3e"));
        // Waits for the last expected row, so both the fixed rows and the server rows are on
        // screen before tapping.
        esperar(tela, "Participantes (planilha)");
        tocar(tela, "Venda Por Dia");
        Intent dia = proxima(tela);
        assertEquals("br.com.garlano.telas.painelvendas.VendasPorDiaActivity", dia.getComponent().getClassName());
        assertEquals("1", dia.getStringExtra("eid"));
        tocar(tela, "Ingressos por lote");
        // Server rows open their address as a view intent, not as an app screen.
        Intent url = proxima(tela);
        assertEquals(Intent.ACTION_VIEW, url.getAction());
        // The address carries the event id as the `e` query parameter.
        assertEquals("https://eventos.example/relatorios/ingressos-por-lote?e=1", url.getDataString());
    }
}
