/*
 * Shows an event's sales panel. onCreate keeps the "eid" extra, and every resume runs carregar.
 * carregar shows LoadingFragment and posts the id through a Volley queue with the URL and params
 * Conexao builds for "show"/"painelVendas". It then replaces the content with EventVendasFragment,
 * made from the event id and the response, or with ErroConexaoFragment on a network error or a
 * JSONException from that fragment. The queue is built once on the application context and reused;
 * requests carry no tag, so onDestroy only stops the queue.
 */
package br.com.garlano.telas.painelvendas;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import br.com.garlano.classes.Conexao;
import br.com.garlano.fragments.ErroConexaoFragment;
import br.com.garlano.fragments.EventVendasFragment;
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

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;

import partik.organizador.R;

public class PainelVendasActivity extends AppCompatActivity {

    String eventKey;
    String eventId;
    String ingressoKey;

    Method method;

    ProgressDialog progressDialog;

    //Fragment commitstuff reference
    FragmentManager fragmentManager;

    private RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.painel_vendas_activity);

        //Prepara a janela
        ActionBar actionBar = getSupportActionBar();
        // Requires a theme with an action bar; otherwise getSupportActionBar returns null and
        // these calls throw.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle("Painel Vendas");

        Intent intent = getIntent();
        eventKey = intent.getStringExtra("key" );
        eventId = intent.getStringExtra("eid" );
        fragmentManager = this.getSupportFragmentManager();
        progressDialog = new ProgressDialog(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the sales figures whenever the user returns here.
        carregar();
    }

    @Override
    protected void onDestroy() {
        if (queue != null) {
            // Stopping halts the queue's dispatcher threads; with no tag set, no request is
            // cancelled individually.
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
        // The loading fragment stays until a response replaces it. On failure the connection
        // error screen replaces it.
        this.fragmentManager.beginTransaction().replace( R.id.painelVendasActivityContentId,  new LoadingFragment() ).commit();
        final Conexao conn = new Conexao( this, "show", "painelVendas" );
        conn.addParam("eid", eventId);
        if (queue == null) {
            // Built on the application context, so the queue keeps no reference to this activity,
            // and it is reused by later resumes.
            queue = Volley.newRequestQueue(getApplicationContext());
        }
        StringRequest sr = new StringRequest(Request.Method.POST, conn.getUrlConexao(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Reinterprets the body: each char's ISO-8859-1 byte is percent-encoded and
                    // decoded as UTF-8, so "Ã©" becomes "é". On an encoding exception the original
                    // text is kept.
                    response = URLDecoder.decode(URLEncoder.encode(response,"iso8859-1"),"UTF-8");
                } catch (UnsupportedEncodingException e) {
                }

                try {
                    // commitAllowingStateLoss keeps a late response from throwing after state is
                    // saved, and a JSONException from the fragment's constructor falls back to the
                    // error screen.
                    fragmentManager.beginTransaction().replace( R.id.painelVendasActivityContentId, new EventVendasFragment( PainelVendasActivity.this, eventId, response ) ).commitAllowingStateLoss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    fragmentManager.beginTransaction().replace( R.id.painelVendasActivityContentId, new ErroConexaoFragment() ).commitAllowingStateLoss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                fragmentManager.beginTransaction().replace( R.id.painelVendasActivityContentId, new ErroConexaoFragment() ).commitAllowingStateLoss();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return conn.getParams();
            }
            @Override
            public Priority getPriority() {
                // IMMEDIATE priority lets this request be dispatched ahead of lower-priority
                // requests in the same queue.
                return Priority.IMMEDIATE;
            }
        };
        // 30 s initial timeout and one retry with multiplier 1, so the retry allows 60 s and a
        // failure can take about 90 s to reach the error screen.
        sr.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
        //chama a classe para disparar a requisiçã assincrona
        queue.add(sr);
    }

}
