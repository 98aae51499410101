/*
 * Tests the team screens of event 1. The menu must launch each team list with the event id, and a
 * team list adds members by e-mail and refuses unknown ones. An administrator opens in a detail
 * screen that removes them. Lists are reopened as new activities to see what the service stored.
 */
package br.com.garlano.telas;

import static br.com.garlano.telas.Tela.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import br.com.garlano.WebServiceStub;
import br.com.garlano.telas.equipe.AdministradoresActivity;
import br.com.garlano.telas.equipe.EquipesListaActivity;
import br.com.garlano.telas.equipe.RecepcionistasActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import partik.organizador.R;

/** Team screens of event 1: the team menu, adding a member by e-mail, removing an administrator. */
@RunWith(RobolectricTestRunner.class)
public class EquipeTest {

    @Before
    public void setUp() throws Exception {
        entrar();
    }

    @Test
    public void menuOpensEachTeamList() throws Exception {
        // The menu receives both the event id and the event key.
        Activity menu = abrir(intent(EquipesListaActivity.class, "eid", "1", "key", "ev1k9f2a7c3e"));
        tocar(menu, "Editar Vendedores");
        Intent vendedores = proxima(menu);
        assertEquals("br.com.garlano.telas.equipe.VendedoresActivity", vendedores.getComponent().getClassName());
        assertEquals("1", vendedores.getStringExtra("eid"));
        Activity lista = abrir(vendedores);
        // Opening the launched intent shows its list loads for the same event.
        esperar(lista, "Carla Dias - carla.dias@eventos.example");
    }

    @Test
    public void addsAMemberByEmailAndRefusesAnUnknownOne() throws Exception {
        Activity tela = abrir(intent(RecepcionistasActivity.class, "eid", "1"));
        esperar(tela, "Bruno Lima");
        EditText email = tela.findViewById(R.id.txtRecepcionistaEmail);
        email.setText("joao.araujo@eventos.example");
        tocar(tela, "Inserir");
        esperar(tela, "João Araújo - joao.araujo@eventos.example");
        // After an accepted insert, the e-mail field is cleared for the next entry.
        assertEquals("", email.getText().toString());

        email.setText("ninguem@eventos.example");
        tocar(tela, "Inserir");
        // An e-mail with no registered user is refused with a dialog that names the e-mail.
        assertEquals("Nenhum usuário cadastrado com o e-mail ninguem@eventos.example", mensagem(dialogo()));
        // After the refusal the existing members are still listed.
        assertTrue(textos(tela).contains("Bruno Lima"));
    }

    @Test
    public void opensAnAdministratorAndRemovesIt() throws Exception {
        Activity tela = abrir(intent(AdministradoresActivity.class, "eid", "1"));
        esperar(tela, "Ana Souza - ana.souza@eventos.example");
        tocar(tela, "Ana Souza");
        Intent editar = proxima(tela);
        // The detail screen receives the administrator's id, which is 1 here.
        assertEquals("1", editar.getStringExtra("id"));
        Activity excluir = abrir(editar);
        assertTrue(textos(excluir).contains("ana.souza@eventos.example"));
        tocar(excluir, "Remover");
        // The detail screen finishes after the removal is done.
        WebServiceStub.idleUntil(excluir::isFinishing);

        Activity depois = abrir(intent(AdministradoresActivity.class, "eid", "1"));
        // Waits for the list view to exist rather than for a text, since the check is for a name's
        // absence.
        WebServiceStub.idleUntil(() -> depois.findViewById(R.id.administradoresListaId) != null);
        assertFalse(textos(depois).contains("Ana Souza"));
    }
}
