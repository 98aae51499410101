/*
 * Prints a receipt copy of an earlier Stone card transaction, found by the machine's sale code,
 * and reports progress and errors in dialogs on the UI thread. onPreExecute opens a progress
 * dialog. doInBackground hands the lookup and the printing to a single-thread executor and returns
 * "0" without waiting for it. The worker loads the TransactionObject through Pagamento, stops on a
 * DECLINED status, and otherwise runs a PosPrintReceiptProvider whose callback closes or replaces
 * the dialog. The progressDialog field is shared by exibirMensagem, showDialogOk and
 * showDialogError, and each of them dismisses the current dialog before showing its own.
 */
package br.com.garlano.pagamentos.stone;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import br.com.garlano.classes.Metodo;
import br.com.garlano.classes.Pagamento;
import br.com.garlano.telas.meupdv.VendaSimplesActivity;
import br.com.calnolio.selvetix.providers.PosPrintReceiptProvider;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import stone.application.enums.ReceiptType;
import stone.application.interfaces.StoneCallbackInterface;
import stone.database.transaction.TransactionObject;

public class PayStonePrintVia extends AsyncTask<String, String, String> {
    VendaSimplesActivity activity;
    /**
     * Replaced by each exibirMensagem call; it is null until the first posted runnable runs, so
     * the first dismiss attempt throws and is logged.
     */
    ProgressDialog progressDialog;
    ReceiptType receiptType;
    AlertDialog.Builder builder;
    /**
     * Sale code that doInBackground passes to Pagamento.stoneGetTransacao to find the transaction
     * to reprint.
     */
    String codigoVendaMaquina;

    Metodo metodo;

    public PayStonePrintVia(VendaSimplesActivity activity, String codigoVendaMaquina, ReceiptType receiptType){
        this.activity = activity;
        this.receiptType = receiptType;
        builder = new AlertDialog.Builder(activity);
        this.codigoVendaMaquina = codigoVendaMaquina;
        metodo = new Metodo(activity);
    };

    @Override
    protected void onPreExecute() {
        exibirMensagem("imprimindo via");
    }

    /**
     * Posts to the UI thread so it can be called from any thread; it closes the current progress
     * dialog, then opens a new one showing the given text.
     */
    public void exibirMensagem(final  String mensagem){
        activity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    Log.e("Erro", e.getMessage());
                }

                try{
                    progressDialog = new ProgressDialog(activity);
                    progressDialog.setMessage(mensagem);
                    progressDialog.show();
                }catch (Exception e) {
                    Log.e("Erro", e.getMessage());
                }
            }
        });
    }

    public void showDialogOk(final String mensagem){
        activity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    Log.e("Erro", e.getMessage());
                }

                try{
                    metodo.showDialogOk(activity, "", mensagem,0);
                }catch (Exception e) {
                    Log.e("Erro", e.getMessage());
                }
            }
        });
    }

    /**
     * Called from the executor thread for declined payments, printer errors and exceptions; the
     * work runs on the UI thread, after the progress dialog is closed.
     */
    public void showDialogError(final String mensagem){
        activity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    progressDialog.dismiss();
                } catch(Exception e){
                    Log.e("Erro", e.getMessage());
                }

                try{
                    metodo.showDialogError(activity, mensagem);
                }catch (Exception e) {
                    Log.e("Erro", e.getMessage());
                }
            }
        });
    }

    @Override
    protected String doInBackground(String... params) {
        // The executor thread does the work apart from the AsyncTask thread; shutdown below stops
        // new tasks but lets this one finish.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());

        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Pagamento pagamento = new Pagamento(activity);
                    // A failed lookup, or a null result reaching getTransactionStatus, throws and
                    // ends in the generic "Erro ao imprimir via" dialog below.
                    TransactionObject transacao = pagamento.stoneGetTransacao(activity, codigoVendaMaquina);

                    // The status enum is compared by its name, and only DECLINED blocks printing;
                    // every other status goes on to print.
                    if(transacao.getTransactionStatus().toString().equals("DECLINED")){
                        showDialogError("O pagamento desta compra não foi efetuado. Portanto, não é possível imprimir a via");
                    }else{


                        // The receipt type chosen by the caller decides which copy the provider
                        // prints for this transaction.
                        PosPrintReceiptProvider posPrintReceiptProvider = new PosPrintReceiptProvider(activity, transacao, receiptType);
                        posPrintReceiptProvider.setConnectionCallback(new StoneCallbackInterface() {
                            // On success the progress dialog only closes; no confirmation is
                            // shown.
                            public void onSuccess() {
                                try{
                                    progressDialog.dismiss();
                                }catch (Exception e){
                                    Log.e("Erro", e.getMessage());
                                }
                            }

                            public void onError() {
                                // The provider's error list is appended to the message through
                                // string concatenation.
                                String mensagemErro = "Erro ao imprimir: " + posPrintReceiptProvider.getListOfErrors();
                                showDialogError(mensagemErro);
                            }
                        });

                        posPrintReceiptProvider.execute();
                    }
                } catch (Exception e) {
                    showDialogError("Erro ao imprimir via");
                    Log.e("erro", e.getMessage());
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
        });

        executor.shutdown();

        // Returns while the executor task may still be running, so onPostExecute does not mark the
        // end of printing; the print callbacks close the dialogs instead.
        return "0";
    }

    /**
     * Shows the builder created in the constructor with the given text; any failure is only
     * logged.
     */
    private void showMessageDialog(String s) {
        try{
            builder.setMessage(s);
            builder.show();
        }catch (Exception e){
            Log.e("erro", e.getMessage());
        }
    }

    @Override
    protected void onPostExecute(String s) {

    }
}
