/*
 * Runs in three steps. onPreExecute shows a progress dialog, doInBackground posts id, eid and
 * checkin to lista/checkinListaDesconto and returns the reply text (or "" on any exception), and
 * onPostExecute parses that reply. A successful reply overwrites four fields of the shared Lista
 * row and asks the adapter to redraw, so the list changes without a reload. A reply with
 * checkin_erro "1" leaves the row as it was.
 */
package br.com.garlano.telas.convidados;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import androidx.fragment.app.FragmentManager;

import br.com.garlano.classes.Lista;
import br.com.garlano.model.ConexaoHttps;
import br.com.garlano.model.Method;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

import partik.organizador.R;

/**
 * Toggles one guest's check-in, as load/LoadMakeCheckinParticipante does for a participant:
 * "checkin" carries the guest's current state ("1" = checked in), and the server answers the new
 * one. On success the row is updated in place; the server's answer is shown in a dialog.
 */
public class ConvidadosMakeCheckin extends AsyncTask<String, String, String> {

    HttpsURLConnection conn;
    ProgressDialog progressDialog;
    Lista object;
    Context context;
    ConvidadosActivity activity;
    ConvidadosAdapter adapter;
    String id, eventId, checkin;
    FragmentManager fragmentManager;

    public ConvidadosMakeCheckin(Lista object, Context context, ConvidadosActivity activity, ConvidadosAdapter adapter, String id, String eventId, String checkin, FragmentManager fragmentManager) {
        this.object = object;
        this.context = context;
        this.activity = activity;
        this.adapter = adapter;
        this.id = id;
        this.eventId = eventId;
        this.checkin = checkin;
        this.fragmentManager = fragmentManager;
    }

    @Override
    protected void onPreExecute() {
        // Built here on the UI thread rather than in the constructor, so ConvidadosRemoverCheckin
        // can close its confirmation dialog before this one appears; the user can still cancel it.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("loading");
        progressDialog.show();
    }

    @Override
    protected String doInBackground(String... args) {
        try {
            ConexaoHttps conexao = new ConexaoHttps();
            conn = conexao.getConn(context, "lista", "checkinListaDesconto");
            conexao.addParam("id", id);
            conexao.addParam("eid", eventId);
            conexao.addParam("checkin", checkin);

            String query = conexao.getBuilder().build().getEncodedQuery();
            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            conexao.conectar(conn, query, os, writer);
            return conexao.getResult(conn);
        } catch (Exception e) {
            Log.e("Erro", String.valueOf(e.getMessage()));
            return "";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String result) {
        progressDialog.dismiss();
        try {
            JSONObject jObj = new JSONObject(result);
            // The same three-part text, joined by blank lines, goes into both the error dialog and
            // the success dialog; if any of the keys is missing, this throws into the generic
            // error below.
            String msg = jObj.getString("checkin_msg") + "\n\n" + jObj.getString("checkin_data") + "\n\n" + jObj.getString("checkin_nome");
            if (jObj.getString("checkin_erro").equals("1")) {
                Method.showDialogOk(activity, "ERRO", msg, R.drawable.checkalert);
                return;
            }
            object.setConfirmado(jObj.getString("checkin_conf"));
            object.setConfData(jObj.getString("checkin_data"));
            object.setCor(jObj.getString("checkin_cor"));
            object.setCorBack(jObj.getString("checkin_corback"));
            // Called only after all four fields have been set from the reply.
            adapter.updateRow();
            Method.showDialogOk(activity, "CONFIRMADO", msg, R.drawable.checkgreen);
        } catch (Exception e) {
            // Also reached when result is "" from a failed request, since an empty string is not
            // valid JSON.
            Method.showDialogError(activity, "Erro ao fazer o CheckIn");
        }
    }
}
