/*
 * Keeps one Conexao of POST parameters and one lazily created Volley queue for the whole screen.
 * Every request goes through carregar, which first swaps in a LoadingFragment, then posts the
 * parameters and, on reply, rebuilds the list fragment from the whole response. onResume fetches
 * the list again each time the screen comes back to the front, including after
 * AdministradoresEditarActivity closes. onDestroy stops the queue.
 */
package br.com.garlano.telas.equipe;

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

import org.json.JSONObject;

import partik.organizador.R;

/**
 * Screen for an event's administrators, as VendedoresActivity is for its sellers: lists them with
 * "listarAdministradores" and adds one by e-mail with "inserirAdministrador".
 */
public class AdministradoresActivity extends AppCompatActivity {

    String eventId;
    /**
     * Replaced on each adicionar; the parameters it holds are sent by whichever carregar call runs
     * next.
     */
    Conexao conn;
    FragmentManager fragmentManager;
    EditText email;
    /**
     * Created on the first carregar and reused for the screen's lifetime; onDestroy stops it.
     */
    RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.administradores_activity);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle("Administradores");

        Intent intent = getIntent();
        eventId = intent.getStringExtra("eid");
        fragmentManager = getSupportFragmentManager();
        conn = new Conexao(this, "", "");
        email = (EditText) findViewById(R.id.txtAdministradorEmail);

        Button adicionarBtn = (Button) findViewById(R.id.btnInserirId);
        adicionarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adicionar();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        carregar("listarAdministradores");
    }

    @Override
    protected void onDestroy() {
        if (queue != null) {
            queue.stop();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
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
     * A new Conexao keeps the user key and drops the e-mail of an earlier insert.
     */
    public void adicionar() {
        conn = new Conexao(this, "", "");
        conn.addParam("email", email.getText().toString());
        carregar("inserirAdministrador");
    }

    /**
     * Sends funcao as "f" with "m"="show" and "eid"; the reply gives the status and the rebuilt list.
     */
    public void carregar(String funcao) {
        try {
            // Shown before the request starts; the catch keeps a failed fragment commit, for
            // example one made after the state was saved, from blocking the request.
            fragmentManager.beginTransaction().replace(R.id.administradoresContentId, new LoadingFragment()).commit();
        } catch (Exception ex) {
            Log.e("erro", ex.getMessage());
        }

        // These are added after adicionar's "email", so an insert sends email together with m, f
        // and eid.
        conn.addParam("m", "show");
        conn.addParam("f", funcao);
        conn.addParam("eid", eventId);

        if (queue == null) {
            queue = Volley.newRequestQueue(this);
        }
        // Volley calls getParams below when it builds the request body, not at this line, so the
        // map sent is whatever conn holds at that moment.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, conn.getUrlConexao(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Reads the reply's characters as ISO-8859-1 bytes and decodes those
                            // bytes as UTF-8, which repairs text that arrived mis-decoded: "Ã©"
                            // becomes "é". If this fails, the reply is used unchanged.
                            response = URLDecoder.decode(URLEncoder.encode(response, "iso8859-1"), "UTF-8");
                        } catch (Exception ex) {
                            Log.e("erro", ex.getMessage());
                        }
                        try {
                            JSONObject result = new JSONObject(response);
                            // erro is compared as text, so both a boolean true and the string
                            // "true" count as an error; any other value counts as success.
                            String erro = result.get("erro").toString();
                            String msg = result.get("msg").toString();
                            if (erro.equals("true")) {
                                Method.showDialogError(AdministradoresActivity.this, msg);
                            } else {
                                // The field is cleared only on success, so a rejected e-mail stays
                                // in place for correction.
                                email.setText("");
                            }
                            // Runs for error replies too, so the list is redrawn from the reply
                            // either way; the fragment receives the whole repaired response, not
                            // only the list.
                            fragmentManager.beginTransaction().replace(R.id.administradoresContentId, new AdministradoresFragment(AdministradoresActivity.this, eventId, response, fragmentManager)).commit();
                        } catch (Exception ex) {
                            Method.showDialogError(AdministradoresActivity.this, "Erro ao carregar dados do evento");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Method.showDialogError(AdministradoresActivity.this, "Erro ao carregar dados do evento");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return conn.getParams();
            }

            @Override
            public Request.Priority getPriority() {
                // IMMEDIATE puts these requests ahead of lower-priority ones waiting in the same
                // queue.
                return Request.Priority.IMMEDIATE;
            }
        };
        // A 30-second timeout, one retry and a backoff multiplier of 1.0, so the retry also waits
        // 30 seconds: up to about 60 seconds before the error dialog appears.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        queue.add(stringRequest);
    }

}
