/*
 * Drives a ticket-sale screen for one event: an empty "vid" extra opens a blank sale, and any
 * other value loads that sale from the server through carregarVenda. The chosen ticket lot is not
 * kept here but in the shared Metodo object: onCreate clears it, another screen fills it, and
 * onResume reads it back through getLoteSelecionado, which recomputes the total in cents. Saving
 * posts the form through Conexao and Volley; the reply fills the share URLs and the sale id, then
 * efetuarPagamento checks the payment tab against the total. All requests share one lazily built
 * queue that onDestroy stops.
 */
package br.com.garlano.telas.meupdv;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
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
import br.com.garlano.classes.Metodo;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.tabs.TabLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Map;

import org.json.JSONObject;

import partik.organizador.R;

public class VendaActivity extends AppCompatActivity {

    /**
     * Holds the selected-lot state shared with the lot-selection screen, and shows one of the
     * error dialogs.
     */
    Metodo metodo;
    br.com.garlano.model.Method method;

    /**
     * An empty string means a sale not yet saved; every edit guard compares against "", and a
     * successful save replaces it with the server's "cid", which locks quantity and lot from then
     * on.
     */
    String vendaId;
    String eventId;
    String ingressoId;
    /**
     * Filled only from server replies (load or save), so it stays null on a new sale until the
     * first save returns a URL.
     */
    String ingressoUrl;
    String ingressoUrlWhatsApp;

    /**
     * Total in cents, for example 7650 for R$76,50; 0 means a free lot or no lot yet, and both
     * payment checks depend on it.
     */
    Integer vendaValorTotal = 0;
    /**
     * Ticket count behind the stepper; onCreate sets it to 0 for a new sale, and loading an
     * existing sale only changes the label, not this value.
     */
    Integer cortesiaQuantidadeValor = 1;

    String urlShare = "";
    /**
     * One dialog field is reused by all three requests, so each callback dismisses whichever
     * dialog was shown last.
     */
    ProgressDialog progressDialog;

    ScrollView scrollView;

    TextView vendaValorTotalTexto;
    TextView ingressoValor;
    TextView ingressoNome;
    TextView ingressoLoteSelecionado;
    TextView cortesiaMembroResponsavel;
    TextView cortesiaDataVenda;
    TextView cortesiaQuantidade;

    /**
     * The selected tab position is sent as the payment code; tab 0 is the one accepted only for a
     * zero total.
     */
    TabLayout vendaTipoPagamento;

    EditText cortesiaNomeCliente;
    EditText cortesiaCpfCliente;
    EditText cortesiaEmailCliente;
    EditText cortesiaCelularCliente;

    TextView visualizarPDF;

    Switch cortesiaHabilitar;

    String opcaoInvalidaMsg = "";

    /**
     * Built on first use by any request method and stopped and cleared in onDestroy.
     */
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.venda_activity);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle("Editar Ingresso");

        method = new br.com.garlano.model.Method();
        metodo = new Metodo(VendaActivity.this);

        Intent it = getIntent();
        eventId = it.getStringExtra("eid");
        // Callers must always pass "vid", using an empty string to start a new sale.
        vendaId = it.getStringExtra("vid").toString();

        /**
         * resetando seleção do ingresso ao abrir a tela.
         */
        metodo.setIngressoSelecionado("", "0.00", "");


        /**
         * resgatando objetos da tela
         */
        try {

            // View lookups sit in a try so that a failure is logged and the rest of setup still
            // runs.
            vendaValorTotalTexto = findViewById(R.id.meuPdvVendaValorTotalTextoId);

            cortesiaQuantidade = findViewById(R.id.cortesiaQuantidadeId);

            findViewById(R.id.btnIngressoAumentarId).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ingressoAumentar();
                }
            });

            findViewById(R.id.btnIngressoDiminuirId).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ingressoDiminuir();
                }
            });

            ingressoNome = findViewById(R.id.ingressoNomeId);
            ingressoValor = findViewById(R.id.ingressoValorId);

            cortesiaNomeCliente = findViewById(R.id.txtMeuPdvEditarNome);
            cortesiaCpfCliente = findViewById(R.id.txtMeuPdvEditarCpf);
            cortesiaEmailCliente = findViewById(R.id.txtMeuPdvEditarEmail);
            cortesiaCelularCliente = findViewById(R.id.txtMeuPdvEditarCelular);

            cortesiaMembroResponsavel = findViewById(R.id.cortesiaMembroResponsavelId);
            cortesiaDataVenda = findViewById(R.id.txtVendaDataId);

            cortesiaHabilitar = findViewById(R.id.txtMeuPdvEditarAtivo);

            vendaTipoPagamento = findViewById(R.id.vendaTipoPagamentoId);

        } catch (Exception e) {
            Log.e("erro", e.getMessage());
        }

        try {

            if (vendaId.equals("") || vendaId.isEmpty()) {

                /**
                 * nova venda de ingresso
                 * iniciar com quantidade zero e o ingresso habilitado
                 */

                cortesiaQuantidade.setText("0");
                // Counter and label both start at 0, so the quantity check in salvarIngresso fails
                // until increase is pressed at least once.
                cortesiaQuantidadeValor = 0;
                cortesiaHabilitar.setChecked(true);

            } else {

                /**
                 * buscar dados da venda de ingresso
                 */

                vendaId = it.getStringExtra("vid");
                // Asynchronous: the fields fill in only when the reply arrives, after onCreate and
                // onResume have returned.
                carregarVenda();

            }

        } catch (Exception e) {
            Log.e("erro", e.getMessage());
        }

        /**
         * Ação de rolar o scroll vertical
         * e fechar o teclado.
         */
        scrollView = findViewById(R.id.scrollViewIngresso);
        // Any scroll hides the soft keyboard, whichever field has focus.
        scrollView.setOnScrollChangeListener(
                new View.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                        /**
                         * oculto teclado
                         */
                        hideKeyboard(getWindow().getDecorView().getRootView());
                    }
                }
        );

        /**
         * Listar lote de ingressos
         * Direcionar para tela de selecionar lote
         */

        TextView btnSelecionarIngresso = findViewById(R.id.btnSelecionarIngressoId);
        // Lot selection is open only while vendaId is empty; the chosen lot comes back through
        // metodo and is shown in onResume.
        btnSelecionarIngresso.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                /**
                 * Nova Venda de Ingresso
                 * permitir editar a quantidade e tipo de ingresso
                 * antes de faturar.
                 * venda já efetuada não pode ser editada.
                 */
                if (vendaId.equals("")) {

                    // The event id lets the next screen list that event's lots.
                    Intent it = new Intent(VendaActivity.this, SelecionarIngressoActivity.class);
                    it.putExtra("vid", vendaId);
                    it.putExtra("eid", eventId);
                    startActivity(it);

                } else {

                    method.showDialogError(VendaActivity.this, "Não é permitido editar uma venda já efetuada.");

                }

            }
        });

        /**
         * visualizar PDF do ingresso
         */
        TextView visualizarPDF = findViewById(R.id.txtVisualizarPdfId);
        visualizarPDF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                visualizarPDF();
            }
        });

        /**
         * finalizar o compra
         * salvar a venda dos ingressos.
         */
        Button confirmarVenda = findViewById(R.id.vendaConfirmarVendaId);
        confirmarVenda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                salvarIngresso();
            }
        });

        /**
         * Listar os ingressos da venda
         */
        Button btnEditarIngressos = findViewById(R.id.btnEditarIngressosId);
        btnEditarIngressos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current vendaId, which is still empty for a sale not yet saved.
                Intent it = new Intent(VendaActivity.this, MeuPdvListarIngressosActivity.class);
                it.putExtra("vid", vendaId);
                startActivity(it);
            }
        });

        /**
         * compartilhar venda
         */
        Button btnCompartilhar = findViewById(R.id.btnCompartilharId);
        btnCompartilhar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                compartilharVenda();
            }
        });

        /**
         * compatilhar venda WhatsApp
         */
        Button btnEnviarWhatsApp = findViewById(R.id.btnConfirmarVendaId);
        btnEnviarWhatsApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                compartilharWhatsApp();
            }
        });

        /**
         * reenviar email
         */
        Button btnEnviarEmail = findViewById(R.id.btnEnviarEmail);
        btnEnviarEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                reenviarEmail();

            }
        });

        /**
         * oculto teclado
         */
        hideKeyboard(getWindow().getDecorView().getRootView());

    }

    /**
     * Hands ingressoUrl to any app that handles ACTION_VIEW; an empty URL does nothing, and any
     * exception is only logged.
     */
    public void visualizarPDF() {
        try {
            if (!ingressoUrl.equals("")) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ingressoUrl)));
            }
        } catch (Exception e) {
            Log.e("erro", e.getMessage());
        }
    }

    /**
     * Sends the ticket URL as plain text through the system share chooser; nothing happens while
     * the URL is empty.
     */
    public void compartilharVenda() {
        try {

            if (!ingressoUrl.equals("")) {
                urlShare = ingressoUrl;
                urlShare = urlShare.toString();

                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Compartilhar Venda");
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, urlShare);
                startActivity(Intent.createChooser(sharingIntent, ""));
            }

        } catch (Exception e) {
            Log.e("erro", e.getMessage());
        }
    }

    /**
     * Limits ACTION_SEND to the "com.whatsapp" package, with the server's WhatsApp link as the
     * data URI.
     */
    public void compartilharWhatsApp() {
        try {

            if (!ingressoUrlWhatsApp.equals("")) {
                Intent whatsappIntent = new Intent(android.content.Intent.ACTION_SEND, Uri.parse(ingressoUrlWhatsApp));
                whatsappIntent.setType("text/plain");
                whatsappIntent.setPackage("com.whatsapp");

                // resolveActivity returns null when no installed app takes the intent, which here
                // means the package is missing.
                if (whatsappIntent.resolveActivity(getPackageManager()) == null) {
                    method.showDialogError(VendaActivity.this, "Por favor instale o whats app primeiro neste aparelho");
                } else {
                    startActivity(whatsappIntent);
                }
            }
        } catch (Exception e) {
            Log.e("erro", e.getMessage());
        }
    }

    /**
     * Posts the sale id to the "venda/reenviarEmail" action; only a reply with erro "true" shows a
     * message, and a success just closes the progress dialog.
     */
    public void reenviarEmail() {

        progressDialog = new ProgressDialog(VendaActivity.this);
        progressDialog.setMessage("processando...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        /**
         * conexao
         */

        Conexao conn = new Conexao(VendaActivity.this, "venda", "reenviarEmail");
        conn.addParam("vid", vendaId);

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(VendaActivity.this);
        }
        RequestQueue rQueue = requestQueue;
        StringRequest request = new StringRequest(Request.Method.POST, conn.getUrlConexao(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            // Turns text that was decoded as Latin-1 back into UTF-8: each char is
                            // written as its ISO-8859-1 byte, and those bytes are then read as
                            // UTF-8, so "Ã©" becomes "é". On failure the original string is kept.
                            response = URLDecoder.decode(URLEncoder.encode(response, "iso8859-1"), "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                        }

                        try {

                            JSONObject jOBJ = new JSONObject(response);

                            // getString throws when a key is missing, which sends the reply to the
                            // generic error branch below.
                            String err = jOBJ.getString("erro");
                            String msg = jOBJ.getString("msg");

                            progressDialog.dismiss();

                            if (err.equals("true")) {
                                method.showDialogError(VendaActivity.this, msg);
                            }


                        } catch (Exception e) {

                            progressDialog.dismiss();
                            method.showDialogError(VendaActivity.this, "Erro ao carregar dados");

                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        progressDialog.dismiss();
                        method.showDialogError(VendaActivity.this, "Erro ao carregar dados");

                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return conn.getParams();
            }

            @Override
            public Priority getPriority() {
                // IMMEDIATE puts this request ahead of lower-priority ones waiting in the shared
                // queue.
                return Priority.IMMEDIATE;
            }
        };
        // 30-second timeout, one retry, backoff multiplier 1, so the retry also waits 30 seconds.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        rQueue.add(request);

    }

    /**
     * Editing happens only while the sale is unsaved; for a saved sale it shows a dialog instead.
     */
    public void ingressoDiminuir() {

        /**
         * Nova Venda de Ingresso
         * permitir editar a quantidade e tipo de ingresso
         * antes de faturar.
         * venda já efetuada não pode ser editada.
         */
        if (vendaId.equals("")) {
            // Lowers the count only while it is above 1, so it never goes below 1; from the
            // starting 0 a press does nothing.
            if (cortesiaQuantidadeValor > 1) {
                cortesiaQuantidadeValor = cortesiaQuantidadeValor - 1;
                cortesiaQuantidade.setText(cortesiaQuantidadeValor.toString());
                ingressoQtdCalcular();
            }
        } else {

            method.showDialogError(VendaActivity.this, "Não é permitido editar a quantidade de ingresso de uma venda já efetuada");

        }

    }

    public void ingressoAumentar() {

        /**
         * Nova Venda de Ingresso
         * permitir editar a quantidade e tipo de ingresso
         * antes de faturar.
         * venda já efetuada não pode ser editada.
         */
        if (vendaId.equals("")) {
            // Caps the count at 10; starting from 0, the first press gives 1.
            if (cortesiaQuantidadeValor < 10) {
                cortesiaQuantidadeValor = cortesiaQuantidadeValor + 1;
                cortesiaQuantidade.setText(cortesiaQuantidadeValor.toString());
                ingressoQtdCalcular();
            }
        } else {

            method.showDialogError(VendaActivity.this, "Não\u00e9 permitido editar a quantidade de ingresso de uma venda já efetuada");

        }

    }

    /**
     * Multiplies the selected lot price by the count. Example: "25.50" times 3 gives 76.5,
     * formatted "76.50", shown as "R$76,50" and stored as 7650 cents.
     */
    public void ingressoQtdCalcular() {

        try {

            // If the stored price does not parse, the catch leaves both vendaValorTotal and the
            // label as they were.
            Double ingressoVlr = Double.parseDouble(metodo.getVendaIngressoSelecionadoValor());
            Integer valorTotal = 0;
            Double vendaValorTotalVlr = 0.00;
            String vendaValorTotalTexto0 = "0,00";

            // A zero or negative price skips the math, so the total resets to 0 and the label
            // shows "R$0,00".
            if (ingressoVlr > 0) {
                vendaValorTotalVlr = (ingressoVlr * Double.parseDouble(cortesiaQuantidadeValor.toString()));

                if (vendaValorTotalVlr > 0) {

                    DecimalFormatSymbols df = new DecimalFormatSymbols();
                    // Forces '.' as the separator whatever the device locale, so the string can be
                    // both parsed back and stripped into cents.
                    df.setDecimalSeparator('.');
                    DecimalFormat format = new DecimalFormat("0.00", df);
                    String vendaValorTotalTexto = format.format(vendaValorTotalVlr);
                    // Dropping the dot from the two-decimal string yields the integer cents, e.g.
                    // "76.50" becomes "7650"; a value beyond Integer range would throw into the
                    // catch.
                    vendaValorTotalTexto0 = vendaValorTotalTexto.replace(".", ",");

                    /**
                     * valor total em centavos
                     */
                    valorTotal = Integer.valueOf(vendaValorTotalTexto.replace(".", ""));
                    vendaValorTotalVlr = Double.parseDouble(vendaValorTotalTexto);

                }

            }

            // The total and label are written only after the whole computation succeeds.
            vendaValorTotal = valorTotal;
            vendaValorTotalTexto.setText("R$" + vendaValorTotalTexto0);

        } catch (Exception e) {
            Log.e("erro", e.getMessage());
        }

    }

    public void hideKeyboard(View view) {
        try {
            // Uses the given view's window token; the callers here pass the decor root view.
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            Log.e("erro", e.getMessage());
        }
    }

    /**
     * Posts the sale id to the "venda/getVenda" action and copies the reply into the form; every
     * key read must be present or the whole reply falls to the error dialog.
     */
    public void carregarVenda() {

        progressDialog = new ProgressDialog(VendaActivity.this);
        progressDialog.setMessage("processando...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        /**
         * conexao
         */

        Conexao conn = new Conexao(VendaActivity.this, "venda", "getVenda");
        conn.addParam("vid", vendaId);

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(VendaActivity.this);
        }
        RequestQueue rQueue = requestQueue;
        StringRequest request = new StringRequest(Request.Method.POST, conn.getUrlConexao(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            response = URLDecoder.decode(URLEncoder.encode(response, "iso8859-1"), "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                        }

                        try {

                            JSONObject jOBJ = new JSONObject(response);

                            String err = jOBJ.getString("erro");
                            String key = jOBJ.getString("key");
                            String msg = jOBJ.getString("msg");

                            // Fields are set one by one, so a failure partway leaves the earlier
                            // fields filled.
                            ingressoId = jOBJ.getString("id").toString();
                            cortesiaNomeCliente.setText(jOBJ.getString("nome").toString());
                            cortesiaCpfCliente.setText(jOBJ.getString("cpf").toString());
                            cortesiaEmailCliente.setText(jOBJ.getString("email").toString());
                            cortesiaCelularCliente.setText(jOBJ.getString("celular").toString());
                            cortesiaMembroResponsavel.setText("Criada por " + jOBJ.getString("usua").toString());
                            cortesiaDataVenda.setText("Data " + jOBJ.getString("data").toString());

                            ingressoUrl = jOBJ.getString("url").toString();
                            ingressoUrlWhatsApp = jOBJ.getString("whatsapp").toString();

                            // Only the label is set; the counter is left alone, and the stepper is
                            // blocked for saved sales anyway.
                            cortesiaQuantidade.setText(jOBJ.getString("quantidade").toString());

                            ingressoNome.setText(jOBJ.getString("ingresso_nome").toString());
                            // getDouble fails when the value is not numeric, sending the reply to
                            // the error branch even though the text shown comes from getString.
                            Double ingressoValorDouble = jOBJ.getDouble("ingresso_valor");
                            ingressoValor.setText("R$" + jOBJ.getString("ingresso_valor").toString());

                            Double valor_totalDouble = jOBJ.getDouble("valor_total");
                            vendaValorTotalTexto.setText("R$" + jOBJ.getString("valor_total").toString());

                            // The server's "pagamento" number is the tab index; an index with no
                            // tab makes getTabAt return null, and select then throws into the
                            // catch.
                            vendaTipoPagamento.getTabAt(jOBJ.getInt("pagamento")).select();

                            // Only the exact string "1" turns the switch on; anything else leaves
                            // it off.
                            if (jOBJ.getString("ativo").toString().equals("1")) {
                                cortesiaHabilitar.setChecked(true);
                            } else {
                                cortesiaHabilitar.setChecked(false);
                            }

                            // The dialog is closed only after every field has been set.
                            progressDialog.dismiss();

                        } catch (Exception e) {

                            progressDialog.dismiss();
                            method.showDialogError(VendaActivity.this, "Erro ao carregar dados");

                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        progressDialog.dismiss();
                        method.showDialogError(VendaActivity.this, "Erro ao carregar dados");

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
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        rQueue.add(request);

    }

    /**
     * Runs after onCreate and again on return from the lot screen, so a newly chosen lot shows up
     * here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        /**
         * exibir o ingresso selecionado.
         */
        getLoteSelecionado();
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatchers and drops the reference, so a later request method would
        // build a new queue.
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Returning true with nothing inflated shows an empty options menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow finishes this screen; every item selection returns true as handled.
        if(item.getItemId()==android.R.id.home){
            finish();
        }

        return true;
    }

    /**
     * Because onCreate resets the selection to an empty id, this does nothing for a loaded sale
     * until a lot is picked, leaving the server's values on screen.
     */
    public void getLoteSelecionado() {

        try {

            if (!metodo.getVendaIngressoSelecionadoId().equals("")) {

                ingressoNome.setText(metodo.getVendaIngressoSelecionadoNome());
                Double ingressoValorDouble = Double.parseDouble(metodo.getVendaIngressoSelecionadoValor());
                // Double.toString drops a trailing zero, so "25.50" is shown as "R$25.5".
                ingressoValor.setText("R$" + ingressoValorDouble.toString());

                ingressoId = metodo.getVendaIngressoSelecionadoId();

                // A free lot selects tab 0, the only tab the payment checks allow with a zero
                // total.
                if (metodo.getVendaIngressoSelecionadoValor().equals("0.00")) {
                    vendaTipoPagamento.getTabAt(0).select();
                }

                ingressoQtdCalcular();

            }

        } catch (Exception e) {
            Log.e("erro", e.getMessage());
        }

    }

    /**
     * Requires a positive count and a selected lot id; if either check fails or throws, only the
     * dialog asking for type and quantity appears.
     */
    public void salvarIngresso() {

        Boolean validar = false;

        try {

            if ((!cortesiaQuantidadeValor.toString().isEmpty() && cortesiaQuantidadeValor > 0) && (!metodo.getVendaIngressoSelecionadoId().isEmpty())) {

                Integer virgula = 0;

                switch (vendaTipoPagamento.getSelectedTabPosition()) {
                    case 2:
                        virgula = 1;
                        break;
                    case 3:
                        virgula = 2;
                        break;
                }

                Boolean opcaoInvalida = false;
                opcaoInvalidaMsg = "";

                // Tab 0 is allowed only with a zero total and any other tab only with a positive
                // total; efetuarPagamento runs the same check again after the save.
                if ((vendaTipoPagamento.getSelectedTabPosition() == 0) && (vendaValorTotal > 0)) {
                    opcaoInvalida = true;
                    opcaoInvalidaMsg = "Por favor, informar o tipo de pagamento correto (cartão, débito, pix ou dinheiro)";
                } else if ((vendaTipoPagamento.getSelectedTabPosition() > 0) && (vendaValorTotal == 0)) {
                    opcaoInvalida = true;
                    opcaoInvalidaMsg = "Por favor, informar o tipo de pagamento correto para ingressos sem valor";
                }

                // Passing the count and lot checks is all that lets the save go ahead.
                validar = true;

            }

        } catch (Exception e) {
            Log.e("erro", e.getMessage());
        }

        if (!validar) {
            metodo.showDialogError(VendaActivity.this, "Por favor, selecionar o tipo do ingresso e informar quantidade.");
        } else {

            progressDialog = new ProgressDialog(VendaActivity.this);
            progressDialog.setMessage("criando ingressos...");
            progressDialog.setCancelable(false);
            progressDialog.show();

            /**
             * conexao
             */

            Conexao conn = new Conexao(VendaActivity.this, "venda", "salvarVenda");
            // Empty for a new sale; after the first save it holds the server's id, so a second
            // save sends that id.
            conn.addParam("vid", vendaId);
            conn.addParam("eid", eventId);
            conn.addParam("nome", cortesiaNomeCliente.getText().toString());
            conn.addParam("cpf", cortesiaCpfCliente.getText().toString());
            conn.addParam("email", cortesiaEmailCliente.getText().toString());
            conn.addParam("celular", cortesiaCelularCliente.getText().toString());
            // The tab position is sent as is; the lot id, price string and name come from the
            // shared selection.
            conn.addParam("pagamento", String.valueOf(vendaTipoPagamento.getSelectedTabPosition()));
            conn.addParam("quantidade", cortesiaQuantidadeValor.toString());
            conn.addParam("tipo_ingresso", metodo.getVendaIngressoSelecionadoId());
            conn.addParam("ingresso_valor", metodo.getVendaIngressoSelecionadoValor());
            conn.addParam("ingresso_nome", metodo.getVendaIngressoSelecionadoNome());

            // The switch state is sent as "1" or "0".
            if (cortesiaHabilitar.isChecked()) {
                conn.addParam("habilitar", "1");
            } else {
                conn.addParam("habilitar", "0");
            }

            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(VendaActivity.this);
            }
            RequestQueue rQueue = requestQueue;
            StringRequest request = new StringRequest(Request.Method.POST, conn.getUrlConexao(),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            try {
                                response = URLDecoder.decode(URLEncoder.encode(response, "iso8859-1"), "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                            }

                            try {

                                JSONObject jOBJ = new JSONObject(response);

                                String err = jOBJ.getString("erro");
                                String msg = jOBJ.getString("msg");

                                // Only non-empty values overwrite, so a reply without a URL keeps
                                // the one already known.
                                if (!jOBJ.getString("url").equals("")) {
                                    ingressoUrl = jOBJ.getString("url").toString();
                                }

                                if (!jOBJ.getString("whatsapp").equals("")) {
                                    ingressoUrlWhatsApp = jOBJ.getString("whatsapp").toString();

                                }

                                if (!jOBJ.getString("cid").equals("")) {
                                    // Storing the new id switches the screen into saved-sale mode:
                                    // the stepper and lot selection now refuse edits.
                                    vendaId = jOBJ.getString("cid").toString();
                                }

                                progressDialog.dismiss();

                                // The server's message is shown only when erro is the string
                                // "true"; any other value counts as success.
                                if (err.equals("true")) {

                                    method.showDialogError(VendaActivity.this, msg);

                                } else {

                                    /**
                                     * venda ok
                                     */

                                    efetuarPagamento();

                                }

                            } catch (Exception e) {

                                progressDialog.dismiss();
                                method.showDialogError(VendaActivity.this, "Erro ao salvar dados do ingresso [1]");
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            progressDialog.dismiss();
                            method.showDialogError(VendaActivity.this, "Erro ao salvar dados do ingresso [2]");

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
            // Zero retries: after the 30-second timeout the save fails to the error branch instead
            // of being sent again.
            request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));
            rQueue.add(request);


        }

    }

    public void confirmarVenda() {

    }

    /**
     * Repeats the payment-type check after the server has accepted the save. Example: a total of
     * 7650 cents with tab 0 shows the message asking for a payment type; a total of 0 with tab 2
     * shows the free-ticket message; any other pairing shows nothing.
     */
    public void efetuarPagamento() {
        Boolean validar = true;

        Integer virgula = 0;

        switch (vendaTipoPagamento.getSelectedTabPosition()) {
            case 2:
                virgula = 1;
                break;
            case 3:
                virgula = 2;
                break;
        }

        Boolean opcaoInvalida = false;
        opcaoInvalidaMsg = "";

        if ((vendaTipoPagamento.getSelectedTabPosition() == 0) && (vendaValorTotal > 0)) {
            opcaoInvalida = true;
            opcaoInvalidaMsg = "Por favor, informar o tipo de pagamento correto (cartão, débito, pix ou dinheiro)";
        } else if ((vendaTipoPagamento.getSelectedTabPosition() > 0) && (vendaValorTotal == 0)) {
            opcaoInvalida = true;
            opcaoInvalidaMsg = "Por favor, informar o tipo de pagamento correto para ingressos sem valor";
        }

        // validar ends true only when a mismatch was found, so it now means "show the warning".
        if (!opcaoInvalida) {
            validar = false;
        }

        /**
         * exibir aviso de tipo de pagamento inválido
         */
        if (validar) {
            metodo.showDialogError(VendaActivity.this, opcaoInvalidaMsg);
        }

    }

}
