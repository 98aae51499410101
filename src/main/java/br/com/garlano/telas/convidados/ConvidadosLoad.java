/*
 * Fetches one event's guest list from the server and puts the matching fragment in the activity's
 * container. onPreExecute shows a loading fragment, and doInBackground posts the event id and tab
 * option and returns the response text. onPostExecute reads its "lista" array into a
 * ConvidadosFragment, or shows the connection error fragment if anything fails. The connection is
 * closed in a finally block before the background step returns.
 */
package br.com.garlano.telas.convidados;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import androidx.fragment.app.FragmentManager;

import br.com.garlano.fragments.ErroConexaoFragment;
import br.com.garlano.fragments.LoadingFragment;
import br.com.garlano.model.ConexaoHttps;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

import partik.organizador.R;

public class ConvidadosLoad extends AsyncTask<String, String, String> {

    FragmentManager fragmentManager;
    ProgressDialog progressDialog;
    ConvidadosActivity activity;
    Context context;
    Integer contentFragment;
    HttpsURLConnection conn;
    URL url = null;
    String module;
    String function;
    String eventId;
    /**
     * Tab index text, sent as "opt".
     */
    String tabLayoutOpcao;

    public ConvidadosLoad(Context context, FragmentManager fragmentManager, ConvidadosActivity activity, Integer contentFragment, String eid, String tabLayoutOpcao) {

        this.fragmentManager = fragmentManager;
        this.activity = activity;
        this.context = context;
        this.contentFragment = contentFragment;
        this.eventId = eid;
        this.tabLayoutOpcao = tabLayoutOpcao;

        progressDialog = new ProgressDialog (this.activity);
    }

    @Override
    protected void onPreExecute() {

        // Runs on the main thread before the request, so the list area shows loading while it
        // waits.
        fragmentManager.beginTransaction().replace(R.id.containerId, new LoadingFragment()).commit();

    }

    @Override
    protected String doInBackground(String... args) {
        try {

            ConexaoHttps https = new ConexaoHttps();
            // Parameters must be added to this ConexaoHttps before getBuilder builds the encoded
            // query below.
            conn = https.getConn(context, "lista", "exibirListaDesconto");
            https.addParam("eid", eventId);
            https.addParam("opt", tabLayoutOpcao);

            String query = https.getBuilder().build().getEncodedQuery();
            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

            https.conectar(conn, query, os, writer);
            return https.getResult(conn);

        } catch (Exception e) {
            Log.e("Erro", e.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        // On any failure the result is "". Parsing that fails in onPostExecute, which shows the
        // connection error screen.
        return "";

    }

    @Override
    protected void onPostExecute(String result) {
        try {

            JSONObject jsonObj = new JSONObject(result);
            JSONArray jsonArray = jsonObj.getJSONArray("lista");

            ConvidadosFragment convidadosFragment = new ConvidadosFragment(activity, jsonArray, fragmentManager);
            // If the activity has already saved its state, commit throws. The catch then falls to
            // the error fragment, whose commitAllowingStateLoss does not throw for that reason.
            fragmentManager.beginTransaction().replace(R.id.containerId, convidadosFragment).commit();

        } catch (Exception e) {
            Log.e("Erro", e.getMessage());
            fragmentManager.beginTransaction().replace(R.id.containerId, new ErroConexaoFragment()).commitAllowingStateLoss();
        }
    }

}
