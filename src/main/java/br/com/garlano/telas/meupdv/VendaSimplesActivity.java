/*
 * Runs a ticket sale screen for one event: extra "vid" "0" starts a new sale with chosen tickets,
 * buyer data, payment type and instalments, while any other "vid" loads a saved sale for paying,
 * printing, sharing or cancelling. All server calls are form POSTs built by Conexao on one lazily
 * created Volley queue. A new sale is saved first, which returns its server id; only then is a
 * card charge started or the payment confirmed, and the confirmation's ticket list is printed or
 * shared, depending on the machine type. Click handlers, network callbacks and onResume share the
 * sale fields.
 */
package br.com.garlano.telas.meupdv;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.garlano.classes.Conexao;
import br.com.garlano.classes.Ingresso;
import br.com.garlano.classes.Metodo;
import br.com.garlano.classes.Pagamento;
import br.com.garlano.pagamentos.stone.PayStoneCancel;
import br.com.garlano.pagamentos.stone.PayStoneCredit;
import br.com.garlano.pagamentos.stone.PayStonePrintFile;
import br.com.garlano.pagamentos.stone.PayStonePrintVia;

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
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import partik.organizador.R;

import stone.application.enums.ReceiptType;
import stone.database.transaction.TransactionDAO;
import stone.database.transaction.TransactionObject;

public class VendaSimplesActivity extends AppCompatActivity {

    /**
     * Model helper used here only to show error dialogs from the load and save callbacks; metodo
     * below is the separate helper whose getters and setters hold the machine type, the hide-buyer
     * flag and the last sale id.
     */
    br.com.garlano.model.Method method;

    /**
     * Current progress dialog. Several methods replace it with a new instance, so every dismiss
     * call closes whichever dialog was stored last, and dismissing one that is not showing does
     * nothing.
     */
    ProgressDialog progressDialog;
    /**
     * Reference to this screen, kept so anonymous listeners and runOnUiThread callers can reach
     * it.
     */
    VendaSimplesActivity activity;

    String eventId;

    /**
     * Server id of the sale as a string; "0" means not yet saved. It is replaced by the "cid" from
     * a successful save, and nearly every action checks it first: editing is allowed only while it
     * is "0", and paying, printing, sharing and cancelling only once it is not.
     */
    String vendaId = "0";

    EditText compradorNome;
    EditText compradorEmail;
    EditText compradorCpf;
    EditText compradorCelular;

    TabLayout vendaTipoPagamento;
    TabLayout vendaParcelasPagamento;
    TextView txtValorTotal;

    Button btnOcultar;

    Button buttonConfirmarVenda;

    Metodo metodo;

    View vendaParcelasPagamentoItem1;
    View vendaParcelasPagamentoItem2;
    View vendaParcelasPagamentoItem3;
    View vendaParcelasPagamentoItem4;
    View vendaParcelasPagamentoItem5;
    View vendaParcelasPagamentoItem6;

    /**
     * Ticket lines as last reported through alterarQuantidadeIngressos, at most one entry per
     * ticket id; lines whose quantity drops to zero stay in the list and are skipped when the sale
     * is posted.
     */
    ArrayList<Ingresso> listaIngressos = new ArrayList<Ingresso>();

    /**
     * Totals derived from listaIngressos or from a loaded sale: the value in cents as an int, the
     * value in reais as a double, and the number of tickets.
     */
    Integer vendaValorTotalInteger = 0;
    Double vendaValorTotal = 0.00;
    Integer vendaQtdTotal = 0;

    /**
     * Number of card attempts for this sale. It is the suffix of codigoVendaMaquina, and goes on
     * from the suffix of the vcod loaded for a saved sale.
     */
    Integer contPaymentTimes = 0;

    /**
     * Selected payment tab position, 0 to 4, captured on the confirm click or taken from a loaded
     * sale's "tipo_pagamento"; positions 2 to 4 go through the card machine, and onResume rechecks
     * only position 4.
     */
    Integer vendaTipoPagamentoCod = 0;

    /**
     * Instalment count sent with a new sale, the selected instalment tab position plus one; it
     * stays 0 for a loaded sale, where the selected tab is read instead.
     */
    Integer vendaParcelasPagamentoCod = 0;

    /**
     * Code the card terminal knows this charge by, vendaId plus "-" plus contPaymentTimes, such as
     * "57-2"; loaded from "vcod" for a saved sale, sent as "vcod" on confirmation and used to
     * match, print and cancel the terminal transaction.
     */
    String codigoVendaMaquina = "";

    /**
     * Machine type read from metodo: "stone" drives the Stone tasks, "pagseguro" branches do
     * nothing, and any other value confirms without a terminal and shares the ticket link.
     */
    String userMachine = "";

    /**
     * "1" once the server reports the sale as paid, "0" otherwise; overwritten by each "paga"
     * response field and settable through alterarStatusVenda.
     */
    String vendaPaga = "0";

    String ingressoUrl;

    String ingressoUrlWhatsApp;

    String vendaCartaoParcelas = "0";

    /**
     * Total in cents as digits, the form handed to the Stone charge task; "12.50" becomes "1250".
     */
    String valorTotalDecimalInteger = "000";

    String vendaPagamentoTipo = "";

    TransactionObject transactionObject;

    /**
     * True when the selected payment tab is 2, 3 or 4; decides whether efetuarPagamento builds a
     * terminal code and starts a charge.
     */
    Boolean pagamentoMaquinaCartao = false;

    String urlShare;

    /**
     * Largest instalment count offered for the event, from the "parcelas" field of the ticket list
     * response.
     */
    Integer totalParcelasCartao = 1;

    private RequestQueue filaRequisicoes;

    /**
     * Builds the queue on first use and returns the same one afterwards, so every request of this
     * screen shares one queue that onDestroy can stop.
     */
    private RequestQueue obterRequestQueue() {

        if(this.filaRequisicoes == null) {

            this.filaRequisicoes = Volley.newRequestQueue(this);

        }

        return this.filaRequisicoes;

    }

    @Override
    protected void onDestroy() {

        // Stops the queue's dispatchers; the null check covers a screen closed before any request
        // was made.
        if(this.filaRequisicoes != null) {

            this.filaRequisicoes.stop();

        }

        super.onDestroy();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.meu_pdv_simples_activity);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);

        actionBar.setTitle("Venda Ingresso");

        this.activity = this;
        this.method = new br.com.garlano.model.Method();

        metodo = new Metodo(this);
        userMachine = metodo.getUserMachine();

        // recuperar dados
        Intent intent = getIntent();
        // eid selects the event whose ticket types are listed; vid is "0" for a new sale or the id
        // of a saved one, and it is compared with equals throughout, so the extra is expected to
        // be present.
        this.eventId = intent.getStringExtra("eid");

        // editar venda
        this.vendaId = intent.getStringExtra("vid");

        // carregando inicial
        this.progressDialog = new ProgressDialog(this);

        this.txtValorTotal = (TextView) findViewById(R.id.meuPdvVendaValorTotalTextoId);
        this.compradorNome = (EditText) findViewById(R.id.meuPdvVendaCompradorNomeId);
        this.compradorEmail = (EditText) findViewById(R.id.meuPdvVendaCompradorEmailId);
        this.compradorCpf = (EditText) findViewById(R.id.meuPdvVendaCompradorCpfId);
        this.compradorCelular = (EditText) findViewById(R.id.meuPdvVendaCompradorCelularId);
        this.vendaTipoPagamento = (TabLayout) findViewById(R.id.vendaTipoPagamentoId);
        this.vendaParcelasPagamento = (TabLayout) findViewById(R.id.vendaParcelasPagamentoId);
        // The tab views live inside the TabLayout's first child, one per tab, so these lines
        // expect at least six instalment tabs; definirParcelasTabVisiveis shows or hides these six
        // views.
        this.vendaParcelasPagamentoItem1 = ((ViewGroup) this.vendaParcelasPagamento.getChildAt(0)).getChildAt(0);
        this.vendaParcelasPagamentoItem2 = ((ViewGroup) this.vendaParcelasPagamento.getChildAt(0)).getChildAt(1);
        this.vendaParcelasPagamentoItem3 = ((ViewGroup) this.vendaParcelasPagamento.getChildAt(0)).getChildAt(2);
        this.vendaParcelasPagamentoItem4 = ((ViewGroup) this.vendaParcelasPagamento.getChildAt(0)).getChildAt(3);
        this.vendaParcelasPagamentoItem5 = ((ViewGroup) this.vendaParcelasPagamento.getChildAt(0)).getChildAt(4);
        this.vendaParcelasPagamentoItem6 = ((ViewGroup) this.vendaParcelasPagamento.getChildAt(0)).getChildAt(5);

        this.btnOcultar = (Button) findViewById(R.id.btnOcultarId);

        // Buyer fields start hidden only for a new sale whose hide flag is "1"; a saved sale
        // always shows them.
        if(this.vendaId.equals("0") && metodo.getVendaOcultarDadosCliente().equals("1")) {

            this.compradorNome.setVisibility(View.GONE);
            this.compradorEmail.setVisibility(View.GONE);
            this.compradorCpf.setVisibility(View.GONE);
            this.compradorCelular.setVisibility(View.GONE);

            this.btnOcultar.setText("Exibir");

        }

        this.btnOcultar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Toggling works only for a new sale: it flips all four buyer fields together and
                // writes the flag that onCreate reads, keeping button text, visibility and flag in
                // step.
                if(vendaId.equals("0")) {

                    if(metodo.getVendaOcultarDadosCliente().equals("1")) {

                        compradorNome.setVisibility(View.VISIBLE);
                        compradorEmail.setVisibility(View.VISIBLE);
                        compradorCpf.setVisibility(View.VISIBLE);
                        compradorCelular.setVisibility(View.VISIBLE);

                        metodo.setVendaOcultarDadosCliente("0");
                        btnOcultar.setText("Ocultar");

                    } else {

                        compradorNome.setVisibility(View.GONE);
                        compradorEmail.setVisibility(View.GONE);
                        compradorCpf.setVisibility(View.GONE);
                        compradorCelular.setVisibility(View.GONE);

                        metodo.setVendaOcultarDadosCliente("1");
                        btnOcultar.setText("Exibir");

                    }

                }

            }
        });

        // botao confirmar venda
        this.buttonConfirmarVenda = (Button) findViewById(R.id.btnConfirmarVendaId);

        // identificar o metodo de pagamento ao clicar em confirmar
        this.buttonConfirmarVenda.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Maps the selected payment tab to whether the card machine is used; a position
                // outside 0 to 4, such as the -1 TabLayout gives with no selection, is treated as
                // tab 0.
                vendaTipoPagamentoCod = vendaTipoPagamento.getSelectedTabPosition();

                switch(vendaTipoPagamentoCod) {

                    case 0:

                        pagamentoMaquinaCartao = false;

                        break;
                    case 1:

                        pagamentoMaquinaCartao = false;

                        break;
                    case 2:

                        pagamentoMaquinaCartao = true;

                        break;
                    case 3:
                        pagamentoMaquinaCartao = true;
                        break;
                    case 4:

                        pagamentoMaquinaCartao = true;

                        break;

                    default:

                        vendaTipoPagamentoCod = 0;

                        pagamentoMaquinaCartao = false;

                        break;

                }

                // A card payment on a saved sale rechecks or retries the terminal charge; every
                // other case goes to confirmarVenda, which saves a new sale or reports that a
                // saved one is already confirmed.
                if(pagamentoMaquinaCartao) {

                    if(!vendaId.equals("0")) {

                        verificarPagamento();

                    }else{

                        confirmarVenda();

                    }

                }else{

                    confirmarVenda();

                }

            }

        });

        // A saved sale is made non-focusable and filled from the server; a new one loads the
        // event's ticket list instead.
        if(this.vendaId.equals("0")) {

            this.carregarIngressos();

        }else{

            this.compradorNome.setFocusable(false);
            this.compradorEmail.setFocusable(false);
            this.compradorCpf.setFocusable(false);
            this.compradorCelular.setFocusable(false);

            this.vendaTipoPagamento.setFocusable(false);
            this.vendaParcelasPagamento.setFocusable(false);

            this.buttonConfirmarVenda.setFocusable(false);

            this.carregarVenda();

        }

    }


    @Override
    public void onResume() {

        super.onResume();

        try {

            // Runs each time the screen comes to the foreground, but acts only for an unpaid sale
            // on payment tab 4. It reads the newest transaction from the Stone local database and
            // confirms with the server only if it is approved and carries this sale's current
            // terminal code, so an approval for another code is not taken; any failure in the
            // lookup ends in the catch below as a toast.
            if(this.vendaTipoPagamentoCod == 4 && this.vendaPaga.equals("0")) {

                TransactionDAO dao = new TransactionDAO(VendaSimplesActivity.this.activity);
                int code = dao.getLastTransactionId();

                TransactionObject transaction = dao.findTransactionWithId(code);
                transaction.getAcquirerTransactionKey(); // identificador da transacao
                transaction.getInitiatorTransactionKey(); // identificador da venda na maquina

                String status = transaction.getTransactionStatus().toString();

                if (status.equals("APPROVED") && this.codigoVendaMaquina.equals(transaction.getInitiatorTransactionKey())) {

                    this.confirmarPagamento();

                } else {

                    this.exibirMensagemOk("Pagamento não enfetuado");

                }

            }

        } catch(Exception e) {

            Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
            Log.e("Deeplink error", e.toString());

        }

    }

    // configuracao do menu superior
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Each menu action needs a saved sale; with vendaId "0" it only shows a message. Every
        // branch, including an unknown item id, reports the item as handled.
        if ( id == R.id.optCompartilharIngressos) {

            if(this.vendaId.equals("0")) {

                this.exibirMensagemOk("Venda não criada!");

            }else{

                this.compartilharVenda();

            }

            return true;

        }else if ( id == R.id.optReimprimirIngressos) {

            if(this.vendaId.equals("0")) {

                this.exibirMensagemOk("Venda não criada!");

            }else{

                this.imprimirIngressos();

            }

            return true;

        }else if ( id == R.id.optCancelarVenda) {

            if(this.vendaId.equals("0")) {

                this.exibirMensagemOk("Venda não criada!");

            }else{

                this.cancelarVenda();

            }

            return true;

        }else if ( id == R.id.optViaCliente) {

            if(this.vendaId.equals("0")) {

                this.exibirMensagemOk("Venda não criada!");

            }else{

                this.imprimirVia(ReceiptType.CLIENT);

            }

            return true;

        }else if ( id == R.id.optViaEstabelecimento) {

            if(this.vendaId.equals("0")) {

                this.exibirMensagemOk("Venda não criada!");

            }else{

                this.imprimirVia(ReceiptType.MERCHANT);

            }

            return true;

        }else if(id == android.R.id.home) {

            this.finish();

        }

        return true;

    }

    // MAQUINA STONE
    public void verificarPagamento() {

        // Rechecks a saved, unpaid Stone sale against its terminal transaction: a cancelled one is
        // reported, an approved one is confirmed with the server, and any other status starts a
        // new charge under a new code.
        if(!this.vendaId.equals("0")) {

            if(this.vendaPaga.equals("0")) {

                switch(this.userMachine){

                    case "stone":

                        // A code that is empty, "0" or "null" cannot be looked up; "null" is what
                        // a JSON null in "vcod" reads as after toString.
                        if(!this.codigoVendaMaquina.equals("") && !this.codigoVendaMaquina.equals("0") && !this.codigoVendaMaquina.equals("null")) {

                            try {

                                Pagamento pStone = new Pagamento(this.activity);
                                // Fetches the transaction by this sale's own code through
                                // Pagamento, unlike onResume, which takes the newest one in the
                                // local database.
                                TransactionObject transacao = pStone.stoneGetTransacao(this.activity, this.codigoVendaMaquina);
                                String status = transacao.getTransactionStatus().toString();

                                if(status.equals("CANCELLED")) {

                                    this.exibirMensagemOk("Esta venda foi cancelada!");

                                } else if (!status.equals("APPROVED")) {

                                    // Each new card attempt gets a fresh code, vendaId plus "-"
                                    // plus a counter: 57-1, then 57-2. The terminal never sees the
                                    // same code twice from this screen. For a reopened sale the
                                    // counter goes on from its loaded code.
                                    this.contPaymentTimes = this.contPaymentTimes + 1;
                                    this.codigoVendaMaquina = this.vendaId+"-"+this.contPaymentTimes;

                                    // The instalment count is the tab position plus one, as on the first try.
                                    new PayStoneCredit(this, this.vendaId, this.codigoVendaMaquina, this.valorTotalDecimalInteger, this.vendaQtdTotal, this.vendaTipoPagamentoCod, this.vendaParcelasPagamento.getSelectedTabPosition() + 1).execute();

                                } else {

                                    this.confirmarPagamento();

                                }

                            }catch(Exception e) {

                                // A failed lookup, including a transaction that cannot be read, is
                                // reported as an unknown code.
                                this.exibirMensagemOk("Codigo de venda não encontrado!");
                                Log.e("e", e.getMessage());

                            }

                        }else{
                            this.exibirMensagemOk("Codigo não identificado!");

                        }

                        break;
                    case "pagseguro":



                        break;

                }

            }else{

                this.exibirMensagemOk("Esta venda já está paga! Por favor, crie uma nova venda na tela anterior.");

            }

        }else{

            this.exibirMensagemOk("Venda não criada!");

        }

    }

    public void alterarStatusVenda(String status) {

        // Lets other code mark the sale paid or unpaid; onResume, verificarPagamento and
        // imprimirIngressos read this flag.
        this.vendaPaga = status;

    }

    // MAQUINA STONE
    public void compartilharVenda() {

        try {

            // Shares the ticket link from the save or load response through the system chooser; an
            // empty link shares nothing, and a link never set ends in the catch.
            if(!this.ingressoUrl.equals("")) {

                this.urlShare = this.ingressoUrl;

                String msg = this.urlShare.toString();
                String assunto = "Compartilhar Venda";

                Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, assunto);
                sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, msg);
                startActivity(Intent.createChooser(sendIntent, ""));

            }

        } catch(Exception e) {

            Log.e("erro", e.getMessage());

        }

    }

    // MAQUINA STONE
    private void cancelarVenda() {

        // Asks for confirmation, then asks the server to cancel. The server's "paga" replaces the
        // local flag: "1" means the cancel failed, and anything else on a card payment (tab other
        // than 0 or 1) also cancels the terminal transaction by its code.
        final AlertDialog.Builder alert = new AlertDialog.Builder(this.activity);

        alert.setTitle("Cancelar Venda");
        alert.setMessage("Deseja cancelar esta venda?");

        alert.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                dialogInterface.dismiss();

                final VendaSimplesActivity errorActivity = VendaSimplesActivity.this;

                final Conexao conn = new Conexao(VendaSimplesActivity.this, "venda", "cancelarVenda");
                conn.addParam("vid", vendaId);

                RequestQueue requestQueue = obterRequestQueue();

                StringRequest request = new StringRequest(Request.Method.POST, conn.getUrlConexao(), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String json) {

                        try {

                            // Volley decodes a body without a charset header as ISO-8859-1;
                            // encoding back with that charset yields the raw bytes in percent
                            // form, which are then decoded as UTF-8. For example UTF-8 "é" arrives
                            // as "Ã©", becomes "%C3%A9" and returns as "é".
                            json = URLDecoder.decode(URLEncoder.encode(json, "iso8859-1"), "UTF-8");

                        } catch(UnsupportedEncodingException e) {}

                        try {

                            JSONObject objectJson = new JSONObject(json);

                            vendaPaga = objectJson.get("paga").toString();

                            progressDialog.dismiss();

                            if(vendaPaga.equals("1")) {

                                exibirMensagemOk("Erro ao cancelar venda");

                            }else if(vendaTipoPagamentoCod != 0 && vendaTipoPagamentoCod != 1) {

                                // pagamentos feitos na maquina de cartao
                                switch(userMachine) {

                                    case "stone":

                                        // Uses the stored terminal code, so the last charge
                                        // attempt is the one cancelled on the terminal.
                                        new PayStoneCancel(VendaSimplesActivity.this, codigoVendaMaquina).execute();

                                        break;
                                    case "pagseguro":

                                        break;

                                }

                            }

                        } catch(Exception e) {

                            progressDialog.dismiss();
                            Metodo.showDialogError(activity, "Erro ao confirmar venda");

                        }

                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        progressDialog.dismiss();
                        Metodo.showDialogError(errorActivity,
                                "Verifique a conexão com a internet e tente novamente");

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

                // 30 s first timeout and one retry; with multiplier 1.0 the retry waits 30000 +
                // 30000 × 1.0 = 60000 ms.
                request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
                requestQueue.add(request);

            }
        });

        alert.setNegativeButton("Não", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                dialogInterface.dismiss();

            }
        });

        alert.show();

    }


    // MSTONE
    private void imprimirVia(ReceiptType type) {

        // Receipt copies exist only for terminal payments, so tabs 0 and 1 get a message; the copy
        // is printed for the terminal code of the last charge.
        if(this.vendaTipoPagamentoCod != 0 && this.vendaTipoPagamentoCod != 1) {

            switch(this.userMachine) {

                case "stone":

                    new PayStonePrintVia(this, this.codigoVendaMaquina, type).execute();

                    break;
                case "pagseguro":

                    break;

            }

        }else{

            exibirMensagemOk("O pagamento desta venda não foi feito com maquina de cartão. Impressão de via apenas para pagamentos efetuados na maquina de cartão");

        }

    }

    // MSTONE
    private void imprimirIngressos() {

        // Reprints need a paid sale. The ticket list is fetched again through the confirmarVenda
        // call, here sent without "vcod", and printed by the Stone task whatever the machine
        // setting.
        if(this.vendaPaga.equals("0")) {

            Metodo.showDialogError(this.activity, "Esta Venda Não Está Paga");

        }else{

            final Conexao conn = new Conexao(this, "venda", "confirmarVenda");
            conn.addParam("vid", this.vendaId);

            RequestQueue requestQueue = obterRequestQueue();
            StringRequest request = new StringRequest(Request.Method.POST, conn.getUrlConexao(), new Response.Listener<String>() {
                @Override
                public void onResponse(String json) {

                    try {

                        json = URLDecoder.decode(URLEncoder.encode(json, "iso8859-1"), "UTF-8");

                    } catch(UnsupportedEncodingException e) {}

                    try {

                        JSONObject objectJson = new JSONObject(json);
                        JSONArray ingressos = objectJson.getJSONArray("ingressos");

                        vendaPaga = objectJson.get("paga").toString();

                        progressDialog.dismiss();

                        new PayStonePrintFile(VendaSimplesActivity.this, ingressos, vendaPaga).execute();

                    } catch(Exception e) {

                        progressDialog.dismiss();
                        Metodo.showDialogError(activity, "Erro ao confirmar venda");

                    }

                }
            },
            new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    progressDialog.dismiss();
                    Metodo.showDialogError(activity,
                            "Verifique a conexão com a internet e tente novamente");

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
            requestQueue.add(request);

        }

    }

    private void carregarIngressos() {

        // Loads the event's ticket types for a new sale. The instalment limit is parsed in its own
        // try, so a missing or bad "parcelas" shows an error but the list step still runs; the
        // whole raw response is handed to VendaSimplesAdapter.
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setMessage("carregando...");
        this.progressDialog.show();

        final Conexao conn = new Conexao(this, "venda", "getIngressosSelecionarVendedor");
        conn.addParam("eid", this.eventId);

        RequestQueue requestQueue = obterRequestQueue();
        StringRequest request = new StringRequest(Request.Method.POST, conn.getUrlConexao(), new Response.Listener<String>() {
            @Override
            public void onResponse(String json) {

                try {

                    json = URLDecoder.decode(URLEncoder.encode(json, "iso8859-1"), "UTF-8");

                } catch(UnsupportedEncodingException e) {}

                String data = json;

                try {

                    final JSONObject objectJson = new JSONObject(data);

                    totalParcelasCartao = Integer.parseInt(objectJson.get("parcelas").toString());

                    definirParcelasTabVisiveis(totalParcelasCartao);

                } catch(JSONException | NumberFormatException e) {

                    method.showDialogError(VendaSimplesActivity.this, "Erro ao carregar dados");

                }

                try {

                    if("" == "true") {

                        method.showDialogError(VendaSimplesActivity.this, "");

                    } else {

                        Context context = getBaseContext();
                        LinearLayoutManager llm = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);

                        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.vendaSimplesSelecionarIngressoRecyclerView);
                        recyclerView.setAdapter(new VendaSimplesAdapter(getBaseContext(), VendaSimplesActivity.this, data, recyclerView, "123"));
                        recyclerView.setLayoutManager(llm);

                    }

                    progressDialog.dismiss();

                } catch(Exception e) {

                    progressDialog.dismiss();
                    method.showDialogError(VendaSimplesActivity.this, "Erro ao carregar dados");

                }

            }
        },
        new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                progressDialog.dismiss();
                method.showDialogError(VendaSimplesActivity.this,
                        "Verifique a conexão com a internet e tente novamente");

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
        requestQueue.add(request);

    }

    private void definirParcelasTabVisiveis(Integer parcelas) {

        try {

            // Shows the first n instalment tabs and hides the rest, for n from 1 to 6; any other
            // value, such as 0 or 12, shows only the first. INVISIBLE keeps the hidden tabs'
            // space, so the strip keeps its width. With 3, tabs 1 to 3 stay visible and 4 to 6 are
            // hidden.
            switch(parcelas) {

                case 1:
                    this.vendaParcelasPagamentoItem1.setVisibility(View.VISIBLE);
                    this.vendaParcelasPagamentoItem2.setVisibility(View.INVISIBLE);
                    this.vendaParcelasPagamentoItem3.setVisibility(View.INVISIBLE);
                    this.vendaParcelasPagamentoItem4.setVisibility(View.INVISIBLE);
                    this.vendaParcelasPagamentoItem5.setVisibility(View.INVISIBLE);
                    this.vendaParcelasPagamentoItem6.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    this.vendaParcelasPagamentoItem1.setVisibility(View.VISIBLE);
                    this.vendaParcelasPagamentoItem2.setVisibility(View.VISIBLE);
                    this.vendaParcelasPagamentoItem3.setVisibility(View.INVISIBLE);
                    this.vendaParcelasPagamentoItem4.setVisibility(View.INVISIBLE);
                    this.vendaParcelasPagamentoItem5.setVisibility(View.INVISIBLE);
                    this.vendaParcelasPagamentoItem6.setVisibility(View.INVISIBLE);
                    break;
                case 3:
                    this.vendaParcelasPagamentoItem1.setVisibility(View.VISIBLE);
                    this.vendaParcelasPagamentoItem2.setVisibility(View.VISIBLE);
                    this.vendaParcelasPagamentoItem3.setVisibility(View.VISIBLE);
                    this.vendaParcelasPagamentoItem4.setVisibility(View.INVISIBLE);
                    this.vendaParcelasPagamentoItem5.setVisibility(View.INVISIBLE);
                    this.vendaParcelasPagamentoItem6.setVisibility(View.INVISIBLE);
                    break;
                case 4:
                    this.vendaParcelasPagamentoItem1.setVisibility(View.VISIBLE);
                    this.vendaParcelasPagamentoItem2.setVisibility(View.VISIBLE);
                    this.vendaParcelasPagamentoItem3.setVisibility(View.VISIBLE);
                    this.vendaParcelasPagamentoItem4.setVisibility(View.VISIBLE);
                    this.vendaParcelasPagamentoItem5.setVisibility(View.INVISIBLE);
                    this.vendaParcelasPagamentoItem6.setVisibility(View.INVISIBLE);
                    break;
                case 5:
                    this.vendaParcelasPagamentoItem1.setVisibility(View.VISIBLE);
                    this.vendaParcelasPagamentoItem2.setVisibility(View.VISIBLE);
                    this.vendaParcelasPagamentoItem3.setVisibility(View.VISIBLE);
                    this.vendaParcelasPagamentoItem4.setVisibility(View.VISIBLE);
                    this.vendaParcelasPagamentoItem5.setVisibility(View.VISIBLE);
                    this.vendaParcelasPagamentoItem6.setVisibility(View.INVISIBLE);
                    break;
                case 6:
                    this.vendaParcelasPagamentoItem1.setVisibility(View.VISIBLE);
                    this.vendaParcelasPagamentoItem2.setVisibility(View.VISIBLE);
                    this.vendaParcelasPagamentoItem3.setVisibility(View.VISIBLE);
                    this.vendaParcelasPagamentoItem4.setVisibility(View.VISIBLE);
                    this.vendaParcelasPagamentoItem5.setVisibility(View.VISIBLE);
                    this.vendaParcelasPagamentoItem6.setVisibility(View.VISIBLE);
                    break;
                default:
                    this.vendaParcelasPagamentoItem1.setVisibility(View.VISIBLE);
                    this.vendaParcelasPagamentoItem2.setVisibility(View.INVISIBLE);
                    this.vendaParcelasPagamentoItem3.setVisibility(View.INVISIBLE);
                    this.vendaParcelasPagamentoItem4.setVisibility(View.INVISIBLE);
                    this.vendaParcelasPagamentoItem5.setVisibility(View.INVISIBLE);
                    this.vendaParcelasPagamentoItem6.setVisibility(View.INVISIBLE);
                    break;

            }

        } catch(Exception e) {

            Log.e("error", e.getMessage());

        }

    }

    private void carregarVenda() {

        // Fills the screen from a saved sale. Buyer fields, links, totals, terminal code, paid
        // flag and payment tabs all come from one response, and any missing field or bad number
        // jumps to the catch, leaving the fields set so far.
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setMessage("carregando...");
        this.progressDialog.show();

        final Conexao conn = new Conexao(this, "venda", "getVendaCompleta");
        conn.addParam("vid", this.vendaId);

        RequestQueue requestQueue = obterRequestQueue();
        StringRequest request = new StringRequest(Request.Method.POST, conn.getUrlConexao(), new Response.Listener<String>() {
            @Override
            public void onResponse(String json) {

                try {

                    json = URLDecoder.decode(URLEncoder.encode(json, "iso8859-1"), "UTF-8");

                } catch(UnsupportedEncodingException e) {}

                try {

                    String data = json;

                    if("" == "true") {

                        method.showDialogError(VendaSimplesActivity.this, "");

                    } else {

                        final JSONObject objectJson = new JSONObject(data);

                        compradorNome.setText(objectJson.get("nome").toString());
                        compradorEmail.setText(objectJson.get("email").toString());
                        compradorCelular.setText(objectJson.get("celular").toString());
                        compradorCpf.setText(objectJson.get("cpf").toString());

                        ingressoUrl = objectJson.getString("url").toString();
                        ingressoUrlWhatsApp = objectJson.getString("whatsapp").toString();

                        vendaQtdTotal = Integer.parseInt(objectJson.get("qtd_ingressos").toString());
                        Double valorTotal = Double.parseDouble(objectJson.get("valor_total").toString());

                        // The '.' separator keeps the text the same on any device locale, so it
                        // parses and strips reliably. valor_total 12.5 gives "12.50", shown as
                        // "12,50" and sent as cents "1250"; the pattern has no grouping, so 1234.5
                        // gives cents "123450".
                        DecimalFormatSymbols simbolo = new DecimalFormatSymbols();
                        simbolo.setDecimalSeparator('.');

                        DecimalFormat dc = new DecimalFormat("0.00", simbolo);

                        String valorStr = dc.format(valorTotal);
                        String valor = valorStr.replace(".", ",");

                        valorTotalDecimalInteger = valorStr.replace(".", "");

                        vendaValorTotalInteger = Integer.parseInt(valorTotalDecimalInteger);
                        vendaValorTotal = Double.parseDouble(valorStr);

                        txtValorTotal.setText("["+vendaQtdTotal.toString()+"] R$ "+valor);


                        // The terminal code is kept as text so later charges, prints and cancels
                        // use the saved one.
                        codigoVendaMaquina = objectJson.get("vcod").toString();
                        // A loaded code "57-1" sets the counter to 1, so the next card attempt is "57-2".
                        if(codigoVendaMaquina.startsWith(vendaId+"-") && codigoVendaMaquina.substring(vendaId.length()+1).matches("[0-9]+")) {
                            contPaymentTimes = Integer.parseInt(codigoVendaMaquina.substring(vendaId.length()+1));
                        }
                        vendaPaga = objectJson.get("paga").toString();

                        // A saved count of n shows n tabs and selects tab n - 1, so 3 instalments
                        // selects the third tab; a count of 0 or above the tab count makes
                        // getTabAt return null and ends in the catch.
                        definirParcelasTabVisiveis(Integer.parseInt(objectJson.get("parcelas").toString()));

                        vendaParcelasPagamento.getTabAt(Integer.parseInt(objectJson.get("parcelas").toString())-1).select();
                        // tipo_pagamento is the tab position saved by confirmarVenda, so it
                        // selects the same tab and sets the code read by the confirm, print and
                        // cancel paths.
                        vendaTipoPagamento.getTabAt(Integer.parseInt(objectJson.get("tipo_pagamento").toString())).select();
                        vendaTipoPagamentoCod = Integer.parseInt(objectJson.get("tipo_pagamento").toString());

                        Context context = getBaseContext();
                        LinearLayoutManager llm = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);

                        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.vendaSimplesSelecionarIngressoRecyclerView);
                        recyclerView.setAdapter(new VendaSimplesAdapter(getBaseContext(), VendaSimplesActivity.this, data, recyclerView, "123"));
                        recyclerView.setLayoutManager(llm);

                    }

                    progressDialog.dismiss();

                } catch(Exception e) {

                    progressDialog.dismiss();
                    method.showDialogError(VendaSimplesActivity.this, "Erro ao carregar dados");
                }

            }
        },
        new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                progressDialog.dismiss();
                method.showDialogError(VendaSimplesActivity.this,
                        "Verifique a conexão com a internet e tente novamente");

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
        requestQueue.add(request);

    }

    /**
     * Returns true while the sale is new; for a saved sale it shows why editing is refused and
     * returns false.
     */
    public Boolean verificaPermissaoEditar() {

        Boolean result = true;

        if(!this.vendaId.equals("0")) {

            result = false;
            Metodo.showDialogError(this, "Não é possivel editar uma venda já salva. Por favor, volte para a tela anterior e crie uma nova venda");

        }

        return result;

    }

    public void alterarQuantidadeIngressos(Ingresso item) {

        // Records an edited ticket line and recomputes all totals from the full list. A ticket
        // whose id is already listed is replaced, so repeated calls for one ticket keep one entry;
        // otherwise it is appended. Saved sales are refused with a dialog.
        if(!this.vendaId.equals("0")) {

            Metodo.showDialogError(this, "Não é possivel editar uma venda já salva. Por favor, volte para a tela anterior e crie uma nova venda");

        }else{

            Integer ingressoId = Integer.parseInt(item.getId());
            Boolean ingressoEncontrado = false;

            if(this.listaIngressos.size() > 0) {

                for(Integer i = 0; i < this.listaIngressos.size(); i++) {

                    if(this.listaIngressos.get(i).getId().equals(item.getId())) {

                        ingressoEncontrado = true;
                        this.listaIngressos.set(i, item);

                    }

                }

            }

            if(!ingressoEncontrado) {

                this.listaIngressos.add(item);

            }

            String ingressoValor;
            String ingressoQtd;
            Double ingressoValorDouble;

            // Totals are rebuilt from zero on each call rather than adjusted, so a changed
            // quantity is never counted twice. With 2 tickets at "25.00" and 1 at "10.5", the
            // quantity is 3 and the total 60.5.
            this.vendaQtdTotal = 0;
            Double valorTotal = 0.00;

            for(Integer i = 0; i < this.listaIngressos.size(); i++) {

                ingressoValor = this.listaIngressos.get(i).getValor();
                ingressoQtd = this.listaIngressos.get(i).getQtd();

                this.vendaQtdTotal += Integer.parseInt(ingressoQtd);

                ingressoValorDouble = Double.parseDouble(ingressoValor) * Double.parseDouble(ingressoQtd);
                valorTotal += ingressoValorDouble;

            }

            // The 60.5 above formats as "60.50", shown as "60,50" and kept as cents "6050"; the
            // forced '.' separator keeps the strip-and-parse steps independent of the device
            // locale.
            DecimalFormatSymbols simbolo = new DecimalFormatSymbols();
            simbolo.setDecimalSeparator('.');

            DecimalFormat dc = new DecimalFormat("0.00", simbolo);

            String valorStr = dc.format(valorTotal); // variavel usar para salvar no banco de dados
            String valor = valorStr.replace(".", ","); // variavel usar em ui

            this.valorTotalDecimalInteger = valorStr.replace(".", "");

            // Integer.parseInt throws above 2147483647 cents, that is a total above 21474836.47,
            // and the exception leaves this method.
            this.vendaValorTotalInteger = Integer.parseInt(this.valorTotalDecimalInteger);
            this.vendaValorTotal = Double.parseDouble(valorStr);

            this.txtValorTotal.setText("["+this.vendaQtdTotal.toString()+"] R$ "+valor);

        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        try {

            getMenuInflater().inflate(R.menu.vendas_simples_menu, menu);

        } catch(Exception e) {

            Metodo.showDialogError(this, e.getMessage());

        }

        return true;

    }

    /**
     * Validates the order, then, for a new sale only, posts it and chains to efetuarPagamento. At
     * least one ticket is required; payment tab 0 is refused for a positive total and any other
     * tab for a zero total. The flag ends true only when every check passes, and the message
     * otherwise holds the reason.
     */
    public void confirmarVenda() {

        Boolean verificarIngresso = false;
        String mensagem = "Por favor, selecionar o tipo do ingresso e informar quantidade.";
        Integer ql = 0;

        try {

            if(this.vendaQtdTotal > 0) {

                verificarIngresso = true;

            }

            if(verificarIngresso) {

                mensagem = "";

                if (this.vendaTipoPagamentoCod == 0 && this.vendaValorTotal > 0) {

                    verificarIngresso = false;
                    mensagem = "Por favor, informar o tipo de pagamento correto (cartão, débito, pix ou dinheiro)";

                } else if (this.vendaTipoPagamentoCod > 0 && this.vendaValorTotal == 0) {

                    verificarIngresso = false;
                    mensagem = "Por favor, informar o tipo de pagamento correto para ingressos sem valor";

                }

            }

        }catch(Exception e) {

            Log.e("erro", e.getMessage());

        }

        if(!verificarIngresso) {

            Metodo.showDialogError(this, mensagem);

        }else{

            if(this.vendaId.equals("0")) {

                this.progressDialog = new ProgressDialog(this);
                this.progressDialog.setMessage("criando ingressos...");
                this.progressDialog.setCancelable(false);
                this.progressDialog.show();

                // Instalments are sent as tab position plus one, so the first tab means 1
                // instalment.
                this.vendaParcelasPagamentoCod = vendaParcelasPagamento.getSelectedTabPosition();
                this.vendaParcelasPagamentoCod += 1;

                final Conexao conn = new Conexao(this, "venda", "salvarVenda");
                conn.addParam("vid", this.vendaId);
                conn.addParam("eid", this.eventId);
                conn.addParam("nome", this.compradorNome.getText().toString());
                conn.addParam("cpf", this.compradorCpf.getText().toString());
                conn.addParam("celular", this.compradorCelular.getText().toString());
                conn.addParam("email", this.compradorEmail.getText().toString());
                conn.addParam("tipo_pagamento", String.valueOf(this.vendaTipoPagamento.getSelectedTabPosition()));
                conn.addParam("parcelas", String.valueOf(this.vendaParcelasPagamentoCod));
                conn.addParam("total_tipos_ingressos", String.valueOf(this.listaIngressos.size()));
                conn.addParam("venda_valor_total", String.valueOf(this.vendaValorTotal));
                conn.addParam("venda_qtd_total", String.valueOf(this.vendaQtdTotal));

                Ingresso ingresso;

                // Only lines with a positive quantity are sent, numbered from 1 without gaps: with
                // quantities 2, 0 and 1 the first line becomes _1 and the third _2, while
                // total_tipos_ingressos still says 3.
                for(Integer i = 0; i < this.listaIngressos.size(); i++) {

                    ingresso = this.listaIngressos.get(i);

                    if(Integer.parseInt(ingresso.getQtd()) > 0) {

                        ql += 1;

                        conn.addParam("quantidade_"+ql, ingresso.getQtd());
                        conn.addParam("tipo_ingresso_"+ql, ingresso.getId());
                        conn.addParam("ingresso_valor_"+ql, ingresso.getValor());
                        conn.addParam("ingresso_nome_"+ql, ingresso.getNome());

                    }

                }

                RequestQueue requestQueue = obterRequestQueue();
                StringRequest request = new StringRequest(Request.Method.POST, conn.getUrlConexao(), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String json) {

                        String erro;
                        String msg;

                        try {

                            // Here a decoding failure goes to the same catch as a JSON error.
                            json = URLDecoder.decode(URLEncoder.encode(json, "iso8859-1"), "UTF-8");

                            JSONObject objectJson = new JSONObject(json);

                            erro = objectJson.getString("erro");
                            msg = objectJson.getString("msg");

                            progressDialog.dismiss();

                            // erro "true" shows the server's message; otherwise the links and the
                            // new id are kept and payment starts.
                            if(erro.equals("true")) {

                                method.showDialogError(VendaSimplesActivity.this, msg);

                            }else{

                                // Links are replaced only when the server sends a non-empty one,
                                // so an earlier value stays.
                                if(!objectJson.getString("url").equals("")) {

                                    ingressoUrl = objectJson.getString("url").toString();

                                }

                                if(!objectJson.getString("whatsapp").equals("")) {

                                    ingressoUrlWhatsApp = objectJson.getString("whatsapp").toString();

                                }

                                if(!objectJson.getString("cid").equals("")) {

                                    // The new id is also stored as the last sale through metodo,
                                    // and from here on every check treats the sale as saved.
                                    vendaId = objectJson.getString("cid").toString(); // id da venda
                                    metodo.setVendaUltima(vendaId);

                                }

                                efetuarPagamento();

                            }

                        }catch(Exception e) {

                            progressDialog.dismiss();
                            method.showDialogError(VendaSimplesActivity.this, "Erro ao salvar dados do ingresso [1]");

                        }

                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        progressDialog.dismiss();
                        method.showDialogError(VendaSimplesActivity.this, "Verifique a conexão com a internet e tente novamente");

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

                // No retries here: a timed-out save is posted only once, while the other requests
                // on this screen allow one retry.
                request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));
                requestQueue.add(request);

            }else{

                this.exibirMensagemOk("Esta venda já foi confirmada");

            }

        }

    }

    /**
     * Only shows and logs any data URI the screen is reopened with; it changes no sale state.
     */
    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);

        try {

            Log.i("onNewIntent", String.valueOf(intent.getData()));

            if (intent.getData() != null){

                Toast.makeText(this, intent.getData().toString(), Toast.LENGTH_LONG).show();
                Log.i("Deeplink Response", intent.getData().toString());

            }

        }catch(Exception e) {

            Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
            Log.e("Deeplink error", e.toString());

        }

    }

    /**
     * Repeats the payment check against the currently selected tab; here the flag is true when a
     * mismatch is found, the reverse of confirmarVenda. A passing card payment gets the next
     * terminal code and a Stone charge, while no card machine or an unknown machine type confirms
     * directly.
     */
    public void efetuarPagamento() {

        Boolean verificarIngresso = false;
        String mensagem = "";

        if (this.vendaTipoPagamento.getSelectedTabPosition() == 0 && this.vendaValorTotal > 0) {

            verificarIngresso = true;
            mensagem = "Por favor, informar o tipo de pagamento correto (cartão, débito, pix ou dinheiro)";

        } else if (this.vendaTipoPagamento.getSelectedTabPosition() > 0 && this.vendaValorTotal == 0) {

            verificarIngresso = true;
            mensagem = "Por favor, informar o tipo de pagamento correto para ingressos sem valor";

        }

        if (!verificarIngresso) {

            // gerar o codigo da venda na maquina
            if(this.pagamentoMaquinaCartao) {

                // The first attempt of a new sale gets counter 1, as in "57-1".
                this.contPaymentTimes = this.contPaymentTimes + 1;
                this.codigoVendaMaquina = this.vendaId+"-"+this.contPaymentTimes;

            }

            if(this.pagamentoMaquinaCartao) {

                switch(this.userMachine) {

                    case "stone":

                        // Passes the cents string, ticket count, payment tab and instalment count;
                        // the terminal code lets onResume and verificarPagamento match the result
                        // later.
                        new PayStoneCredit(this, this.vendaId, this.codigoVendaMaquina, this.valorTotalDecimalInteger, this.vendaQtdTotal, this.vendaTipoPagamentoCod, this.vendaParcelasPagamentoCod).execute();

                        break;
                    case "pagseguro":




                        break;
                    default:

                        this.confirmarPagamento();

                        break;

                }

            }else{

                // pagamento sem maquina de cartao
                this.confirmarPagamento();

            }

        }else{

            Metodo.showDialogError(this, mensagem);

        }

    }

    /**
     * Can be called from any thread: it posts to the UI thread, closes the progress dialog and
     * shows an OK dialog, each step in its own try so a failure in the first still lets the
     * message show.
     */
    public void exibirMensagemOk(final String message) {

        this.activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                try {

                    progressDialog.dismiss();

                } catch(Exception e) {

                    Log.e("Erro", e.getMessage());

                }

                try {

                    Metodo.showDialogOk(activity, "", message, 0);

                } catch(Exception e) {

                    Log.e("Erro", e.getMessage());

                }

            }

        });

    }

    /**
     * Swaps the progress dialog for a new one showing the message, posted to the UI thread; the
     * field then holds the new dialog, so the next dismiss closes it.
     */
    public void exibirMensagem(final String message) {

        this.activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                try {

                    progressDialog.dismiss();

                } catch(Exception e) {

                    Log.e("Erro", e.getMessage());

                }

                try {

                    progressDialog = new ProgressDialog(VendaSimplesActivity.this);
                    progressDialog.setMessage(message);
                    progressDialog.show();

                } catch(Exception e) {

                    Log.e("Erro", e.getMessage());

                }

            }

        });

    }

    /**
     * Tells the server the sale is paid, sending the sale id and terminal code, which is empty for
     * a sale never charged on a terminal. The returned ticket list is printed by the Stone task,
     * ignored for "pagseguro", or replaced by sharing the link for any other machine type.
     */
    public void confirmarPagamento() {

        exibirMensagem("Confirmando Venda");

        final Conexao conn = new Conexao(this.activity, "venda", "confirmarVenda");
        conn.addParam("vid", this.vendaId);
        conn.addParam("vcod", this.codigoVendaMaquina);

        RequestQueue requestQueue = obterRequestQueue();
        StringRequest request = new StringRequest(Request.Method.POST, conn.getUrlConexao(), new Response.Listener<String>() {
            @Override
            public void onResponse(String json) {

                try {

                    json = URLDecoder.decode(URLEncoder.encode(json, "iso8859-1"), "UTF-8");

                } catch(UnsupportedEncodingException e) {}

                try {

                    // Dismissed in its own try so a dialog problem cannot stop the response from
                    // being parsed.
                    progressDialog.dismiss();

                } catch(Exception e) {

                    Log.e("erro", e.getMessage());

                }

                try {

                    JSONObject objectJson = new JSONObject(json);
                    JSONArray ingressos = objectJson.getJSONArray("ingressos");

                    vendaPaga = objectJson.get("paga").toString();

                    switch(userMachine) {

                        case "stone":

                            // Passes the server's paid flag along with the tickets, so the print
                            // task gets the confirmed state rather than the local one.
                            new PayStonePrintFile(VendaSimplesActivity.this, ingressos, vendaPaga).execute();

                            break;
                        case "pagseguro":


                            break;
                        default:

                            // compartilhar link dos ingressos
                            compartilharVenda();

                            break;

                    }

                } catch(Exception e) {

                    progressDialog.dismiss();
                    Metodo.showDialogError(activity, "Erro ao confirmar venda");

                }

            }
        },
        new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                progressDialog.dismiss();
                Metodo.showDialogError(activity,
                        "Verifique a conexão com a internet e tente novamente");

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
        requestQueue.add(request);

    }

    // oculta o teclado
    public void hideKeyboard(View view) {

        // Hides the soft keyboard for the window holding the given view; flag 0 asks for no
        // special hide mode.
        try {

            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);

        }catch(Exception e) {

            Log.e("erro", e.getMessage());

        }

    }

}
