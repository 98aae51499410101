/*
 * Shows an event's sales list. onCreate reads the event id and the "ultimos" value from the
 * launching intent and calls carregar. carregar puts a loading fragment in the content area and
 * posts both values to the server with Volley. A reply whose JSON has the expected keys replaces
 * the loader with MeuPdvVendasFragment, which gets the raw reply text; every failure goes to
 * method.showDialogError instead. permitirFecharTela is false while a request is running and true
 * once it ends, and the home button closes the screen only when it is true.
 */
package br.com.garlano.telas.meupdv;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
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
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import partik.organizador.R;

public class MeuPdvVendasActivity extends AppCompatActivity {

    /**
     * Rebuilt by every carregar call; the request's getParams reads this field when Volley builds
     * the body.
     */
    Conexao conn;
    ProgressDialog progressDialog;
    String eventId;
    EditText email;
    FragmentManager fragmentManager;
    /**
     * Gate for the home button: cleared when a load starts and set again by each response or error
     * path, so the action bar cannot close the screen mid-load.
     */
    Boolean permitirFecharTela = false;
    Method method;
    String exibirUltimos = "0";
    String ingressoKey;
    /**
     * Shared by every load of this screen; carregar creates it on first use and onDestroy stops
     * it.
     */
    RequestQueue queue;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meu_pdv_vendas_activity);

        // getSupportActionBar returns null when the theme has no action bar, so these calls
        // require one to be present.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle("Meu PDV Vendas");

        //pegar id do evento
        Intent intent = getIntent();
        eventId = intent.getStringExtra("eid");

        // Replaces the "0" default even when the caller sent no "ultimos" extra, leaving null.
        exibirUltimos = intent.getStringExtra("ultimos");

        try{
            fragmentManager = getSupportFragmentManager();
        }catch (Exception err){
            Log.e("erro", err.getMessage());
        }

        //solicita lista
        carregar();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (queue != null) {
            queue.stop();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item is reported as handled by returning true; only home has an action, and
        // it does nothing while a load is running.
        switch (item.getItemId()){
            case android.R.id.home:
                if(permitirFecharTela){
                    finish();
                }
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true lets the menu show, though no items are inflated into it.
        return true;
    }

    /**
     * Can run again to reload: it reuses the existing queue and resets the close gate before
     * sending.
     */
    public void carregar(){
        //chama fragment loading
        try{
            permitirFecharTela = false;
            // The loader occupies meuPdvVendasContentId until onResponse replaces it in the same
            // container.
            fragmentManager.beginTransaction().replace(R.id.meuPdvVendasContentId, new LoadingFragment()).commit();
        }catch (Exception errFragment){
            Log.e("erro", errFragment.getMessage());
        }

        //monta conexao
        conn = new Conexao(MeuPdvVendasActivity.this, "venda", "listarVendasTotal");
        // Both values are sent as POST form fields through getParams below.
        conn.addParam("eid", eventId);
        conn.addParam("ultimos", exibirUltimos);

        // The request queue is created once and stopped when the activity is destroyed.
        if (queue == null) {
            queue = Volley.newRequestQueue(MeuPdvVendasActivity.this);
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST, conn.getUrlConexao(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    // Reads text that was decoded as Latin-1 again as UTF-8: each char becomes its
                    // ISO-8859-1 byte in percent form, and those bytes are then decoded as UTF-8,
                    // so "Ã©" becomes %C3%A9 and then "é". Characters outside Latin-1 turn into
                    // '?'. On an exception the reply stays unchanged.
                    response =  URLDecoder.decode(URLEncoder.encode(response, "iso8859-1"), "UTF-8");
                }catch (Exception e){
                    Log.e("erro", e.getMessage());
                }

                try{

                    //falha se a resposta nao tiver os campos esperados
                    JSONObject jsonResponse = new JSONObject(response);
                    // get throws JSONException when a key is absent, which sends control to the
                    // outer catch; only the presence of "erro" and "msg" is checked, not their
                    // values.
                    jsonResponse.get("erro").toString();
                    jsonResponse.get("msg").toString();

                    try{
                        // The whole reply string goes to the fragment, whose adapter parses the
                        // "vendas" array from it.
                        fragmentManager.beginTransaction().replace(R.id.meuPdvVendasContentId, new MeuPdvVendasFragment(MeuPdvVendasActivity.this, eventId, response, fragmentManager)).commit();
                        permitirFecharTela = true;
                    }catch (JSONException e){
                        permitirFecharTela = true;
                        method.showDialogError(MeuPdvVendasActivity.this, "Erro ao carregar dados do evento");
                    }

                }
                catch(Exception err){
                    Log.e("erro", err.getMessage());
                    permitirFecharTela = true;
                    method.showDialogError(MeuPdvVendasActivity.this, "Erro ao carregar dados do evento");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                permitirFecharTela = true;
                method.showDialogError(MeuPdvVendasActivity.this, "Erro ao carregar dados do evento");
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError{
                return conn.getParams();
            }

            @Override
            public Priority getPriority() {
                // IMMEDIATE makes the queue dispatch this request ahead of lower-priority requests
                // waiting in it.
                return Priority.IMMEDIATE;
            }
        };
        int socketTimeout = 30000;
        // DefaultRetryPolicy(30000, 1, 1) allows one retry. The first attempt waits 30 s, the
        // retry's timeout grows by 30000 × 1 to 60 s, and after that onErrorResponse runs.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1);
        stringRequest.setRetryPolicy(policy);//coloca tempo para aguardar resposta

        queue.add(stringRequest);

    }
}
