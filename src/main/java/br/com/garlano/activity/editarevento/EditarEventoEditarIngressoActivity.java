/*
 * Edits one ticket (ingresso) of an event through a form whose fields are filled from and saved to
 * a remote service over HTTP POST. onCreate binds the views, attaches formatting watchers and
 * starts carregarIngresso, which fills every field from the JSON reply. onResume refreshes the
 * selected lot label through getLoteSelecionado, and the Salvar button sends the whole form
 * through salvarIngresso. All three calls share one lazily created Volley queue, which is stopped
 * in onDestroy, and the shared progress dialog is shown before the load and save requests and
 * dismissed in their callbacks. The ticket key comes from the launching intent's "ingresso_key"
 * extra and identifies the ticket in every request.
 */
package br.com.garlano.activity.editarevento;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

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

public class EditarEventoEditarIngressoActivity extends AppCompatActivity {
    Switch ingressoMeiaEntrada, ingressoVendaOnline, ingressoSelecaoDupla, ingressoEncerrarVendas;
    EditText  ingressoNome, ingressoPreco, ingressoQuantidade, ingressoInicioData, ingressoInicioHora, ingressoFimData, ingressoFimHora, ingressoCodigoPrivado;
    TextView ingressoLoteSelecionado;

    ProgressDialog progressDialog;
    /**
     * Last text written by each formatting watcher, starting empty. A watcher reformats only when
     * the current text differs from this value, so its own setText call does not reformat again.
     */
    String lastIngressoPreco = "", lastInicioData = "", lastFimData = "", lastInicioDataHora = "", lastFimDataHora = "";
    /**
     * Read once in onCreate. It is sent as "key" when loading and saving, and as "ingresso_key"
     * for the lot lookup and the lot selection screen.
     */
    String ingressoKey;
    Method method;
    ScrollView scrollView;
    /**
     * Null until getRequestQueue first runs, and set back to null in onDestroy.
     */
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editar_evento_editar_ingresso);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle("Editar Ingresso");

        method = new Method();

        Intent intent = getIntent();
        ingressoKey = intent.getStringExtra("ingresso_key");

        // Shown before the load request and dismissed only by carregarIngresso's callbacks. It is
        // not cancelable, so the form stays blocked until the server answers or the request fails.
        progressDialog = new ProgressDialog(EditarEventoEditarIngressoActivity.this);
        progressDialog.setMessage("processando...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        ingressoMeiaEntrada = (Switch) findViewById(R.id.txtMeuPdvEditarAtivo);
        ingressoVendaOnline = (Switch) findViewById(R.id.ingressoVendaOnline);
        ingressoEncerrarVendas = (Switch)  findViewById(R.id.ingressoEncerrarVendas);
        ingressoSelecaoDupla = (Switch) findViewById(R.id.ingressoSelecaoDupla);
        ingressoNome = (EditText) findViewById(R.id.txtMeuPdvEditarNome);
        ingressoPreco = (EditText) findViewById(R.id.txtMeuPdvEditarCpf);
        ingressoQuantidade = (EditText) findViewById(R.id.txtMeuPdvEditarEmail);
        ingressoInicioData = (EditText) findViewById(R.id.ingressoInicioData);
        ingressoInicioHora = (EditText) findViewById(R.id.ingressoInicioHora);
        ingressoFimData = (EditText) findViewById(R.id.ingressoFimData);
        ingressoFimHora = (EditText) findViewById(R.id.ingressoFimHora);
        ingressoCodigoPrivado = (EditText) findViewById(R.id.ingressoCodigoPrivado);
        ingressoLoteSelecionado = (TextView) findViewById(R.id.ingressoLoteSelecinado);

        scrollView = findViewById(R.id.scrollViewIngresso);

        // Any scroll of the form closes the soft keyboard.
        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                hideKeyboard(getWindow().getDecorView().getRootView());
            }
        });

        TextView textView = (TextView) findViewById(R.id.btnIngressoSelecionarLote);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection screen gets the same ticket key. When the user returns, onResume
                // reloads the lot label.
                Intent intent = new Intent(EditarEventoEditarIngressoActivity.this,EditarEventoSelecionarLoteActivity.class);
                intent.putExtra("ingresso_key",ingressoKey);
                startActivity(intent);
            }
        });

        Button btnSalvar = (Button) findViewById(R.id.vendaConfirmarVendaId);
        btnSalvar.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                salvarIngresso();
            }
        });

        // Keeps the price field in the shape produced by method.formatMoney while the user types.
        ingressoPreco.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Calling setText below fires this watcher again with the formatted text. That
                    // text equals lastIngressoPreco, so the condition fails and the recursion
                    // stops after one round.
                    if(!s.equals("") && lastIngressoPreco != s.toString() && !lastIngressoPreco.equals(s.toString())) {
                        String money = method.formatMoney(s.toString());
                        lastIngressoPreco = money.toString();
                        ingressoPreco.setText(money);
                        // setText puts the cursor at the start, so it is moved back to the end for
                        // further typing.
                        ingressoPreco.setSelection(ingressoPreco.getText().length());
                    }
                } catch (Exception ex) {
                    Log.e("Erro",ex.getMessage());
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {

            }
        });

        // Same guard pattern as the price field. formatDate also receives the previous formatted
        // value, so it can compare the new input against what was shown before.
        ingressoInicioData.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    if(!s.equals("") && lastInicioData != s.toString() && !lastInicioData.equals(s.toString())) {
                        String data = method.formatDate(s.toString(),lastInicioData);
                        lastInicioData = data.toString();
                        ingressoInicioData.setText(data);
                        ingressoInicioData.setSelection(ingressoInicioData.getText().length());
                    }
                } catch (Exception ex) {
                    Log.e("Erro",ex.getMessage());
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after){}
            public void afterTextChanged(Editable s){}
        });

        // End-date counterpart of the start-date watcher, with its own lastFimData state.
        ingressoFimData.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    if(!s.equals("") && lastFimData != s.toString() && !lastFimData.equals(s.toString())) {
                        String data = method.formatDate(s.toString(),lastFimData);
                        lastFimData = data.toString();
                        ingressoFimData.setText(data);
                        ingressoFimData.setSelection(ingressoFimData.getText().length());
                    }
                } catch (Exception ex) {
                    Log.e("Erro",ex.getMessage());
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {

            }
        });

        // Hour fields use formatHour with the same guard and previous-value pattern as the dates.
        ingressoInicioHora.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    if(!s.equals("") && lastInicioDataHora != s.toString() && !lastInicioDataHora.equals(s.toString())) {
                        String hora = method.formatHour(s.toString(),lastInicioDataHora);
                        lastInicioDataHora = hora.toString();
                        ingressoInicioHora.setText(hora);
                        ingressoInicioHora.setSelection(ingressoInicioHora.getText().length());
                    }
                } catch (Exception ex) {
                    Log.e("Erro",ex.getMessage());
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {

            }
        });

        // End-hour counterpart, tracked in lastFimDataHora.
        ingressoFimHora.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    if(!s.equals("") && lastFimDataHora != s.toString() && !lastFimDataHora.equals(s.toString())) {
                        String hora = method.formatHour(s.toString(),lastFimDataHora);
                        lastFimDataHora = hora.toString();
                        ingressoFimHora.setText(hora);
                        ingressoFimHora.setSelection(ingressoFimHora.getText().length());
                    }
                } catch (Exception ex) {
                    Log.e("Erro",ex.getMessage());
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {

            }
        });

        // Runs after the watchers are attached, so values loaded from the server pass through the
        // same formatters as typed input.
        carregarIngresso();

        hideKeyboard(getWindow().getDecorView().getRootView());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the Up button is handled, and it closes the screen. Every item returns true whether
        // or not it was handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    /**
     * Uses the view's window token to close the soft keyboard. Any failure is logged and ignored.
     */
    public void hideKeyboard(View view) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),0);
        } catch(Exception ex) {
            Log.e("erro", ex.getMessage());
        }
    }

    public void carregarIngresso() {
        // Targets the "getingresso" action of "editarshow", with the ticket key as the only
        // parameter.
        final Conexao conn = new Conexao(EditarEventoEditarIngressoActivity.this,"editarshow","getingresso");
        conn.addParam("key",ingressoKey);

        // Get the screen's RequestQueue.
        RequestQueue queue = getRequestQueue();

        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, conn.getUrlConexao(),
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        String res = "";

                        try {
                            // The reply text is encoded to bytes as ISO-8859-1 and those bytes are
                            // decoded as UTF-8. This turns accented characters that arrived read
                            // as Latin-1 back into proper text. If an encoding is unsupported, the
                            // raw reply is used.
                            res = URLDecoder.decode(URLEncoder.encode(response, "iso8859-1"),"UTF-8");
                        } catch (UnsupportedEncodingException e1) {
                            res = response;
                        }

                        try {
                            JSONObject jsonObject = new JSONObject(res);
                            // getString throws if a key is absent. A reply missing "erro", "key",
                            // "msg" or any getString field below goes to the catch and shows the
                            // generic load error.
                            String erro = jsonObject.getString("erro");
                            String key = jsonObject.getString("key");
                            String msg = jsonObject.getString("msg");

                            // When "habilitar_meia" is "0", the half-price switch can still show a
                            // state but cannot be toggled.
                            if(jsonObject.getString("habilitar_meia").equals("0")) {
                                ingressoMeiaEntrada.setClickable(false);
                            } else {
                                ingressoMeiaEntrada.setClickable(true);
                            }

                            // The half-price switch is checked from "ingresso_inteira", and
                            // salvarIngresso later sends that state back as "meia_entrada".
                            if(jsonObject.getString("ingresso_inteira").equals("1")) {
                                ingressoMeiaEntrada.setChecked(true);
                            } else {
                                ingressoMeiaEntrada.setChecked(false);
                            }

                            // The switch is reset first, so any value other than "1" leaves it
                            // off.
                            ingressoVendaOnline.setChecked(false);
                            if(jsonObject.getString("venda_online").equals("1")) {
                                ingressoVendaOnline.setChecked(true);
                            }

                            // Seleção do ingresso para o usuario
                            // 1 - seleção comum (apenas um ingresso)
                            // 2 - seleção Dupla ou multipla
                            ingressoSelecaoDupla.setChecked(true);
                            // Defaults to checked, and only "1" unchecks it. For example, "2" or
                            // any other value leaves dual selection on, and saving then sends "2".
                            if(jsonObject.getString("tipo_selecao").equals("1")) {
                                ingressoSelecaoDupla.setChecked(false);
                            }

                            ingressoEncerrarVendas.setChecked(false);
                            if(jsonObject.getString("encerrar_vendas").equals("1")) {
                                ingressoEncerrarVendas.setChecked(true);
                            }

                            // Text fields are filled only when the value is neither empty nor the
                            // literal string "null", which is what JSONObject returns for a JSON
                            // null. Otherwise the field keeps its layout default.
                            if(!jsonObject.getString("nome").equals("") && !jsonObject.getString("nome").equals("null")) {
                                ingressoNome.setText(jsonObject.getString("nome"));
                            }

                            if(!jsonObject.getString("valor").equals("") && !jsonObject.getString("valor").equals("null")) {
                                // This setText fires the price watcher, so the value is shown
                                // through formatMoney.
                                ingressoPreco.setText(jsonObject.getString("valor"));
                            }

                            if(!jsonObject.getString("qtd").equals("") && !jsonObject.getString("qtd").equals("null")) {
                                ingressoQuantidade.setText(jsonObject.getString("qtd"));
                            }

                            if(!jsonObject.getString("data_ini").equals("") && !jsonObject.getString("data_ini").equals("null")) {
                                ingressoInicioData.setText(jsonObject.getString("data_ini"));
                            }

                            if(!jsonObject.getString("hora_ini").equals("") && !jsonObject.getString("hora_ini").equals("null")) {
                                ingressoInicioHora.setText(jsonObject.getString("hora_ini"));
                            }

                            if(!jsonObject.getString("data_fim").equals("") && !jsonObject.getString("data_fim").equals("null")) {
                                ingressoFimData.setText(jsonObject.getString("data_fim"));
                            }

                            // Unlike the keys above, optString returns "" for a missing "hora_fim"
                            // or "codigo_privado". Those fields are then skipped without raising
                            // an error.
                            if(!jsonObject.optString("hora_fim").equals("") && !jsonObject.optString("hora_fim").equals("null")) {
                                ingressoFimHora.setText(jsonObject.getString("hora_fim"));
                            }

                            if(!jsonObject.optString("codigo_privado").equals("") && !jsonObject.optString("codigo_privado").equals("null")) {
                                ingressoCodigoPrivado.setText(jsonObject.getString("codigo_privado"));
                            }

                            // The dialog closes before the error flag is checked. When "erro" is
                            // "true", the fields already filled stay on screen beneath the
                            // message.
                            progressDialog.dismiss();
                            if("true".equals(erro)) {
                                method.showDialogError(EditarEventoEditarIngressoActivity.this, msg);
                            }
                        } catch (Exception ex) {
                            // Also handles malformed JSON and missing keys, not just failures
                            // while filling the views.
                            progressDialog.dismiss();
                            method.showDialogError(EditarEventoEditarIngressoActivity.this, "Erro ao carregar dados do ingresso");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors and timeouts, after the retry, end here with the same message as
                // a parse failure.
                progressDialog.dismiss();
                method.showDialogError(EditarEventoEditarIngressoActivity.this, "Erro ao carregar dados do ingresso");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley sends these as the form-encoded POST body.
                return conn.getParams();
            }

            @Override
            public Priority getPriority() {
                // The queue dispatches this ahead of requests with a lower priority.
                return Priority.IMMEDIATE;
            }
        };

        // The first attempt waits 30000 ms. With one retry and a multiplier of 1, the timeout
        // becomes 30000 + 30000 × 1 = 60000 ms before the error listener runs.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1f));

        // Add the request to the RequestQueue.
        queue.add(stringRequest);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also follows onCreate, so this runs on first open as well as after returning
        // from the lot selection screen.
        getLoteSelecionado();
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue means pending requests are not dispatched after the screen is gone.
        // Clearing the field makes a later getRequestQueue call build a new queue.
        if(requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroy();
    }

    // One RequestQueue serves every request of the screen.
    private RequestQueue getRequestQueue() {
        // Built on first use by whichever request comes first.
        if(requestQueue == null) {
            requestQueue = Volley.newRequestQueue(EditarEventoEditarIngressoActivity.this);
        }
        return requestQueue;
    }

    /**
     * Looks up the name of the lot linked to the ticket and shows it in the lot label. It does not
     * use the progress dialog, and all failures are silently ignored.
     */
    public void getLoteSelecionado() {
        final Conexao conn = new Conexao(EditarEventoEditarIngressoActivity.this,"editarshow","getloteselecionado");
        conn.addParam("ingresso_key",ingressoKey);

        // Get the screen's RequestQueue.
        RequestQueue queue = getRequestQueue();

        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, conn.getUrlConexao(),
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        String res = "";

                        try {
                            // Same Latin-1 to UTF-8 reinterpretation as in carregarIngresso.
                            res = URLDecoder.decode(URLEncoder.encode(response, "iso8859-1"),"UTF-8");
                        } catch (UnsupportedEncodingException e1) {
                            res = response;
                        }

                        try {
                            JSONObject jsonObject = new JSONObject(res);
                            String erro = jsonObject.getString("erro");
                            String msg = jsonObject.getString("msg");

                            // Cleared first, so an empty or "null" name leaves the label blank
                            // rather than showing a stale lot. A parse failure skips this, and the
                            // previous text remains.
                            ingressoLoteSelecionado.setText("");
                            if(!jsonObject.getString("nome").equals("") && !jsonObject.getString("nome").equals("null")) {
                                ingressoLoteSelecionado.setText(jsonObject.getString("nome"));
                            }
                        } catch (Exception ex) {

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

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

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1f));

        // Add the request to the RequestQueue.
        queue.add(stringRequest);
    }

    public void salvarIngresso() {
        // Message and cancelability are set again because the dialog object is shared with the
        // load request.
        progressDialog.setMessage("processando...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        final Conexao conn = new Conexao(EditarEventoEditarIngressoActivity.this,"editarshow","salvaringresso");
        conn.addParam("key",ingressoKey);
        // Values are sent exactly as displayed, meaning the price, dates and hours in the form
        // produced by the formatting watchers.
        conn.addParam("nome", ingressoNome.getText().toString());
        conn.addParam("preco", ingressoPreco.getText().toString());
        conn.addParam("qtd", ingressoQuantidade.getText().toString());
        conn.addParam("data_ini", ingressoInicioData.getText().toString());
        conn.addParam("hora_ini", ingressoInicioHora.getText().toString());
        conn.addParam("data_fim", ingressoFimData.getText().toString());
        conn.addParam("hora_fim", ingressoFimHora.getText().toString());
        conn.addParam("codigo_privado", ingressoCodigoPrivado.getText().toString());

        // Every switch is sent as a string flag: "1"/"0" for online sale, half price and closed
        // sales, and "2"/"1" for dual or single selection.
        if(ingressoVendaOnline.isChecked()) {
            conn.addParam("venda_online","1");
        } else {
            conn.addParam("venda_online","0");
        }

        if(ingressoSelecaoDupla.isChecked()) {
            conn.addParam("tipo_selecao","2");
        } else {
            conn.addParam("tipo_selecao","1");
        }

        if(ingressoMeiaEntrada.isChecked()) {
            conn.addParam("meia_entrada","1");
        } else {
            conn.addParam("meia_entrada","0");
        }

        // Checked means sales for this ticket are marked as closed, the same flag read from
        // "encerrar_vendas" on load.
        if(ingressoEncerrarVendas.isChecked()) {
            conn.addParam("encerrar_vendas","1");
        } else {
            conn.addParam("encerrar_vendas","0");
        }


        // Get the screen's RequestQueue.
        RequestQueue queue = getRequestQueue();

        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, conn.getUrlConexao(),
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        String res = "";

                        try {
                            res = URLDecoder.decode(URLEncoder.encode(response, "iso8859-1"),"UTF-8");
                        } catch (UnsupportedEncodingException e1) {
                            res = response;
                        }

                        try {
                            JSONObject jsonObject = new JSONObject(res);
                            String erro = jsonObject.getString("erro");
                            String msg = jsonObject.getString("msg");
                            progressDialog.dismiss();

                            // Only the exact string "true" counts as an error. Any other value
                            // closes the screen, returning to the previous activity.
                            if("true".equals(erro)) {
                                method.showDialogError(EditarEventoEditarIngressoActivity.this, msg);
                            } else {
                                finish();
                            }
                        } catch (Exception ex) {
                            progressDialog.dismiss();
                            // The "[1]" suffix marks a reply that could not be parsed. "[2]" below
                            // marks a network failure or timeout.
                            method.showDialogError(EditarEventoEditarIngressoActivity.this, "Erro ao salvar dados do ingresso [1]");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                method.showDialogError(EditarEventoEditarIngressoActivity.this, "Erro ao salvar dados do ingresso [2]");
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

        // Same 30 s first attempt and 60 s retry as the load request, so a save POST can be sent
        // twice if the first attempt times out.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1f));

        // Add the request to the RequestQueue.
        queue.add(stringRequest);
    }
}
