/*
 * Manages an event's seller list. The event id comes from the "eid" extra, each resume posts
 * "listarVendedores", and the add button posts "inserirVendedor" with the typed e-mail. While a
 * request runs, LoadingFragment fills vendedoresContentId, and a reply that parses as JSON is
 * decoded and passed whole to a new VendedoresFragment. carregar adds m, f and eid to whichever
 * Conexao the conn field holds, and the request reads that field again when Volley builds the
 * body.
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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import br.com.garlano.classes.Conexao;
import br.com.garlano.fragments.LoadingFragment;
import br.com.garlano.model.Method;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import partik.organizador.R;

public class VendedoresActivity extends AppCompatActivity {

    String eventId;
    String ingressoKey;
    Conexao conn;
    ProgressDialog progressDialog;
    FragmentManager fragmentManager;
    Method method;
    EditText email;
    RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vendedores_activity);

        //componentes basicos
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle("Vendedores");

        //valores iniciais
        Intent intent = getIntent();
        // Passed to every request as "eid"; null when the launcher sets no such extra.
        eventId = intent.getStringExtra("eid");

        try {
            //inicializar variaveis
            fragmentManager = getSupportFragmentManager();
            // Starts empty and carries the parameters for the listing done from onResume.
            conn = new Conexao(this, "", "");
            progressDialog = new ProgressDialog(this);

            //funcao do botão de adicionar
            Button adicionarBtn = (Button) findViewById(R.id.btnInserirId);
            adicionarBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    adicionar();
                }
            });

        } catch (Exception ex) {
            Log.e("erro", ex.getMessage());
        }

        try{
            email = (EditText) findViewById(R.id.txtVendedorEmail);
        }catch (Exception ex){
            Log.e("erro", ex.getMessage());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        //carregar informacoes do evento
        carregar("listarVendedores");
    }

    @Override
    protected void onDestroy() {
        // Stops the shared queue so requests still waiting in it are not dispatched after
        // destruction.
        if (queue != null) queue.stop();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true with no items added, so the menu is empty.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The up arrow closes the screen; any other item is also reported as handled.
        if (id == android.R.id.home) {
            finish();
        }

        return true;
    }

    /**
     * A new Conexao keeps the user key and drops the e-mail of an earlier insert.
     */
    public void adicionar(){
        // Sent exactly as typed, so blank input still reaches the server.
        String txtEmail = email.getText().toString();
        // A fresh Conexao for the insert, which then stays in conn for any later carregar call.
        conn = new Conexao(this, "", "");
        conn.addParam("email", txtEmail);
        carregar("inserirVendedor");
    }

    public void carregar(String funcao) {

        //garantir que ira carregar a fragment de loading
        try {
            // The loading fragment remains in place when the request ends in onErrorResponse.
            fragmentManager.beginTransaction().replace(R.id.vendedoresContentId, new LoadingFragment()).commit();
        } catch (Exception ex) {
            Log.e("erro", ex.getMessage());
        }

        //preparar parametros
        conn.addParam("m", "show");
        conn.addParam("f", funcao);
        conn.addParam("eid", eventId);

        //instanciar conexao
        if (queue == null) queue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                conn.getUrlConexao(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            // Turns a reply whose UTF-8 bytes were read as ISO-8859-1 back into
                            // text. For example, "Ã£" becomes bytes C3 A3 and then "ã". On failure
                            // the raw reply continues to the parser.
                            response = URLDecoder.decode(URLEncoder.encode(response, "iso8859-1"), "UTF-8");
                        } catch (Exception ex) {
                            Log.e("erro", ex.getMessage());
                        }

                        try {
                            JSONObject result = new JSONObject(response);
                            String erro = result.get("erro").toString();
                            String msg = result.get("msg").toString();

                            // Compares the text form of "erro", so a boolean true and the string
                            // "true" are treated alike.
                            if(erro.equals("true")) {
                                method.showDialogError(VendedoresActivity.this, msg);
                            }else{
                                // Cleared only on success, so after a server error the typed
                                // e-mail can be corrected.
                                email.setText("");
                            }

                            //substituir fragment
                            try {
                                // Executed for both outcomes, so VendedoresFragment receives the
                                // same full reply even when erro is true.
                                fragmentManager.beginTransaction().replace(R.id.vendedoresContentId, new VendedoresFragment(VendedoresActivity.this, eventId, response, fragmentManager)).commit();
                            } catch (JSONException ex) {
                                //problemas ao carregar tela de evento
                                method.showDialogError(VendedoresActivity.this, "Erro ao carregar dados do evento");
                            }

                        } catch (Exception ex) {
                            //problemas ao carregar tela de evento
                            method.showDialogError(VendedoresActivity.this, "Erro ao carregar dados do evento");
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Reached on HTTP error statuses, network failures, or a timeout once the retry
                // below is spent.
                method.showDialogError(VendedoresActivity.this, "Erro ao carregar dados do evento");
            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The conn field is read when the body is built, not when carregar ran.
                return conn.getParams();
            }

            @Override
            public Request.Priority getPriority() {
                // Places this request ahead of lower-priority ones in the queue.
                return Request.Priority.IMMEDIATE;
            }
        };

        //aumentar o tempo limite para repetir a solicitacao
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000, //30 segundos
                1,
                1.0f
        ));
        // Volley waits 30000 ms on the first attempt and 30000 + 30000 × 1.0 = 60000 ms on the
        // single retry.
        queue.add(stringRequest);

    }

}
