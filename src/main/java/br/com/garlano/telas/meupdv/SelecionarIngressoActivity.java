/*
 * Lets the user pick a ticket for an event. onCreate reads the "eid" extra and calls
 * carregarIngressos, which shows a non-cancelable progress dialog and posts that id to the server
 * with Volley. The reply fills a RecyclerView through SelecionarIngressoAdapter, whose row tap
 * stores the choice and closes this screen. Each exit from the request, success or failure,
 * dismisses the dialog.
 */
package br.com.garlano.telas.meupdv;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.garlano.classes.Conexao;
import br.com.garlano.classes.Metodo;
import br.com.garlano.model.Method;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;

import partik.organizador.R;

public class SelecionarIngressoActivity extends AppCompatActivity {

    ProgressDialog progressDialog;
    /**
     * Holds the intent's "eid" value, which is sent as the "eid" parameter and handed to the
     * adapter.
     */
    String ingressoId;
    Method method;
    Metodo metodo;
    /**
     * Created in carregarIngressos and stopped in onDestroy.
     */
    RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selecionar_ingresso_activity);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle("Selecionar Ingresso");

        method = new Method();
        metodo = new Metodo(SelecionarIngressoActivity.this);

        Intent intent = getIntent();
        ingressoId = intent.getStringExtra("eid");
        // Created before carregarIngressos, which shows it immediately.
        progressDialog = new ProgressDialog(SelecionarIngressoActivity.this);
        carregarIngressos();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                // Home closes the screen at once, even while the request is pending; onDestroy
                // then stops the queue.
                finish();
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        if (queue != null) {
            queue.stop();
        }
        super.onDestroy();
    }

    private void carregarIngressos(){

        progressDialog.setMessage("processando...");
        // Non-cancelable, so back cannot dismiss it; only the listeners below do.
        progressDialog.setCancelable(false);
        progressDialog.show();//mostra tela de processando para o usuário aguardar

        //conexao
        Conexao conn = new Conexao(SelecionarIngressoActivity.this, "venda", "getIngressosSelecionar");//monta conexão
        //passa parametros
        conn.addParam("eid", ingressoId);//passa parametro para conexao

        // A new queue on each call; carregarIngressos runs once from onCreate, so one queue serves
        // this screen.
        queue = Volley.newRequestQueue(this);//prepara execução da conexao

        StringRequest request = new StringRequest(Request.Method.POST, conn.getUrlConexao(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    // Same Latin-1-to-UTF-8 reinterpretation as the sales screen; on an encoding
                    // failure the reply passes through unchanged.
                    response =  URLDecoder.decode(URLEncoder.encode(response, "iso8859-1"), "UTF-8");
                } catch (UnsupportedEncodingException e) {

                }

                try {

                    String erro = "";

                    if (erro.equals("true")){
                        method.showDialogError(SelecionarIngressoActivity.this, "");
                    }else {

                        // Uses getBaseContext rather than the activity for the layout manager and
                        // the adapter's context.
                        LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseContext(), RecyclerView.VERTICAL, false);

                        RecyclerView view = (RecyclerView) findViewById(R.id.vendaSelecionarIngressoRecyclerView);

                        // The adapter parses the "ingressos" array itself and logs its own parse
                        // errors, so a bad reply gives an empty list instead of reaching the catch
                        // below.
                        SelecionarIngressoAdapter adapter = new SelecionarIngressoAdapter(getBaseContext(), SelecionarIngressoActivity.this, response, view, ingressoId);//monta adapter com dados vindo do banco

                        view.setAdapter(adapter);//seta adapter para ser exibido na lista
                        view.setLayoutManager(layoutManager);

                    }

                    progressDialog.dismiss();

                } catch (Exception err) {

                    progressDialog.dismiss();
                    // Reached when building the list throws, for example when findViewById returns
                    // null because the id is not in the layout.
                    method.showDialogError(SelecionarIngressoActivity.this , "Erro ao carregar dados");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                method.showDialogError(SelecionarIngressoActivity.this, "Erro ao salvar");
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError{
                return conn.getParams();
            }

            @Override
            public Priority getPriority() {
                return Priority.IMMEDIATE;
            }
        };
        int socketTimeout = 30000;
        // One retry: 30 s for the first attempt, 60 s for the second, then onErrorResponse.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1);
        request.setRetryPolicy(policy);//coloca tempo para aguardar resposta

        queue.add(request);//executa conexão

    }

}
