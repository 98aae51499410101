/*
 * Signs in, opens the e-mail campaign list of event 1 and waits for a seeded campaign to show. It
 * checks the line with the user's name and e-mail, then taps the new-campaign button. That button
 * must launch the content editor with a non-empty `key` extra.
 */
package br.com.garlano.telas;

import static br.com.garlano.telas.Tela.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import br.com.garlano.WebServiceStub;
import br.com.garlano.activity.editarevento.EventEditContentActivity;
import br.com.garlano.telas.marketing.CampanhaEmailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** E-mail campaigns of event 1: the user, the campaign list, and the button that starts a new one. */
@RunWith(RobolectricTestRunner.class)
public class CampanhaEmailTest {

    @Test
    public void listsTheCampaignsAndStartsANewOne() throws Exception {
        entrar();
        Activity tela = abrir(intent(CampanhaEmailActivity.class, "eid", "1"));
        esperar(tela, "Lote promocional de verão");
        assertEquals(true, textos(tela).contains("Ana Souza - ana.souza@eventos.example"));
        tocar(tela, "Criar nova campanha");
        // Waits for the editor to be started, because the start can come after a service reply.
        // `peek` leaves the intent in place for `proxima` to consume.
        WebServiceStub.idleUntil(() -> shadowOf(tela).peekNextStartedActivity() != null);
        Intent nova = proxima(tela);
        assertEquals(EventEditContentActivity.class.getName(), nova.getComponent().getClassName());
        // A missing `key` extra makes `getStringExtra` return null, so this line throws and the
        // test fails as well.
        assertFalse(nova.getStringExtra("key").isEmpty());
    }
}
