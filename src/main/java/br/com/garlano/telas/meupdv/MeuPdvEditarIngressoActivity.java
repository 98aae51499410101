/*
 * Shows one ticket holder's data, received as intent extras, and lets the user change the name,
 * CPF, email, phone and active flag, then posts the changes to the server with Volley. onCreate
 * copies the extras into fields and fills the form, and the save button calls salvarIngresso.
 * salvarIngresso builds a Conexao that supplies the URL and form parameters, and queues a POST.
 * The response must be JSON with "erro" and "msg": any "erro" other than "true" closes the screen,
 * otherwise the message is shown and the form stays open. The request queue is created on the
 * first save and stopped in onDestroy.
 */
package br.com.garlano.telas.meupdv;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Switch;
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
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

import partik.organizador.R;

public class MeuPdvEditarIngressoActivity extends AppCompatActivity {



    //declaração variaveis
    ScrollView scrollView;
    /**
     * Recreated on each save; the response, parse-failure and network-error paths each dismiss it.
     */
    ProgressDialog progressDialog;
    Method method;
    Metodo metodo;
    /**
     * Null until the first save, which is why onDestroy checks it before stopping.
     */
    RequestQueue queue;

    private Activity mActivity;

    /**
     * Copies of the intent extras; ingressoId goes back unchanged as the "id" parameter on save,
     * and the form is filled from name, CPF, email, phone, active flag and check-in date.
     */
    String ingressoId;
    String ingressoNome;
    String ingressoCpf;
    String ingressoEmail;
    String ingressoCelular;
    String ingressoCheckin;
    String ingressoAtivo;
    String ingressoCheckinData;

    /**
     * The check-in date is shown read-only and is not sent on save; the other five views are
     * filled from the extras and read back in salvarIngresso.
     */
    TextView fieldCheckinData;
    Switch fieldAtivo;
    EditText  fieldNome;
    EditText  fieldCpf;
    EditText  fieldEmail;
    EditText fieldCelular;


    /////////////////////////////////
    //método principal
    /////////////////////////////////
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meu_pdv_editar_ingresso_activity);


        //Configurar a barra superior
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
        ab.setTitle("Editar Ingresso");
        /////////////////////////////////////////////////
        method = new Method();
        metodo = new Metodo(MeuPdvEditarIngressoActivity.this);


        ////////////////////////////////
        //Pegar dados
        ////////////////////////////////
        Intent iDados = getIntent();
        // These keys match the extras put by MeuPdvListarIngressosAdapter when a row is tapped; a
        // missing key yields null.
        ingressoId = iDados.getStringExtra("id");
        ingressoNome = iDados.getStringExtra("nome");
        ingressoCpf = iDados.getStringExtra("cpf");
        ingressoEmail = iDados.getStringExtra("email");
        ingressoCelular = iDados.getStringExtra("celular");
        ingressoAtivo = iDados.getStringExtra("ativo");
        ingressoCheckin = iDados.getStringExtra("checkin");
        ingressoCheckinData = iDados.getStringExtra("checkin_data");



        ///////////////////////////////////////////////
        //Campos formulário
        try {


            // View lookups and filling share one try, so an exception at any step is logged and
            // the remaining steps are skipped, leaving those views at their layout defaults.
            fieldNome = (EditText) findViewById(R.id.txtMeuPdvEditarNome);
            fieldCpf = (EditText) findViewById(R.id.txtMeuPdvEditarCpf);
            fieldEmail = (EditText) findViewById(R.id.txtMeuPdvEditarEmail);
            fieldCelular = (EditText) findViewById(R.id.txtMeuPdvEditarCelular);
            fieldCheckinData = (TextView) findViewById(R.id.txtMeuPdvEditarDataCheckin);
            fieldAtivo = (Switch)  findViewById(R.id.txtMeuPdvEditarAtivo);


            //Prencher campos com dados vindos da activity anterior
            fieldNome.setText(ingressoNome);
            fieldCpf.setText(ingressoCpf);
            fieldEmail.setText(ingressoEmail);
            fieldCelular.setText(ingressoCelular);
            // String concatenation turns a null extra into the text "Data Checkin: null".
            fieldCheckinData.setText("Data Checkin: " + ingressoCheckinData);


            // Only the exact string "1" turns the switch on; "0", "" or any other value leaves it
            // off, and a null extra throws into the catch below.
            if(ingressoAtivo.equals("1")){
                fieldAtivo.setChecked(true);
            }else{
                fieldAtivo.setChecked(false);
            }


        }catch(Exception e) {
            Log.e("erro",e.getMessage());
        }



        //////////////////////////////////////
        //event ao scrolar a tela
        //esconder teclado do celular
        /////////////////////////////////////
        scrollView = (ScrollView) findViewById(R.id.scrollViewIngresso);
        // Every scroll event hides the soft keyboard, using the window's root view to get the
        // token.
        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                hideKeyboard(MeuPdvEditarIngressoActivity.this.getWindow().getDecorView().getRootView());
            }
        });


        //////////////////////////////////////
        //Salvar edição do ingresso
        //////////////////////////////////////
        TextView txtsalvar = (TextView) findViewById(R.id.vendaConfirmarVendaId);
        // The TextView with this id acts as the save button; each tap starts a new request behind
        // a modal progress dialog.
        txtsalvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                salvarIngresso();
            }
        });



        ///////////////////////////////////////
        //esconder teclado móvel ao abrir a activity
        ///////////////////////////////////////
        hideKeyboard(getWindow().getDecorView().getRootView());


    } //fim método principal




    //////////////////////////////////////
    //esconder teclado do celular
    /////////////////////////////////////
    public void hideKeyboard(View view) {
        try {
            // The view only supplies the window token, so passing the decor root view targets the
            // whole activity window; any failure here is logged instead of thrown.
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch(Exception e){
            Log.e("erro", e.getMessage());
        }
    }


/////////////////////////////////////////////
//método ao retomar a activity
/////////////////////////////////////////////
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Stops the dispatcher threads of the queue made in salvarIngresso; if the user never
        // saved, queue is null and nothing is stopped.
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
        // The up arrow closes the screen without saving; returning true for every item marks each
        // selection as handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }





    /////////////////////////////////////////////
    //método para salvar os dados do ingresso
    /////////////////////////////////////////////
    public void salvarIngresso() {
        // Mostra a prgressbar
        progressDialog = new ProgressDialog(MeuPdvEditarIngressoActivity.this);
        // Not cancelable, so the screen stays blocked until a response or an error dismisses it.
        progressDialog.setMessage("processando...");
        progressDialog.setCancelable(false);
        progressDialog.show();


        //criando a conexão
        Conexao conn = new Conexao(MeuPdvEditarIngressoActivity.this, "venda", "salvarVendaIngresso");


        ///////////////////////////////
        //Parametros
        ///////////////////////////////
        //novos dados do ingresso
        conn.addParam("id",ingressoId);
        // The phone field is sent under the key "telefone", not the "celular" key used for the
        // extra.
        conn.addParam("nome",fieldNome.getText().toString());
        conn.addParam("cpf",fieldCpf.getText().toString());
        conn.addParam("email",fieldEmail.getText().toString());
        conn.addParam("telefone",fieldCelular.getText().toString());

        // Mirrors the reading rule in onCreate: checked is sent as "1", unchecked as "0".
        if(fieldAtivo.isChecked()==true){
            conn.addParam("ativo","1");
        }else{
            conn.addParam("ativo","0");
        }


        ///////////////////////////////
        //Requisição
        ///////////////////////////////
        // Cria a requisição para o servidor
        if (queue == null) {
            // Created lazily on the first save and reused by later saves on this screen.
            queue = Volley.newRequestQueue(MeuPdvEditarIngressoActivity.this);
        }
        // Volley delivers both listeners on the main thread, so they can dismiss the dialog and
        // finish the activity directly; the anonymous subclass supplies the POST body and the
        // priority.
        StringRequest request = new StringRequest(Request.Method.POST, conn.getUrlConexao(),
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String resposta) {

                        //Corrige a codificação da resposta
                        try {
                            // Repairs UTF-8 text that was decoded as ISO-8859-1: for example "é"
                            // arrives as the two characters "Ã©", encoding them as ISO-8859-1
                            // gives "%C3%A9", and decoding that as UTF-8 yields "é". On an
                            // unsupported charset resposta keeps its received value.
                            String str = URLEncoder.encode(resposta, "iso8859-1");
                            resposta = URLDecoder.decode(str, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                        }


                        try {
                            //Cria objeto JSON a partir da resposta do servidor
                            JSONObject json = new JSONObject(resposta);
                            // getString throws if either key is absent, which falls to the catch
                            // below and shows error [1].
                            String sErro = json.getString("erro");
                            String sMsg = json.getString("msg");
                            // Dismissed before branching so both outcomes start without the
                            // dialog; only the exact string "true" counts as failure, so "false"
                            // or any other value closes the screen and returns to the list.
                            progressDialog.dismiss();

                            //Se os dados foram salvos com sucesso
                            //a activity é fechada
                            if("true".equals(sErro)){
                                //Falha ao salvar os dados do ingresso
                                method.showDialogError(MeuPdvEditarIngressoActivity.this, sMsg);

                            }else{
                                //finalizando a tela
                                //e retornando a anterior
                                finish();
                            }



                        } catch (Exception e) {
                            // Reached for a body that is not JSON or lacks "erro" or "msg"; the
                            // form keeps the user's edits.
                            progressDialog.dismiss();
                            method.showDialogError(MeuPdvEditarIngressoActivity.this, "Erro ao salvar dados do ingresso [1]");

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Called for no connection, a timeout after the retries, or an HTTP error
                        // status; the edits stay in the form so saving can be tried again.
                        progressDialog.dismiss();
                        method.showDialogError(MeuPdvEditarIngressoActivity.this, "Erro ao salvar dados do ingresso [2]");

                    }
                })

        {
            // Volley encodes this map as the form body of the POST; it returns the parameters
            // added to conn above.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //ajusta os parâmetros que serão enviados para api
                return conn.getParams();
            }

            @Override
            public Priority getPriority() {
                // IMMEDIATE puts this request ahead of lower-priority requests waiting in the same
                // queue.
                return Priority.IMMEDIATE;
            }
        };

        //Define o tempo limite da requisição caso não consiga conectar
        int timeout = 30000;//30 segundos
        // With Volley's defaults of one retry and a backoff multiplier of 1, the first attempt
        // waits 30 s and the retry 60 s, because each retry adds timeout × multiplier to the
        // current timeout.
        RetryPolicy policy = new DefaultRetryPolicy(timeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);

        //Adiciona a requisição
        queue.add(request);
    }






    ///////////////////////////////////
    //Método ao criar o menu superior
    ///////////////////////////////////
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding items, so the bar shows only the title and the up arrow.
        return true;
    }





}
