/*
 * Shows sales per hour for one day. onCreate reads the event id and day from the launching intent,
 * then carregar displays a loading fragment, POSTs both values through a Volley queue, and swaps
 * in a VendasPorHoraFragment built from the reply. The reply is re-decoded from ISO-8859-1 to
 * UTF-8 before it is parsed. A server error flag, a network error or a parse failure is reported
 * through an error dialog. The queue created in carregar is kept in a field so onDestroy can stop
 * it.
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

public class VendasPorHoraActivity extends AppCompatActivity {

    EditText email;
    br.com.garlano.model.Method method;

    FragmentManager fragmentManager ;
    Conexao conn;
    ProgressDialog progressDialog;
    String periodoData;
    String eventId;
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vendas_por_hora_activity);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle("Vendas Por Hora");
        final Intent intent = getIntent();

        // These keys match the extras VendasPorDiaAdapter puts when a day row is clicked. A
        // missing extra leaves the field null.
        periodoData=intent.getStringExtra("data");
        eventId=intent.getStringExtra("eid");


        try{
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
        // Null when carregar failed before creating the queue.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    public void carregar() {
        try {
            // The loading fragment fills the content area until the response handler replaces it.
            // A failed transaction is only logged, and the request is still sent.
            fragmentManager.beginTransaction().replace(R.id.vendasPorHoraContentId, new LoadingFragment()).commit();
        } catch (Exception e) {
            Log.e("erro", e.getMessage());
        }

        // Conexao supplies both the URL and the POST parameter map. getParams below returns that
        // same map, so parameters must be added before the request is queued.
        conn= new Conexao(this,"show","listarVendasPorHora");
        conn.addParam("eid",eventId);
        conn.addParam("dat",periodoData);
        String url = conn.getUrlConexao();
        requestQueue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,url, new Response.Listener<String>() {
            @Override
            public void onResponse(String res) {
                String response=res;
                try {
                    // Percent-encodes each character as its ISO-8859-1 byte and decodes those
                    // bytes as UTF-8. This repairs text whose UTF-8 bytes were read as Latin-1:
                    // "Ã©" becomes "%C3%A9" and then "é". If it throws, the undecoded text is
                    // used.
                    response= URLDecoder.decode(URLEncoder.encode(res, "iso8859-1"), "UTF-8");
                }catch (Exception e){
                    Log.e("erro",e.getMessage());
                }

                try {
                    JSONObject jsonjecresponse = new JSONObject(response);
                    // get throws when "erro" or "msg" is absent. That lands in the outer catch,
                    // which shows the generic error dialog.
                    String retorno = jsonjecresponse.get("erro").toString();
                    String mens = jsonjecresponse.get("msg").toString();
                    // The server's message is shown, but execution continues and the content is
                    // still replaced with the list built from this response.
                    if (retorno.equals("true")) {
                        method.showDialogError(VendasPorHoraActivity.this,mens);
                    }

                    try {
                        fragmentManager.beginTransaction().replace(R.id.vendasPorHoraContentId, new VendasPorHoraFragment(VendasPorHoraActivity.this,periodoData,response,fragmentManager)).commit();
                    } catch (JSONException e) {
                        method.showDialogError(VendasPorHoraActivity.this,"Erro ao carregar dados do evento");
                    }


                }catch (Exception e){
                    method.showDialogError(VendasPorHoraActivity.this,"Erro ao carregar dados do evento");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                method.showDialogError(VendasPorHoraActivity.this,"Erro ao carregar dados do evento");

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                return conn.getParams();
            }

            @Override
            public Priority getPriority() {
                // Volley's queue dispatches higher-priority requests first, so this one is not
                // held behind lower-priority requests queued earlier.
                return Priority.IMMEDIATE;
            }

        };

        // A 30-second initial timeout, with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // If clicked home button,
        if(item.getItemId() == android.R.id.home){
            // close this activity and return to previous activity (if there is any)
            this.finish();
        }
        // Returning true for every item marks it as handled.
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Returns true without inflating anything, so no extra menu items appear.
        return true;
    }

}
