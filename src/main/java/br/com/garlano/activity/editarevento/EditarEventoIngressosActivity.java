package br.com.garlano.activity.editarevento;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import br.com.garlano.classes.Conexao;
import br.com.garlano.fragments.LoadingFragment;
import br.com.garlano.fragments.editarevento.EditarEventoIngressosFragment;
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

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import partik.organizador.R;

/**
 * Screen listing the tickets of one event. The event key arrives as the "key" extra and is sent
 * with every request.
 */
public class EditarEventoIngressosActivity  extends AppCompatActivity {

    FragmentManager fragmentManager;

    String ingressoKey, eventKey;

    // CLASES
    Method method;
    ProgressDialog progressDialog;

    // FILA DE CONEXAO COMPARTILHADA PELA TELA
    private RequestQueue filaRequisicoes;

    private RequestQueue getFilaRequisicoes() {
        if (filaRequisicoes == null) {
            filaRequisicoes = Volley.newRequestQueue(this);
        }
        return filaRequisicoes;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // DEFINIR LAYOUT DA ATIVIDADE
        setContentView(R.layout.activity_editar_evento_ingressos);

        // DEFINI TITULO E BOTAO BACK
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setTitle("Ingressos");
        }

        // EXTRAIR CHAVE DO EVENTO
        Intent intent = getIntent();
        // Null when the caller gave no "key" extra.
        eventKey = intent.getStringExtra("key");

        // CONFIGURTA VARIAVEL DE LOCAL DE FRAGMENT
        fragmentManager = getSupportFragmentManager();

        // CRIAR O PROGRESS DIALOG
        progressDialog = new ProgressDialog(EditarEventoIngressosActivity.this);

        try {
            // INICIALIZAR OS BOTOES
            Button adicionarIngertoBtn = findViewById(R.id.btnAdicionarIngressoId);

            // DEFINIR CLICK DO BOTAO
            adicionarIngertoBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adicionarIngresso();
                }
            });

        } catch (Exception e) {
            Log.e("erro", e.getMessage());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here, and not only in onCreate, refreshes the list after returning from the
        // ticket editor that adicionarIngresso opens.
        carregarIngressos();
    }

    @Override
    protected void onDestroy() {
        if (filaRequisicoes != null) {
            filaRequisicoes.stop();
            filaRequisicoes = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_editar_evento_ingressos, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Only the up arrow closes the screen. Returning true for every item means no item falls
        // through to the default handling.
        if (id == android.R.id.home) {
            finish();
        }

        return true;
    }

    /**
     * Asks the server to create a ticket for this event, then opens the editor with the key it
     * returns. The dialog cannot be cancelled, so only the two listeners below close it.
     */
    public void adicionarIngresso() {
        // Aguardando processar
        progressDialog.setMessage("processando...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Cria uma nova conexao
        Conexao conn = new Conexao(EditarEventoIngressosActivity.this, "editarshow", "adicionaringresso");
        // Adiciona um parametro
        conn.addParam("key", eventKey);
        // Cria uma fila de conexao
        RequestQueue queue = getFilaRequisicoes();
        // Completa a url e define os parametros para conexao
        StringRequest stringRequest = new StringRequest(Request.Method.POST, conn.getUrlConexao(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Parar de carregar
                progressDialog.dismiss();

                String reponseDecode = response;

                // DECODIFICAR A RESPOSTA
                try {
                    // Re-reads a body that was decoded as ISO-8859-1 as UTF-8. For example, "é"
                    // sent as bytes C3 A9 arrives as "Ã©", encodes to "%C3%A9" and decodes back to
                    // "é". If this fails, the raw body is kept.
                    reponseDecode = URLDecoder.decode(URLEncoder.encode(response, "iso8859-1"), "UTF-8");
                } catch (Exception e) {
                    Log.e("erro", e.getMessage());
                }

                // EXTRAIR CHAVE DO INGRESSO
                try {
                    JSONObject jsonObject = new JSONObject(reponseDecode);
                    // Throws when the reply is not a JSON object with a "key" string. That ends in
                    // the error dialog, and no editor opens.
                    ingressoKey = jsonObject.getString("key");
                } catch (Exception e) {
                    // CASO CONTRARIO MOSTRAR MENSAGEM DE ERRO POPUP
                    method.showDialogError(EditarEventoIngressosActivity.this, "Erro ao carregar dados do ingresso");
                    return;
                }

                // ABRIR ACTIVIDADE DE EDIÇÃO DO INGRESSO
                try {
                    Intent intent = new Intent(EditarEventoIngressosActivity.this, EditarEventoEditarIngressoActivity.class);
                    intent.putExtra("ingresso_key", ingressoKey);
                    startActivity(intent);
                } catch (Exception e) {
                    // CASO CONTRARIO MOSTRAR MENSAGEM DE ERRO POPUP
                    method.showDialogError(EditarEventoIngressosActivity.this, "Erro ao carregar dados do ingresso");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Parar de carregar
                progressDialog.dismiss();

                // MOSTRAR POPUP COM ERROR INFORMANDO
                method.showDialogError(EditarEventoIngressosActivity.this, "Erro ao carregar os dados");

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Retorna os parametros da conexao
                return conn.getParams();
            }

            // Executar conexão com alta prioridade
            @Override
            public Priority getPriority() {
                return Priority.IMMEDIATE;
            }
        };

        // Define o tempo limite e as tentativas
        int socketTimeOut = 30 * 1000;
        // Allows 30 s for a single try. The POST is sent only once, so each click creates at
        // most one ticket.
        RetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeOut, 0, 1);
        stringRequest.setRetryPolicy(retryPolicy);
        queue.add(stringRequest);
    }

    public void carregarIngressos() {
        // MOSTRAR FRAGMENT DE CARREGAMENTO
        try {
            // The loading fragment stays visible if the request fails, since only a successful
            // reply replaces it.
            fragmentManager.beginTransaction().replace(R.id.editarEventoIngressosContentId, new LoadingFragment()).commit();
        } catch (Exception e) {
            Log.e("erro", e.getMessage());
        }

        // Cria uma nova conexao
        Conexao conn = new Conexao(EditarEventoIngressosActivity.this, "editarshow", "getingressos");
        // Adiciona um parametro
        conn.addParam("key", eventKey);
        // Cria uma fila de conexao
        RequestQueue queue = getFilaRequisicoes();
        // Completa a url e define os parametros para conexao
        StringRequest stringRequest = new StringRequest(Request.Method.POST, conn.getUrlConexao(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String reponseDecode = response;

                // DECODIFICAR A RESPOSTA
                try {
                    reponseDecode = URLDecoder.decode(URLEncoder.encode(response, "iso8859-1"), "UTF-8");
                } catch (Exception e) {
                    Log.e("erro", e.getMessage());
                }

                // VALIDAR O JSON DA RESPOSTA
                try {
                    // Parsed only to reject a body that is not a JSON object. The fragment
                    // receives the decoded string, not this object.
                    new JSONObject(reponseDecode);

                    // EXIBIR A LISTA DE INGRESSOS
                    try {
                        fragmentManager.beginTransaction().replace(R.id.editarEventoIngressosContentId, new EditarEventoIngressosFragment(EditarEventoIngressosActivity.this, eventKey, reponseDecode, fragmentManager)).commit();
                    } catch (JSONException e) {
                        // CASO CONTRARIO MOSTRAR MENSAGEM DE ERRO POPUP
                        method.showDialogError(EditarEventoIngressosActivity.this, "Erro ao carregar dados do evento");
                    }
                } catch (Exception e) {
                    // CASO CONTRARIO MOSTRAR MENSAGEM DE ERRO POPUP
                    method.showDialogError(EditarEventoIngressosActivity.this, "Erro ao carregar dados do evento");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // MOSTRAR POPUP COM ERROR INFORMANDO
                method.showDialogError(EditarEventoIngressosActivity.this, "Erro ao carregar dados do evento");

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Retorna os parametros da conexao
                return conn.getParams();
            }

            // Executar conexão com alta prioridade
            @Override
            public Priority getPriority() {
                return Priority.IMMEDIATE;
            }
        };

        // Define o tempo limite e as tentativas
        int socketTimeOut = 30 * 1000;
        RetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeOut, 1, 1);
        stringRequest.setRetryPolicy(retryPolicy);
        queue.add(stringRequest);
    }
}
