/*
 * Tests how the event content editors replace the event's images. Each test opens an editor for
 * the seeded event and waits until its name field is filled. It then fakes a gallery pick of a
 * generated PNG through the activity-result path and waits for the "processando..." dialog to
 * close. Finally it reads the event back through the service and decodes the stored file to check
 * its size. `pick` only works after the button has started an activity for result, and `stored`
 * only reads `file:` urls.
 */
package br.com.garlano.activity.editarevento;

import static br.com.garlano.WebServiceStub.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import partik.organizador.R;

/** Replacing the event's images: pick, crop to the service's sizes, upload through the storage stand-in, store the url. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EventEditContentImagemTest {

    @Before
    public void setUp() throws Exception {
        // Runs the shared sign-in before every test, so each editor opens as a logged-in user
        // against the seeded service.
        EditarEventoTest.signIn();
    }

    /**
     * Builds a test picture of an exact shape. It writes a blank ARGB bitmap of the given size as
     * a lossless PNG into a new temp file and returns its `file:` Uri. The try-with-resources
     * closes the stream before the Uri is handed out, so the file is complete when the screen
     * decodes it.
     */
    static Uri picture(int largura, int altura) throws Exception {
        File f = File.createTempFile("foto", ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(largura, altura, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(f);
    }

    static Bitmap stored(String url) throws Exception {
        // Only the path part of the url is used, and it is read from local disk, so this works for
        // `file:` urls only.
        byte[] bytes = Files.readAllBytes(new File(Uri.parse(url).getPath()).toPath());
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    static void pick(Activity tela, int botao, Uri foto) {
        tela.findViewById(botao).performClick();
        ShadowActivity sombra = shadowOf(tela);
        // This takes the request the click just made. If the button started nothing, it is null
        // and the next line throws NullPointerException.
        ShadowActivity.IntentForResult pedido = sombra.getNextStartedActivityForResult();
        // Answers with RESULT_OK and the picture as the intent data, the shape a gallery pick
        // returns.
        sombra.receiveResult(pedido.intent, Activity.RESULT_OK, new Intent().setData(foto));
    }

    @Test
    public void replacesTheFlyerAndTheVerticalImage() throws Exception {
        EventEditContentActivity tela = EditarEventoTest.open(EventEditContentActivity.class, "key", EditarEventoTest.EVENTO);
        // Waits for the loaded event name, so the pick happens after the screen has its event
        // data.
        idleUntil(() -> EditarEventoTest.text(tela, R.id.editNomeEventoId).equals("Festival de Verão"));

        // The source is 1164x600. The asserts below show the flyer preview ends as 400x400, so the
        // image is cropped square and then scaled down.
        pick(tela, R.id.btnEditarImagem, picture(1164, 600));
        Bitmap flyer = ((BitmapDrawable) ((ImageView) tela.findViewById(R.id.imgImagem)).getDrawable()).getBitmap();
        assertEquals(400, flyer.getWidth());
        assertEquals(400, flyer.getHeight());
        // The upload ends when the progress dialog is no longer the latest one shown.
        idleUntil(() -> !EditarEventoTest.dialogMessage().equals("processando..."));
        String url = EditarEventoTest.service("carregarDados", "key", EditarEventoTest.EVENTO).getString("imagem");
        // The flyer is stored under `flyers`, named after the event id with the `_g.jpg` suffix.
        assertTrue(url, url.startsWith("file:") && url.endsWith("/imagens/flyers/" + EditarEventoTest.EVENTO + "_g.jpg"));
        Bitmap guardado = stored(url);
        // The stored flyer has the same 400 px width as the preview.
        assertEquals(400, guardado.getWidth());

        // The source is 300x900, an aspect of 1:3. It comes out at 200x400, an aspect of 1:2:
        // cropped to 300x600, then halved and a third.
        pick(tela, R.id.btnEditarImagemVertical, picture(300, 900));
        idleUntil(() -> !EditarEventoTest.dialogMessage().equals("processando..."));
        JSONObject dados = EditarEventoTest.service("carregarDados", "key", EditarEventoTest.EVENTO);
        assertTrue(dados.getString("mapa").endsWith("/imagens/mapa/" + EditarEventoTest.EVENTO + "_g.jpg"));
        // Replacing the vertical image leaves the flyer url unchanged.
        assertEquals(url, dados.getString("imagem"));
        Bitmap vertical = stored(dados.getString("mapa"));
        assertEquals(200, vertical.getWidth());
        assertEquals(400, vertical.getHeight());
    }

    @Test
    public void olderScreensReplaceTheVerticalImage() throws Exception {
        EventEditContentActivityOld tela = EditarEventoTest.open(EventEditContentActivityOld.class, "key", EditarEventoTest.EVENTO);
        idleUntil(() -> EditarEventoTest.text(tela, R.id.editNomeEventoId).equals("Festival de Verão"));
        String flyer = EditarEventoTest.service("carregarDados", "key", EditarEventoTest.EVENTO).getString("imagem");
        pick(tela, R.id.btnEditarImagemVertical, picture(300, 900));
        idleUntil(() -> !EditarEventoTest.dialogMessage().equals("processando..."));
        JSONObject dados = EditarEventoTest.service("carregarDados", "key", EditarEventoTest.EVENTO);
        // The older screen stores the vertical image under a different file name, without the
        // event id and suffix.
        assertTrue(dados.getString("mapa"), dados.getString("mapa").endsWith("/imagens/mapa/1.jpg"));
        assertEquals(flyer, dados.getString("imagem"));

        // Old2 uploads through the media store, which the storage stand-in can't read: only its preview is checked.
        EventEditContentActivityOld2 tela2 = EditarEventoTest.open(EventEditContentActivityOld2.class, "key", EditarEventoTest.EVENTO);
        idleUntil(() -> EditarEventoTest.text(tela2, R.id.editNomeEventoId).equals("Festival de Verão"));
        pick(tela2, R.id.btnEditarImagemVertical, picture(300, 900));
        // The preview only has to hold a decoded bitmap here; its size is not checked.
        assertTrue(((ImageView) tela2.findViewById(R.id.imgImagemVertical)).getDrawable() instanceof BitmapDrawable);
    }
}
