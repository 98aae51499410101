/*
 * Shows an event's check-in panel. onCreate reads the event id from the "eid" extra, and every
 * resume calls carregar. carregar shows LoadingFragment and posts the id through a Volley queue to
 * the URL and params that Conexao builds for "checkin"/"painelCheckin". It then replaces the
 * content with EventCheckInFragment built from the response, or with ErroConexaoFragment on a
 * network error or a JSONException from that fragment. The queue is created on the first load and
 * reused, and each request is tagged with the activity so onDestroy can cancel pending ones before
 * stopping the queue.
 */
package br.com.garlano.telas.painelcheckin;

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
import br.com.garlano.fragments.EventCheckInFragment;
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

public class PainelCheckinActivity extends AppCompatActivity {

    String eventKey;
    String eventId;
    String ingressoKey;

    Method method;

    ProgressDialog progressDialog;

    //Fragment commitstuff reference
    FragmentManager fragmentManager;

    RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.painel_checkin_activity);

        //Prepara a janela
        ActionBar actionBar = getSupportActionBar();
        // Requires a theme with an action bar; otherwise getSupportActionBar returns null and
        // these calls throw.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle("Painel Checkin");

        Intent intent = getIntent();
        eventKey = intent.getStringExtra("key" );
        eventId = intent.getStringExtra("eid" );
        fragmentManager = this.getSupportFragmentManager();
        progressDialog = new ProgressDialog(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading from onResume fetches the panel again every time the user comes back to this
        // screen.
        carregar();
    }

    @Override
    protected void onDestroy() {
        if (queue != null) {
            // Cancels the requests tagged with this activity, so no listener swaps fragments after
            // destruction, then stops the queue's dispatchers.
            queue.cancelAll(this);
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
        // Returns true for every item, so all selections are treated as handled.
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu resource is inflated, so the options menu has no items.
        return true;
    }

    public void carregar() {
        // The loading fragment stays until a response replaces it. On failure the connection
        // error screen replaces it.
        this.fragmentManager.beginTransaction().replace( R.id.painelCheckinActivityContentId,  new LoadingFragment() ).commit();
        final Conexao conn = new Conexao( this, "checkin", "painelCheckin" );
        conn.addParam("eid", eventId);
        // Created lazily, so repeated resumes share one queue instead of building a new one each
        // time.
        if (queue == null) queue = Volley.newRequestQueue(this);
        StringRequest sr = new StringRequest(Request.Method.POST, conn.getUrlConexao(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Repairs text decoded with the wrong charset: each char is turned back into
                    // its ISO-8859-1 byte, percent-encoded, then decoded as UTF-8. For example,
                    // "é" sent as UTF-8 bytes C3 A9 and read as "Ã©" becomes "%C3%A9" and then
                    // "é". If encoding throws, the response stays as received.
                    response = URLDecoder.decode(URLEncoder.encode(response,"iso8859-1"),"UTF-8");
                } catch (UnsupportedEncodingException e) {
                }

                try {
                    // commitAllowingStateLoss lets the swap happen when the response arrives after
                    // the activity has saved its state, where commit would throw.
                    fragmentManager.beginTransaction().replace( R.id.painelCheckinActivityContentId, new EventCheckInFragment( PainelCheckinActivity.this, response, eventId ) ).commitAllowingStateLoss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    fragmentManager.beginTransaction().replace( R.id.painelCheckinActivityContentId, new ErroConexaoFragment() ).commitAllowingStateLoss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                fragmentManager.beginTransaction().replace( R.id.painelCheckinActivityContentId, new ErroConexaoFragment() ).commitAllowingStateLoss();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The POST body carries the form params collected by conn, here including "eid".
                return conn.getParams();
            }
            @Override
            public Priority getPriority() {
                return Priority.IMMEDIATE;
            }
        };
        // 30 s initial timeout, one retry and backoff multiplier 1, so the retry waits 30000 +
        // 30000 × 1 = 60 s. A failing request can therefore take about 90 s before the error
        // screen appears.
        sr.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
        //chama a classe para disparar a requisiçã assincrona
        sr.setTag(this);
        queue.add(sr);

    }

}
