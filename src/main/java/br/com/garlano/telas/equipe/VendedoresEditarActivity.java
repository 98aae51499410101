/*
 * Shows one seller's name and email, received as intent extras, and lets the user remove that
 * seller from an event. The delete button calls excluir, which shows a blocking progress dialog,
 * POSTs the event id and seller id to a Conexao-built URL through Volley, and then either shows
 * the server's error message or closes the screen. The Volley queue is created on the first delete
 * and stopped in onDestroy.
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
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import partik.organizador.R;

public class VendedoresEditarActivity extends AppCompatActivity {

    EditText email;
    TextView txtEmail, txtName;
    ProgressDialog progressDialog;
    FragmentManager fragmentManager;
    String eventId, eventAdminId, eventAdminName, eventAdminEmail;
    Conexao conn;
    Method method;
    RequestQueue rq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vendedores_editar_activity);


        ActionBar bar = getSupportActionBar();
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setDisplayShowHomeEnabled(true);
        bar.setTitle("Vendedor Excluir");

        Intent intent = this.getIntent();
        // These four extras match the ones VendedoresAdapter puts on a row click; eventAdminId
        // later becomes the "id" parameter of the delete call.
        eventId = intent.getStringExtra("eid");
        eventAdminId = intent.getStringExtra("id");
        eventAdminName = intent.getStringExtra("nome");
        eventAdminEmail = intent.getStringExtra("email");

        try{
            fragmentManager = getSupportFragmentManager();
            progressDialog = new ProgressDialog(this);

            Button botaoExcluir = findViewById(R.id.btnEditarRemover);
            botaoExcluir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    excluir();
                }
            });

        }catch (Exception e){
            Log.e("erro", e.getMessage());
        }

        //preenchendo dados do vendedor
        try{

            txtName = findViewById(R.id.txtEditarNome);
            txtEmail = findViewById(R.id.txtEditarEmail);
            // The values are only displayed; nothing on this screen changes them.
            txtName.setText(eventAdminName);
            txtEmail.setText(eventAdminEmail);

        }catch (Exception e) {
            Log.e("erro", e.getMessage());
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        // rq stays null when the delete button was never pressed, so there is nothing to stop.
        if (rq != null) {
            rq.stop();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate arrives as android.R.id.home; every item returns true,
        // marking it handled.
        if(item.getItemId() == android.R.id.home){
            finish();
        }
        return true;
    }


    /**
     * Sends the delete for the event and seller taken from the intent. The dialog is not
     * cancelable, so the screen stays blocked until one of the callbacks dismisses it.
     */
    public void excluir(){

        progressDialog.setMessage("processando...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // This local conn shadows the field of the same name; getParams in the request below reads
        // this local one.
        Conexao conn = new Conexao(this, "show", "excluirVendedor");
        conn.addParam("eid", eventId);
        conn.addParam("id", eventAdminId);

        // The request queue is created on the first call and reused afterwards.
        if (rq == null) {
            rq = Volley.newRequestQueue(this);
        }
        StringRequest jr = new StringRequest(Request.Method.POST, conn.getUrlConexao(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    // Turns each character back into its ISO-8859-1 byte, percent-encoded, then
                    // reads those bytes as UTF-8; for example "Ã©" becomes %C3%A9 and then "é",
                    // undoing a UTF-8 reply read as Latin-1.
                    response = URLDecoder.decode(URLEncoder.encode(response, "iso8859-1"), "UTF-8");
                } catch (UnsupportedEncodingException e) {

                }

                try {

                    JSONObject objetos = new JSONObject(response);
                    // Both "erro" and "msg" must exist; a missing key throws and lands in the
                    // generic error below.
                    String erro = objetos.getString("erro");
                    String msg = objetos.getString("msg");

                    progressDialog.dismiss();
                    //verificando se houve erros
                    if ("true".equals(erro)){
                        method.showDialogError(VendedoresEditarActivity.this, msg);
                    }else{
                        // Any "erro" value other than the exact text "true" counts as success and
                        // closes the screen.
                        finish();
                    }

                } catch (Exception e) {
                    progressDialog.dismiss();
                    method.showDialogError(VendedoresEditarActivity.this, "Erro ao salvar");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                method.showDialogError(VendedoresEditarActivity.this, "Erro ao salvar [2]");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // The new map is replaced at once, so the body carries exactly the parameters
                // added to conn.
                params = conn.getParams();
                return params;
            }

            @Override
            public Priority getPriority() {
                // IMMEDIATE places this request ahead of lower-priority ones waiting in the same
                // queue.
                return Priority.IMMEDIATE;
            }
        };

        // 30000 ms timeout and one retry; with Volley's default multiplier of 1 the retry waits
        // 30000 + 30000 × 1 = 60000 ms.
        jr.setRetryPolicy(new DefaultRetryPolicy(30000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        rq.add(jr);
    }

}
