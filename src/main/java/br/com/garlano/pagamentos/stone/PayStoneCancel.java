/*
 * Cancels a Stone card payment for one sale, found by its terminal sale code, without blocking the
 * UI thread. The task first shows a progress dialog. doInBackground then passes the work to a
 * single-thread executor, which looks up the transaction, runs a CancellationProvider when the
 * transaction is approved and reports the outcome through OK or error dialogs posted to the
 * activity's UI thread. When a cancellation is confirmed, or when the transaction was not
 * approved, it also starts printing the client receipt. The dialog helpers share the
 * progressDialog field, and each one dismisses it before showing anything new.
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

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import stone.application.enums.ReceiptType;
import stone.application.interfaces.StoneCallbackInterface;
import stone.database.transaction.TransactionObject;
import stone.providers.CancellationProvider;

public class PayStoneCancel extends AsyncTask<String, String, String> {

    /**
     * Null until exibirMensagem first runs on the UI thread, so every helper wraps dismiss in its
     * own try/catch to keep a missing dialog from stopping the next step.
     */
    ProgressDialog progressDialog;
    AlertDialog.Builder builder;
    VendaSimplesActivity activity;
    /**
     * Terminal sale code, used both to look up the transaction and to print the receipt for it.
     */
    String codigoVendaMaquina;
    Metodo metodo;

    public PayStoneCancel(VendaSimplesActivity activity, String codigoVendaMaquina) {
        this.activity = activity;
        this.builder = new AlertDialog.Builder(activity);
        this.codigoVendaMaquina = codigoVendaMaquina;
        this.metodo = new Metodo(activity);
    }

    protected void onPreExecute() {
        exibirMensagem("Cancelar Pagamento");
    }

    /**
     * Swaps any open progress dialog for a new one showing the message, and posts the swap through
     * runOnUiThread so that any thread can call it.
     */
    public void exibirMensagem(final String mensagem) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    Log.e("Erro", e.getMessage());
                }
                try {
                    progressDialog = new ProgressDialog(activity);
                    progressDialog.setMessage(mensagem);
                    progressDialog.show();
                } catch (Exception e) {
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
                try {
                    Metodo.showDialogOk(activity, "", mensagem, 1);
                } catch (Exception e) {
                    Log.e("Erro", e.getMessage());
                }
            }
        });
    }

    public void showDialogError(final String mensagem){
        activity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    Log.e("Erro", e.getMessage());
                }
                try {
                    Metodo.showDialogError(activity, mensagem);
                } catch (Exception e) {
                    Log.e("Erro", e.getMessage());
                }
            }
        });
    }

    protected String doInBackground(String... parametros) {
        // Each call creates a new executor, and the shutdown below lets the one queued task run to
        // the end.
        ExecutorService executor = Executors.newSingleThreadExecutor();

        Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(new Runnable() {

            @Override
            public void run() {
                try{
                    Pagamento pagamento = new Pagamento(activity);
                    TransactionObject transactionObject = pagamento.stoneGetTransacao(activity, codigoVendaMaquina);
                    // Only a status that reads "APPROVED" goes to the cancellation provider, and
                    // every other status falls to the receipt branch. If the lookup returns null,
                    // this line throws and the catch shows the generic error.
                    if(transactionObject.getTransactionStatus().toString().equals("APPROVED")) {
                        CancellationProvider cancellationProvider = new CancellationProvider(activity, transactionObject);
                        // Turns off the SDK's own screens, so the dialogs in this class are the
                        // only feedback the user gets.
                        cancellationProvider.useDefaultUI(false);
                        cancellationProvider.setConnectionCallback(new StoneCallbackInterface() {
                            @Override
                            public void onSuccess() {
                                String mensagemAutorizacao = cancellationProvider.getMessageFromAuthorize();
                                // Reads the status of the same transaction object again, and
                                // counts the cancellation as done only when it now reads
                                // "CANCELLED". Otherwise the authorizer's message is added to the
                                // error text.
                                if (transactionObject.getTransactionStatus().toString().equals("CANCELLED")) {
                                    new PayStonePrintVia(activity, PayStoneCancel.this.codigoVendaMaquina, ReceiptType.CLIENT).execute();
                                    showDialogOk("Compra Cancelada");
                                } else {
                                    showDialogError("Erro ao cancelar compra. Tente novamente. - " + mensagemAutorizacao);
                                }
                            }

                            @Override
                            public void onError() {
                                showDialogError("Erro ao cancelar compra");
                            }
                        });
                        // The callbacks fire later, so the code that follows runs before the
                        // outcome is known.
                        cancellationProvider.execute();
                    } else {
                        // Transaction is not approved: only print the client receipt
                        new PayStonePrintVia(activity, PayStoneCancel.this.codigoVendaMaquina, ReceiptType.CLIENT).execute();
                        showDialogOk("Compra Cancelada");
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                } catch (Exception e){showDialogError("Erro ao cancelar compra"); Log.e("e", e.getMessage());}
            }
        });
        executor.shutdown();
        // Returns a fixed value without waiting for the executor, so this result says nothing
        // about whether the cancellation worked.
        return "0";
    }

    /**
     * Shows the message through the shared builder and logs any failure.
     */
    private void showMessageDialog(String Mensagem){
        try {
            builder.setMessage(Mensagem);
            builder.show();
        } catch (Exception e){Log.e("erro", e.getMessage());}
    }

    protected void onPostExecute(String result) {

    }

}
