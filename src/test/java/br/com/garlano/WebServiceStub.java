package br.com.garlano;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.squareup.picasso.PicassoProvider;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.URL;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import org.robolectric.Robolectric;

/** Test helper: starts the web-service replacement (stubs/server) once and points the app at it. */
public final class WebServiceStub {
    private static String base;

    private WebServiceStub() {
    }

    /** Starts the replacement on a free port (once per JVM), sets the app's address settings, and reloads its data. */
    public static synchronized String start() throws Exception {
        if (base == null) {
            int port;
            try (ServerSocket s = new ServerSocket(0)) {
                port = s.getLocalPort();
            }
            Process p = new ProcessBuilder("python3", "stubs/server/server.py", "--port", String.valueOf(port))
                    .redirectErrorStream(true).start();
            Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
            String line = new BufferedReader(new InputStreamReader(p.getInputStream())).readLine();
            if (line == null || !line.startsWith("listening")) {
                throw new IllegalStateException("web-service replacement did not start: " + line);
            }
            base = "https://localhost:" + port;
        }
        // Each Robolectric sandbox (class loader) starts its own replacement; the settings are the JVM's.
        System.setProperty("organizador.urlConexao", base + "/app/organizador/v1.7/m.php");
        System.setProperty("organizador.urlSite", base + "/m.php?");
        System.setProperty("organizador.urlWebService", base + "/app/organizador/v1.5/m.php");
        // The device starts the providers of the manifest (Picasso's); Robolectric leaves that to the test.
        Robolectric.setupContentProvider(PicassoProvider.class);
        HttpsURLConnection c = (HttpsURLConnection) new URL(base + "/reset").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.getOutputStream().close();
        c.getInputStream().close();
        return base;
    }

    /** Runs the main looper until the condition holds (background tasks and network replies arrive meanwhile). */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 15 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
