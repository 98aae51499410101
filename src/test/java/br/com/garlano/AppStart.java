package br.com.garlano;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (build/start.sh), not a test: starts the web-service replacement, launches the
 * manifest's launcher activity as the device would, follows the screens it opens, optionally logs
 * in (-Dlogin=, -Dsenha=), then prints the texts of the screen reached and saves it as a PNG
 * (-Dpng=, default target/start.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        WebServiceStub.start();
        Activity tela = Robolectric.buildActivity(SplashActivity.class).setup().get();
        tela = seguir(tela);
        String login = System.getProperty("login", "");
        if (tela instanceof LoginActivity && !login.isEmpty()) {
            ((EditText) tela.findViewById(partik.organizador.R.id.loginId)).setText(login);
            ((EditText) tela.findViewById(partik.organizador.R.id.senhaId)).setText(System.getProperty("senha", ""));
            tela.findViewById(partik.organizador.R.id.btnEntrarId).performClick();
            Activity atual = tela;
            WebServiceStub.idleUntil(() -> shadowOf(atual).peekNextStartedActivity() != null || atual.isFinishing());
            tela = seguir(tela);
        }
        final Activity fim = tela;
        WebServiceStub.idleUntil(() -> !textos(fim.getWindow().getDecorView()).contains("Carregando..."));
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);

        View decor = tela.getWindow().getDecorView();
        System.out.println("Screen: " + tela.getClass().getSimpleName());
        for (String t : textos(decor)) {
            System.out.println("  " + t);
        }
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        String png = System.getProperty("png", "target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("PNG: " + png);
    }

    /** Runs the main looper past the splash delay and opens each activity that the current one starts. */
    static Activity seguir(Activity tela) {
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
            Intent proxima = shadowOf(tela).getNextStartedActivity();
            if (proxima == null) {
                return tela;
            }
            try {
                tela = Robolectric.buildActivity(Class.forName(proxima.getComponent().getClassName()).asSubclass(Activity.class), proxima).setup().get();
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts of the visible TextViews under a view, in drawing order. */
    static List<String> textos(View v) {
        List<String> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(textos(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}
