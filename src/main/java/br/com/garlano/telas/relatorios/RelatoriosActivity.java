/*
 * Loads and shows the report list for one event. onCreate takes the event id from the launching
 * intent and calls carregar, which first puts a loading fragment in the content area and then
 * posts the id to the server through a Volley queue. On a reply, the body's text is re-decoded and
 * handed whole to RelatoriosFragment, which replaces the loading fragment. The queue is kept in a
 * field so carregar can reuse it and onDestroy can cancel whatever is still pending.
 */
package br.com.garlano.telas.relatorios;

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

public class RelatoriosActivity extends AppCompatActivity {

    String eventId, ingressoKey;

    EditText email;
    Conexao conn;
    Method method;
    ProgressDialog progressDialog;
    FragmentManager fragmentManager;
    RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.relatorios_activity);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);

        actionBar.setTitle("Relatórios");

        Intent intent = getIntent();

        eventId = intent.getStringExtra("eid");

        try {
            // The fragment manager must be stored before carregar runs, because it is used both
            // for the loading fragment and, later in the response callback, for the list fragment.
            fragmentManager = getSupportFragmentManager();
            carregar();
        }catch (Exception e){
            Log.e("erro",e.getMessage());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        // The filter accepts every request, so all queued or in-flight requests are cancelled and
        // none of their callbacks run against a destroyed activity; nulling the queue makes a
        // later carregar build a fresh one.
        if (queue != null) {
            queue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
            queue.stop();
            queue = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        switch (id) {

            case android.R.id.home: // chamada ao método para voltar uma activity
                finish();
                break;
        }

        return true;
    }

    /**
     * Each call shows the loading placeholder again and queues a new request, so calling it again
     * reloads the list.
     */
    public void carregar(){

        try {
            fragmentManager.beginTransaction()
                    .replace(R.id.relatoriosContentId, new LoadingFragment())
                    .commit();
        }catch (Exception e){
            Log.e("erro",e.getMessage());
        }

        // getParams below reads this field when Volley builds the body, not a copy taken at this
        // point.
        conn = new Conexao(this, "show", "getRelatorios");
        conn.addParam("eid",eventId);
        if (queue == null) {
            queue = Volley.newRequestQueue(this);
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST, conn.getUrlConexao(),
                new Response.Listener<String>(){
                    @Override
                    public void onResponse(String response) {

                        try{
                            // Undoes a wrong charset reading: each character is written as an
                            // ISO-8859-1 byte and percent-escaped, and those bytes are decoded
                            // again as UTF-8, so "Ã©" becomes %C3%A9 and then "é". If either step
                            // throws, the original response is kept.
                            String json = URLDecoder.decode(URLEncoder.encode(response, "iso8859-1"), "UTF-8");
                            response = json;
                        }catch (Exception e){
                            Log.e("erro",e.getMessage());
                        }

                        try{

                            //pega o objeto principal
                            JSONObject jsonObject = new JSONObject(response);

                            // Both "erro" and "msg" must be present; get throws if either is
                            // missing, and the outer catch then shows the generic error instead.
                            String red = jsonObject.get("erro").toString();
                            String msg = jsonObject.get("msg").toString();

                            // An error reply only adds the server's message dialog; the code below
                            // still replaces the loading fragment with the report list.
                            if(red.equals("true")){
                                method.showDialogError(RelatoriosActivity.this, msg);
                            }

                            try{

                                fragmentManager.beginTransaction()
                                        .replace(R.id.relatoriosContentId, new RelatoriosFragment(RelatoriosActivity.this, eventId, response, fragmentManager))
                                        .commit();

                            }catch(JSONException e){
                                method.showDialogError(RelatoriosActivity.this,"Erro ao carregar dados do evento");
                            }
                        }catch(Exception e){
                            method.showDialogError(RelatoriosActivity.this,"Erro ao carregar dados do evento");

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        method.showDialogError(RelatoriosActivity.this,"Erro ao carregar dados do evento");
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


        // 30 seconds per attempt, with Volley's default retry count and backoff multiplier.
        int MY_SOCKET_TIMEOUT_MS = 30000;
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                MY_SOCKET_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        queue.add(stringRequest);

    }
}
