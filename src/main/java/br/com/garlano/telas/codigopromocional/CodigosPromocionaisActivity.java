/*
 * Lists the promotional codes of one event and opens the editor to add a new one. onCreate reads
 * eid, keeps the fragment manager and wires the add button. Each onResume calls carregar, which
 * puts a LoadingFragment in the content area and POSTs listarcodigospromocional. A reply that
 * parses as a JSON object replaces the loading view with a CodigosPromocionaisFragment built from
 * the raw text. The Volley queue is created on first use and stopped in onDestroy.
 */
package br.com.garlano.telas.codigopromocional;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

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

public class CodigosPromocionaisActivity extends AppCompatActivity {
    String ingressoKey;

    FragmentManager fragmentManager;

    ProgressDialog progressDialog;
    String eventId;

    Method method;

    private RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.codigos_promocionais_activity);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle("Códigos Promocionais");

        final Intent intent  = getIntent();
        eventId = intent.getStringExtra("eid");

        fragmentManager = getSupportFragmentManager();

        progressDialog = new ProgressDialog(this);

        // If the button lookup or its listener fails, the error is only logged, and the rest of
        // the screen still loads.
        try{
            Button btnAdicionar = (Button) findViewById(R.id.btnAdicionarCodigoPromocionalId);
            btnAdicionar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v){
                    adicionar();
                }
            });
        }catch (Exception e){
            Log.e("erro", e.getMessage());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        carregar();
    }

    @Override
    protected void onDestroy() {
        if (queue != null) {
            queue.stop();
            queue = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any menu, so only the Up button appears in the action
        // bar.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    /**
     * Passes only eid and no codigo_id, so the editor starts with a null codigoId for a new code.
     */
    public void adicionar(){
        try{
            final Intent intent = new Intent(this, CodigoPromocionalEditarActivity.class);
            intent.putExtra("eid", eventId);
            startActivity(intent);
        }catch(Exception e){
            method.showDialogError(CodigosPromocionaisActivity.this, "Erro ao carregar dados");
        }
    }

    /**
     * Runs on every onResume, so returning from the editor reloads the list.
     */
    public void carregar(){
        try{
            // The loading view stays until a successful reply replaces it; no error path removes
            // it.
            fragmentManager.beginTransaction().replace(R.id.codigosPromocionaisContentId, new LoadingFragment()).commit();
        }catch (Exception e){
            Log.e("erro", e.getMessage());
        }

        Conexao conn = new Conexao(this, "codigo", "listarcodigospromocional");
        conn.addParam("eid", eventId);

        // Created with the activity as its context and reused on later resumes until onDestroy
        // nulls it.
        if (queue == null) {
            queue = Volley.newRequestQueue(this);
        }

        StringRequest sr = new StringRequest(Request.Method.POST, conn.getUrlConexao(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try{
                            // Same Latin-1 to UTF-8 reinterpretation as in the editor; if it
                            // fails, the error is logged and the original text is kept.
                            response = URLDecoder.decode(URLEncoder.encode(response, "iso8859-1"), "UTF-8");
                        } catch (Exception e){
                            Log.e("erro", e.getMessage());
                        }

                        try {
                            // Parsed only as a check that the reply is a JSON object; the result
                            // is discarded and the fragment receives the raw string.
                            new JSONObject(response);
                            try {
                                // The fragment constructor declares JSONException, which this
                                // inner catch handles separately from the outer one.
                                fragmentManager.beginTransaction().replace(R.id.codigosPromocionaisContentId, new CodigosPromocionaisFragment(CodigosPromocionaisActivity.this, eventId, response, fragmentManager)).commit();
                            } catch (JSONException e) {
                                method.showDialogError(CodigosPromocionaisActivity.this,"Erro ao carregar dados do evento");
                            }
                        } catch (Exception e) {
                            method.showDialogError(CodigosPromocionaisActivity.this,"Erro ao carregar dados do evento");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        method.showDialogError(CodigosPromocionaisActivity.this,"Erro ao carregar dados do evento");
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
        // 30000 ms timeout, one retry, and a backoff multiplier of 1.0, so the retry gets the same
        // 30000 ms.
        sr.setRetryPolicy(new DefaultRetryPolicy(30000,1,1.0f));
        queue.add(sr); // iniciando a requisição

    }
}
