/*
 * Sends one check-in request for a participant off the main thread and reports the outcome in a
 * dialog. onPreExecute closes the dialog that started the task and shows a progress dialog.
 * doInBackground posts key, eid and checkin through ConexaoHttps and returns the response body, or
 * the exception text on an I/O error. onPostExecute parses that text as JSON; on success it copies
 * the returned colours and check-in state into the participant and refreshes the adapter row. The
 * erroMostrado flag is set on the worker thread and keeps a second error dialog from appearing
 * when one was already posted.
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

public class LoadRemoveCheckinParticipante extends AsyncTask<String, String, String> {
    URL url = null;
    HttpsURLConnection conn;
    ProgressDialog progressDialog;
    DialogInterface dialog;
    ParticipantesActivity activity;
    Context context;
    String module;
    String function;
    FragmentManager fragmentManager;
    String key;
    String eventId;
    String checkin;
    Participante object;
    ListarParticipantesAdapter listarParticipantesAdapter;
    boolean erroMostrado;

    /**
     * Only stores its arguments, and the task does nothing until execute is called; dialog must
     * not be null, because onPreExecute cancels it first.
     */
    public LoadRemoveCheckinParticipante(Participante object, DialogInterface dialog, Context context, ParticipantesActivity activity, ListarParticipantesAdapter listarParticipantesAdapter, String key, String eventId, String checkin, FragmentManager fragmentManager) {
        this.dialog = dialog;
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
        // The calling dialog is cancelled before the progress dialog opens, so only the progress
        // dialog stays on screen while the request runs.
        this.dialog.cancel();
        progressDialog = new ProgressDialog(this.activity);
        progressDialog.setMessage("loading");
        progressDialog.show();
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            ConexaoHttps con = new ConexaoHttps();
            // getConn must run before addParam, because it creates the query builder that already
            // holds m, f and pbuserkey; the three params below are appended after those.
            conn = con.getConn(this.context, "checkin", "makeCheckInParticipante");
            con.addParam("key", this.key);
            con.addParam("eid", this.eventId);
            con.addParam("checkin", this.checkin);

            // The encoded query becomes the POST body, not part of the URL.
            String query = con.getBuilder().build().getEncodedQuery();
            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

            con.conectar(conn, query, os, writer);

            return con.getResult(conn);
        } catch (IOException e) {
            // A dialog can only be built on the main thread.
            erroMostrado = true;
            this.activity.runOnUiThread(() -> Method.showDialogError(activity, "Erro ao fazer o CheckIn"));
            return e.toString();
        } finally {
            conn.disconnect();
        }
    }

    @Override
    protected void onPostExecute(String result) {
        progressDialog.dismiss();
        String resposta;
        int icone;
        // Both start empty, so a body that fails to parse leaves erro as "" and takes the else
        // branch below.
        String status = "";
        String erro = "";

        try {
            JSONObject ret = new JSONObject(result);
            String checkin_data = ret.getString("checkin_data");
            String checkin_nome_comprador = ret.getString("checkin_nome_comprador");
            String checkin_cpf_comprador = ret.getString("checkin_cpf_comprador");
            String checkin_tipo_ingresso = ret.getString("checkin_tipo_ingresso");
            erro = ret.getString("checkin_erro");
            status = ret.getString("checkin_msg");
            // On success the message shows the server text followed by date, buyer name, buyer CPF
            // and ticket type, each separated by a blank line.
            status += "\n\n" + checkin_data + "\n\n" + checkin_nome_comprador + "\n\n" + checkin_cpf_comprador + "\n\n" + checkin_tipo_ingresso;
        } catch (Exception ex) {
            Log.e("Erro", ex.getMessage());
        }
        // Trace for a failed request: result holds exception text, the block above leaves erro as
        // "", the else branch's new JSONObject throws, and the catch shows an error dialog only if
        // doInBackground has not shown one.
        try {
            // "1" in checkin_erro means the server rejected the check-in
            if (erro.equals("1")) {
                resposta = "ERRO";
                icone = R.drawable.checkalert;

            } else {

                resposta = "CONFIRMADO";
                icone = R.drawable.checkgreen;
                // The body is parsed again because ret from the first block is out of scope. If
                // any of these three fields is missing, control goes to the catch without calling
                // updateRow, but setters that already ran keep their values.
                JSONObject ret = new JSONObject(result);
                object.setCorBack(ret.getString("checkin_corback"));
                object.setCor(ret.getString("checkin_cor"));
                object.setCheckin(ret.getString("checkin_checkin"));
                listarParticipantesAdapter.updateRow();
            }

            Method.showDialogOk(this.activity, resposta, status, icone);

        } catch (Exception ex) {
            Log.e("Erro", ex.getMessage());
            if (!erroMostrado) Method.showDialogError(activity, "Erro ao fazer o CheckIn");
        }
    }
}
