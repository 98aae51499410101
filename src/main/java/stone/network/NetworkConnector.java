package stone.network;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.Handshake;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.TlsVersion;

import stone.logger.StoneLogger;
import stone.network.helper.TLSSocketFactory;

/**
 * Static HTTP helper with one shared OkHttp client and one shared header map.
 */
public class NetworkConnector
{
    private static final StoneLogger logger = StoneLogger.getLogger("NetworkConnector");
    private static final String TAG = NetworkConnector.class.getName();

    /**
     * Headers queued with addHeader are sent with the next request only and then cleared. They are
     * shared across threads.
     */
    private static final Map<String, String> HEADERS = new HashMap<>();

    /**
     * Starts from MODERN_TLS, keeps only TLS 1.2 and 1.3, and allows every cipher suite the socket
     * supports.
     */
    private static final ConnectionSpec SPEC = new ConnectionSpec
            .Builder(ConnectionSpec.MODERN_TLS)
            .allEnabledCipherSuites()
            .tlsVersions(TlsVersion.TLS_1_2, TlsVersion.TLS_1_3)
            .build();

    private static OkHttpClient client;

    /**
     * Performs a request to the requested {@code url}, and returns the response as a {@link String}.
     * <p>To construct the url, this routine appends each entry in the {@link Map} {@code params},
     * using the key as the name of the parameter and the value as it's content.</p>
     *
     * @param url Server url to perform the request
     * @param params query params
     * @return The response as a {@link String}.
     * @throws IOException Throws IOException
     */
    public static String get(String url, Map<String, String> params) throws IOException
    {
        // HttpUrl.parse returns null for a malformed url, which makes this line throw
        // NullPointerException.
        HttpUrl.Builder httpUrlBuilder = HttpUrl.parse(url).newBuilder();

        if (params != null)
            for (Map.Entry<String, String> entry : params.entrySet())
                httpUrlBuilder.addQueryParameter(entry.getKey(), entry.getValue());

        url = httpUrlBuilder.build().toString();

        Request.Builder request = new Request.Builder().get();

        return request(url, request);
    }

    /**
     * Posts the HTTP POST with {@code MediaTypes.XML} content.
     * @param url The url
     * @param body The body
     * @return the response as a {@link String}
     * @throws IOException Throws IOException
     */
    public static String post(String url, String body) throws IOException
    {
        return post(url, body, MediaTypes.XML);
    }

    /**
     * Posts the HTTP POST with custom content.
     * @param url The url
     * @param body The body
     * @param mediaType Custom media type
     * @return the response as a {@link String}
     * @throws IOException Throws IOException
     */
    public static String post(String url, String body, MediaType mediaType) throws IOException
    {
        logger.sensitive("HTTP REQUEST: BODY = {}", body);

        // With no charset in the media type, OkHttp encodes the body as UTF-8.
        RequestBody requestBody = RequestBody.create(mediaType, body);
        Request.Builder request = new Request.Builder().post(requestBody);

        return request(url, request);
    }

    /**
     * Performs a REST request to the {@code url}, with {@code request} with headers declared in {@link NetworkConnector#HEADERS}
     * @param url Service url
     * @param request Request builder
     * @return the response as a {@link String}
     * @throws IOException Throws IOException
     */
    public static String request(String url, Request.Builder request) throws IOException
    {
        CipherSuite cipherSuite = null;
        TlsVersion tlsVersion = null;

        logger.sensitive("HTTP REQUEST: URL = {}", url);

        request.url(url);
        synchronized (HEADERS)
        {
            for (Map.Entry<String, String> entry : HEADERS.entrySet())
                request.addHeader(entry.getKey(), entry.getValue());

            // Queued headers belong to this request only, whether or not it succeeds.
            if (!HEADERS.isEmpty())
                HEADERS.clear();
        }

        Request req = request.build();
        Response response = getOkHttpInstance().newCall(req).execute();

        // Plain HTTP has no handshake, so cipher and TLS version are logged as null.
        Handshake handshake = response.handshake();
        if (handshake != null)
        {
            cipherSuite = handshake.cipherSuite();
            tlsVersion = handshake.tlsVersion();
        }

        logger.sensitive("CIPHER: {}", cipherSuite);
        logger.debug("TLS: {}", tlsVersion);

        ResponseBody responseBody = response.body();

        if (responseBody != null)
        {
            // string() reads the whole body into memory and closes it.
            String body = responseBody.string();
            logger.sensitive("HTTP RESPONSE: {}", body);
            return body;
        }

        return null;
    }

    /**
     * Installs a TLS 1.2 socket factory on the given builder.
     * @param bld {@link OkHttpClient.Builder}
     */
    private static void enableTlsOnPreLollipop(OkHttpClient.Builder bld)
    {
        try
        {
            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null, null, null);
            bld.sslSocketFactory(new TLSSocketFactory(sslContext.getSocketFactory()));
        }
        catch (Exception exc)
        {
            logger.sensitive("OkHttpTLSCompat: {}, {}", "Error while setting TLS 1.2", exc);
        }
    }

    /**
     * The client is built once and reused, so its connection pool and TLS settings are shared by
     * all calls.
     */
    private static OkHttpClient getOkHttpInstance()
    {
        if (client != null)
            return client;

        OkHttpClient.Builder bld = new OkHttpClient.Builder().
                connectionSpecs(Collections.singletonList(SPEC));

        // Read and write time out after one minute each. The connect timeout keeps OkHttp's
        // default.
        bld.readTimeout(1, TimeUnit.MINUTES);
        bld.writeTimeout(1, TimeUnit.MINUTES);

        client = bld.build();

        return client;
    }

    /**
     * Adds an additional header to the {@code headers} {@link Map}, that will be sent with the next request
     * @param header Header name
     * @param value Header content
     */
    public static void addHeader(String header, String value)
    {
        synchronized (HEADERS)
        {
            HEADERS.put(header, value);
        }
    }

    public static class MediaTypes
    {
        public static final MediaType XML = MediaType.parse("application/xml");
        public static final MediaType JSON = MediaType.parse("application/json");
    }
}
