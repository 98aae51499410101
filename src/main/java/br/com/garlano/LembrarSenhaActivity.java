/*
 * Asks the server to resend a user's login details. Each tap of the button starts a Conectar task.
 * The task shows a non-cancelable progress dialog and, on a worker thread, posts the typed login
 * as parameter "l" to "login"/"rememberPassword" through ConexaoHttps. Back on the UI thread it
 * reads "email" from the JSON reply and reports where the message was sent.
 */
package br.com.garlano;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import br.com.garlano.model.ConexaoHttps;
import br.com.garlano.model.Method;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

import partik.organizador.R;

public class LembrarSenhaActivity extends AppCompatActivity {

    Button btnEntrarId;
    EditText loginId;
    Method method;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lembrar_senha);


        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);

        loginId = (EditText) findViewById(R.id.loginId);

        btnEntrarId = (Button) findViewById(R.id.btnEntrarId);
        btnEntrarId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new task is created per tap, since an AsyncTask instance can execute only
                // once.
                new Conectar(LembrarSenhaActivity.this).execute();

            }
        });

    }

    public void LembrarSenhaActivity() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                break;
        }

        return true;
    }

    /**
     * Inner class so the background work can read the loginId field of the enclosing activity.
     */
    public class Conectar extends AsyncTask<String, String, String> {

        URL url = null;

        HttpsURLConnection conn;

        Activity activity;
        ProgressDialog progressDialog;

        public Conectar(Activity a) {
            this.activity = a;
            progressDialog = new ProgressDialog(a);
        }

        @Override
        protected void onPreExecute() {
            progressDialog.setMessage("processando...");
            // Back cannot dismiss the dialog; it closes only in onPostExecute.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String result;

            try {
                ConexaoHttps conexao = new ConexaoHttps();
                // The connection is obtained first; the parameter is added to the same
                // ConexaoHttps afterwards, and the query below is built from it.
                conn = conexao.getConn(getBaseContext(), "login", "rememberPassword");

                conexao.addParam("l", loginId.getText().toString());

                String query;
                // Encodes the added parameters as a URL query string, e.g. l=value, which is then
                // written to the request body.
                query = conexao.getBuilder().build().getEncodedQuery();

                OutputStream os = conn.getOutputStream();

                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));

                conexao.conectar(conn, query, os, writer);

                result = conexao.getResult(conn);

            } catch (IOException e) {
                Log.e("WebService", "IOException - " + e.getMessage());
                // The exception text is returned as the result, so onPostExecute still runs and
                // its JSON parse fails.
                return e.toString();
            } finally {
                // Runs on both success and failure, releasing the connection before returning.
                conn.disconnect();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            String email = "";
            try {

                JSONObject jsonObj = new JSONObject(result);
                // If the reply is not JSON or lacks "email", the address stays an empty string.
                email = jsonObj.getString("email");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            progressDialog.dismiss();
            // The confirmation dialog is shown even when no address was parsed, with an empty
            // address in the message.
            Method.showDialogOk(activity, "Enviado", "Um e-mail com seu login e senha foi enviado para " + email, R.drawable.mail);
        }

    }

}
