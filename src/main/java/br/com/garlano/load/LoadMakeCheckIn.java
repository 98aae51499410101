/*
 * Sends a scanned QR code id and the event id to the "makeCheckIn" function of the "checkin"
 * module, then shows the server's verdict in the QR code content area. A loading fragment occupies
 * that area while the worker thread makes the request. The worker returns the reply text, or,
 * after posting an error dialog, the exception text. On the main thread the reply is parsed into a
 * JSONObject for the result fragment. Any failure there clears the loading fragment and leaves the
 * area empty.
 */
package br.com.garlano.load;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import br.com.garlano.CheckinActivity;
import br.com.garlano.fragments.CheckInResultFragment;
import br.com.garlano.fragments.LoadingFragment;
import br.com.garlano.model.ConexaoHttps;
import br.com.garlano.model.Method;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

import partik.organizador.R;

public class LoadMakeCheckIn extends AsyncTask<String, String, String> {

	URL url = null;
	HttpsURLConnection conn;
	String module, function, qrCodeId;
	String eventId;
	
	CheckinActivity activity;
	Context context;
	FragmentManager fragmentManager;

	public LoadMakeCheckIn (Context context, CheckinActivity activity, String qrCodeId, String eventId, FragmentManager fragmentManager) {
        this.activity = activity;
        this.context = context;
		this.fragmentManager = fragmentManager;
		this.qrCodeId = qrCodeId;
		this.eventId = eventId;
    }

    @Override
    protected void onPreExecute() {
		fragmentManager
				.beginTransaction()
				.replace(R.id.conteudoQrCodeId, new LoadingFragment())
			    .commit();
    }

	@Override
	protected String doInBackground(String... args) {
		try {
			final ConexaoHttps conexao = new ConexaoHttps();
			// The QR code id is added as "qrcodeid" before the event id. Both end up in the same
			// encoded query.
			conn = conexao.getConn(this.context, "checkin", "makeCheckIn");
			conexao.addParam("qrcodeid", qrCodeId);
			conexao.addParam("eid", eventId);

			String query = conexao.getBuilder().build().getEncodedQuery();
			OutputStream os = conn.getOutputStream();
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

			conexao.conectar(conn, query, os, writer);
			return conexao.getResult(conn);

		} catch (IOException e) {
			// The exception text returned here is not JSON, so onPostExecute cannot build the
			// result fragment and removes the loading fragment.
			// A dialog can only be built on the main thread.
			this.activity.runOnUiThread(() -> Method.showDialogError(activity, "Erro ao fazer o CheckIn"));
			return e.toString();
		}
		finally {
			// The connection is closed after the result has been read, or after the error dialog
			// has been queued on the failure path.
			conn.disconnect();
		}
	}

    @Override
    protected void onPostExecute(String result) {
    	try {
    		
    		// The response is parsed before the transaction is committed. If the parse fails,
    		// the loading fragment is removed.
    		fragmentManager
    			.beginTransaction()
    			.replace(R.id.conteudoQrCodeId, new CheckInResultFragment(this.activity, new JSONObject(result)))
        	    .commit();
    		
    		return;

    	} catch (Exception e) {
    		// The lookup checks the container's current fragment. Only a LoadingFragment is
    		// removed, so any other fragment found there is left untouched.
    		Fragment loading = fragmentManager.findFragmentById(R.id.conteudoQrCodeId);
    		if (loading instanceof LoadingFragment) {
    			fragmentManager.beginTransaction().remove(loading).commitAllowingStateLoss();
    		}
    		Log.e("Erro", e.getMessage());
    	}
    }
}
