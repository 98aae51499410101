/*
 * Tests the sales and check-in panels of event 1 against the seed described below. Each test opens
 * a panel and waits for a derived total. It then checks the figures and the intents its buttons
 * launch, including the event id passed along.
 */
package br.com.garlano.telas;

import static br.com.garlano.telas.Tela.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import br.com.garlano.telas.painelcheckin.PainelCheckinActivity;
import br.com.garlano.telas.painelvendas.PainelVendasActivity;
import br.com.garlano.telas.painelvendas.VendasPorDiaActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import partik.organizador.R;

/**
 * Panels of event 1, whose seed holds four active paid sales (two online on 01/12/2029: 3 tickets,
 * R$ 270,00; two at the point of sale on 05/12/2029 at 21h: 3 tickets, R$ 180,00), an inactive one,
 * and two of the six tickets checked in.
 */
@RunWith(RobolectricTestRunner.class)
public class PaineisTest {

    @Before
    public void setUp() throws Exception {
        entrar();
    }

    @Test
    public void salesPanelShowsTheTotalsSharesAndOpensDetailsAndSalesPerDay() throws Exception {
        Activity tela = abrir(intent(PainelVendasActivity.class, "eid", "1"));
        // R$ 450,00 is 270,00 online plus 180,00 at the point of sale, the last figure computed,
        // so it is what the test waits for.
        esperar(tela, "R$ 450,00");
        assertEquals("Festival de Verão", texto(tela, R.id.txtTituloId));
        // Total tickets, online tickets and point-of-sale tickets: 3 + 3 = 6.
        assertEquals("6 3 3", texto(tela, R.id.txtQtdTotalVendas) + " " + texto(tela, R.id.txtQtdVendasOnline) + " " + texto(tela, R.id.qtdVendasPdv));
        // The amount to receive equals the online sales (270,00), not the total (450,00).
        assertEquals("R$ 270,00 R$ 180,00 R$ 270,00", texto(tela, R.id.valVendasOnline) + " " + texto(tela, R.id.valVendasPDV) + " " + texto(tela, R.id.valReceber));
        tela.findViewById(R.id.btnCompartilharLinkVendas).performClick();
        // Sharing goes through a chooser, so the intent that carries the text sits in
        // EXTRA_INTENT.
        Intent envio = proxima(tela).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://eventos.example/e/festival-de-verao", envio.getStringExtra(Intent.EXTRA_TEXT));
        tela.findViewById(R.id.verDetalhesId).performClick();
        assertEquals("br.com.garlano.VendasDetalhesActivity", proxima(tela).getComponent().getClassName());
        tela.findViewById(R.id.vendasDiariasId).performClick();
        Intent dia = proxima(tela);
        assertEquals(VendasPorDiaActivity.class.getName(), dia.getComponent().getClassName());
        assertEquals("1", dia.getStringExtra("eid"));
    }

    @Test
    public void salesPerDayOpenTheSalesPerHourOfADay() throws Exception {
        Activity dias = abrir(intent(VendasPorDiaActivity.class, "eid", "1"));
        esperar(dias, "05/12/2029");
        // A day row reads as date, ticket count and value, one text a line.
        assertEquals(true, textos(dias).contains("01/12/2029\n3\nR$ 270,00"));
        tocar(dias, "05/12/2029");
        Intent hora = proxima(dias);
        // The row shows the day as day/month/year, but the extra is passed as year-month-day.
        assertEquals("2029-12-05", hora.getStringExtra("data"));
        Activity horas = abrir(hora);
        // Sales are grouped by hour: both sales at 21h fall in the 21:00 - 21:59 row, with 3
        // tickets and R$ 180,00.
        esperar(horas, "21:00 - 21:59\n3\nR$ 180,00");
    }

    @Test
    public void checkInPanelShowsConfirmedAndPendingAndOpensTheParticipants() throws Exception {
        Activity tela = abrir(intent(PainelCheckinActivity.class, "eid", "1"));
        // 67% is 4 pending of 6 tickets (66.7 rounded). The test waits for it as the sign the
        // panel loaded.
        esperar(tela, "67%");
        // 2 of 6 checked in gives 33% confirmed, leaving 4 pending.
        assertEquals("2 33% 4", texto(tela, R.id.txtQtdConfirmados) + " " + texto(tela, R.id.qtdPercentualConfirmados) + " " + texto(tela, R.id.txtQtdPendentes));
        tela.findViewById(R.id.btnParticipantesCheckIn).performClick();
        Intent participantes = proxima(tela);
        assertEquals("br.com.garlano.ParticipantesActivity", participantes.getComponent().getClassName());
        // The participants screen receives the event id.
        assertEquals("1", participantes.getStringExtra("eid"));
    }
}
