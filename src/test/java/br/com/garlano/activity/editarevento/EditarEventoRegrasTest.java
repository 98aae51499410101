package br.com.garlano.activity.editarevento;

import static br.com.garlano.WebServiceStub.idleUntil;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import br.com.garlano.classes.ImageUtils;
import br.com.garlano.model.Method;
import partik.organizador.R;

/** The rules the editing jobs rest on: the input masks, the image crop, and the service's flags. */
@RunWith(RobolectricTestRunner.class)
public class EditarEventoRegrasTest {

    @Before
    public void setUp() throws Exception {
        EditarEventoTest.signIn();
    }

    @Test
    public void masksMoneyDateAndHour() {
        Method m = new Method();
        assertEquals("0,05", m.formatMoney("5"));
        assertEquals("1,23", m.formatMoney("0,123"));
        assertEquals("999,99", m.formatMoney("999,999"));
        assertEquals("12", m.formatMoney("12,"));
        assertEquals("15/", m.formatDate("15", ""));
        assertEquals("", m.formatDate("4", ""));
        assertEquals("15/1", m.formatDate("15/13", "15/1"));
        assertEquals("15/0", m.formatDate("15/04", "15/04/"));
        assertEquals("21:30", m.formatHour("02:130", "02:13"));
        assertEquals("01:27", m.formatHour("01:270", "01:27"));
        assertEquals("02:45", m.formatHour("02:451", "02:45"));
        // typing 0, 6, 0, 0 passes through 00:60 on its way to 06:00; 09:75 is no time at all
        assertEquals("00:60", m.formatHour("00:060", "00:06"));
        assertEquals("00:97", m.formatHour("00:975", "00:97"));
    }

    @Test
    public void cropsToTheExactSizeWhateverTheRounding() {
        Bitmap largo = ImageUtils.resizeAndCropCenter(Bitmap.createBitmap(582, 1000, Bitmap.Config.ARGB_8888), 150, 150);
        assertEquals(150, largo.getWidth());
        assertEquals(150, largo.getHeight());
        Bitmap baixo = ImageUtils.resizeAndCropCenter(Bitmap.createBitmap(1000, 291, Bitmap.Config.ARGB_8888), 150, 150);
        assertEquals(150, baixo.getWidth());
        assertEquals(150, baixo.getHeight());
    }

    @Test
    public void serviceFlagsDriveTheEditScreen() {
        // an event the user only sells for: the service answers erro=true and the screen shows its message
        EventEditContentActivity alheio = EditarEventoTest.open(EventEditContentActivity.class, "key", "ev4f1c6a9e2d");
        idleUntil(() -> EditarEventoTest.dialogMessage().equals("Evento não encontrado"));
        assertEquals("", EditarEventoTest.text(alheio, R.id.editNomeEventoId));

        // null values leave their fields empty; a refused save shows the service's message, with no share prompt
        EventEditContentActivity tela = EditarEventoTest.open(EventEditContentActivity.class, "key", EditarEventoTest.EVENTO);
        idleUntil(() -> EditarEventoTest.text(tela, R.id.editNomeEventoId).equals("Festival de Verão"));
        assertEquals("", EditarEventoTest.text(tela, R.id.editCodigoGovernoId));
        ((EditText) tela.findViewById(R.id.editNomeEventoId)).setText("");
        tela.findViewById(R.id.btnFinanceiroEventoSalvarId).performClick();
        idleUntil(() -> EditarEventoTest.dialogMessage().equals("Informe o nome do evento"));
    }
}
