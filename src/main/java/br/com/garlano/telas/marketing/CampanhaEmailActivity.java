/*
 * Shows a screen that lists the entries of the "show" array returned for the event id in the "eid"
 * extra, and lets the user create a new one. onCreate puts the stored user name and mail in the
 * header and wires the create button to adicionarEvento. It then calls loadMain, which puts a
 * loading fragment in containerId, posts mailing/listarCampanhas and replaces that fragment with a
 * list, empty or error fragment depending on the reply. Both requests go through one lazily
 * created Volley queue, which onDestroy cancels and stops. Before parsing as JSON, each reply is
 * re-read from ISO-8859-1 into UTF-8.
 */
package br.com.garlano.telas.marketing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import br.com.garlano.activity.editarevento.EventEditContentActivity;
import br.com.garlano.classes.Conexao;
import br.com.garlano.classes.Metodo;
import br.com.garlano.fragments.ErroConexaoFragment;
import br.com.garlano.fragments.ListaEventosVaziaFragment;
import br.com.garlano.fragments.ListarEventosFragment;
import br.com.garlano.fragments.LoadingFragment;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.tabs.TabLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import partik.organizador.R;

public class CampanhaEmailActivity  extends AppCompatActivity {

    TabLayout tabLayout;
    FragmentManager fragmentManager;

    /**
     * Starts as "0", but onCreate replaces it with the "eid" extra, which is null when the intent
     * lacks it. loadMain sends this value as the eid parameter.
     */
    String showId  = "0";
    Button btnCriarNovoEvento;
    String userName;
    String userMail;

    private HashMap<String,String> params;

    /**
     * One queue is shared by adicionarEvento and loadMain. It is created on first use by
     * getFilaRequisicoes, so read it through that getter; onDestroy cancels and stops it only if
     * it exists.
     */
    private RequestQueue filaRequisicoes;

    /**
     * Assigned in onCreate and used by the adicionarEvento handlers to show dialogs, so that
     * request must not start before onCreate has set it.
     */
    Metodo metodo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any setup failure is only logged. An exception here leaves later fields, such as
        // fragmentManager, unset for the rest of onCreate.
        try {
            setContentView(R.layout.activity_campanha_email);
            getSupportActionBar();

            metodo = new Metodo(getBaseContext());
            userName = metodo.getUserName();
            userMail = metodo.getUserMail();
            TextView txtCampanhaEmailUsuarioId = findViewById(R.id.txtCampanhaEmailUsuarioId);
            // Header text has the form "name - mail", from the values Metodo returns.
            txtCampanhaEmailUsuarioId.setText(userName+" - "+userMail);


            Intent myIntent = getIntent();
            showId = myIntent.getStringExtra("eid");

            fragmentManager = getSupportFragmentManager();

            btnCriarNovoEvento = findViewById(R.id.btnCriarNovaCampanhaId);
            btnCriarNovoEvento.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    adicionarEvento();
                }
            });
        } catch (Exception e) {
            Log.e("Erro", e.getMessage());
        }



        // This runs in its own try, so the list is still requested after a setup failure. If
        // fragmentManager was never set, the call throws at its first line and the error is just
        // logged.
        try {
            loadMain("true");
        } catch (Exception e) {
            Log.e("erro",e.getMessage());
        }
    }


    /**
     * Hides the soft keyboard for the window of the view that has focus. With no focused view,
     * getCurrentFocus returns null, the call throws, and the exception is caught and logged, so
     * the keyboard is left as it was.
     */
    public static void hideSoftKeyboard(Activity activity) {
        try {
            InputMethodManager imm = (InputMethodManager)activity.getSystemService(INPUT_METHOD_SERVICE);
            //Find the currently focused view, so we can grab the correct window token from it.
            View view = activity.getCurrentFocus();

            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            Log.e("erro",e.getMessage());
        }
    }

    /**
     * No items are added. Returning true still enables the menu, which stays empty.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    /**
     * Creates the queue on the first call and returns the same instance after that, so both
     * requests share it and onDestroy can cancel them together.
     */
    private RequestQueue getFilaRequisicoes() {
        if (filaRequisicoes == null) {
            filaRequisicoes = Volley.newRequestQueue(this);
        }
        return filaRequisicoes;
    }

    @Override
    protected void onDestroy() {
        if (filaRequisicoes != null) {
            // The filter accepts every request, so all pending ones are cancelled. Volley does not
            // deliver responses to cancelled requests, so no handler runs against a destroyed
            // activity.
            filaRequisicoes.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
            filaRequisicoes.stop();
        }
        super.onDestroy();
    }

    /**
     * Posts editarshow/adicionarShow and, on success, opens EventEditContentActivity with the key
     * the server returns. Parse errors and network errors both end in the same generic "Erro ao
     * criar evento" dialog.
     */
    public void adicionarEvento() {
        // Final because the anonymous request below reads its parameters only when Volley builds
        // the POST body.
        final Conexao conn = new Conexao(this, "editarshow", "adicionarShow");

        RequestQueue requestQueue = getFilaRequisicoes();


        //conexão com mensagens json
        StringRequest request = null;

        request = new StringRequest(Request.Method.POST, conn.getUrlConexao(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    // Encodes the response characters as ISO-8859-1 bytes and decodes those bytes
                    // as UTF-8. This repairs UTF-8 text that was read as Latin-1: for example "Ã©"
                    // becomes %C3%A9 and then "é". If either step throws, s keeps its last value
                    // and parsing goes on.
                    s = URLEncoder.encode(s, "iso8859-1");
                    try {
                        s = URLDecoder.decode(s, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                    }
                } catch (UnsupportedEncodingException e) {
                }
                try {

                    JSONObject jsonObject = new JSONObject(s);
                    // getString throws when a key is absent, so erro, key and msg are all
                    // required. A missing one goes to the catch and the generic error dialog.
                    String erro = jsonObject.getString("erro");
                    String key = jsonObject.getString("key");
                    String msg = jsonObject.getString("msg");


                    // Only the exact strings "false" and "true" are acted on. Any other erro value
                    // leaves the screen as it is, with no message.
                    if ("false".equals(erro)) {
                        Intent myIntent = new Intent(CampanhaEmailActivity.this, EventEditContentActivity.class);
                        myIntent.putExtra("key", key);
                        CampanhaEmailActivity.this.startActivity(myIntent);
                    } else if ("true".equals(erro)) {
                        metodo.showDialogError(CampanhaEmailActivity.this, msg);
                    }

                } catch (Exception e) {
                    metodo.showDialogError(CampanhaEmailActivity.this, "Erro ao criar evento");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Reached on network failures, timeouts and non-2xx status codes, which Volley
                // reports as a VolleyError.
                metodo.showDialogError(CampanhaEmailActivity.this, "Erro ao criar evento");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return conn.getParams();
            }

            @Override
            public Priority getPriority() {
                return Priority.IMMEDIATE;
            }
        };

        // Each attempt gets a 30-second timeout, with Volley's default retry count and backoff
        // multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

    /**
     * Runs in three stages: show LoadingFragment, post the request for showId, then swap in one
     * fragment based on the reply. A readable reply with show, url_base and erro gives the list. A
     * missing field, or a failed charset step, gives the empty fragment. An unparseable body or a
     * network error gives the error fragment.
     */
    public void loadMain(String recarregar) {

        // A plain commit is used here because this runs while state can still change. The
        // callbacks below use commitAllowingStateLoss because a reply may arrive after the
        // activity has saved its state, when commit would throw.
        fragmentManager.beginTransaction().replace(R.id.containerId,new LoadingFragment()).commit();


        final Conexao conn = new Conexao(this, "mailing", "listarCampanhas");
        conn.addParam("eid",showId);

            RequestQueue requestQueue = getFilaRequisicoes();


        //conexão com mensagens json
        StringRequest request = null;

        request = new StringRequest(Request.Method.POST, conn.getUrlConexao(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // Set to true for every reason to show the empty fragment instead of the list.
                Boolean inativo = false;
                try {
                    s = URLEncoder.encode(s, "iso8859-1");
                    try {
                        s = URLDecoder.decode(s, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        inativo = true;
                    }
                } catch (UnsupportedEncodingException e) {
                    inativo = true;
                }
                try {


                    String urlBase = "";
                    JSONArray jsonArray =null;
                    JSONObject jsonObject = null;

                    // A body that is not a JSON object throws JSONException here and leads to the
                    // error fragment, not the empty one.
                    jsonObject = new JSONObject(s);
                    try {
                        // All three reads share one try, so a missing erro also makes inativo true
                        // even after show and url_base were read. For example,
                        // {"show":[],"url_base":"x"} with no erro gives the empty fragment.
                        jsonArray = jsonObject.getJSONArray("show");
                        urlBase = jsonObject.getString("url_base");
                        String erro = jsonObject.getString("erro");
                    } catch (Exception e) {
                        inativo = true;
                    }






                    if (!inativo) {
                        // The list fragment receives this activity, the show array and the base
                        // URL from the reply.
                        fragmentManager.beginTransaction().replace(R.id.containerId,new ListarEventosFragment(CampanhaEmailActivity.this,jsonArray,urlBase)).commitAllowingStateLoss();
                    } else if (inativo) {

                        fragmentManager.beginTransaction().replace(R.id.containerId,new ListaEventosVaziaFragment()).commitAllowingStateLoss();
                    }

                } catch (JSONException e) {

                        fragmentManager.beginTransaction().replace(R.id.containerId,new ErroConexaoFragment()).commitAllowingStateLoss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                    // The loading fragment is replaced so the screen does not keep spinning after
                    // a failed request.
                    fragmentManager.beginTransaction().replace(R.id.containerId,new ErroConexaoFragment()).commitAllowingStateLoss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return conn.getParams();
            }

            @Override
            public Priority getPriority() {
                return Priority.IMMEDIATE;
            }
        };

        // Same 30-second timeout and default retry settings as the create request.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);


    }
}
