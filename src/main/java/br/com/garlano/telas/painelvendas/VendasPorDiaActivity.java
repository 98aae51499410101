/*
 * Lists an event's sales per day. onCreate stores the "eid" extra and calls carregar once.
 * carregar shows LoadingFragment and posts the id with the params Conexao builds for
 * "show"/"listarVendasPorDia". On a reply it parses the body as JSON, calls showDialogError with
 * "msg" when "erro" is "true", and then shows VendasPorDiaFragment with the response and the
 * fragment manager. Parse, network and fragment failures call showDialogError with a fixed message
 * and leave LoadingFragment in place, and onResume adds nothing, so returning to the screen does
 * not reload.
 */
package br.com.garlano.telas.painelvendas;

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
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import partik.organizador.R;

public class VendasPorDiaActivity extends AppCompatActivity {

    String eventId;
    String ingressoKey;
    /**
     * Kept as a field so the request's getParams reads the same params that carregar set.
     */
    Conexao conn;
    EditText email;
    Method method;
    ProgressDialog progressDialog;
    FragmentManager fragmentManager;
    RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vendas_por_dia_activity);

        //Prepara a janela
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle("Vendas Por Dia");

        Intent intent = getIntent();
        this.eventId = intent.getStringExtra("eid" );

        try {
            fragmentManager = this.getSupportFragmentManager();
            // Loading starts here, before the first resume, and any exception thrown while
            // starting it is only logged.
            carregar();
        } catch(Exception e) {
            Log.e("erro", e.getMessage());
        }
    }

    @Override
    protected void onResume() {
        // No reload here, unlike loading on resume: the data is fetched once per activity
        // instance.
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Only the queue from the latest carregar call is stopped, since each call builds a new
        // one.
        if (queue != null) {
            queue.stop();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if(item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    public void carregar() {
        try {
            this.fragmentManager.beginTransaction().replace( R.id.vendasPorDiaContentId,  new LoadingFragment() ).commit();
        } catch(Exception e) {
            Log.e("erro", e.getMessage());
        }

        this.conn = new Conexao( this, "show", "listarVendasPorDia" );
        conn.addParam("eid", eventId);
        // A fresh queue per call; carregar runs once per instance, so one queue normally exists.
        queue = Volley.newRequestQueue(this);
        StringRequest sr = new StringRequest(Request.Method.POST, this.conn.getUrlConexao(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Percent-encodes each char's ISO-8859-1 byte and decodes the result as UTF-8,
                    // turning "Ã©" back into "é"; on failure the original text is kept and the
                    // error is logged.
                    response = URLDecoder.decode(URLEncoder.encode(response,"iso8859-1"),"UTF-8");
                } catch(Exception e) {
                    Log.e("erro", e.getMessage());
                }

                try {
                    JSONObject jobj = new JSONObject(response);
                    // Both keys are required: get throws JSONException when either one is missing,
                    // and the outer catch turns that into the fixed error message.
                    String erro = jobj.get("erro").toString();
                    String msg = jobj.get("msg").toString();
                    // Compared as text, so both a JSON boolean true and the string "true" match.
                    // After the dialog call the fragment is still installed below.
                    if(erro.equals("true")) {
                        method.showDialogError(VendasPorDiaActivity.this, msg);
                    }
                    try {
                        // Plain commit throws IllegalStateException if state was already saved;
                        // that exception reaches the outer catch, not the JSONException one.
                        fragmentManager.beginTransaction().replace( R.id.vendasPorDiaContentId, new VendasPorDiaFragment(VendasPorDiaActivity.this, eventId, response, fragmentManager  ) ).commit();
                    } catch (JSONException e) {
                        method.showDialogError( VendasPorDiaActivity.this, "Erro ao carregar dados do evento" );
                    }

                } catch(Exception e) {
                    method.showDialogError( VendasPorDiaActivity.this, "Erro ao carregar dados do evento" );
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                method.showDialogError( VendasPorDiaActivity.this, "Erro ao carregar dados do evento" );
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return conn.getParams();
            }
            @Override
            public Priority getPriority() {
                return Priority.IMMEDIATE;
            }
        };
        // 30 s first attempt plus one retry at 30000 + 30000 × 1 = 60 s, so up to about 90 s
        // before the error listener runs.
        sr.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
        queue.add(sr);
    }

}
