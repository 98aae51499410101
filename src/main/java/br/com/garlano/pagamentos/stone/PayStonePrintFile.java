/*
 * Renders each ticket of a sale into base64 images and sends them to a POS printer through
 * PosPrintProvider. onPreExecute shows the progress dialog. When vendaPaga is "1", doInBackground
 * queues several images for each ticket: optional logos, a header drawn from layout_ingresso, an
 * optional QR image and a footer drawn from layout_ingresso_bottom. Once every ticket is queued,
 * it registers a StoneActionCallback and calls provider.execute(). That callback updates or
 * dismisses the shared progressDialog, closes the activity on success and shows an error dialog on
 * failure. For "0" or any other value, only a message dialog is shown.
 */
package br.com.garlano.pagamentos.stone;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.garlano.classes.Metodo;
import br.com.garlano.model.Method;
import br.com.garlano.telas.meupdv.VendaSimplesActivity;
import br.com.calnolio.selvetix.providers.PosPrintProvider;

import java.io.ByteArrayOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

import partik.organizador.R;

import stone.application.enums.Action;
import stone.application.enums.StoneTextAlignment;
import stone.application.enums.StoneTextSize;
import stone.application.interfaces.StoneActionCallback;
import stone.application.interfaces.StoneCustomizedText;

public class PayStonePrintFile  extends AsyncTask<String,String , String> {

    VendaSimplesActivity activity;
    /**
     * Created in onPreExecute, so every later dismiss or setMessage assumes execute() ran first.
     */
    ProgressDialog progressDialog;
    String erroMsg ="";
    /**
     * Reset to "0" at the start of each run and set to "1" by the print callback's onError.
     */
    String resultInfo = "0";
    String companyPayment = "stone";
    /**
     * Ticket objects from the server; each field is read by key, and a missing key only blanks or
     * skips that part of the ticket.
     */
    JSONArray ingressos;
    String vendaPaga;
    Metodo metodo;

    public PayStonePrintFile(VendaSimplesActivity activity, JSONArray ingressos, String vendaPaga){
        this.activity = activity;
        this.ingressos = ingressos;
        this.vendaPaga = vendaPaga;
        metodo = new Metodo(activity);
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("imprimindo ingressos");
        progressDialog.show();
    }

    /**
     * Changes the text of the existing dialog instead of creating a new one; the printer status
     * callback uses it to echo each action.
     */
    public void exibirMensagem(String message){
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    @Override
    protected String doInBackground(String... params) {

        resultInfo = "0";
        // vendaPaga must not be null, since it is compared before any try block.
        if(vendaPaga.equals("0")){
            exibirMensagemOk("Esta venda não está paga!");
        }else if(vendaPaga.equals("1")) {

            try {
                // One provider collects the images of every ticket, so all tickets go out in a
                // single provider.execute() call.
                PosPrintProvider provider = new PosPrintProvider(activity);


                for (int i = 0; i < ingressos.length(); i++) {
                    JSONObject ingresso = ingressos.getJSONObject(i);

                    try {
                        // The logo is added unless imprimir_logo is exactly the string "false"; a
                        // ticket that lacks imprimir_logo or logocode64 throws here and simply
                        // gets no logo.
                        String logo = ingresso.getString("imprimir_logo");
                        if (!logo.equals("false")) {
                            logo = ingresso.getString("logocode64");
                            provider.addBase64Image(ingresso.getString("logocode64"));
                        }
                    } catch (Exception e) {
                        Log.e("Erro", e.getMessage());
                    }

                    try {
                        // The second logo follows the same rule, driven by imprimir_logo2 and
                        // logo2code64.
                        String logo2 = ingresso.getString("imprimir_logo2");
                        if (!logo2.equals("false")) {
                            logo2 = ingresso.getString("logo2code64");
                            provider.addBase64Image(ingresso.getString("logo2code64"));
                        }
                    } catch (Exception e) {
                        Log.e("Erro", e.getMessage());
                    }

                    // The header is inflated without a parent, so it exists only to be drawn into
                    // a bitmap and is never shown on screen.
                    LayoutInflater inflater = LayoutInflater.from(activity);

                    // Inflate the layout
                    ConstraintLayout constraintLayout = (ConstraintLayout) inflater.inflate(R.layout.layout_ingresso, null);
                    // Each text field has its own try, so a missing key leaves only that TextView
                    // with its layout text.
                    try{
                        TextView txtTitulo = constraintLayout.findViewById(R.id.txtTitulo);
                        txtTitulo.setText(ingresso.getString("show_nome"));
                    }catch (Exception e){ Log.e("erro",e.getMessage());}

                    try{
                        TextView txtLocal =  constraintLayout.findViewById(R.id.txtLocal);
                        txtLocal.setText(ingresso.getString("local"));
                    }catch (Exception e){ Log.e("erro",e.getMessage());}

                    try {
                        TextView txtDataHora =  constraintLayout.findViewById(R.id.txtDataHora);
                        txtDataHora.setText(ingresso.getString("show_data_hora"));
                    }catch (Exception e){ Log.e("erro",e.getMessage());}

                    // Measure and layout the view
                    try {
                        int desiredWidth = 384; // Width in pixels
                        // Width is forced to 384 px and height is left UNSPECIFIED, so the bitmap
                        // is exactly as tall as the filled-in content needs.
                        constraintLayout.measure(View.MeasureSpec.makeMeasureSpec(desiredWidth, View.MeasureSpec.EXACTLY),
                                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                        // layout() must follow measure(), or the children get no positions and the
                        // drawn bitmap comes out empty.
                        constraintLayout.layout(0, 0, constraintLayout.getMeasuredWidth(), constraintLayout.getMeasuredHeight());

                        // Create a bitmap from the view
                        Bitmap bitmap = Bitmap.createBitmap(constraintLayout.getMeasuredWidth(), constraintLayout.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);
                        constraintLayout.draw(canvas);

                        provider.addBase64Image(convertBitmapToBase64(bitmap));
                    }catch (Exception e){
                        Log.e("erro",e.getMessage());
                    }

                    // A ticket without ingressocode64 skips only its own QR image.
                    if (!ingresso.optString("ingressocode64").isEmpty()) {
                        // Reached only when ingressocode64 is non-empty; the QR image is then
                        // added unless imprimir_qrcode is exactly "false", and a missing
                        // imprimir_qrcode shows an error dialog as well as logging.
                        try{
                            if(!ingresso.getString("imprimir_qrcode").equals("false")){
                                provider.addBase64Image(ingresso.getString("ingressocode64"));
                            }
                        }catch (Exception e){
                            Log.e("erro",e.getMessage());
                            activity.runOnUiThread(() -> Metodo.showDialogError(activity,e.getMessage()));
                        }
                    }


                    //lowerLayout
                    inflater = LayoutInflater.from(activity);
                    // The footer is queued after the QR image, so each ticket's images go in as
                    // logos, header, QR and then footer.
                    ConstraintLayout constraintLayout2 = (ConstraintLayout) inflater.inflate(R.layout.layout_ingresso_bottom, null);
                    // Footer fields use the same per-field fallback as the header.
                    try{
                        TextView txtIngressoNome = constraintLayout2.findViewById(R.id.txtIngresso);
                        txtIngressoNome.setText(ingresso.getString("ingresso_nome"));
                    }catch (Exception e){ Log.e("erro",e.getMessage());}

                    try{
                        TextView txtValorIngresso = constraintLayout2.findViewById(R.id.txtValorIngresso);
                        txtValorIngresso.setText(ingresso.getString("valor"));
                    }catch (Exception e){ Log.e("erro",e.getMessage());}

                    try {
                        TextView txtTitularIngresso =  constraintLayout2.findViewById(R.id.txtTitularIngresso);
                        txtTitularIngresso.setText(ingresso.getString("nome"));
                    }catch (Exception e){ Log.e("erro",e.getMessage());}

                    try {
                        TextView txtIngressoCodigoIngresso = constraintLayout2.findViewById(R.id.txtIngressoCodigoIngresso);
                        txtIngressoCodigoIngresso.setText(ingresso.getString("codigo"));
                    }catch (Exception e){ Log.e("erro",e.getMessage());}

                    try {
                        TextView txtDataAtual = constraintLayout2.findViewById(R.id.txtDataAtual);
                        txtDataAtual.setText(ingresso.getString("data_atual"));
                    }catch (Exception e){ Log.e("erro",e.getMessage());}

                    // Measure and layout the view
                    try {
                        // The footer uses the same fixed 384 px render as the header, so both
                        // images share one width.
                        int desiredWidth = 384; // Width in pixels
                        constraintLayout2.measure(View.MeasureSpec.makeMeasureSpec(desiredWidth, View.MeasureSpec.EXACTLY),
                                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                        constraintLayout2.layout(0, 0, constraintLayout2.getMeasuredWidth(), constraintLayout2.getMeasuredHeight());

                        // Create a bitmap from the view
                        Bitmap bitmap = Bitmap.createBitmap(constraintLayout2.getMeasuredWidth(), constraintLayout2.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);
                        constraintLayout2.draw(canvas);

                        provider.addBase64Image(convertBitmapToBase64(bitmap));
                    }catch (Exception e){
                        Log.e("erro",e.getMessage());
                    }

                }

                // The callback is registered after every image is queued and before execute(), so
                // status changes during printing reach the dialog.
                provider.setConnectionCallback(new StoneActionCallback() {
                    @Override
                    public void onStatusChanged(Action action) {
                        // Shows the action's enum name as the dialog text.
                        exibirMensagem(action.toString());

                    }

                    @Override
                    public void onSuccess() {
                        try {
                            progressDialog.dismiss();
                            // Success closes the whole sale activity, which ends the flow.
                            activity.finish();
                        } catch (Exception e) {
                            Log.e("erro", "[1] " + e.getMessage());
                        }
                        resultInfo = "0";
                    }

                    @Override
                    public void onError() {
                        try {
                            progressDialog.dismiss();
                        } catch (Exception e) {
                            Log.e("erro", "[2] " + e.getMessage());
                        }

                        // Marks this task as failed and shows a fixed message through metodo.
                        resultInfo = "1";
                        erroMsg = "Erro ao imprimir arquivo";
                        try {
                            metodo.showDialogError(activity, erroMsg);
                        } catch (Exception e) {
                            Log.e("erro", "[3] " + e.getMessage());
                        }
                    }
                });

                provider.execute();
                // Returns resultInfo as it stands right after execute() returns.
                return resultInfo;


            } catch (Exception e) {
                // Any exception not caught per field, such as an element of ingressos that is not
                // a JSON object, ends here: the dialog is closed, a generic error is shown on the
                // UI thread, and "1" is returned.
                activity.runOnUiThread(() -> {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception ex) {
                        Log.e("erro", "[5] " + ex.getMessage());
                    }
                    Method.showDialogError(activity,"Erro ao imprimir");
                });
                Log.e("erro", "[4] " + e.getMessage());
                erroMsg = e.getMessage();
                return "1";
            }

        }else{
            // Any vendaPaga other than "0" or "1" ends up here.
            exibirMensagemOk("Nao foi possivel imprimir estes ingressos. Codigo não encontrado!");
        }

        // Only the "0" branch and the unknown-value branch reach this line, and both report
        // through dialogs rather than through the return value.
        return "0";
    }

    /**
     * Closes the progress dialog and shows an OK dialog with mensagem on the UI thread, since
     * doInBackground calls it from the worker thread.
     */
    public void exibirMensagemOk(String mensagem){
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
                    metodo.showDialogOk(activity,"",mensagem,1);
                }catch (Exception e){
                    Log.e("Erro",e.getMessage());
                }
            }
        });
    }
    /**
     * Encodes as lossless PNG, where the quality value 100 has no effect; Base64.DEFAULT breaks
     * the text into lines, and the provider receives it that way.
     */
    private String convertBitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        return Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
    }
    /**
     * Wraps text in a StoneCustomizedText that is always centred, with its size chosen from
     * tamanho.
     */
    protected StoneCustomizedText getStoneCustomText(String text, String tamanho){
        StoneCustomizedText textTemp = new StoneCustomizedText() {
            @Override
            public String getText() {
                return text;
            }

            @Override
            public StoneTextAlignment getAlignment() {
                return StoneTextAlignment.CENTER;
            }

            @Override
            public StoneTextSize getTextSize() {

                // BIG_16_COLUMNS is the fallback for any tamanho that none of the checks below
                // match.
                StoneTextSize tam = StoneTextSize.BIG_16_COLUMNS;

                if(tamanho == "BIG"){
                    tam = StoneTextSize.BIG_16_COLUMNS;
                }
                if(tamanho == "MEDIUM"){
                    tam = StoneTextSize.BIG_16_COLUMNS;
                }
                if(tamanho == "SMALL"){
                    tam = StoneTextSize.MEDIUM_32_COLUMNS;
                }

                return tam;
            }
        };
        return textTemp;
    }
    protected void onPostExecute(String resultado) {
        try{
            if(resultado.equals("0")){

            }
        }catch (Exception e){
            Log.e("Erro",e.getMessage());
        }
    }

}
