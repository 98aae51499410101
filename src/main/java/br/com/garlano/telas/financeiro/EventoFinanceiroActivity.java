/*
 * Loads and saves the payout details of an event: the codigo, titular, cpf and banco values.
 * onCreate shows a progress dialog and calls carregarDados, whose Volley reply fills three labels
 * and four edit fields and may lock the edit fields; the save button calls salvarDados, which
 * posts the four edit fields back. Both requests send the event key taken from the intent, go
 * through one lazily created queue that onDestroy stops and clears, and share one progress dialog
 * that their callbacks dismiss.
 */
package br.com.garlano.telas.financeiro;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import br.com.garlano.classes.Conexao;
import br.com.garlano.classes.Metodo;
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

public class EventoFinanceiroActivity extends AppCompatActivity {



    Button btnSalvar;
    EditText financeiroContaCodigoPix;
    EditText financeiroContaTitular;
    EditText financeiroContaCpfCnpj;
    EditText financeiroContaNomeBanco;
    String eventId, eventKey, eventToken, lastEventoData = "", lastEventoHora = "";
    ProgressDialog progressDialog;
    TextView usuarioConta, usuarioLogin, codigoPix;

    Method method;
    Metodo metodo;
    /**
     * Reached only through getFilaRequisicoes, so both requests share one queue.
     */
    private RequestQueue filaRequisicoes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_financeiro_editar);

        method = new Method();
        metodo = new Metodo(EventoFinanceiroActivity.this);

        ActionBar bar = getSupportActionBar();
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setDisplayShowHomeEnabled(true);
        bar.setTitle("Financeiro");

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("processando...");
        progressDialog.setCancelable(false);
        // Shown before the load starts; the load callbacks dismiss it.
        progressDialog.show();

        Intent intent = this.getIntent();
        eventKey = intent.getStringExtra("key");
        eventToken = intent.getStringExtra("token");

        usuarioConta = findViewById(R.id.txtFinanceiroEventoUsuarioContaId);
        usuarioLogin = findViewById(R.id.txtFinanceiroEventoUsuarioLoginId);
        codigoPix = findViewById(R.id.txtFinanceiroEventoCodigoPixId);

        financeiroContaCodigoPix = findViewById(R.id.editFinanceiroEventoCodigoPixId);
        financeiroContaTitular = findViewById(R.id.editFinanceiroEventoTitularContaId);
        financeiroContaCpfCnpj = findViewById(R.id.editFinanceiroEventoCpfCnpjId);
        financeiroContaNomeBanco = findViewById(R.id.editFinanceiroEventoNomeBancoId);

        // carregarDados only enqueues the request; Volley delivers the reply on the main thread
        // after onCreate returns, by which time btnSalvar below has been found, so the lock branch
        // can disable it.
        carregarDados();

        try{
            btnSalvar = findViewById(R.id.btnFinanceiroEventoSalvarId);
            btnSalvar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    salvarDados();
                }
            });
        }catch (Exception e){
            Log.e("Erro", e.getMessage());
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            finish();
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (filaRequisicoes != null) {
            filaRequisicoes.stop();
            // Cleared so a later getFilaRequisicoes builds a fresh queue instead of reusing a
            // stopped one.
            filaRequisicoes = null;
        }
        super.onDestroy();
    }

    /**
     * Creates the queue on first use and returns the same one until onDestroy clears it.
     */
    private RequestQueue getFilaRequisicoes() {
        if (filaRequisicoes == null) {
            filaRequisicoes = Volley.newRequestQueue(this);
        }
        return filaRequisicoes;
    }

    /**
     * Hides the soft keyboard from the window that view belongs to; any exception is only logged.
     */
    public void hideKeyboard(View view) {
        try {
            InputMethodManager inputMethodManager =(InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e){
            Log.e("erro", e.getMessage());
        }
    }

    /**
     * Fetches the saved payout data for eventKey and fills the screen from the reply. A network
     * failure, or a reply that is not JSON or lacks a required key, dismisses the dialog and shows
     * the same load error.
     */
    public void carregarDados(){
        Conexao conn = new Conexao(this, "financeiro", "getDadosFinanceiro");
        conn.addParam("key", eventKey);

        RequestQueue rq = getFilaRequisicoes();
        StringRequest jr = new StringRequest(Request.Method.POST, conn.getUrlConexao(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    // Same re-encoding as in the save reply: Latin-1 bytes reread as UTF-8.
                    response = URLDecoder.decode(URLEncoder.encode(response, "iso8859-1"), "UTF-8");
                } catch (UnsupportedEncodingException e) {

                }

                try {

                    JSONObject objetos = new JSONObject(response);
                    String erro = objetos.getString("erro");
                    // "erro", "key" and "msg" must all be present; a missing one throws and shows
                    // the generic load error.
                    String chave = objetos.getString("key");
                    String msg = objetos.getString("msg");

                    // Cleared first so no value from an earlier load remains when the new reply
                    // leaves a field out.
                    usuarioConta.setText("");
                    usuarioLogin.setText("");
                    codigoPix.setText("");
                    financeiroContaCodigoPix.setText("");
                    financeiroContaTitular.setText("");
                    financeiroContaCpfCnpj.setText("");
                    financeiroContaNomeBanco.setText("");

                    //verificando se houve erros
                    if ("false".equals(erro)){

                        // Read before any field is filled, so a reply without "block" fails before
                        // the screen shows anything.
                        String block = objetos.getString("block");
                        // org.json's getString returns the text "null" for a JSON null, so this
                        // skips both that and the literal string.
                        if(!"null".equals(objetos.getString("cadastro"))){
                            usuarioConta.setText(objetos.getString("cadastro"));
                        }
                        if(!"null".equals(objetos.getString("loginusua"))){
                            usuarioLogin.setText(objetos.getString("loginusua"));
                        }
                        if(!"null".equals(objetos.getString("codigo"))){
                            codigoPix.setText(objetos.getString("codigo"));
                        }
                        // The same "codigo" value fills both the label and the editable field.
                        if(!"null".equals(objetos.getString("codigo"))){
                            financeiroContaCodigoPix.setText(objetos.getString("codigo"));
                        }
                        if(!"null".equals(objetos.getString("titular"))){
                            financeiroContaTitular.setText(objetos.getString("titular"));
                        }
                        if(!"null".equals(objetos.getString("cpf"))){
                            financeiroContaCpfCnpj.setText(objetos.getString("cpf"));

                        }
                        if(!"null".equals(objetos.getString("banco"))){
                            financeiroContaNomeBanco.setText(objetos.getString("banco"));
                        }

                        //verificando se está bloqueado para alteração de dados bancários
                        if(block.equals("true")){
                            financeiroContaCodigoPix.setEnabled(false);
                            financeiroContaTitular.setEnabled(false);
                            financeiroContaCpfCnpj.setEnabled(false);
                            financeiroContaNomeBanco.setEnabled(false);
                            btnSalvar.setEnabled(false);
                        }

                        progressDialog.dismiss();
                    }else{
                        // Only "false" fills the fields and only "true" shows the server message;
                        // both branches dismiss the dialog.
                        if("true".equals(erro)){
                            progressDialog.dismiss();
                            method.showDialogError(EventoFinanceiroActivity.this, msg);
                        }
                    }

                } catch (Exception e) {
                    progressDialog.dismiss();
                    method.showDialogError(EventoFinanceiroActivity.this, "Erro ao carregar dados do evento");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                method.showDialogError(EventoFinanceiroActivity.this, "Erro ao carregar dados do evento");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params = conn.getParams();
                return params;
            }

            @Override
            public Priority getPriority() {
                return Priority.IMMEDIATE;
            }
        };

        jr.setRetryPolicy(new DefaultRetryPolicy(30000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        rq.add(jr);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Posts the four edit fields for eventKey. The dialog is reused from the load and again blocks
     * the screen until a callback dismisses it.
     */
    public void salvarDados(){


        progressDialog.setMessage("processando...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        Conexao conn = new Conexao(EventoFinanceiroActivity.this, "financeiro", "salvarDadosFinanceiro");
        //passando parametros
        conn.addParam("key", eventKey);
        // Values are read at the moment of the tap, so they include the user's edits.
        conn.addParam("codigo", financeiroContaCodigoPix.getText().toString());
        conn.addParam("titular", financeiroContaTitular.getText().toString());
        conn.addParam("cpf", financeiroContaCpfCnpj.getText().toString());
        conn.addParam("banco", financeiroContaNomeBanco.getText().toString());

            RequestQueue rq = getFilaRequisicoes();
            StringRequest jr = new StringRequest(Request.Method.POST, conn.getUrlConexao(), new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        response = URLDecoder.decode(URLEncoder.encode(response, "iso8859-1"), "UTF-8");
                    } catch (UnsupportedEncodingException e) {

                    }

                    try {

                        JSONObject objetos = new JSONObject(response);
                        String erro = objetos.getString("erro");
                        // Both keys must exist. After parsing, the dialog is dismissed and, when
                        // "erro" is "true", the server's message is shown.
                        String msg = objetos.getString("msg");

                        progressDialog.dismiss();
                        // Success shows nothing and keeps the screen open with the typed values.
                        if("true".equals(erro)){
                            method.showDialogError(EventoFinanceiroActivity.this, msg);
                        }

                    } catch (Exception e) {
                        progressDialog.dismiss();
                        method.showDialogError(EventoFinanceiroActivity.this, "Erro ao carregar dados do evento");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    method.showDialogError(EventoFinanceiroActivity.this, "Erro ao carregar dados do evento");
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params = conn.getParams();
                    return params;
                }

                @Override
                public Priority getPriority() {
                    return Priority.IMMEDIATE;
                }
            };

            // 30000 ms timeout and one retry, which Volley's default multiplier of 1 stretches to
            // 60000 ms.
            jr.setRetryPolicy(new DefaultRetryPolicy(30000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            rq.add(jr);

    }


}
