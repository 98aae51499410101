/*
 * Shows one receptionist's name and e-mail, taken from the extras set by RecepcionistasAdapter,
 * and deletes that receptionist when the remove button is tapped. excluir posts
 * "excluirRecepcionista" with the event id and user id through Volley, while a non-cancelable
 * progress dialog covers the screen. Every callback path dismisses that dialog. On success the
 * activity finishes, which brings RecepcionistasActivity back to onResume, and that screen fetches
 * its list again.
 */
package br.com.garlano.telas.equipe;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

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

public class RecepcionistasEditarActivity extends AppCompatActivity {

    String eventId;
    Conexao conn;
    ProgressDialog progressDialog;
    FragmentManager fragmentManager;
    TextView txtName;
    TextView txtEmail;
    EditText email;
    Method method;
    String eventAdminId;
    String eventAdminName;
    String eventAdminEmail;
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recepcionistas_editar_activity);

        //componentes basicos
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle("Recepcionista Excluir");

        //valores iniciais
        Intent intent = getIntent();
        eventId = intent.getStringExtra("eid");
        // The only value besides the event id that is sent on deletion; the name and e-mail below
        // are just displayed.
        eventAdminId = intent.getStringExtra("id");
        eventAdminName = intent.getStringExtra("nome");
        eventAdminEmail = intent.getStringExtra("email");

        try {
            //inicializar variaveis
            fragmentManager = getSupportFragmentManager();
            progressDialog = new ProgressDialog(this);

            //funcao do botão de remover
            Button removerBtn = (Button) findViewById(R.id.btnRepeconistaEditarRemover);
            // The modal dialog shown by excluir blocks further taps until a reply arrives, so one
            // tap sends one request.
            removerBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    excluir();
                }
            });

        } catch (Exception ex) {
            Log.e("erro", ex.getMessage());
        }

        try{
            txtName = (TextView) findViewById(R.id.txtRecepcionistaEditarNome);
            txtEmail = (TextView) findViewById(R.id.txtRecepcionistaEditarEmail);

            // TextView shows an empty text for null, so a missing extra leaves the field blank.
            txtName.setText(eventAdminName);
            txtEmail.setText(eventAdminEmail);
        }catch (Exception ex){
            Log.e("erro", ex.getMessage());
        }
    }

    @Override
    protected void onResume() {
        // Nothing is reloaded here; the shown data comes only from the launching intent.
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            // Nulling the field after stop makes a later excluir build a new queue instead of
            // adding to a stopped one.
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding items, so the menu is empty.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The up arrow enabled in onCreate closes the screen; other items are also reported as
        // handled.
        if (id == android.R.id.home) {
            finish();
        }

        return true;
    }

    public void excluir(){

        progressDialog.setMessage("processando...");
        // Back cannot dismiss the dialog, which keeps a second deletion from starting while this
        // one runs.
        progressDialog.setCancelable(false);
        progressDialog.show();

        // A local Conexao shadows the field, so each call gets its own parameters. Unlike the list
        // screens, m and f are given to the constructor here instead of through addParam.
        Conexao conn = new Conexao(this, "show", "excluirRecepcionista");
        conn.addParam("eid", eventId);
        conn.addParam("id", eventAdminId);

        //instanciar conexao
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        RequestQueue queue = requestQueue;
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                conn.getUrlConexao(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            // Re-reads characters that were decoded as ISO-8859-1 as UTF-8 bytes.
                            // Only a charset failure is caught, and the raw reply is then parsed.
                            response = URLDecoder.decode(URLEncoder.encode(response, "iso8859-1"), "UTF-8");
                        }catch(UnsupportedEncodingException ex){}

                        try {
                            JSONObject result = new JSONObject(response);
                            // getString throws when a key is absent, which moves control to the
                            // catch below.
                            String erro = result.getString("erro");
                            String msg = result.getString("msg");
                            // Dismissed before branching, so both outcomes start with the progress
                            // dialog closed.
                            progressDialog.dismiss();

                            if("true".equals(erro)){
                                method.showDialogError(RecepcionistasEditarActivity.this, msg);
                            }else{
                                // Finishing returns to the list screen, whose onResume requests
                                // the list again.
                                finish();
                            }

                        } catch (Exception ex) {
                            progressDialog.dismiss();
                            method.showDialogError(RecepcionistasEditarActivity.this, "Erro ao salvar");
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // Reached on network errors, HTTP error statuses, and timeouts after the single
                // retry.
                method.showDialogError(RecepcionistasEditarActivity.this, "Erro ao salvar [2]");
            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Reads the captured local conn, so later calls to excluir never change this
                // request's body.
                return conn.getParams();
            }

            @Override
            public Request.Priority getPriority() {
                return Request.Priority.IMMEDIATE;
            }
        };

        //aumentar o tempo limite para repetir a solicitacao
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000, //30 segundos
                1,
                1.0f
        ));
        // Same policy as the list screens: 30000 ms, then one retry at 60000 ms.
        queue.add(stringRequest);

    }
}
