/*
 * Sends a participant's key, the event id and a check-in value to the "makeCheckInParticipante"
 * function of the "checkin" module, then reports the outcome in a dialog. While the request runs,
 * a progress dialog covers the screen. The worker thread returns the reply text or the exception
 * text. On the main thread the reply is read twice: once for the message fields, and again, when
 * there is no error flag, for the new colours and check-in state. These are copied into the
 * Participante, and the list row is then refreshed through the adapter.
 */
package br.com.garlano.load;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import androidx.fragment.app.FragmentManager;

import br.com.garlano.ParticipantesActivity;
import br.com.garlano.adapter.ListarParticipantesAdapter;
import br.com.garlano.model.ConexaoHttps;
import br.com.garlano.model.Method;
import br.com.garlano.model.Participante;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

import partik.organizador.R;

public class LoadMakeCheckinParticipante extends AsyncTask<String, String, String> {

	URL url = null;
	HttpsURLConnection conn;
	String module, function, key, eventId, checkin;
	ProgressDialog progressDialog;
	DialogInterface dialog;
	ListarParticipantesAdapter listarParticipantesAdapter;
	Participante object;
	/**
	 * Set on the worker thread when the request fails, and read in onPostExecute to avoid showing
	 * a second error dialog for the same failure.
	 */
	boolean erroMostrado;

	ParticipantesActivity activity;
	Context context;
	FragmentManager fragmentManager;

	public LoadMakeCheckinParticipante (Participante object, Context context, ParticipantesActivity activity, ListarParticipantesAdapter listarParticipantesAdapter, String key, String eventId, String checkin, FragmentManager fragmentManager) {
        this.activity = activity;
        this.context = context;
		this.fragmentManager = fragmentManager;
		this.key = key;
		this.eventId = eventId;
		this.checkin = checkin;
		this.object = object;
		this.listarParticipantesAdapter = listarParticipantesAdapter;
    }

    @Override
    protected void onPreExecute() {
		// The dialog is created on the main thread, and onPostExecute dismisses it before handling
		// the reply, whatever the outcome.
		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage("loading");
		progressDialog.show();
    }

	@Override
	protected String doInBackground(String... args) {
		try {
			final ConexaoHttps conexao = new ConexaoHttps();
			conn = conexao.getConn(this.context, "checkin", "makeCheckInParticipante");

			conexao.addParam("key", key);
			conexao.addParam("eid", eventId);
			conexao.addParam("checkin", checkin);

			String query = conexao.getBuilder().build().getEncodedQuery();
			OutputStream os = conn.getOutputStream();
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

			conexao.conectar(conn, query, os, writer);
			return conexao.getResult(conn);

		} catch (IOException e) {
			// A dialog can only be built on the main thread.
			erroMostrado = true;
			this.activity.runOnUiThread(() -> Method.showDialogError(activity, "Erro ao fazer o CheckIn"));
			return e.toString();
		}
		finally {
			conn.disconnect();
		}
	}

    @Override
    protected void onPostExecute(String result) {

    	progressDialog.dismiss();

		// If parsing fails before "checkin_erro" is read, hasError stays empty and is not "1". The
		// success branch then runs, and its own parse decides the outcome.
		String hasError = "";
		String msg = "";

		// Fields read before a parse failure are kept; the dialog is still attempted afterwards
    	try {

			JSONObject jObj = new JSONObject(result);

			String nomeComprador = jObj.getString("checkin_nome_comprador");
			String cpfComprador = jObj.getString("checkin_cpf_comprador");
			String tipoIngresso = jObj.getString("checkin_tipo_ingresso");
			String data = jObj.getString("checkin_data");
			hasError = jObj.getString("checkin_erro");
			msg = jObj.getString("checkin_msg");

			// The parts are joined with blank lines between them, in this order: server message,
			// date, buyer name, buyer CPF value, ticket type.
			msg = msg + "\n\n" + data + "\n\n" + nomeComprador + "\n\n" + cpfComprador + "\n\n" + tipoIngresso;

    	} catch (Exception e) {
    		Log.e("Erro", e.getMessage());
    	}

		try {

			String title = "CONFIRMADO";
			Integer image = R.drawable.checkgreen;

			// Only the exact text "1" counts as an error. Any other value, for example "0", takes
			// the confirmation path.
			if (hasError.equals("1")) {
				title = "ERRO";
				image = R.drawable.checkalert;
			} else {

				// The response is parsed again here. If it is not valid JSON this throws and an
				// error dialog is shown instead.
				JSONObject jObj = new JSONObject(result);

				object.setCorBack(jObj.getString("checkin_corback"));
				object.setCor(jObj.getString("checkin_cor"));
				object.setCheckin(jObj.getString("checkin_checkin"));

				// The Participante shown in the list is changed in place before updateRow is
				// called, so the refresh sees the new colours and check-in value.
				listarParticipantesAdapter.updateRow();
			}

			// Shown for both outcomes, with the title and image chosen above. A parse failure in
			// the success branch skips it.
			Method.showDialogOk(activity, title, msg, image);

		} catch (Exception e) {
			Log.e("Erro", e.getMessage());
			if (!erroMostrado) Method.showDialogError(activity, "Erro ao fazer o CheckIn");
		}
    }
}
