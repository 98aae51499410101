/*
 * Loads and shows the lots of one ticket. onCreate sets up the action bar, reads the ticket key
 * from the launching intent and starts carregarLotes right away. carregarLotes posts that key to
 * the server and repairs the charset of the response string. It then hands the whole string to
 * ListarEditarEventoListarLotesAdapter, which fills the RecyclerView. A non-cancelable progress
 * dialog covers the request and is dismissed in each listener path. The request queue is kept in a
 * field so onDestroy can stop it.
 */
package br.com.garlano.activity.editarevento;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.garlano.adapter.editarevento.ListarEditarEventoListarLotesAdapter;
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

import partik.organizador.R;

public class EditarEventoSelecionarLoteActivity extends AppCompatActivity {

    ProgressDialog progressDialog;
    Method method;
    /**
     * Comes from the "ingresso_key" extra and is null if the extra is absent; it is sent as the
     * request parameter and also passed to the adapter.
     */
    String ingressoKey;
    /**
     * Stays null until carregarLotes creates it, which is why onDestroy checks for null before
     * stopping it.
     */
    RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editar_evento_selecionar_lote);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle("Selecionar Lote");

        method = new Method();
        ingressoKey = getIntent().getStringExtra("ingresso_key");
        // Must exist before carregarLotes runs, because that method shows the dialog immediately.
        progressDialog = new ProgressDialog(this);

        carregarLotes();
    }

    @Override
    protected void onDestroy() {
        if (queue != null) {
            queue.stop();
        }
        super.onDestroy();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the Up button closes the screen, but every item returns true, so any selection
        // counts as handled.
        if(item.getItemId() == android.R.id.home)
            finish();
        return true;
    }

    private void carregarLotes(){
        progressDialog.setMessage("processando...");
        progressDialog.setCancelable(false);
        progressDialog.show();


        // The Conexao built for the "editarshow"/"getlotes" pair supplies both the URL and the
        // POST parameters used below.
        final Conexao conn = new Conexao(this, "editarshow", "getlotes");
        conn.addParam("ingresso_key", ingressoKey);

        queue = Volley.newRequestQueue(this);

        StringRequest postRequest = new StringRequest(Request.Method.POST, conn.getUrlConexao(), new Response.Listener<String>()

        {
            @Override
            public void onResponse(String response) {

                try {
                    // Repairs UTF-8 text that was read as ISO-8859-1: "é" arrives as "Ã©", which
                    // encodes to "%C3%A9" and decodes as UTF-8 back to "é". If an encoding is
                    // unsupported, response keeps its original value.
                    String codedString = URLEncoder.encode(response,"iso8859-1");
                    response = URLDecoder.decode(codedString, "UTF-8");
                } catch (UnsupportedEncodingException e){

                }

                try {
                    final String response_certo = response;
                    if ("" == "true"){
                        method.showDialogError(EditarEventoSelecionarLoteActivity.this, "");
                    } else {
                        LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseContext(), LinearLayoutManager.VERTICAL, false);

                        RecyclerView recyclerView = findViewById(R.id.editarEventoSelecionarLoteRecyclerView);
                        // The adapter gets the raw response string and does its own parsing; it
                        // also receives the RecyclerView and the ticket key.
                        recyclerView.setAdapter(new ListarEditarEventoListarLotesAdapter(getBaseContext(), EditarEventoSelecionarLoteActivity.this, R.id.editarEventoIngressosContentId, response_certo, recyclerView, ingressoKey));
                        recyclerView.setLayoutManager(layoutManager);
                    }

                    progressDialog.dismiss();

                }catch (Exception ex){

                    progressDialog.dismiss();
                    method.showDialogError(EditarEventoSelecionarLoteActivity.this, "Erro ao salvar");
                }

            }
        }, new Response.ErrorListener()

        {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                method.showDialogError(EditarEventoSelecionarLoteActivity.this, "Erro ao salvar");
            }
        }

        )

        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Returning conn's parameters makes Volley send ingresso_key as the form body of
                // the POST.
                return conn.getParams();
            }

            @Override
            public Priority getPriority() {
                // IMMEDIATE lets this request be dispatched ahead of lower-priority requests in
                // the same queue.
                return Priority.IMMEDIATE;
            }
        }

                ;
        // Each attempt gets a 30000 ms timeout and Volley's default retry count; a multiplier of
        // 1.0 keeps every retry at 30000 ms instead of growing it.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
        queue.add(postRequest);
    }

}
