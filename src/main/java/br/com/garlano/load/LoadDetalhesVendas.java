/*
 * Fetches the sales details of one event for a chosen period and shows them in the sales details
 * container. First, onPreExecute puts a loading fragment there on the main thread. Next,
 * doInBackground sends the event id and period to the server on a worker thread and returns the
 * reply text. Finally, onPostExecute parses that text and swaps in the details fragment. The conn
 * field carries the open connection from the request to the finally block that closes it.
 */
package br.com.garlano.load;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import br.com.garlano.fragments.LoadingFragment;
import br.com.garlano.fragments.VendasDetalhesFragment;
import br.com.garlano.model.ConexaoHttps;
import br.com.garlano.model.Method;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

import partik.organizador.R;

public class LoadDetalhesVendas extends AsyncTask<String, String, String> {

	URL url = null;
	HttpsURLConnection conn;
	String module;
	String function;
	Activity activity;
	Context context;
	Integer contentFragment;
	String eventId;
	FragmentManager fragmentManager;
	String tabLayoutOpcao;
	
	public LoadDetalhesVendas (Context context, Activity activity, Integer contentFragment, String eventId, FragmentManager fragmentManager, String tabLayoutOpcao) {
        this.activity = activity;
        this.context = context;
        this.contentFragment = contentFragment;
		this.fragmentManager = fragmentManager;
		this.eventId = eventId;
		this.tabLayoutOpcao = tabLayoutOpcao;
    }

    @Override
    protected void onPreExecute() {
		fragmentManager
				.beginTransaction()
				.replace(R.id.containerDetalhesVendasId, new LoadingFragment())
			    .commit();
    }

	@Override
	protected String doInBackground(String... args) {
		try {
			final ConexaoHttps conexao = new ConexaoHttps();
			// Opens a connection for the "detalhesVendas" function of the "show" module. The
			// parameters are added afterwards to the helper's builder, not to the connection.
			conn = conexao.getConn(this.context, "show", "detalhesVendas");

			conexao.addParam("eid", eventId);
			conexao.addParam("periodo", tabLayoutOpcao);

			// The collected parameters are form-encoded into one query string, and conectar then
			// writes it through the UTF-8 writer over the connection's output stream.
			String query = conexao.getBuilder().build().getEncodedQuery();
			OutputStream os = conn.getOutputStream();
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

			conexao.conectar(conn, query, os, writer);
			return conexao.getResult(conn);

		} catch (IOException e) {
			// The exception text returned here is not JSON, so the JSONObject parse in
			// onPostExecute throws and the loading screen is removed.
			// A dialog can only be built on the main thread.
			this.activity.runOnUiThread(() -> Method.showDialogError(activity, "Erro ao carregar os dados do evento"));
			return e.toString();
		}
		finally {
			// This runs after the reply has been read or after the error dialog was posted, so the
			// connection is closed on both paths.
			conn.disconnect();
		}
	}

    @Override
    protected void onPostExecute(String result) {
    	try {

			JSONObject jObj = new JSONObject(result);
    		// A reply without the "vendidos_grupos_qtd" array throws here and falls to the catch,
    		// just like text that is not JSON.
    		JSONArray jsonArray = jObj.getJSONArray("vendidos_grupos_qtd");

    		fragmentManager
    			.beginTransaction()
    			.replace(R.id.containerDetalhesVendasId, new VendasDetalhesFragment(activity, jsonArray, eventId, result))
        	    .commit();
    		
    		return;
    		
    	} catch (Exception e) {
    		Fragment loading = fragmentManager.findFragmentById(R.id.containerDetalhesVendasId);
    		if (loading instanceof LoadingFragment) {
    			fragmentManager.beginTransaction().remove(loading).commitAllowingStateLoss();
    		}
    		Log.e("Erro", e.getMessage());
    	}
    }
}
