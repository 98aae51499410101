/*
 * Checks VersionHelper's caching of the remote version check against a local HTTP server that
 * counts requests and returns a fixed JSON with a backup and a new version. Each gate call builds
 * a VersionHelper on the same CacheHelper. A request is made only when the cached timestamp is old
 * enough, and a failed request throws out of gate.
 */
package stone.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stone.repository.remote.version.RemoteVersionRepository;
import stone.user.UserModel;

/** The SDK version gate: asked once a day, kept in between, asked again half a day after a failure. */
@RunWith(RobolectricTestRunner.class)
public class VersionHelperTest {

    private HttpServer server;
    private int requests;
    private int status = 200;

    @Before
    public void startVersionsServer() throws IOException {
        // Port 0 lets the system pick a free port, which gate reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/versions", exchange -> {
            requests++;
            byte[] body = "{\"pdmData\":{\"backupVersion\":{\"version\":\"4.8.0\"},\"newVersion\":{\"version\":\"4.10.1\"}}}"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopVersionsServer() {
        server.stop(0);
    }

    private VersionHelper gate(CacheHelper cache) throws Exception {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/versions";
        return new VersionHelper(new UserModel(), Stone.getSdkVersion(), cache, new RemoteVersionRepository(url));
    }

    @Test
    public void theGateAsksOnceADayAndAgainHalfADayAfterAFailure() throws Exception {
        CacheHelper cache = new CacheHelper(RuntimeEnvironment.getApplication());
        VersionHelper helper = gate(cache);
        assertTrue(helper.isRequiredVersion());
        assertFalse(helper.isRecommendedVersion());
        // A second helper on the same cache gets the recommended version without a new request, as
        // the count of 1 below shows.
        assertEquals("4.10.1", gate(cache).getRecommendedVersion());
        assertEquals(1, requests);

        long now = System.currentTimeMillis() / 1000;
        // Timestamps are in seconds. 86401 is one second past a day, so the next gate asks the
        // server, which now answers 500.
        cache.save(CacheHelper.Companion.getKEY_TIMESTAMP(), now - 86401);
        status = 500;
        try {
            gate(cache);
            fail("a failed request is reported");
        } catch (Exception expected) {
        }
        status = 200;
        // 43201 is one second past half a day, less than the day used above. The third request
        // therefore shows the shorter wait after a failure.
        cache.save(CacheHelper.Companion.getKEY_TIMESTAMP(), now - 43201);
        gate(cache);
        assertEquals(3, requests);
    }
}
