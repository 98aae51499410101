/*
 * Exercises the PHC client under Robolectric. bind hands a real PHCService binder to the shadow
 * application so that PHCHelper's bindService connects. The OkHttp client from
 * PHCAdapterOkHttp.attach then reroutes each request tagged with PHC_DUMMY_HEADER to a host that
 * the service picks. Hosts come from the phc.hosts system property as a comma-separated host:port
 * list, which must be set before bind. The helper is one shared instance, so tearDown unbinds it
 * and clears the property to keep one test's hosts out of the next.
 */
package br.com.calnolio.selvetix.phc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import br.com.calnolio.selvetix.phc.client.PHCHelper;
import br.com.calnolio.selvetix.phc.client.model.RequestReasonEnum;
import br.com.calnolio.selvetix.phc.client.utils.PHCAdapterOkHttp;
import br.com.calnolio.selvetix.phc.service.PHCService;
import br.com.garlano.WebServiceStub;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.URL;
import kotlin.Unit;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SDK binds the terminal's PHC service and sends its requests to the hosts that it gives. */
@RunWith(RobolectricTestRunner.class)
public class PHCHelperTest {

    /**
     * getInstance hands every test the same PHCHelper, which is why tearDown must unbind it.
     */
    private final PHCHelper helper = PHCHelper.Companion.getInstance();

    @After
    public void tearDown() {
        helper.unbindService();
        System.clearProperty("phc.hosts");
    }

    private PHCService.LocalBinder bind() {
        Application app = RuntimeEnvironment.getApplication();
        // setupService runs the service through its lifecycle. Its binder goes to the shadow so
        // that bindService resolves to it without a system server.
        PHCService.LocalBinder binder = (PHCService.LocalBinder) Robolectric.setupService(PHCService.class).onBind(null);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PHCService.class), binder);
        boolean[] connected = {false};
        // The connected callback only runs once the main looper is idled below. The one-element
        // array lets the lambda record that it ran.
        helper.bindService(app, () -> { connected[0] = true; return Unit.INSTANCE; }, null, null, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(connected[0]);
        return binder;
    }

    /**
     * Binds a free port chosen by the system and closes it at once, so dialling that port
     * afterwards is expected to be refused.
     */
    private static int closedPort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    @Test
    public void requestMovesToTheFallbackHostAndReportsTheFailure() throws Exception {
        URL stub = new URL(WebServiceStub.start());
        int closed = closedPort();
        // The closed port is listed first and so becomes the priority host, as the next assertion
        // checks. The stub is second and serves as the fallback.
        System.setProperty("phc.hosts", "127.0.0.1:" + closed + ",127.0.0.1:" + stub.getPort());
        PHCService.LocalBinder binder = bind();
        assertEquals(closed, helper.getService().priorityHost("authorizer").getPort());

        // The request names localhost plus the authorizer service. The response proves the call
        // reached the stub's port while the Host header still reads localhost: the adapter swaps
        // the address but keeps the virtual host.
        OkHttpClient client = PHCAdapterOkHttp.Companion.attach(new OkHttpClient.Builder(), helper.getService()).build();
        Request request = new Request.Builder().url("https://localhost/app/organizador/v1.5/m.php")
            .header(PHCAdapterOkHttp.PHC_DUMMY_HEADER, "authorizer").build();
        try (Response response = client.newCall(request).execute()) {
            assertEquals(stub.getPort(), response.request().url().port());
            assertEquals("localhost", response.request().header("Host"));
        } finally {
            // Evicting pooled connections keeps a socket to the stub from outliving the test.
            client.connectionPool().evictAll();
        }
        // The failed first attempt is reported to the service as CONNECTION_FAILURE even though
        // the fallback succeeded.
        assertEquals(RequestReasonEnum.CONNECTION_FAILURE, binder.getService().getReportedReasons().get(0));
    }

    @Test
    public void withNoHostLeftTheFailureIsReportedAndThrown() throws Exception {
        // With a single closed host there is no fallback, so the call throws IOException and the
        // failure is still reported.
        System.setProperty("phc.hosts", "127.0.0.1:" + closedPort());
        PHCService.LocalBinder binder = bind();
        OkHttpClient client = PHCAdapterOkHttp.Companion.attach(new OkHttpClient.Builder(), helper.getService()).build();
        Request request = new Request.Builder().url("https://localhost/x").header(PHCAdapterOkHttp.PHC_DUMMY_HEADER, "authorizer").build();
        assertThrows(IOException.class, () -> client.newCall(request).execute());
        assertEquals(RequestReasonEnum.CONNECTION_FAILURE, binder.getService().getReportedReasons().get(0));
    }
}
