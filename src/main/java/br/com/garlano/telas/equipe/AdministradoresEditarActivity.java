/*
 * Shows one event administrator's name and email and, when the remove button is tapped, posts a
 * request to the server through Volley to delete that administrator. onCreate reads the event id,
 * administrator id, name and email from the launching Intent, wires the button to excluir and
 * fills the two text views. excluir builds the request parameters with Conexao, shows a blocking
 * progress dialog and queues a POST. Its response listener parses a JSON reply and then either
 * shows the server's message or closes the screen. The request queue is created lazily and stopped
 * in onDestroy.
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
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import br.com.garlano.classes.Conexao;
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

import org.json.JSONObject;

import partik.organizador.R;

public class AdministradoresEditarActivity extends AppCompatActivity {
    FragmentManager fragmentManager;

//    Conexao
    ProgressDialog progressDialog;
    Method method;
    Conexao conn;
    /**
     * Created on the first excluir call and reused by later ones; onDestroy stops it.
     */
    RequestQueue requestQueue;
//    Atributos
    // Informacoes de configuracao
    String eventId;
    /**
     * Together with eventId these come from the launching Intent; the two ids become the eid and
     * id request parameters, while name and email are only displayed.
     */
    String eventAdminId;
    String eventAdminName;
    String eventAdminEmail;

    // Nome
    TextView txtName;
    // Email
    TextView txtEmail;
    EditText email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.administradores_editar_activity);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle("Administrador Excluir");
//        Informacoes iniciais
        Intent intent   =   getIntent();
        // getStringExtra yields null for any extra the caller did not put.
        this.eventId            =   intent.getStringExtra("eid");
        this.eventAdminId       =   intent.getStringExtra("id");
        this.eventAdminName     =   intent.getStringExtra("nome");
        this.eventAdminEmail    =   intent.getStringExtra("email");

        // Button wiring and view filling sit in separate try blocks, so an exception while setting
        // up the button is logged and the name and email are still shown.
        try {
            fragmentManager  =   getSupportFragmentManager();
            // Built once here and reused by excluir, so excluir relies on onCreate having run
            // first.
            progressDialog  =   new ProgressDialog(this);

            Button btnRemover;
            btnRemover = (Button) findViewById(R.id.btnAdministradorEditarRemover);
            btnRemover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    excluir();
                }
            });
        } catch (Exception error) {
            Log.e("erro",error.getMessage());
        }

        try {
//            componentes
            txtName =   (TextView)findViewById(R.id.txtAdministradorEditarNome);
            txtEmail =   (TextView)findViewById(R.id.txtAdministradorEditarEmail);

            txtName.setText(eventAdminName);
            txtEmail.setText(eventAdminEmail);
        } catch (Exception error) {
            Log.e("erro",error.getMessage());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue ends its dispatcher threads, so requests still waiting in it are not
        // sent once the activity is gone.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu resource is inflated; returning true keeps the options menu enabled, and it
        // stays empty.
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up button is acted on, by closing the screen; every item is reported as
        // handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    public void excluir() {
        // The dialog is made non-cancelable so the user cannot dismiss it while the request runs;
        // each listener path below dismisses it.
        progressDialog.setMessage("processando...");
        progressDialog.setCancelable(false);
        progressDialog.show();
//        Conexao
        Conexao conn     =   new Conexao(this, "show", "excluirAdministrador");
        conn.addParam("eid"    ,   this.eventId);
        conn.addParam("id"  ,   this.eventAdminId);

        // One request queue is created on the first call and reused afterwards.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        StringRequest request    =   new StringRequest(
                com.android.volley.Request.Method.POST,conn.getUrlConexao(),
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The reply is percent-encoded as ISO-8859-1 bytes and then decoded as
                            // UTF-8. This turns UTF-8 text that arrived as one Latin-1 character
                            // per byte back into the intended characters. If the charset is
                            // unsupported, the reply is kept as received.
                            response    =   URLDecoder.decode(URLEncoder.encode(response,"iso8859-1"),"UTF-8");
                        } catch (UnsupportedEncodingException error) {
                        }
                        try {
                            // The reply must be a JSON object with erro and msg keys. A missing
                            // key or a non-JSON body throws and falls through to the generic error
                            // dialog. Only erro equal to "true" shows msg; any other value counts
                            // as success and closes the screen.
                            JSONObject jsonObject = new JSONObject(response);
                            String erro =   jsonObject.getString("erro");
                            String msg  =   jsonObject.getString("msg");
                            progressDialog.dismiss();
                            if ("true".equals(erro)) {
                                method.showDialogError(AdministradoresEditarActivity.this,msg);
                            } else {
                                finish();
                            }
                        } catch (Exception error) {
                            progressDialog.dismiss();
                            method.showDialogError(AdministradoresEditarActivity.this,"Erro ao salvar");
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failures and timeouts, once retries are used up, land here with
                        // a message distinct from the bad-reply case.
                        progressDialog.dismiss();
                        method.showDialogError(AdministradoresEditarActivity.this,"Erro ao salvar [2]");
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley reads the form body from here when it sends the POST, so every parameter
                // has to be on conn before the request is queued.
                return conn.getParams();
            }
            @Override
            public Priority getPriority() {
                // Immediate priority lets this request leave the queue ahead of lower-priority
                // ones.
                return Priority.IMMEDIATE;
            }
        };
        // Each attempt times out after 30000 ms (30 seconds), with Volley's default retry count
        // and backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(30000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

}
