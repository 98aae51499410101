/*
 * Manages an event's receptionist list. It reads the event id from the launching intent, and on
 * every resume it posts a "listarRecepcionistas" call through Volley, showing LoadingFragment in
 * recepcionistasContentId until the reply arrives. The add button sends the typed e-mail with
 * "inserirRecepcionista" through the same carregar path. A reply that parses as JSON, whether for
 * a listing or an insert, is decoded and handed whole to a new RecepcionistasFragment, which
 * builds the list from it. The conn field is shared state: carregar adds its parameters to
 * whatever Conexao is current, and the request reads that field again when its body is built.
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

public class RecepcionistasActivity extends AppCompatActivity {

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
        setContentView(R.layout.recepcionistas_activity);

        //componentes basicos
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle("Recepcionistas");

        //valores iniciais
        Intent intent = getIntent();
        // Null when the intent has no "eid" extra; it is then passed to addParam as is.
        eventId = intent.getStringExtra("eid");

        try {
            //inicializar variaveis
            fragmentManager = getSupportFragmentManager();
            // An empty Conexao that carregar fills for the listing calls made from onResume.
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
            email = (EditText) findViewById(R.id.txtRecepcionistaEmail);
        }catch (Exception ex){
            Log.e("erro", ex.getMessage());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        //carregar informacoes do evento
        carregar("listarRecepcionistas");
    }

    @Override
    protected void onDestroy() {
        // Stops the queue created in carregar so requests still waiting in it are not dispatched
        // once the activity is gone.
        if (queue != null) queue.stop();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the options menu has no items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // Closes this screen for the up arrow enabled in onCreate; every other item is also
        // reported as handled.
        if (id == android.R.id.home) {
            finish();
        }

        return true;
    }

    /**
     * A new Conexao keeps the user key and drops the e-mail of an earlier insert.
     */
    public void adicionar(){
        // The e-mail is sent exactly as typed, and an empty string is not checked for here.
        String txtEmail = email.getText().toString();
        // Gives the insert a fresh parameter set; this instance then stays in conn for later
        // carregar calls.
        conn = new Conexao(this, "", "");
        conn.addParam("email", txtEmail);
        carregar("inserirRecepcionista");
    }

    public void carregar(String funcao) {

        //garantir que ira carregar a fragment de loading
        try {
            // The loading fragment stays visible if the request fails, because onErrorResponse
            // does not replace it.
            fragmentManager.beginTransaction().replace(R.id.recepcionistasContentId, new LoadingFragment()).commit();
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
                            // Treats each character of the reply as an ISO-8859-1 byte and reads
                            // those bytes back as UTF-8. For example, "Ã©" becomes bytes C3 A9 and
                            // then "é". If this throws, the undecoded reply is parsed instead.
                            response = URLDecoder.decode(URLEncoder.encode(response, "iso8859-1"), "UTF-8");
                        } catch (Exception ex) {
                            Log.e("erro", ex.getMessage());
                        }

                        try {
                            JSONObject result = new JSONObject(response);
                            String erro = result.get("erro").toString();
                            String msg = result.get("msg").toString();

                            // erro is compared as text, so a JSON boolean true and the string
                            // "true" both count as an error.
                            if(erro.equals("true")) {
                                method.showDialogError(RecepcionistasActivity.this, msg);
                            }else{
                                // Clearing the field only on success keeps the typed e-mail for
                                // correction after a server error.
                                email.setText("");
                            }

                            //substituir fragment
                            try {
                                // Runs for both outcomes, so the list is rebuilt from the same
                                // reply even when erro is true; the catch matches the
                                // JSONException the constructor declares.
                                fragmentManager.beginTransaction().replace(R.id.recepcionistasContentId, new RecepcionistasFragment(RecepcionistasActivity.this, eventId, response, fragmentManager)).commit();
                            } catch (JSONException ex) {
                                //problemas ao carregar tela de evento
                                method.showDialogError(RecepcionistasActivity.this, "Erro ao carregar dados do evento");
                            }

                        } catch (Exception ex) {
                            //problemas ao carregar tela de evento
                            method.showDialogError(RecepcionistasActivity.this, "Erro ao carregar dados do evento");
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                method.showDialogError(RecepcionistasActivity.this, "Erro ao carregar dados do evento");
            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Reads the conn field when Volley builds the body, not when carregar ran, so a
                // conn replaced by adicionar in between is the one sent.
                return conn.getParams();
            }

            @Override
            public Request.Priority getPriority() {
                // Puts this request ahead of lower-priority requests waiting in the queue.
                return Request.Priority.IMMEDIATE;
            }
        };

        //aumentar o tempo limite para repetir a solicitacao
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000, //30 segundos
                1,
                1.0f
        ));
        // The policy above allows one retry. The first attempt waits 30000 ms, and the retry waits
        // 30000 + 30000 × 1.0 = 60000 ms before Volley gives up.
        queue.add(stringRequest);

    }

}
