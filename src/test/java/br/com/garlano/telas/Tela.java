package br.com.garlano.telas;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.garlano.WebServiceStub;
import br.com.garlano.classes.Metodo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Test helper for the telas screens: the logged-in user, starting screens and reading them. */
final class Tela {
    private Tela() {
    }

    /** Starts the replacement with its seed data and stores Ana as LoginActivity does. */
    static void entrar() throws Exception {
        WebServiceStub.start();
        new Metodo(RuntimeEnvironment.getApplication()).setUser("a1f3c9e2d7b84c51", "Ana Souza", "ana.souza@eventos.example");
    }

    static Intent intent(Class<? extends Activity> tela, String... extras) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), tela);
        for (int k = 0; k < extras.length; k += 2) {
            i.putExtra(extras[k], extras[k + 1]);
        }
        return i;
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T abrir(Intent intent) throws ClassNotFoundException {
        Class<T> tela = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(tela, intent).setup().get();
    }

    /** Lays the screen out and returns its texts, one a line. */
    static String textos(Activity tela) {
        View raiz = tela.getWindow().getDecorView();
        raiz.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        raiz.layout(0, 0, 720, 2400);
        StringBuilder sb = new StringBuilder();
        juntar(raiz, sb);
        return sb.toString();
    }

    private static void juntar(View v, StringBuilder sb) {
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                juntar(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    /** Clicks the innermost clickable view around the text shown on the screen. */
    static void tocar(Activity tela, String texto) {
        textos(tela);
        View v = achar(tela.getWindow().getDecorView(), texto);
        while (v != null && !v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        if (v == null) {
            throw new AssertionError("nothing to tap at \"" + texto + "\" in:\n" + textos(tela));
        }
        v.performClick();
    }

    private static View achar(View v, String texto) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(texto)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View achado = achar(((ViewGroup) v).getChildAt(i), texto);
                if (achado != null) {
                    return achado;
                }
            }
        }
        return null;
    }

    static String texto(Activity tela, int id) {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }

    /** Waits until the screen shows the text. */
    static void esperar(Activity tela, String texto) {
        WebServiceStub.idleUntil(() -> textos(tela).contains(texto));
    }

    /** The next screen that the app started, or null. */
    static Intent proxima(Activity tela) {
        return shadowOf(tela).getNextStartedActivity();
    }

    /** Waits for a message dialog (not a progress one), returns it and forgets it. */
    static AlertDialog dialogo() {
        WebServiceStub.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof AlertDialog
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog) && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ShadowAlertDialog.reset();
        return d;
    }

    static String mensagem(AlertDialog d) {
        return shadowOf(d).getMessage().toString();
    }
}
