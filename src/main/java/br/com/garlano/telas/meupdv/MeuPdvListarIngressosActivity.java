/*
 * Lists the tickets of one sale, whose id arrives as the "vid" extra. carregarIngressos posts that
 * id to the server through a Conexao and Volley, repairs the response's encoding and hands the raw
 * string to MeuPdvListarIngressosAdapter, which parses it and fills the RecyclerView. Tapping a
 * row opens MeuPdvEditarIngressoActivity, and when that screen closes, onResume reloads so saved
 * changes appear. The progress dialog is created once in onCreate and the request queue on the
 * first load, and every later load reuses both.
 */
package br.com.garlano.telas.meupdv;

import android.app.ProgressDialog;
import android.content.Context;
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

public class MeuPdvListarIngressosActivity extends AppCompatActivity {



    //declaração variaveis
    ProgressDialog progressDialog;
    Method method;
    Metodo metodo;
    /**
     * Sent as the "vid" parameter of each load and passed to each new adapter.
     */
    String vendaId;
    /**
     * Created by the first load and stopped in onDestroy.
     */
    private RequestQueue queue;




    /////////////////////////////////
    //método principal
    /////////////////////////////////
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meu_pdv_listar_ingressos_activity);


        //Configurar a barra superior
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
        ab.setTitle("Selecionar Ingresso");
        /////////////////////////////////////////////////
        method = new Method();
        metodo = new Metodo(MeuPdvListarIngressosActivity.this);

        //Pegar id da venda
        Intent iDados = getIntent();
        vendaId = iDados.getStringExtra("vid");



        //////////////////////////////////////
        //Carrega os ingressos
        //////////////////////////////////////
        progressDialog = new ProgressDialog(MeuPdvListarIngressosActivity.this);
        // The dialog must exist before this first load, because carregarIngressos reuses it;
        // onResume runs right after onCreate, so opening the screen queues two loads and whichever
        // response arrives last sets the list.
        carregarIngressos();





    } //fim método principal



/////////////////////////////////////////////
//método ao retomar a activity
/////////////////////////////////////////////
    @Override
    protected void onResume() {
        // Also runs when returning from the edit screen, which finishes itself after a successful
        // save, so the list then shows the updated data.
        super.onResume();


        //////////////////////////////////////
        //Carrega os ingressos
        //////////////////////////////////////
        carregarIngressos();
    }


    @Override
    protected void onDestroy() {
        // Stops the queue's dispatcher threads; the null check covers a queue that was never
        // created.
        if (queue != null) {
            queue.stop();
        }
        super.onDestroy();
    }


/////////////////////////////////////////////
//método na opção selecionada do menu superior
/////////////////////////////////////////////
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen; returning true for every item marks each selection as
        // handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }





    /////////////////////////////////////////////
    //método para carregar os ingressos da venda
    /////////////////////////////////////////////
    private void carregarIngressos() {
        // Mostra a prgressbar
        progressDialog.setMessage("processando...");
        // The same dialog instance serves every load, and being non-cancelable it blocks the list
        // until a response or error dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();


        //criando a conexão
        Conexao conn = new Conexao(MeuPdvListarIngressosActivity.this, "venda", "listarVendaIngressos");


        ///////////////////////////////
        //Parametros
        ///////////////////////////////
        conn.addParam("vid",vendaId);


        ///////////////////////////////
        //Requisição
        ///////////////////////////////
        // Cria a requisição para o servidor
        if (queue == null) {
            queue = Volley.newRequestQueue(MeuPdvListarIngressosActivity.this);
        }
        // The request queue is created once and reused by every load.
        StringRequest request = new StringRequest(Request.Method.POST, conn.getUrlConexao(),
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        //Corrige a codificação da resposta
                        try {
                            // Same repair as on the edit screen: characters of a UTF-8 response
                            // read as ISO-8859-1 are turned back into bytes and decoded as UTF-8,
                            // so "Ã§" becomes "ç". On an unsupported charset the text passes
                            // through as received.
                            String str = URLEncoder.encode(response, "iso8859-1");
                            response = URLDecoder.decode(str, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                        }


                        try {

                            //Tratar a resposta da api, caso tenha erros
                            String erro = "";
                            if("true".equals(erro)){
                                method.showDialogError(MeuPdvListarIngressosActivity.this, "");
                            }else{

                                //Prencher Lista
                                //onde vou pegar uma lista e prencher o recyclerview
                                Context context = getBaseContext();

                                //SETANDO A ORIENTAÇÃO DA LISTA
                                LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);

                                //Pesquisar ID para recyclerview card
                                RecyclerView recyclerView = (RecyclerView) findViewById(R.id.meuPdvListarIngressoRecyclerView);

                                //Prencher lisat no card
                                MeuPdvListarIngressosAdapter adapter = new MeuPdvListarIngressosAdapter(getBaseContext(), MeuPdvListarIngressosActivity.this, response, recyclerView, vendaId);


                                //Definindo o adapter e layoutmanager
                                recyclerView.setAdapter(adapter);
                                // A new adapter and layout manager replace the old ones on each
                                // load, so the list is rebuilt from this response, not merged with
                                // the earlier one. The adapter catches its own JSON errors, so a
                                // malformed body gives a shorter or empty list instead of reaching
                                // the catch below.
                                recyclerView.setLayoutManager(layoutManager);

                            }
                    
                    
                    
                            // Fecha prgressbar
                            progressDialog.dismiss();


                        }catch (Exception e){
                            // Reached if building the list throws, for example when the
                            // RecyclerView id is not in the layout; the dialog is still closed.
                            progressDialog.dismiss();
                            method.showDialogError(MeuPdvListarIngressosActivity.this, "Erro ao carregar dados");
                        }



                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Called for no connection, a timeout after the retries or an HTTP error
                        // status; any list already shown stays on screen.
                        progressDialog.dismiss();
                        method.showDialogError(MeuPdvListarIngressosActivity.this, "Erro ao salvar");
                    }



                })

        {
            // Volley sends this map as the form-encoded POST body; it returns the "vid" parameter
            // added to conn above.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //ajusta os parâmetros que serão enviados para api
                return conn.getParams();
            }

            @Override
            public Priority getPriority() {
                // Puts this load ahead of lower-priority requests waiting in the queue.
                return Priority.IMMEDIATE;
            }
        };

        //Define o tempo limite da requisição caso não consiga conectar
        int timeout = 30000;//30 segundos
        // 30 s for the first attempt; with Volley's default of one retry and a multiplier of 1,
        // the retry waits 60 s.
        RetryPolicy policy = new DefaultRetryPolicy(timeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);

        //Adiciona a requisição
        queue.add(request);
    }









}
