/*
 * Validates the two fields on the UI thread, then hands them to a Conectar task that posts them as
 * "l" and "s" over HTTPS in the background and reads the JSON reply back on the UI thread. The
 * user is stored and this screen replaced only when the reply has "erro" false and contains "key",
 * "nome" and "email". A failed connection, an unreadable reply or a missing key all end in the
 * same retry message. The forgotten-password button opens LembrarSenhaActivity on top of this
 * screen without closing it.
 */
package br.com.garlano;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import br.com.garlano.classes.Metodo;
import br.com.garlano.model.ConexaoHttps;
import br.com.garlano.model.Method;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

import partik.organizador.R;

/**
 * Sends the typed login and password to login/login. On success it stores the user's key, name and
 * e-mail and opens the event list; otherwise it shows the server's message and stays here.
 */
public class LoginActivity extends AppCompatActivity {

    EditText loginId;
    EditText senhaId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        loginId = (EditText) findViewById(R.id.loginId);
        senhaId = (EditText) findViewById(R.id.senhaId);

        Button btnEntrarId = (Button) findViewById(R.id.btnEntrarId);
        btnEntrarId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login is trimmed only for the emptiness check below, so "  " is rejected,
                // but it is sent untrimmed; the password is not trimmed, so a password of only
                // spaces passes.
                String login = loginId.getText().toString();
                String senha = senhaId.getText().toString();
                // An empty login or password is never sent: with no user key the app cannot start.
                if (login.trim().isEmpty() || senha.isEmpty()) {
                    Method.showDialogError(LoginActivity.this, "Informe o login e a senha");
                    return;
                }
                // A new task is made on each tap, and the values go in through the constructor, so
                // execute() takes no arguments.
                new Conectar(LoginActivity.this, login, senha).execute();
            }
        });

        Button btnLembrarSenhaId = (Button) findViewById(R.id.btnLembrarSenhaId);
        btnLembrarSenhaId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, LembrarSenhaActivity.class));
            }
        });
    }

    /**
     * Inner, non-static class, so getBaseContext(), startActivity() and finish() below act on the
     * enclosing LoginActivity.
     */
    public class Conectar extends AsyncTask<String, String, String> {

        HttpsURLConnection conn;
        Activity activity;
        ProgressDialog progressDialog;
        String login, senha;

        public Conectar(Activity a, String login, String senha) {
            this.activity = a;
            this.login = login;
            this.senha = senha;
            progressDialog = new ProgressDialog(a);
        }

        @Override
        protected void onPreExecute() {
            progressDialog.setMessage("processando...");
            // Not cancelable, so the user cannot tap Entrar again until onPostExecute dismisses
            // it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                ConexaoHttps conexao = new ConexaoHttps();
                conn = conexao.getConn(getBaseContext(), "login", "login");
                conexao.addParam("l", login);
                conexao.addParam("s", senha);

                String query = conexao.getBuilder().build().getEncodedQuery();
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

                conexao.conectar(conn, query, os, writer);
                return conexao.getResult(conn);
            } catch (IOException e) {
                Log.e("WebService", "IOException - " + e.getMessage());
                return "";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            try {
                JSONObject jsonObj = new JSONObject(result);
                // A reply without an "erro" value readable as a boolean throws and lands in the
                // catch below.
                if (jsonObj.getBoolean("erro")) {
                    Method.showDialogError(activity, jsonObj.getString("msg"));
                    return;
                }
                // All three keys must be present, otherwise the user is not stored and the screen
                // stays open.
                new Metodo(activity).setUser(jsonObj.getString("key"), jsonObj.getString("nome"), jsonObj.getString("email"));

                Intent i = new Intent(activity, MainEventosActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(i);
                // Removes the login screen from the back stack, so Back from the event list does
                // not return here.
                finish();
            } catch (Exception e) {
                Method.showDialogError(activity, "Erro ao conectar. Tente novamente.");
            }
        }
    }
}
