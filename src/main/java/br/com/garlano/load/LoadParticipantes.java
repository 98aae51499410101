/*
 * Loads the participant list of one event into the main container, with a type code optionally
 * narrowing the list. A loading fragment is shown first. A worker thread then posts the event id
 * and a filter flag to the "listarParticipantes" function of the "show" module and returns the
 * reply, or an empty string on any exception. On the main thread the "participantes" array is
 * handed to the list fragment together with the fragment manager. Any failure to parse removes the
 * loading fragment and shows a toast.
 */
package br.com.garlano.load;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import br.com.garlano.ParticipantesActivity;
import br.com.garlano.fragments.ListarParticipantesFragment;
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

public class LoadParticipantes extends AsyncTask<String, String, String> {

	URL url = null;
	HttpsURLConnection conn;
	String module;
	String function;
	ParticipantesActivity activity;
	Context context;
	Integer contentFragment;
	FragmentManager fragmentManager;
	String eventId, participantesTipo;
	ProgressDialog progressDialog;

	public LoadParticipantes (Context context, FragmentManager fragmentManager, ParticipantesActivity activity, Integer contentFragment, String eventId, String participantesTipo) {
		this.fragmentManager = fragmentManager;
        this.activity = activity;
        this.context = context;
        this.contentFragment = contentFragment;
		this.eventId = eventId;
		this.participantesTipo = participantesTipo;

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
			conn = conexao.getConn(this.context, "show", "listarParticipantes");

			conexao.addParam("eid", eventId);
			// Type "1" adds realizados=true and type "2" adds pendentes=true. Any other value, for
			// example "0", sends only the event id.
			if (participantesTipo.equals("1")) {
				conexao.addParam("realizados", "true");
			}
			if (participantesTipo.equals("2")) {
				conexao.addParam("pendentes", "true");
			}

			String query = conexao.getBuilder().build().getEncodedQuery();
			OutputStream os = conn.getOutputStream();
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

			conexao.conectar(conn, query, os, writer);
			return conexao.getResult(conn);

		} catch (Exception e) {
			// Joining with "" makes the logged text "null" when the exception has no message, so
			// the log call still gets a string.
			Log.e("Erro", "" + e.getMessage());
			// The empty string fails the JSON parse in onPostExecute, which removes the loading
			// fragment and shows an error message.
			return "";
		}
		finally {
			// conn stays null when getConn throws before returning, which is why the null check is
			// needed before disconnecting.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

    @Override
    protected void onPostExecute(String result) {
    	try {

			JSONObject jObj = new JSONObject(result);
    		// A valid reply that lacks the "participantes" array also throws and takes the same
    		// path as an empty result.
    		JSONArray jsonArray = jObj.getJSONArray("participantes");

    		fragmentManager
    			.beginTransaction()
    			.replace(R.id.containerId, new ListarParticipantesFragment(activity, jsonArray, fragmentManager))
        	    .commit();
    		
    		return;
    		
    	} catch (Exception e) {
    		Log.e("Erro", "" + e.getMessage());
    		Fragment loading = fragmentManager.findFragmentById(R.id.containerId);
    		// Only a LoadingFragment is removed, so a different fragment already in the container
    		// stays visible.
    		if (loading instanceof LoadingFragment) {
    			fragmentManager.beginTransaction().remove(loading).commitAllowingStateLoss();
    		}
    		// The toast uses the context passed to the constructor and is shown on every failure
    		// path, including an empty result from a failed request.
    		Toast.makeText(context, "Erro ao carregar participantes", Toast.LENGTH_LONG).show();
    	}
    }
}
