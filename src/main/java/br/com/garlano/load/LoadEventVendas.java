/*
 * Fetches the sales panel data for one event and shows it in the event content container. The main
 * thread first puts a loading fragment there. A worker thread then posts the event id to the
 * "painelVendas" function of the "show" module and returns the reply text. The main thread passes
 * that text, unparsed, to the sales fragment, which replaces the loading fragment.
 */
package br.com.garlano.load;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import androidx.fragment.app.FragmentManager;

import br.com.garlano.fragments.EventVendasFragment;
import br.com.garlano.fragments.LoadingFragment;
import br.com.garlano.model.ConexaoHttps;
import br.com.garlano.model.Method;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;

import partik.organizador.R;

public class LoadEventVendas extends AsyncTask<String, String, String> {

	URL url = null;
	HttpsURLConnection conn;
	String module;
	String function;
	Activity activity;
	Context context;
	Integer contentFragment;
	String eventId;
	FragmentManager fragmentManager;

	public LoadEventVendas (Context context, Activity activity, Integer contentFragment, String eventId, FragmentManager fragmentManager) {
        this.activity = activity;
        this.context = context;
        this.contentFragment = contentFragment;
		this.fragmentManager = fragmentManager;
		this.eventId = eventId;
    }

    @Override
    protected void onPreExecute() {
		fragmentManager
				.beginTransaction()
				.replace(R.id.content_event_fragment_id, new LoadingFragment())
			    .commit();
    }

	@Override
	protected String doInBackground(String... args) {
		try {
			final ConexaoHttps conexao = new ConexaoHttps();
			// The connection is stored in a field so the finally block below can close it on both
			// the success and the failure path.
			conn = conexao.getConn(this.context, "show", "painelVendas");

			conexao.addParam("eid", eventId);

			// With a single parameter the encoded query is simply eid=<event id>.
			String query = conexao.getBuilder().build().getEncodedQuery();
			OutputStream os = conn.getOutputStream();
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

			conexao.conectar(conn, query, os, writer);
			return conexao.getResult(conn);

		} catch (IOException e) {
			// On failure the exception text becomes the result, and onPostExecute passes it on to
			// the fragment like a normal response.
			// A dialog can only be built on the main thread.
			this.activity.runOnUiThread(() -> Method.showDialogError(activity, "Erro ao carregar os dados do evento"));
			return e.toString();
		}
		finally {
			conn.disconnect();
		}
	}

    @Override
    protected void onPostExecute(String result) {
    	try {
    		
    		fragmentManager
    			.beginTransaction()
    			.replace(R.id.content_event_fragment_id, new EventVendasFragment(activity, eventId, result))
        	    .commit();
    		
    		return;
    		
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
    }
}
