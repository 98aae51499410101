/*
 * Tests the payout screen. It loads the payout data for an event key and shows the account holder
 * in an editable field, and saving writes the data back. A second event key has a blocked account,
 * which disables the fields and the save button.
 */
package br.com.garlano.telas;

import static br.com.garlano.telas.Tela.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import br.com.garlano.WebServiceStub;
import br.com.garlano.telas.financeiro.EventoFinanceiroActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import partik.organizador.R;

/** Payout data: load and save; a blocked account can't be changed. */
@RunWith(RobolectricTestRunner.class)
public class EventoFinanceiroTest {

    @Before
    public void setUp() throws Exception {
        entrar();
    }

    /**
     * The holder field matching the expected name is the sign that the data arrived. The event id
     * passed is the placeholder "x".
     */
    private static Activity abrirFinanceiro(String key, String titular) throws Exception {
        Activity tela = abrir(intent(EventoFinanceiroActivity.class, "eid", "x", "key", key));
        WebServiceStub.idleUntil(() -> titular.equals(((EditText) tela.findViewById(R.id.editFinanceiroEventoTitularContaId)).getText().toString()));
        return tela;
    }

    @Test
    public void loadsAndSavesThePayoutData() throws Exception {
        Activity tela = abrirFinanceiro("ev1k9f2a7c3e", "Ana Souza");
        assertTrue(textos(tela).contains("ana\n"));
        EditText banco = tela.findViewById(R.id.editFinanceiroEventoNomeBancoId);
        assertEquals("Banco Central Popular", banco.getText().toString());
        banco.setText("Banco Cooperativo São José");
        tocar(tela, "Salvar");
        // The save is over once the latest dialog is no longer showing.
        WebServiceStub.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());

        Activity depois = abrirFinanceiro("ev1k9f2a7c3e", "Ana Souza");
        // A fresh screen must load the new bank name, which shows the save reached the service.
        WebServiceStub.idleUntil(() -> "Banco Cooperativo São José".equals(((EditText) depois.findViewById(R.id.editFinanceiroEventoNomeBancoId)).getText().toString()));
    }

    @Test
    public void aBlockedAccountDisablesTheFieldsAndSave() throws Exception {
        Activity tela = abrirFinanceiro("ev2c4e8b1d6f", "Rock na Praça Produções");
        // Blocked accounts disable the input fields, as this one shows.
        assertFalse(tela.findViewById(R.id.editFinanceiroEventoCodigoPixId).isEnabled());
        // The save button is disabled too, so no change can be sent.
        assertFalse(tela.findViewById(R.id.btnFinanceiroEventoSalvarId).isEnabled());
    }
}
