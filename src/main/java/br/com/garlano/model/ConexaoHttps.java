/*
 * Builds and runs a form-encoded HTTPS POST to one web-service URL and reads its body back as a
 * single string. A caller first calls getConn, which opens the connection and starts a query
 * builder holding module, function and the stored user key. The caller then adds its own fields
 * with addParam, takes the encoded query from getBuilder, writes it through conectar, and reads
 * the reply with getResult. The builder and the last connection are held in fields, so one
 * instance serves one request at a time.
 */
package br.com.garlano.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class ConexaoHttps {
    URL url;
    HttpsURLConnection conn;
    /**
     * Can be overridden with the organizador.urlWebService system property; otherwise the built-in
     * address is used.
     */
    public static final String URL_WEB_SERVICE = System.getProperty("organizador.urlWebService", "https://organizer-app.example/app/organizador/v1.5/m.php");
    Uri.Builder builder;
    /**
     * Both timeouts are in milliseconds: 15 s to wait for data and 10 s to connect.
     */
    public static final int READ_TIMEOUT = 15000;
    public static final int CONNECTION_TIMEOUT = 10000;

    /**
     * Declared with a void return type, so this is an ordinary method that does nothing, not a
     * constructor; new ConexaoHttps() uses the default constructor.
     */
    public void ConexaoHttps() {

    }

    public HttpsURLConnection getConn(Context context, String module, String function) throws IOException {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(Method.SHARED_PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);

            // The literal matches Method.SHARED_PREFERENCES_USER_KEY; when no key is stored, an
            // empty value is sent.
            String key = sharedPreferences.getString("pbuserkey", "");

            builder = new Uri.Builder()
                    .appendQueryParameter("m", module)
                   .appendQueryParameter("f", function)
                    .appendQueryParameter("pbuserkey", key);
            url = new URL(URL_WEB_SERVICE);
            conn = (HttpsURLConnection) url.openConnection();
            conn.setConnectTimeout(CONNECTION_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("charset", "utf-8");
            conn.setDoInput(true);
            conn.setDoOutput(true);

            return conn;

        } catch (Exception ex) {
            // Any failure returns whatever conn held before, which is null on a fresh instance, so
            // callers get no exception from this method.
            return conn;
        }

    }

    public void addParam(String key, String value) {
        // Requires getConn to have run first, since that is where builder is created; values are
        // encoded only when the query is built.
        builder.appendQueryParameter(key, value);
    }

    public Uri.Builder getBuilder() {
        return builder;
    }

    public String getResult(HttpsURLConnection conn) throws IOException {
        //Receive the response from the server
        StringBuilder result = new StringBuilder();
        BufferedReader reader = null;
        try {
            // Asking for the status code makes the request complete before the body is read.
            conn.getResponseCode();
            InputStream is = conn.getInputStream();
            reader = new BufferedReader(new InputStreamReader(is));
            String linha;

            while ((linha = reader.readLine()) != null) {
                // Lines are joined without separators, so line breaks in the body are lost.
                result.append(linha);
            }
        }catch (Exception ex){
            // Any failure, including one from getResponseCode, reaches the caller as an
            // IOException.
            throw new IOException(ex);
        } finally {
            if (reader != null) {
                reader.close();
            }
            // The connection is always disconnected here, so it cannot be reused after reading.
            conn.disconnect();
        }

        return result.toString();
    }

    /**
     * writer and os must come from conn.getOutputStream(). Closing them finishes the request body,
     * and connect() afterwards has no further effect, because getting the output stream already
     * connected.
     */
    public void conectar(HttpsURLConnection conn, String query, OutputStream os, BufferedWriter writer) throws IOException {
        //Send request
        writer.write(query);
        writer.flush();
        writer.close();
        os.close();

        conn.connect();
    }
}
