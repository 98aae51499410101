/*
 * Loads the organizer's event list into the main container, with a flag choosing whether upcoming
 * events are requested. A loading fragment is shown first. A worker thread then posts the flag to
 * the "listarShows" function of the "shows" module and returns either the reply text or an empty
 * string on any exception. On the main thread, the event array and base URL taken from the reply
 * build the list fragment. If parsing fails, the empty result chooses between a reload page, which
 * receives this task, and the empty-list screen.
 */
package br.com.garlano.load;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import androidx.fragment.app.FragmentManager;

import br.com.garlano.fragments.ListaEventosVaziaFragment;
import br.com.garlano.fragments.ListarEventosFragment;
import br.com.garlano.fragments.LoadingFragment;
import br.com.garlano.fragments.ReloadPageFragment;
import br.com.garlano.model.ConexaoHttps;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

import partik.organizador.R;

public class LoadMainEvents extends AsyncTask<String, String, String> {

	URL url = null;
	HttpsURLConnection conn;
	String module;
	String function;
	Activity activity;
	Context context;
	Integer contentFragment;
	FragmentManager fragmentManager;
	Boolean exibirProximosEventos;
	ProgressDialog progressDialog;

	public LoadMainEvents (Context context, FragmentManager fragmentManager, Activity activity, Integer contentFragment, Boolean exibirProximosEventos) {
		this.fragmentManager = fragmentManager;
        this.activity = activity;
        this.context = context;
        this.contentFragment = contentFragment;
		this.exibirProximosEventos = exibirProximosEventos;

		this.progressDialog = new ProgressDialog(this.activity);
    }

    @Override
    protected void onPreExecute() {
		fragmentManager
				.beginTransaction()
				.replace(R.id.containerId, new LoadingFragment())
			    .commit();
    }

	@Override
	protected String doInBackground(String... args) {
		try {
			final ConexaoHttps conexao = new ConexaoHttps();
			conn = conexao.getConn(this.context, "shows", "listarShows");

			// The flag becomes the text value of "novos". For example, asking for upcoming events
			// sends novos=true, and anything else sends novos=false.
			if (this.exibirProximosEventos) {
				conexao.addParam("novos", "true");
			} else {
				conexao.addParam("novos", "false");
			}

			String query = conexao.getBuilder().build().getEncodedQuery();
			OutputStream os = conn.getOutputStream();
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

			conexao.conectar(conn, query, os, writer);
			return conexao.getResult(conn);

		} catch (Exception e) {
			Log.e("Erro", e.getMessage());

			// The empty string marks a failed request. onPostExecute checks for it to show the
			// reload page instead of the empty-list screen.
			return "";

		}
		finally {
			// If getConn throws before returning, conn is never assigned, and the null check keeps
			// disconnect from being called on it.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

    @Override
    protected void onPostExecute(String result) {
    	try {

			JSONObject jObj = new JSONObject(result);
    		JSONArray jsonArray = jObj.getJSONArray("show");
			// Both "show" and "url_base" must be present. If, say, a valid reply lacks "url_base",
			// a JSONException is thrown, the result is not empty, and so the empty-list screen is
			// shown.
			String urlBase = jObj.getString("url_base");

    		fragmentManager
    			.beginTransaction()
    			.replace(R.id.containerId, new ListarEventosFragment(activity, jsonArray, urlBase))
        	    .commit();
    		
    		return;
    		
    	} catch (Exception e) {
    		Log.e("Erro", e.getMessage());

			// An empty result means the request itself failed: the reload page lets the user try again
			if (result.equals("")) {
				fragmentManager
						.beginTransaction()
						.replace(R.id.containerId, new ReloadPageFragment(this.activity, this.fragmentManager, this))
						.commit();
			} else {
				fragmentManager
						.beginTransaction()
						.replace(R.id.containerId, new ListaEventosVaziaFragment())
						.commit();
			}

    	}
    }
}
