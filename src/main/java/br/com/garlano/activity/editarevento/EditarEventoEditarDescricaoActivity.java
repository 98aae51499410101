/*
 * Loads an event's description from the server into an editable field and, when the user presses
 * Up, posts the edited text back, closing the screen only after the server reports no error. Both
 * requests are built the same way: Conexao supplies the URL and POST parameters, a fresh Volley
 * queue sends one request, and the reply is re-decoded and parsed as JSON whose "erro" field
 * decides between showing "msg" in an error dialog and going on. The event key comes from the
 * "key" intent extra and is sent with each request.
 */
package br.com.garlano.activity.editarevento;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import br.com.garlano.classes.Conexao;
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

public class EditarEventoEditarDescricaoActivity extends AppCompatActivity {

    EditText descricao;
    String eventKey;
    /**
     * Shared by both requests: only salvarDescricao shows it, but every response path of both
     * requests dismisses it.
     */
    ProgressDialog progressDialog;
    Method method;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editar_evento_editar_descricao);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle("Descrição do Evento");

        method = new Method();
        eventKey = getIntent().getStringExtra("key");
        progressDialog = new ProgressDialog(this);

        descricao = (EditText)findViewById(R.id.edtEventoDescricao);

        carregarDescricao();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Up never finishes directly; it starts the save, and the screen closes only from
        // salvarDescricao's success path, so a failed save leaves the user on the edited text.
        if( id == android.R.id.home ){
            salvarDescricao();
        }

        return true;
    }

    public void salvarDescricao(){
        progressDialog.setMessage( "processando..." );
        // Not cancelable, so Back cannot dismiss the dialog while the save is in flight; only the
        // listeners below close it.
        progressDialog.setCancelable(false);
        progressDialog.show();
        Conexao conn = new Conexao(this, "editarshow", "editardescricao");
        conn.addParam("key", eventKey);
        conn.addParam("descricao", descricao.getText().toString() );

        // A new queue per call holds a single request, and each listener stops it once that
        // request is answered.
        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest postRequest = new StringRequest(Request.Method.POST, conn.getUrlConexao() ,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        queue.stop();
                        try {
                            // URL-encoding as ISO-8859-1 turns each character into its one-byte
                            // code, and decoding as UTF-8 reads those bytes back as UTF-8. This
                            // repairs text whose UTF-8 bytes were read as Latin-1: "Ã©" becomes
                            // %C3%A9, which decodes to "é". If the charset were rejected, the
                            // response would stay unchanged.
                            response = URLDecoder.decode(URLEncoder.encode(response, "iso8859-1"), "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            // getString throws if either field is missing, which falls to the
                            // catch and its generic message; "erro" is compared as text, so any
                            // value other than "true" counts as success.
                            String erro = jsonObject.getString("erro");
                            String msg = jsonObject.getString("msg");

                            progressDialog.dismiss();

                            if ("true".equals(erro)) {
                                method.showDialogError(EditarEventoEditarDescricaoActivity.this, msg);
                            } else {
                                finish();
                            }
                        } catch (Exception e) {
                            progressDialog.dismiss();
                            method.showDialogError(EditarEventoEditarDescricaoActivity.this, "Erro ao salvar descricao");
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        queue.stop();
                        progressDialog.dismiss();
                        method.showDialogError(EditarEventoEditarDescricaoActivity.this, "Erro ao salvar descricao");
                    }
                }
        ) {

            // Volley calls this to build the form-encoded POST body, so the body holds the
            // parameters added to conn above.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return conn.getParams();
            }

            @Override
            public Priority getPriority() {
                return Priority.IMMEDIATE;
            }
        };


        // Add the request to the RequestQueue.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Each attempt waits up to 30 seconds, with Volley's default retry count and backoff from
        // the policy set above.
        queue.add(postRequest);

    }

    /**
     * Unlike the save, this load shows no progress dialog. The reply must carry all of "erro",
     * "key", "msg" and "descricao"; if any is missing, getString throws and the generic load error
     * is shown, even though "key" itself is not used.
     */
    public void carregarDescricao(){
        Conexao conn = new Conexao(this, "editarshow", "getdescricao");
        conn.addParam("key", eventKey);

        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest postRequest = new StringRequest(Request.Method.POST, conn.getUrlConexao() ,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        queue.stop();
                        try {
                            response = URLDecoder.decode(URLEncoder.encode(response, "iso8859-1"), "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                        }

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String erro = jsonObject.getString("erro");
                            String key = jsonObject.getString("key");
                            String msg = jsonObject.getString("msg");
                            String dadosDescricao = jsonObject.getString("descricao");

                            progressDialog.dismiss();

                            if ("true".equals(erro)) {
                                method.showDialogError(EditarEventoEditarDescricaoActivity.this, msg);
                            } else {

                                // org.json's getString turns a JSON null into the text "null", so
                                // this check keeps that text out of the field and leaves it empty.
                                if( !dadosDescricao.equals("null") && !dadosDescricao.equals("") && !dadosDescricao.isEmpty()) {

                                    descricao.setText( dadosDescricao );

                                }

                            }
                        } catch (Exception e) {
                            progressDialog.dismiss();
                            method.showDialogError(EditarEventoEditarDescricaoActivity.this, "Erro ao carregar dados da descricao");
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        queue.stop();
                        progressDialog.dismiss();
                        method.showDialogError(EditarEventoEditarDescricaoActivity.this, "Erro ao carregar dados da descricao");
                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return conn.getParams();
            }

            @Override
            public Priority getPriority() {
                return Priority.IMMEDIATE;
            }
        };


        // Add the request to the RequestQueue.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(postRequest);
    }
}
