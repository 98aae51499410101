/*
 * Runs one sale payment as an AsyncTask, checking the device's local transaction store first so
 * that a sale already approved under its machine code is confirmed rather than charged again.
 * Otherwise it opens an external payment app through a deep link for PIX, or builds a credit or
 * debit transaction and runs it with the card SDK's provider on a single-thread executor. The
 * provider callbacks turn status changes and error lists into Portuguese progress or OK dialogs,
 * and an approved status calls confirmarVenda. confirmarVenda posts the sale ids to the backend
 * with Volley and, on a valid JSON reply, updates the activity's status and starts printing the
 * tickets. All dialog helpers post to the UI thread and close the current progressDialog before
 * showing anything, so the shared progressDialog field is replaced on each step.
 */
package br.com.garlano.pagamentos.stone;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import br.com.garlano.classes.Conexao;
import br.com.garlano.classes.Ingresso;
import br.com.garlano.classes.Metodo;
import br.com.garlano.telas.meupdv.VendaSimplesActivity;
import br.com.calnolio.selvetix.providers.PosTransactionProvider;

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
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

import stone.application.enums.Action;
import stone.application.enums.ErrorsEnum;
import stone.application.enums.InstalmentTransactionEnum;
import stone.application.enums.TypeOfTransactionEnum;
import stone.application.interfaces.StoneActionCallback;
import stone.database.transaction.TransactionDAO;
import stone.database.transaction.TransactionObject;
import stone.utils.Stone;

/**
 * Built with the sale id, the machine code, the amount string, the payment type and the instalment
 * count, where doInBackground reads payment type 2 as credit, 3 as debit and 4 as PIX; as an
 * AsyncTask, each instance can be executed only once.
 */
public class PayStoneCredit  extends AsyncTask<String, String, String> {
    String sucesso = "0";
    String erroMsg = "";
    /**
     * Passed unchanged as the transaction amount and as the deep link's amount parameter; the
     * constructor always overwrites this default.
     */
    String valorTotal = "000";
    Integer quantidade = 0;
    /**
     * Set to true by onError for card-side failures such as card removed, no EMV application,
     * generic card error, interface switch, reversal and internal error; nothing in this class
     * resets it.
     */
    Boolean reversaoCartao = false;
    private ArrayList<Ingresso> mDataSet = new ArrayList<>();
    String vendaId;
    Metodo metodo;
    Integer tipoPagamento;
    Integer parcelas;
    String companyPayment = "stone";
    VendaSimplesActivity activity;
    AlertDialog.Builder builder;
    /**
     * Serves four roles: the key for the local approved-transaction lookup, the SDK initiator
     * transaction key, the deep link's order_id and the vcod parameter sent by confirmarVenda.
     */
    String codigoVendaMaquina;
    /**
     * Becomes true after an approved charge starts confirmation, or after onError has shown its
     * message; declined and reversed results leave it unchanged.
     */
    Boolean concluido = false;
    Boolean pagamentoConfirmado = false;
    /**
     * Stays null until the first exibirMensagem runs on the UI thread; every dismiss call sits in
     * a try block, so a null or already closed dialog only logs an error.
     */
    ProgressDialog progressDialog;

    /**
     * Closes the current progress dialog and then shows a modal with an OK button through metodo;
     * used for final outcomes and for status changes the user must acknowledge.
     */
    public void exibirMensagemOk(String  mensagemOk){

        activity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    progressDialog.dismiss();
                }catch (Exception e){
                    Log.e("Erro", e.getMessage());
                }

                try{
                    // The closing dismiss must come first, otherwise the non-cancellable progress
                    // dialog would stay on top of the OK modal.
                    metodo.showDialogOk(activity, "", mensagemOk,
                            1);
                }catch (Exception e){
                    Log.e("Erro", e.getMessage());
                }

            }
        });
    }

    /**
     * Only stores its arguments and creates the dialog builder and the Metodo helper; no payment
     * work starts until execute is called.
     */
    public PayStoneCredit(final VendaSimplesActivity activity, final String vendaId, final String codigoVendaMaquina, final String valorTotal, Integer quantidade, Integer tipoPagamento, Integer parcelas) {
        this.activity = activity;
        this.codigoVendaMaquina = codigoVendaMaquina;

        builder = new AlertDialog.Builder(activity);
        this.sucesso = "0";
        this.vendaId = vendaId;
        this.valorTotal = valorTotal;
        this.quantidade = quantidade;
        this.tipoPagamento = tipoPagamento;
        // A null parcelas is only a problem on the credit path, where unboxing it for the switch
        // throws a NullPointerException inside the executor task.
        this.parcelas = parcelas;
        this.metodo = new Metodo(activity);
    }

    @Override
    protected void onPreExecute() {
        // onPreExecute runs on the UI thread, so runOnUiThread executes the Runnable at once and
        // the dialog is showing before doInBackground begins.
        exibirMensagem("iniciando pagamento");
    }

    protected void publishProgress() {

    }


    /**
     * Each call replaces the progress dialog: it dismisses the old one, then creates a new one
     * that back presses and outside touches cannot close, so the user stays on the payment screen
     * until a later call dismisses it.
     */
    public void exibirMensagem(final String  mensagem){
        activity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    progressDialog.dismiss();
                }catch (Exception e){
                    Log.e("Erro", e.getMessage());
                }

                try {
                    progressDialog = new ProgressDialog(activity);
                    progressDialog.setMessage(mensagem);
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();
                }catch (Exception e){
                    Log.e("Erro", e.getMessage());
                }




            }
        });
    }
    /**
     * Same closing step as exibirMensagemOk, but shows the message through metodo's error dialog
     * instead of an OK modal.
     */
    public void showDialogError(final String  mensagem){

        activity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    progressDialog.dismiss();
                }catch (Exception e){
                    Log.e("Erro", e.getMessage());
                }

                try{
                    metodo.showDialogError(activity, mensagem);
                }catch (Exception e){
                    Log.e("Erro", e.getMessage());
                }

            }
        });
    }

    @Override
    protected String doInBackground(String... strings) {
        // Stays false unless the lookup below succeeds and reports an approved transaction.
        Boolean pagamentoJaAprovado = false;

        try{
            TransactionDAO transactionDAO = new TransactionDAO(activity);
            // Looks for a transaction the SDK stored on this device under the same initiator key,
            // so repeating the task for one sale is detected.
            TransactionObject transactionInAutorization = transactionDAO.findTransactionWithInitiatorTransactionKey(codigoVendaMaquina);

            // The status enum is compared by its name; a null result or any exception from the
            // lookup counts as not approved and the payment goes ahead.
            if (transactionInAutorization != null && transactionInAutorization.getTransactionStatus().toString().equals("APPROVED")) {
                pagamentoJaAprovado = true;
            }
        }catch (Exception e){
            Log.e("erro", e.getMessage());
        }
        // An approved earlier charge skips the card flow entirely and goes straight to backend
        // confirmation.
        if(pagamentoJaAprovado){
            progressDialog.dismiss();
            confirmarVenda();
            return "0";
        }

        if(tipoPagamento == 4){
            //exibir tela do pix
            Uri.Builder uriBuilder = new Uri.Builder();
            uriBuilder.authority("pay");
            uriBuilder.scheme("payment-app");
            // Names the app activity the external payment app should return to once the PIX flow
            // ends.
            uriBuilder.appendQueryParameter("return_scheme", "br.com.garlano.telas.meupdv.VendaSimplesCheckPixActivity");
            uriBuilder.appendQueryParameter("amount",valorTotal);
            // Editable amount 0, a single instalment and the machine code as order_id fix the
            // charge to this sale's exact value.
            uriBuilder.appendQueryParameter("editable_amount", "0");
            uriBuilder.appendQueryParameter("transaction_type", "pix");
            uriBuilder.appendQueryParameter("installment_type", "none");
            uriBuilder.appendQueryParameter("installment_count", "1");
            uriBuilder.appendQueryParameter("order_id", codigoVendaMaquina);
            Intent i = new Intent(Intent.ACTION_VIEW);
            // The flag lets startActivity launch the external app as its own task.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setData(uriBuilder.build());
            activity.startActivity(i);
        }else {
            // The provider setup and execute run on their own thread, and shutdown below lets that
            // single queued task finish before the thread exits.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            Handler handler = new Handler(Looper.getMainLooper());

            executor.execute(new Runnable() {
                @Override
                public void run() {
                    final TransactionObject transaction = new TransactionObject();

                    // Any payment type other than 2, 3 or 4 reaches the provider with only the
                    // amount and the initiator key set.
                    transaction.setAmount(valorTotal);
                    transaction.setInitiatorTransactionKey(codigoVendaMaquina);


                    // Maps the instalment count onto the SDK's interest-free enum: 0 and 1 give
                    // one instalment, 2 to 5 give the matching count, and any other value, such as
                    // 6, 12 or a negative number, gives six instalments.
                    if (tipoPagamento == 2) {
                        transaction.setTypeOfTransaction(TypeOfTransactionEnum.CREDIT);

                        switch (parcelas) {
                            case 0:
                            case 1:
                                transaction.setInstalmentTransaction(InstalmentTransactionEnum.ONE_INSTALMENT);
                                break;
                            case 2:
                                transaction.setInstalmentTransaction(InstalmentTransactionEnum.TWO_INSTALMENT_NO_INTEREST);
                                break;
                            case 3:
                                transaction.setInstalmentTransaction(InstalmentTransactionEnum.THREE_INSTALMENT_NO_INTEREST);
                                break;
                            case 4:
                                transaction.setInstalmentTransaction(InstalmentTransactionEnum.FOUR_INSTALMENT_NO_INTEREST);
                                break;
                            case 5:
                                transaction.setInstalmentTransaction(InstalmentTransactionEnum.FIVE_INSTALMENT_NO_INTEREST);
                                break;
                            default:
                                transaction.setInstalmentTransaction(InstalmentTransactionEnum.SIX_INSTALMENT_NO_INTEREST);
                                break;
                        }
                        transaction.setCapture(true);

                    } else if (tipoPagamento == 3) {
                        transaction.setInstalmentTransaction(InstalmentTransactionEnum.ONE_INSTALMENT);
                        // Debit is always sent as a single instalment.
                        transaction.setTypeOfTransaction(TypeOfTransactionEnum.DEBIT);
                        transaction.setCapture(true);
                    } else if (tipoPagamento == 4) {
                        transaction.setInstalmentTransaction(InstalmentTransactionEnum.ONE_INSTALMENT);
                        transaction.setTypeOfTransaction(TypeOfTransactionEnum.PIX);
                    }

                    //now, we create an instance of PosTransactionProvider to start the transaction
                    final PosTransactionProvider provider = new PosTransactionProvider(activity, transaction, Stone.getUserModel(0));
                    // The callbacks below form the whole result handling; provider.execute starts
                    // the card flow only after they are registered.
                    provider.setConnectionCallback(new StoneActionCallback() {
                        @Override
                        public void onSuccess() {
                            //we check if the transaction was approved

                            try {
                                // Reads the final status and the authorizer message from the
                                // provider; if that message is null, the equals checks throw and
                                // the catch shows a generic error dialog.
                                progressDialog.dismiss();
                                String statusTransacao = provider.getTransactionStatus().toString();
                                String mensagemRetorno = provider.getMessageFromAuthorize();
                                // Only an approved status leads to backend confirmation; every
                                // other status only shows a message and leaves the sale
                                // unconfirmed.
                                if (statusTransacao.equals("APPROVED")) {
                                    confirmarVenda();

                                    concluido = true;
                                } else {
                                    // For reversed, declined and any other status, a non-empty
                                    // authorizer message wins over the built-in fallback text.
                                    if (statusTransacao.equals("REVERSED")) {
                                        if(!mensagemRetorno.equals("")){
                                            //mostrar mensagem retirada do RETORNO
                                            exibirMensagemOk(mensagemRetorno);
                                        }else{
                                            exibirMensagemOk("O pagamento n\u00e3o foi confirmado. O valor foi reembolsado.");
                                        }
                                    } else if (statusTransacao.equals("DECLINED")) {
                                        if(!mensagemRetorno.equals("")){
                                            //mostrar mensagem retirada do RETORNO
                                            exibirMensagemOk(mensagemRetorno);
                                        }else{
                                            exibirMensagemOk("O pagamento n\u00e3o autorizado. Tente novamente ou utilize outro cart\u00e3o");
                                        }
                                    } else {
                                        if(!mensagemRetorno.equals("")){
                                            //exibir ERRO RETORNO DA STONE
                                            //mostrar mensagem retirada do RETORNO
                                            exibirMensagemOk(mensagemRetorno);
                                        }else{
                                            exibirMensagemOk("O pagamento n\u00e3o foi confirmado. Por favor, tente novamente.");
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                Log.e("Erro", e.getMessage());
                                showDialogError("Pagamento nao confirmado");
                            }
                        } //end of OnSuccess

                        @Override
                        public void onStatusChanged(Action action) {
                            //we update the action that is being perfomed

                            try {
                                // Also updates the provider's own dialog with the raw action name
                                // before the app shows its translated text.
                                provider.setDialogMessage(action.toString());

                                //exibir mensagem no painel
                                String mensagemAcao = action.toString();
                                Boolean mostrarComoMensagem = true;
                                // Translates the action name into user text; any action not listed
                                // is shown by its raw name, and card removal and a cancelled PIN
                                // entry go to an OK modal instead of a progress dialog.
                                switch (action.toString()) {
                                    case "TRANSACTION_WAITING_QRCODE_SCAN":
                                        // For the QR code wait, the message becomes empty, so the
                                        // progress dialog shows no text.
                                        transaction.getQRCode();
                                        mensagemAcao = "";
                                        break;
                                    case "REVERSING_TRANSACTION_WITH_ERROR":
                                        mensagemAcao = "Tentando cancelar a compra pois houve um erro de comunica\u00e7\u00e3o";
                                        break;
                                    case "TRANSACTION_CARD_REMOVED":
                                        mensagemAcao = "Cart\u00e3o retirado da maquina";
                                        mostrarComoMensagem = false;
                                        break;
                                    case "PED_PASS_USER_CANCELLED_ERROR":
                                        mensagemAcao = "Senha n\u00e3o informada pelo usuario. Por favor, tente efetuar o pagamento novamente";
                                        mostrarComoMensagem = false;
                                        break;
                                    case "INTERNAL ERRO":
                                        mensagemAcao = "Erro ao realizar o pagamento. Por favor, tente novamente";
                                        break;
                                    case "TRANSACTION_WAITING_CARD":
                                        mensagemAcao = "Insira ou aproxime o cart\u00e3o na maquina. Espere ate a luz verde acender e ouvir o sinal.";
                                        break;
                                    case "TRANSACTION_WAITING_PASSWORD":
                                        mensagemAcao = "Insira a senha do cart\u00e3o";
                                        break;
                                    case "TRANSACTION_REMOVE_CARD":
                                        mensagemAcao = "Retire o cart\u00e3o da maquina";
                                        break;
                                    case "TRANSACTION_SENDING":
                                        mensagemAcao = "Processando pagamento";
                                        break;
                                }


                                // A progress dialog cannot be closed by the user, so only messages
                                // that end the attempt use the OK modal.
                                if (mostrarComoMensagem)
                                    exibirMensagem(mensagemAcao);
                                else {
                                    //exibir na tela Ok
                                    //modal com bot\u00e3o OK
                                    exibirMensagemOk(mensagemAcao);
                                }

                            } catch (Exception e) {

                                // Reached only if building or showing the status message throws;
                                // the provider's error list then supplies the text instead.
                                List<ErrorsEnum> listOfErrors = provider.getListOfErrors();

                                String mensagemErro = "Erro ao realizar o pagamento. Por favor, tente novamente";

                                // Matches on the list's string form, where a single error prints
                                // in brackets, for example [CARD_READ_TIMEOUT_ERROR] selects the
                                // timeout text; two or more errors print as [A, B], fall to
                                // default and appear raw.
                                switch (listOfErrors.toString()) {

                                    case "MULTI_INSTANCES_OF_PROVIDER_RUNNING":
                                    case "[MULTI_INSTANCES_OF_PROVIDER_RUNNING]":

                                        mensagemErro = "N\u00e3o \u00e9 permitido passar o cart\u00e3o duas vezes para o mesmo pagamento. Por favor, clique em confirmar e tente novamente passando o car\u00e3o apenas uma vez.";
                                        break;
                                    case "CARD_READ_TIMEOUT_ERROR":
                                    case "[CARD_READ_TIMEOUT_ERROR]":

                                        mensagemErro = "Tempo limite para leitura do cart\u00e3o expirado. Por favor, clique em confirmar e tente novamente.";
                                        break;
                                    case "REVERSING_TRANSACTION_WITH_ERROR":
                                    case "[REVERSING_TRANSACTION_WITH_ERROR]":

                                        mensagemErro = "Tentando cancelar a compra pois houve um erro de comunica\u00e7\u00e3o";
                                        break;
                                    case "INTERNAL ERRO":
                                    case "[INTERNAL ERRO]":
                                        break;
                                    default:

                                        mensagemErro = listOfErrors.toString();
                                        break;
                                }

                                // The numeric prefix tells the error paths apart: 2 here, 3 in
                                // onError and 1 in confirmarVenda.
                                exibirMensagemOk("[2] Erro ao gerar pagamento: " + mensagemErro);

                            }
                        } //end of OnStatusChange

                        @Override
                        public void onError() {
                            //there was some trouble with the transaction to be processed
                            //we can recover the list of errors from the TransactionProvider
                            //first, we create a list of ErrorsEnum
                            try {
                                // Same string matching as in onStatusChanged, but with more card
                                // errors, and most of them also set reversaoCartao.
                                List<ErrorsEnum> listOfErrors = provider.getListOfErrors();
                                String mensagemErro = "Erro ao realizar o pagamento. Por favor, tente novamente";
                                switch (listOfErrors.toString()) {
                                    case "CARD_REMOVED_BY_USER":
                                    case "[CARD_REMOVED_BY_USER]":
                                        mensagemErro = "Cart\u00e3o removido pelo usu\u00e1rio. Por favor, tente efetuar o pagamento novamente";
                                        reversaoCartao = true;
                                        break;

                                    case "EMV_NO_APP_ERROR":
                                    case "[EMV_NO_APP_ERROR]":
                                        mensagemErro = "ENAE - Erro ao efetuar o pagamento com cart\u00e3o. Por favor, tente utilizar outro cart\u00e3o";
                                        reversaoCartao = true;
                                        break;
                                    case "CARD_GENERIC_ERROR":
                                    case "[CARD_GENERIC_ERROR]":
                                        mensagemErro = "CGE - Erro ao efetuar o pagamento com cart\u00e3o. Por favor, tente efetuar o pagamento novamente";
                                        reversaoCartao = true;
                                        break;
                                    case "SWITCH_INTERFACE":
                                    case "[SWITCH_INTERFACE]":
                                        mensagemErro = "SI - Este cart\u00e3o n\u00e3o permite este tipo de pagamento. Por favor, tente utilizar outro tipo de pagamento outro cart\u00e3o";
                                        reversaoCartao = true;
                                        break;
                                    case "REVERSING_TRANSACTION_WITH_ERROR":
                                    case "[REVERSING_TRANSACTION_WITH_ERROR]":

                                        mensagemErro = "Tentando cancelar a compra pois houve um erro de comunica\u00e7\u00e3o";
                                        reversaoCartao = true;
                                        break;


                                    case "MULTI_INSTANCES_OF_PROVIDER_RUNNING":
                                    case "[MULTI_INSTANCES_OF_PROVIDER_RUNNING]":

                                        mensagemErro = "N\u00e3o \u00e9 permitido passar o cart\u00e3o duas vezes para o mesmo pagamento. Por favor, clique em confirmar e tente novamente passando o car\u00e3o apenas uma vez.";
                                        // Multiple provider instances and read timeouts keep the
                                        // generic flow but leave reversaoCartao unchanged.
                                        break;
                                    case "CARD_READ_TIMEOUT_ERROR":
                                    case "[CARD_READ_TIMEOUT_ERROR]":

                                        mensagemErro = "Tempo limite para leitura do cart\u00e3o expirado. Por favor, clique em confirmar e tente novamente.";
                                        break;
                                    case "INTERNAL ERRO":
                                    case "[INTERNAL ERRO]":
                                        mensagemErro = "Erro ao realizar o pagamento. Por favor, tente novamente";
                                        reversaoCartao = true;
                                        break;
                                    default:
                                        // An unknown single error or a list of several errors is
                                        // shown exactly as the list prints, brackets included.
                                        mensagemErro = listOfErrors.toString();
                                        break;
                                }

                                exibirMensagemOk("[3] Erro ao gerar pagamento: " + mensagemErro);

                                // Marked done only after the message has been queued; if any step
                                // above throws, the exception is logged and concluido keeps its
                                // value.
                                concluido = true;
                            }catch (Exception e){
                                Log.e("Erro", e.getMessage());
                            }
                        } //end of OnError
                    });

                    //and, finally, we start it!
                    provider.execute();

                    handler.post(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                }
            });
            // shutdown does not block, so doInBackground continues at once while the card flow
            // runs on the executor thread.
            executor.shutdown();
        }
        // Returns before the card or PIX flow ends, so onPostExecute runs early, and dialogs from
        // later status changes appear after it.
        return "0";
    }


    protected void processarPagamentoCartao() {

    }

    protected void verificarPagamentoCartao() {

    }



    /**
     * Closes only the dialog that is current when the task returns; later exibirMensagem calls can
     * open new ones.
     */
    @Override
    protected void onPostExecute(String s) {
        try {
            progressDialog.dismiss();
        }catch (Exception e){
            Log.e("Erro", e.getMessage());
        }
    }

    private void showMessageDialog(String message) {
        try {
            //Create an alert dialog to show given message.
            builder.setMessage(message);
            builder.show();
        }catch (Exception e){
            Log.e("erro", e.getMessage());
        }
    }

    /**
     * Shows a progress dialog, then POSTs the sale id and machine code to the confirmarVenda
     * action built by Conexao; the reply decides the sale status and starts ticket printing.
     */
    public void confirmarVenda(){
        exibirMensagem("Confirmando Venda");
        Conexao conn = new Conexao(activity, "venda", "confirmarVenda");
        conn.addParam("vid", vendaId);
        conn.addParam("vcod", codigoVendaMaquina);

        // A new queue is created for each confirmation and stopped in whichever listener runs, so
        // a response or error ends its work.
        RequestQueue req = Volley.newRequestQueue(activity);

        StringRequest stringRequest = new StringRequest(Request.Method.POST,conn.getUrlConexao(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String conteudo) {
                        req.stop();

                        try {
                            // Re-reads text that was decoded as ISO-8859-1 as UTF-8: the two
                            // characters from bytes C3 A9 encode to %C3%A9, and decoding that as
                            // UTF-8 gives é; if the charset is unsupported the text stays as
                            // received.
                            conteudo   = URLDecoder.decode(URLEncoder.encode(conteudo, "iso8859-1"), "UTF-8");
                        }catch (UnsupportedEncodingException e){

                        }



                        try{
                            // The reply must be a JSON object with an ingressos array and a paga
                            // field; a missing key or invalid JSON goes to the catch and shows
                            // error 1.
                            JSONObject obj = new JSONObject(conteudo);

                            JSONArray ingressos = obj.getJSONArray("ingressos");
                            String status = obj.getString("paga").toString();

                            // The activity's sale status is updated before printing starts, using
                            // the paga value as received.
                            activity.alterarStatusVenda(status);
                            progressDialog.dismiss();

                            // Printing receives the ticket array and the same status the activity
                            // was given.
                            PayStonePrintFile impressaoVenda = new PayStonePrintFile(  activity, ingressos, status);
                            impressaoVenda.execute();

                        }catch (Exception e){
                            progressDialog.dismiss();
                            metodo.showDialogError(activity, "[1] Erro ao confirmar venda");
                        }

                    }
                } , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                req.stop();
                progressDialog.dismiss();
                // Any Volley failure, such as a timeout after the retry or an HTTP error status,
                // is reported as a connection problem.
                metodo.showDialogError(activity, "Verifique a conex\u00e3o com a internet e tente novamente");
            }

        }){
            @Override
            protected Map<String,String> getParams() throws AuthFailureError {
                // Form parameters come from the Conexao instance, which holds vid and vcod added
                // above.
                return conn.getParams();
            }

            @Override
            public Priority getPriority() {
                // Asks the queue to run this request before any lower-priority ones.
                return Priority.IMMEDIATE;
            }

        };

        // The first attempt may take 30000 ms; Volley's default backoff multiplier of 1 doubles
        // that to 60000 ms for the single retry.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(

                30000, //set time out value
                1, // set max retries

                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding the request starts the network call; both listeners run later on the main thread.
        req.add(stringRequest);
    }
}
