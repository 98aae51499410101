/*
 * Screen to create or edit one promotional code for an event: its name, its percentage, an active
 * switch, and sharing its link. onCreate reads codigo_id and eid from the Intent, shows a
 * non-cancelable progress dialog and wires the Save and Share buttons. Each onResume calls
 * carregar, which POSTs getCodigo and fills the fields from the JSON reply, and can also replace
 * codigoId and link with the server's values. salvar POSTs salvarcodigo with the current field
 * values and closes the screen when the server reports no error. Both requests share one lazily
 * created Volley queue, which onDestroy stops.
 */
package br.com.garlano.telas.codigopromocional;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import br.com.garlano.classes.Conexao;
import br.com.garlano.classes.Metodo;
import br.com.garlano.model.Method;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

import partik.organizador.R;

public class CodigoPromocionalEditarActivity extends AppCompatActivity{
    private Activity mActivity;
    /**
     * Starts as the codigo_id extra, which the list screen's add button does not pass; carregar
     * overwrites it whenever the reply has a non-empty id.
     */
    String codigoId;
    String eventId;
    /**
     * Stays null until carregar receives a non-empty link; compartilharLink depends on it.
     */
    String link;

    Method method;
    Metodo metodo;
    ProgressDialog progressDialog;

    EditText nome;
    EditText percentual;
    Switch codigoAtivo;

    String urlShare = "";

    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.codigo_promocional_activity);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle("Código Promocional");

        mActivity = this;

        method = new Method();
        metodo = new Metodo(getBaseContext());

        final Intent intent  = getIntent();
        codigoId = intent.getStringExtra("codigo_id");
        eventId = intent.getStringExtra("eid");

        // Shown before the first load and dismissed in carregar's callbacks; being non-cancelable,
        // it keeps the form from being edited before the data arrive.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("processando...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        nome = (EditText) findViewById(R.id.codigoPromocionalNomeId);
        percentual = (EditText) findViewById(R.id.codigoPromocionalPercentualId);
        codigoAtivo = (Switch) findViewById(R.id.codigoPromocionalAtivoId);

        Button btnSalvar = (Button) findViewById(R.id.btnCodigoPromocionalSalvarId);
        btnSalvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                salvar();
            }
        });

        Button btnCompartilharLink = (Button) findViewById(R.id.btnCodigoPromocionalCompartilharId);
        btnCompartilharLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                compartilharLink();
            }
        });

        hideKeyboard(getWindow().getDecorView().getRootView());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the Up button is handled, but true is returned for every item.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    /**
     * Takes the window token from the given view; if the input service or the token fails, the
     * error is only logged.
     */
    public void hideKeyboard(View view) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e){
            Log.e("erro", e.getMessage());
        }
    }


    /**
     * Runs on every onResume, so returning to this screen reloads it, and any non-empty server
     * value replaces text typed but not yet saved.
     */
    public void carregar(){
        Conexao conn = new Conexao(this, "codigo", "getCodigo");
        conn.addParam("cid", codigoId);

        RequestQueue queue = getRequestQueue();

        StringRequest sr = new StringRequest(Request.Method.POST, conn.getUrlConexao(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Turns each character back into one ISO-8859-1 byte, percent-encoded,
                            // then decodes those bytes as UTF-8, reading text that was decoded as
                            // Latin-1 as UTF-8 instead: the two characters "Ã©" (bytes C3 A9)
                            // become "é". If the encoding is unsupported, the response is left as
                            // it was.
                            response = URLDecoder.decode(URLEncoder.encode(response, "iso8859-1"), "UTF-8");
                        }catch(UnsupportedEncodingException ex){}
                        try {
                            JSONObject json = new JSONObject(response);
                            // getString throws when a key is missing, so a reply without any of
                            // erro, msg, ativo, nome, percentual, id or link ends in the generic
                            // load error.
                            String erro = json.getString("erro");
                            String msg = json.getString("msg");

                            // Only the exact string "0" turns the switch off; any other value,
                            // including "null", turns it on.
                            if(json.getString("ativo").equals("0")){
                                codigoAtivo.setChecked(false);
                            }else{
                                codigoAtivo.setChecked(true);
                            }

                            // JSON null comes back from getString as the text "null", so both it
                            // and the empty string are skipped and the field keeps its content.
                            if (!json.getString("nome").equals("") && !json.getString("nome").equals("null")) {
                                nome.setText(json.getString("nome"));
                            }

                            if (!json.getString("percentual").equals("") && !json.getString("percentual").equals("null")) {
                                percentual.setText(json.getString("percentual"));
                            }

                            if (!json.getString("id").equals("") && !json.getString("id").equals("null")) {
                                codigoId = json.getString("id");
                            }

                            if (!json.getString("link").equals("") && !json.getString("link").equals("null")) {
                                link = json.getString("link");
                            }

                            // Dismissed before the erro check so the dialog closes on both
                            // outcomes; fields are already filled when a server error is shown.
                            progressDialog.dismiss();

                            if("true".equals(erro)){
                                method.showDialogError(CodigoPromocionalEditarActivity.this, msg);
                            }
                        } catch (Exception e) {
                            progressDialog.dismiss();
                            method.showDialogError(CodigoPromocionalEditarActivity.this, "Erro ao carregar dados do ingresso");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        method.showDialogError(CodigoPromocionalEditarActivity.this, "Erro ao carregar dados do ingresso");
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() //enviando parâmetros para o servidor
                    throws AuthFailureError {
                return conn.getParams();
            }

            @Override
            public Priority getPriority() {
                return Priority.IMMEDIATE;
            }
        };
        // 30000 ms timeout, one retry, and a backoff multiplier of 1.0, so the retry also waits
        // 30000 ms.
        sr.setRetryPolicy(new DefaultRetryPolicy(30000,1,1.0f));
        queue.add(sr); // iniciando a requisição
    }

    @Override
    protected void onResume() {
        super.onResume();
        carregar();
    }

    /**
     * Built once on the application context so the queue does not hold the activity; carregar and
     * salvar reuse it.
     */
    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue ends its processing; nulling it makes getRequestQueue build a new one
        // if a request is made later.
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroy();
    }

    /**
     * Reuses the dialog created in onCreate; each response path dismisses it.
     */
    public void salvar(){
        progressDialog.setMessage("processando...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        Conexao conn = new Conexao(this, "codigo", "salvarcodigo");
        // cid is whatever the Intent or the last carregar reply left in codigoId.
        conn.addParam("cid", codigoId);
        conn.addParam("eid", eventId);
        conn.addParam("nome", nome.getText().toString());
        conn.addParam("percentual", percentual.getText().toString());

        // The switch is sent as "1" or "0", the same values carregar reads back.
        if(codigoAtivo.isChecked()){
            conn.addParam("ativo", "1");
        }else{
            conn.addParam("ativo", "0");
        }

        RequestQueue queue = getRequestQueue();

        StringRequest sr = new StringRequest(Request.Method.POST, conn.getUrlConexao(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            response = URLDecoder.decode(URLEncoder.encode(response, "iso8859-1"), "UTF-8");
                        }catch(UnsupportedEncodingException ex){}

                        try {
                            JSONObject json = new JSONObject(response);
                            String erro = json.getString("erro");
                            String msg = json.getString("msg");

                            progressDialog.dismiss();

                            // On success the screen closes; the list screen reloads in its own
                            // onResume.
                            if("true".equals(erro)){
                                method.showDialogError(CodigoPromocionalEditarActivity.this, msg);
                            }else{
                                finish();
                            }
                        } catch (Exception e) {
                            progressDialog.dismiss();
                            method.showDialogError(CodigoPromocionalEditarActivity.this, "Erro ao salvar dados do ingresso [1]");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        method.showDialogError(CodigoPromocionalEditarActivity.this, "Erro ao salvar dados do ingresso [2]");
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() //enviando parâmetros para o servidor
                    throws AuthFailureError {
                return conn.getParams();
            }

            @Override
            public Priority getPriority() {
                return Priority.IMMEDIATE;
            }
        };
        sr.setRetryPolicy(new DefaultRetryPolicy(30000,1,1.0f));
        queue.add(sr); // iniciando a requisição
    };

    /**
     * If link is still null, urlShare.toString() throws a NullPointerException, which is only
     * logged, and no chooser appears.
     */
    public void compartilharLink(){
        try {
            urlShare = link;

            String text = urlShare.toString();

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Compartilhar Link Código Promocional");
            sendIntent.putExtra(Intent.EXTRA_TEXT, text);

            // Opens the system chooser with an empty title, so the user picks the app that
            // receives the link as plain text.
            mActivity.startActivity(Intent.createChooser(sendIntent, ""));
        }catch (Exception e){
            Log.e("erro", e.getMessage());
        }
    }
}
