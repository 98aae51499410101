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
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayStonePix extends AsyncTask<String,String , String> {

    VendaSimplesActivity activity;
    /**
     * Only one dialog is held at a time: exibirMensagem swaps it for a new one, and the error
     * paths and Volley callbacks dismiss whichever one is current.
     */
    ProgressDialog progressDialog;
    String sucesso = "0";
    String erroMsg = "";
    String valorTotal ="000";
    Integer quantidade = 0;
    Metodo metodo;
    private ArrayList<Ingresso> mDataSet = new ArrayList<>();
    /**
     * The same sale code goes out as the deep link's order_id and as vcod in confirmarVenda, so
     * the payment app and the server refer to the same sale.
     */
    String codigoVendaMaquina;
    Integer tipoPagamento;
    Integer parcelas;
    String vendaId;
    String companyPayment = "stone";
    /**
     * Reused by showMessageDialog, so each call overwrites the previous message on this one
     * builder.
     */
    AlertDialog.Builder builder;
    /**
     * Passed unchanged to PayStonePrintFile, which prints only when the value equals "1".
     */
    String vendaPaga;
    Boolean concluido = false;
    Boolean pagamentoConfirmado = false;

    public PayStonePix(VendaSimplesActivity activity,String vendaId, String codigoVendaMaquina, String valorTotal, Integer quantidade, Integer tipoPagamento, Integer parcelas, String vendaPaga){
        this.activity = activity;
        this.codigoVendaMaquina = codigoVendaMaquina;
        builder = new AlertDialog.Builder(activity);
        sucesso = "0";
        this.vendaId = vendaId;
        this.valorTotal = valorTotal;
        this.quantidade = quantidade;
        this.tipoPagamento = tipoPagamento;
        this.parcelas = parcelas;
        this.vendaPaga = vendaPaga;
        metodo = new Metodo(activity);
    }

    /**
     * Runs on the UI thread so it can be called from background work; the old dialog is closed
     * before a new one is created with mensagem.
     */
    public void exibirMensagem(String mensagem){
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                try{
                    progressDialog.dismiss();
                }catch (Exception e){
                    Log.e("Erro",e.getMessage());
                }
                try{
                    progressDialog = new ProgressDialog(activity);
                    progressDialog.setMessage(mensagem);
                    progressDialog.show();
                }catch (Exception e){
                    Log.e("Erro",e.getMessage());
                }
            }
        });
    }

    /**
     * Closes the progress dialog and shows message through metodo, on the UI thread so background
     * code can call it.
     */
    public void showDialogError(String message){
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                try{
                    progressDialog.dismiss();
                }catch (Exception e){
                    Log.e("Erro",e.getMessage());
                }
                try {
                    metodo.showDialogError(activity,message);
                }catch (Exception e){
                    Log.e("Erro",e.getMessage());
                }
            }
        });
    }

    /**
     * Runs on the AsyncTask worker but hands the intent launch to its own single-thread executor,
     * then returns "0" at once, so the result says nothing about the payment outcome.
     */
    protected String doInBackground(String... params) {

        ExecutorService executorService = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());

        executorService.execute(new Runnable() {
            @Override
            public void run() {
                // The amount is sent exactly as valorTotal is held, so its format must already be
                // the one the payment app expects.
                Uri.Builder builder = new Uri.Builder()
                        .authority("pay")
                        .scheme("payment-app")
                        .appendQueryParameter("return_scheme","br.com.garlano.telas.meupdv.MeuPdvVendasActivity")
                        .appendQueryParameter("amount",valorTotal) // amount (string) - Total amount of this transaction
                        .appendQueryParameter("editable_amount","0") // editable_amount (string): 0 means amount value is not editable during a transaction
                        .appendQueryParameter("transaction_type","pix") // transaction_type (string): pix payment
                        .appendQueryParameter("installment_type","none") // installment_type (string): no installments
                        .appendQueryParameter("installment_count","1") // installment_count (string): number of installments
                        .appendQueryParameter("order_id", codigoVendaMaquina); // order_id: id of the sale in this system
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // FLAG_ACTIVITY_NEW_TASK opens the payment app as a separate task instead of on
                // the current activity's stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(builder.build());
                activity.startActivity(intent);

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // You can run UI tasks on the main thread here.
                    }
                });
            }
        });
        // shutdown lets the queued launch finish and then frees the thread; it does not block,
        // which is why doInBackground can return before the app opens.
        executorService.shutdown();

        return "0";
    }

    private void showMessageDialog(String message){
        try{
            builder.setMessage(message);
            builder.show();
        }catch (Exception e){
            Log.e("erro",e.getMessage());
        }
    }
    protected void publishProgress() {}
    protected void onPostExecute(String resultado) {}
    protected void onPreExecute() {}

    /**
     * Posts vid and vcod to the venda/confirmarVenda endpoint on a fresh request queue; success
     * needs a JSON reply with an ingressos array, and anything else ends in an error dialog.
     */
    public void confirmarVenda(){
        exibirMensagem("Confirmando Venda");
        Conexao conn = new Conexao(activity,"venda","confirmarVenda");
        conn.addParam("vid",vendaId);
        conn.addParam("vcod",codigoVendaMaquina);
        RequestQueue queue = Volley.newRequestQueue(activity);
        StringRequest Sreq = new StringRequest(Request.Method.POST, conn.getUrlConexao(), new Response.Listener<String>() {
            @Override
            public void onResponse(String ServerResponse) {
                // Each call builds its own queue, so stopping it here ends that queue's threads
                // once its single request is answered.
                queue.stop();
                try{
                    // Re-reads a reply that was decoded as ISO-8859-1 as UTF-8: "é" sent as bytes
                    // C3 A9 arrives as "Ã©", encodes to "%C3%A9" and decodes back to "é"; if an
                    // encoding is unsupported, the reply is kept as it was.
                    String s = URLEncoder.encode(ServerResponse,"iso8859-1");
                    ServerResponse = URLDecoder.decode(s,"UTF-8");
                }catch(UnsupportedEncodingException e){}

                try{

                    JSONObject res = new JSONObject(ServerResponse);
                    JSONArray ingressos = res.getJSONArray("ingressos");
                    // The status changes only after ingressos is found, so a reply without it
                    // leaves the sale status untouched.
                    activity.alterarStatusVenda("1");

                    progressDialog.dismiss();
                    PayStonePrintFile p = new PayStonePrintFile(activity,ingressos,vendaPaga);
                    p.execute();

                }catch (Exception e){
                    progressDialog.dismiss();
                    metodo.showDialogError(activity,"Erro ao confirmar venda");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network failures, and timeouts after the retry, end up here.
                queue.stop();
                progressDialog.dismiss();
                metodo.showDialogError(activity,"Verifique a conexão com a internet e tente novamente");
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return conn.getParams();
            }
            @Override
            public com.android.volley.Request.Priority getPriority() {
                return com.android.volley.Request.Priority.IMMEDIATE;
            }
        };

        // The first attempt times out after 30 s; Volley then retries once and grows the timeout
        // by timeout × 1.0, giving 60 s.
        Sreq.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                1,
                1.0f));
        queue.add(Sreq);

    }


}
