/*
 * Loads one event's details from a backend by its key, lets the user edit and save them, and
 * replaces two kinds of event image. onCreate shows a blocking progress dialog and posts
 * carregarDados through the shared Volley queue. Its response fills the form, overwrites the imgXX
 * crop sizes and dismisses the dialog. Tapping an image sets imgFlyer and opens a picker.
 * onActivityResult crops the chosen bitmap and passes each crop to uploadBitmapToFirebase, which
 * collects download URLs in flyerP/flyerM/flyerG until copiarImagem posts them and resets them.
 * salvarDados posts the form, and a returned URL leads to a share prompt, while onResume refreshes
 * the venue text through getLocalSelecionado.
 */
package br.com.garlano.activity.editarevento;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import br.com.garlano.classes.Conexao;
import br.com.garlano.classes.ImageUtils;
import br.com.garlano.classes.Metodo;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

import partik.organizador.R;

public class EventEditContentActivityOld4 extends AppCompatActivity {

    /**
     * Helper used for the date and hour input masks and for every error dialog in this activity.
     */
    br.com.garlano.model.Method method;
    EditText eventoNome;
    EditText eventoData;
    EditText eventoHorario;
    EditText eventoTelefone;
    EditText eventoAtracoes;
    TextView eventoLocal;
    TextView eventoLocalEndereco;
    EditText eventoFacebookPixelId;
    EditText eventoGovernoId;
    EditText eventoLinkExterno;
    Switch eventoPublicar;
    ImageView imageView;
    ImageView imageViewVertical;
    /**
     * Sales link returned by salvarDados; compartilharLinkVendas reads it when the user agrees to
     * share.
     */
    String urlShare = "";
    /**
     * Last text each watcher wrote into its field. Comparing against it lets the watcher ignore
     * the nested onTextChanged that its own setText triggers.
     */
    String lastEventoData = "";
    String lastEventoHora = "";
    /**
     * Crop sizes kept as strings, in pairs of first and second dimension passed to
     * ImageUtils.resizeAndCropCenter: P 100/100, M 200/100, G 400/400 and map 200/400.
     * carregarDados may replace them with server values. onActivityResult runs Integer.parseInt on
     * them, so a non-numeric value ends in its "Erro ao carregar imagem" dialog.
     */
    String imgPx = "100";
    String imgPy = "100";
    String imgMx = "200";
    String imgMy = "100";
    String imgGx = "400";
    String imgGy = "400";
    String imgMapx = "200";
    String imgMapy = "400";

    /**
     * Read from the "key" extra. Every backend request and every storage path is built from it, so
     * it stays null if the caller omits the extra.
     */
    String eventKey;

    /**
     * Filled from the "id" field of the carregarDados response.
     */
    String eventId;
    /**
     * One dialog shared by loading, uploading and saving. Each success or error path of those
     * flows dismisses it, because it is shown as non-cancelable.
     */
    ProgressDialog progressDialog;
    /**
     * Read from the "token" extra.
     */
    String eventToken;

    FirebaseAuth fbAuth;
    // Variáveis para Firebase
    FirebaseStorage storage;
    StorageReference storageReference;

    Metodo metodo;

    /**
     * Download URLs of the uploaded crops, keyed by size letter. copiarImagem sends them and then
     * resets all three to empty, which the all-three-filled check in uploadBitmapToFirebase relies
     * on for the next pick.
     */
    String flyerP = "";
    String flyerM = "";
    String flyerG = "";

    private Uri filePath;
    /**
     * Request code for the image picker; onActivityResult only handles results carrying this
     * value.
     */
    private final int PICK_IMAGE_REQUEST = 71;
    /**
     * Chooses the image target. true means the horizontal flyer: three crops, folder "flyers",
     * shown in imageView. false means the vertical map: one crop, folder "mapa", shown in
     * imageViewVertical. Upload callbacks read it when they run, not when the upload started.
     */
    Boolean imgFlyer = true;
    /**
     * Created lazily by getRequestQueue and stopped in onDestroy.
     */
    private RequestQueue volleyQueue;

    /**
     * Builds the screen, starts the data load and wires every listener. carregarDados returns at
     * once, and the listeners below are attached while its request is still pending.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_edit_content);
        method = new br.com.garlano.model.Method();
        metodo = new Metodo(this);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle("Editar Evento");

        // Requests READ_MEDIA_IMAGES with request code 10 when it is not yet granted. Any
        // exception from this step is only logged.
        try {
            // Checar permissoes
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES ) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new  String[]{Manifest.permission.READ_MEDIA_IMAGES},10);
            }
        }catch (Exception e){
            Log.e("erro", e.getMessage());
        }

        // Shown before carregarDados so the form cannot be edited until the load response or its
        // error listener dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("processando...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // The extras must be read before carregarDados, which posts eventKey.
        Intent it = getIntent();
        eventKey = it.getStringExtra("key");
        eventToken = it.getStringExtra("token");

        eventoNome = (EditText) findViewById(R.id.editNomeEventoId);
        eventoData = (EditText) findViewById(R.id.editDataId);
        eventoHorario = (EditText) findViewById(R.id.editHorarioId);
        eventoTelefone = (EditText) findViewById(R.id.editTelefoneId);
        eventoAtracoes = (EditText) findViewById(R.id.editAtracoesId);
        eventoLocal = (TextView) findViewById(R.id.txtLocalId);
        eventoLocalEndereco = (TextView) findViewById(R.id.txtLocalEnderecoId);
        eventoPublicar = (Switch) findViewById(R.id.switchEventoPublicar);
        eventoFacebookPixelId = (EditText) findViewById(R.id.editTextFacebookPixelId);
        eventoGovernoId = (EditText) findViewById(R.id.editCodigoGovernoId);
        eventoLinkExterno = (EditText) findViewById(R.id.linkExternoVendasId);
        imageView = (ImageView) findViewById(R.id.imgImagem);
        imageViewVertical = (ImageView) findViewById(R.id.imgImagemVertical);

        carregarDados();

        try {
            // The image and its edit label both select the flyer target before opening the picker.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imgFlyer = true;
                    alterarFoto();
                }
            });

            TextView editarImagemEvento = (TextView) findViewById(R.id.btnEditarImagem);
            editarImagemEvento.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imgFlyer = true;
                    alterarFoto();
                }
            });
        }catch (Exception e){}

        try {
            // The vertical image and its label select the map target instead.
            imageViewVertical.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imgFlyer = false;
                    alterarFoto();
                }
            });

            TextView editarImagemEvento = (TextView) findViewById(R.id.btnEditarImagemVertical);
            editarImagemEvento.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imgFlyer = false;
                    alterarFoto();
                }
            });
        }catch (Exception e){}

        // The description and ticket editors each receive the same event key.
        TextView editarDescricao = (TextView) findViewById(R.id.btnDescricaoEvento);
        editarDescricao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent it = new Intent(EventEditContentActivityOld4.this, EditarEventoEditarDescricaoActivity.class);
                    it.putExtra("key", eventKey);
                    startActivity(it);
                }catch (Exception e){
                    Log.e("Erro", e.getMessage());
                }
            }
        });

        TextView editarIngressos = (TextView) findViewById(R.id.editIngressosId);
        editarIngressos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent it = new Intent(EventEditContentActivityOld4.this, EditarEventoIngressosActivity.class);
                    it.putExtra("key", eventKey);
                    startActivity(it);
                }catch (Exception e){
                    Log.e("Erro", e.getMessage());
                }
            }
        });

        // The three views below all open venue selection. On return, onResume reloads the venue
        // text through getLocalSelecionado.
        TextView editarLocalizacao = (TextView) findViewById(R.id.edtLocalizacaoId);
        editarLocalizacao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(EventEditContentActivityOld4.this, EditarEventoSelecionarLocalActivity.class);
                it.putExtra("key", eventKey);
                startActivity(it);
            }
        });

        eventoLocal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(EventEditContentActivityOld4.this, EditarEventoSelecionarLocalActivity.class);
                it.putExtra("key", eventKey);
                startActivity(it);
            }
        });
        eventoLocalEndereco.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(EventEditContentActivityOld4.this, EditarEventoSelecionarLocalActivity.class);
                it.putExtra("key", eventKey);
                startActivity(it);
            }
        });


        // Saving is wired last. It posts whatever the fields hold at tap time, including the
        // masked date and hour.
        try {
            Button btnSalvar = (Button) findViewById(R.id.btnFinanceiroEventoSalvarId);
            btnSalvar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    salvarDados();
                }
            });
        }catch (Exception e){
            Log.e("Erro", e.getMessage());
        }

        // Date mask. Each change is passed with the previous masked value to method.formatDate,
        // and the result replaces the field text, with the cursor moved to the end.
        eventoData.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                try {
                    if (!s.equals("") && lastEventoData != s.toString()) {
                        // This content check ends the recursion. setText below re-enters
                        // onTextChanged with exactly the text just stored in lastEventoData, so
                        // the nested call does nothing.
                        if(!lastEventoData.equals(s.toString())) {
                            String str = method.formatDate(s.toString(), lastEventoData);
                            // The result is stored before setText because setText calls this
                            // watcher again synchronously.
                            lastEventoData = str.toString();
                            eventoData.setText(str);
                            eventoData.setSelection(eventoData.getText().length());
                        }
                    }
                }catch (Exception e){
                    Log.e("Erro", e.getMessage());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Hour mask, built the same way as the date mask but using method.formatHour and
        // lastEventoHora.
        eventoHorario.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                try {
                    if (!s.equals("") && lastEventoHora != s.toString()) {
                        if(!lastEventoHora.equals(s.toString())) {
                            String horaAtual = method.formatHour(s.toString(), lastEventoHora);
                            lastEventoHora = horaAtual.toString();
                            eventoHorario.setText(horaAtual);
                            eventoHorario.setSelection(eventoHorario.getText().length());
                        }
                    }
                }catch (Exception e){
                    Log.e("Erro", e.getMessage());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Firebase handles are obtained at the end of onCreate. They are first used by
        // uploadBitmapToFirebase, which can only run after a picker result.
        try {
            // Firebase
            storage = FirebaseStorage.getInstance();
            storageReference = storage.getReference();
            fbAuth = FirebaseAuth.getInstance();
        }catch (Exception e){}
    }

    /**
     * Closes the screen on the toolbar's up arrow. It returns true for every item, so every menu
     * selection counts as consumed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem){
        int id = menuItem.getItemId();
        if (id == android.R.id.home) {
            finish();
        }

        return true;
    }

    /**
     * onResume also runs right after onCreate, so the venue request is sent alongside
     * carregarDados. It runs again after returning from venue selection.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Locais
        getLocalSelecionado();
    }

    /**
     * Stopping the queue halts its dispatchers, so responses still pending are not processed. The
     * field is cleared so getRequestQueue would build a new queue if called again.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (volleyQueue != null) {
            volleyQueue.stop();
            volleyQueue = null;
        }
    }

    /**
     * Every request in this activity goes through this single lazily created queue.
     */
    private RequestQueue getRequestQueue() {
        if (volleyQueue == null) {
            volleyQueue = Volley.newRequestQueue(EventEditContentActivityOld4.this);
        }
        return volleyQueue;
    }


    // Obter local selecionado
    public void getLocalSelecionado(){
        final Conexao conn = new Conexao(EventEditContentActivityOld4.this, "editarshow", "getlocalevento");
        conn.addParam("key", eventKey);
        RequestQueue requestQueue = getRequestQueue();

        StringRequest request = new StringRequest(Request.Method.POST, conn.getUrlConexao(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String acentuacao = response;
                        try {
                            // Re-reads text that was decoded as Latin-1 as UTF-8. For example, a
                            // response holding "Ã©" is percent-encoded as %C3%A9 and decoded back
                            // as "é". If the charset is unsupported, the raw response is kept.
                            acentuacao = URLDecoder.decode(URLEncoder.encode(response, "iso8859-1"), "UTF-8");
                        } catch (UnsupportedEncodingException e1) { }

                        try {
                            JSONObject jsonObject = new JSONObject(acentuacao);
                            // getString throws when a key is absent, so the response must carry
                            // erro and msg or nothing below is applied.
                            String erro = jsonObject.getString("erro");
                            String msg = jsonObject.getString("msg");

                            // Empty values leave the current venue text in place instead of
                            // blanking it.
                            if (!jsonObject.getString("nome").isEmpty()) {
                                eventoLocal.setText(jsonObject.getString("nome"));
                            };

                            if (!jsonObject.getString("endereco").isEmpty()) {
                                eventoLocalEndereco.setText(jsonObject.getString("endereco"));
                            };

                        } catch (Exception e) {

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

            // IMMEDIATE priority lets this request be served ahead of lower-priority requests in
            // the same queue.
            @Override
            public Priority getPriority() {
                return Priority.IMMEDIATE;
            }

        };
        // 30 s for the first attempt, then one retry. Volley grows the retry's timeout by 30 s ×
        // 1.0, to 60 s, so a dead server can hold the request about 90 s.
        request.setRetryPolicy(new DefaultRetryPolicy(
                30 * 1000,
                1,
                1.0f
        ));
        requestQueue.add(request);
    }

    /**
     * Hides the soft keyboard attached to the window of the given view. Failures are only logged.
     */
    public void hideKeyboard(View view) {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            Log.e("erro", e.getMessage());
        }
    }

    /**
     * Posts "carregarDados" with the event key and fills the form from the JSON reply. Network
     * errors and parse failures dismiss the dialog and show a generic load error.
     */
    public void carregarDados() {
        final Conexao conn = new Conexao(EventEditContentActivityOld4.this, "editarshow", "carregarDados");
        conn.addParam("key", eventKey);
        RequestQueue requestQueue = getRequestQueue();

        StringRequest request = new StringRequest(Request.Method.POST, conn.getUrlConexao(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String acentuacao = response;
                        try {
                            acentuacao = URLDecoder.decode(URLEncoder.encode(response, "iso8859-1"), "UTF-8");
                        } catch (UnsupportedEncodingException e1) { }

                        try {
                            JSONObject jsonObject = new JSONObject(acentuacao);

                            // The keys erro, key, msg and id must all be present. Otherwise
                            // getString throws, and the catch below reports the generic error.
                            String erro = jsonObject.getString("erro");
                            String key = jsonObject.getString("key");
                            String msg = jsonObject.getString("msg");
                            eventId = jsonObject.getString("id");

                            // Every field is blanked before values are copied, so fields the
                            // server leaves out end up empty rather than keeping stale text.
                            eventoNome.setText("");
                            eventoData.setText("");
                            eventoHorario.setText("");
                            eventoTelefone.setText("");
                            eventoAtracoes.setText("");
                            eventoLocal.setText("");
                            eventoLocalEndereco.setText("");
                            eventoFacebookPixelId.setText("");
                            eventoGovernoId.setText("");
                            eventoLinkExterno.setText("");

                            if (erro == "false") {

                                if (jsonObject.getString("nome") != "null") {
                                    eventoNome.setText(jsonObject.getString("nome"));
                                }

                                if (jsonObject.getString("data") != "null") {
                                    eventoData.setText(jsonObject.getString("data"));
                                }

                                if (jsonObject.getString("horario") != "null") {
                                    eventoHorario.setText(jsonObject.getString("horario"));
                                }

                                if (jsonObject.getString("telefone") != "null") {
                                    eventoTelefone.setText(jsonObject.getString("telefone"));
                                }

                                if (jsonObject.getString("atracoes") != "null") {
                                    eventoAtracoes.setText(jsonObject.getString("atracoes"));
                                }

                                if (jsonObject.getString("local_nome") != "null") {
                                    eventoLocal.setText(jsonObject.getString("local_nome"));
                                }

                                if (jsonObject.getString("local_endereco") != "null") {
                                    eventoLocalEndereco.setText(jsonObject.getString("local_endereco"));
                                }

                                if (jsonObject.getString("facebook_pixel") != "null") {
                                    eventoFacebookPixelId.setText(jsonObject.getString("facebook_pixel"));
                                }

                                if (jsonObject.getString("codigo_governo") != "null") {
                                    eventoGovernoId.setText(jsonObject.getString("codigo_governo"));
                                }

                                if (jsonObject.getString("url_vendas") != "null") {
                                    eventoLinkExterno.setText(jsonObject.getString("url_vendas"));
                                }

                                // The server's crop sizes replace the defaults and apply to every
                                // later image pick on this screen.
                                if(jsonObject.getString("imgpx") != "null"){ imgPx = jsonObject.getString("imgpx"); }
                                if(jsonObject.getString("imgpy") != "null"){ imgPy = jsonObject.getString("imgpy"); }
                                if(jsonObject.getString("imgmx") != "null"){ imgMx = jsonObject.getString("imgmx"); }
                                if(jsonObject.getString("imgmy") != "null"){ imgMy = jsonObject.getString("imgmy"); }
                                if(jsonObject.getString("imggx") != "null"){ imgGx = jsonObject.getString("imggx"); }
                                if(jsonObject.getString("imggy") != "null"){ imgGy = jsonObject.getString("imggy"); }

                                if(jsonObject.getString("imgmapx") != "null"){ imgMapx = jsonObject.getString("imgmapx"); }
                                if(jsonObject.getString("imgmapy") != "null"){ imgMapy = jsonObject.getString("imgmapy"); }

                                // Only the exact string "1" turns the publish switch on; any other
                                // value turns it off.
                                if(jsonObject.getString("publicado").equals("1")){
                                    eventoPublicar.setChecked(true);
                                }else{
                                    eventoPublicar.setChecked(false);
                                }

                                // Picasso loads the flyer URL into imageView and the map URL into
                                // imageViewVertical, but only when the value is non-empty.
                                if (
                                        !jsonObject.getString("imagem").isEmpty() &&
                                                jsonObject.getString("imagem") != null
                                ) {
                                    Picasso.get().load(jsonObject.getString("imagem")).into(imageView);
                                }

                                if (
                                        !jsonObject.getString("mapa").isEmpty() &&
                                                jsonObject.getString("mapa") != null
                                ) {
                                    Picasso.get().load(jsonObject.getString("mapa")).into(imageViewVertical);
                                }

                                // Dismissed here, in the error branch, in the catch and in the
                                // error listener, because onCreate left the dialog non-cancelable.
                                progressDialog.dismiss();
                            } else if (erro == "true") {
                                progressDialog.dismiss();
                                method.showDialogError(EventEditContentActivityOld4.this, msg);
                            }
                        } catch (Exception e) {
                            progressDialog.dismiss();
                            method.showDialogError(EventEditContentActivityOld4.this, "Erro ao carregar dados do evento");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                method.showDialogError(EventEditContentActivityOld4.this, "Erro ao carregar dados do evento");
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
        request.setRetryPolicy(new DefaultRetryPolicy(
                30 * 1000,
                1,
                1.0f
        ));
        requestQueue.add(request);
    }

    /**
     * Opens a chooser for any image type under PICK_IMAGE_REQUEST. Callers set imgFlyer first,
     * because the result handler reads it to pick the crops.
     */
    public void alterarFoto(){
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Selecionar Foto"), PICK_IMAGE_REQUEST);
    }

    // Redimencionar imagem
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK
                && data != null && data.getData() != null) {
            filePath = data.getData();
            try {
                // Loads the full-size picture once, and every crop below is cut from it.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getBaseContext().getContentResolver(), filePath);

                // Three crops are uploaded in the order G, M, P, but their URLs may arrive in any
                // order. For an event key K, they land at imagens/flyers/K_g.jpg, K_m.jpg and
                // K_p.jpg.
                if(imgFlyer) {
                    // Redimensionar e recortar a imagem para o tamanho P
                    Bitmap resizedAndCroppedBitmapP = ImageUtils.resizeAndCropCenter(bitmap, Integer.parseInt(imgPx), Integer.parseInt(imgPy));

                    // Redimensionar e recortar a imagem para o tamanho M
                    Bitmap resizedAndCroppedBitmapM = ImageUtils.resizeAndCropCenter(bitmap, Integer.parseInt(imgMx), Integer.parseInt(imgMy));

                    // Redimensionar e recortar a imagem para o tamanho G
                    Bitmap resizedAndCroppedBitmapG = ImageUtils.resizeAndCropCenter(bitmap, Integer.parseInt(imgGx), Integer.parseInt(imgGy));

                    // Upload G
                    uploadBitmapToFirebase(resizedAndCroppedBitmapG, "g");

                    // Upload M
                    uploadBitmapToFirebase(resizedAndCroppedBitmapM, "m");

                    // Upload P
                    uploadBitmapToFirebase(resizedAndCroppedBitmapP, "p");

                    // Mostrar a imagem M na imageView
                    imageView.setImageBitmap(resizedAndCroppedBitmapM);
                }else{
                    // Redimensionar e recortar a imagem para o tamanho do mapa
                    Bitmap resizedAndCroppedBitmapMap = ImageUtils.resizeAndCropCenter(bitmap, Integer.parseInt(imgMapx), Integer.parseInt(imgMapy));

                    // Upload G
                    uploadBitmapToFirebase(resizedAndCroppedBitmapMap, "g");

                    // Mostrar o mapa escalado na imageViewVertical
                    imageViewVertical.setImageBitmap(resizedAndCroppedBitmapMap);
                }

            } catch (Exception e) {
                method.showDialogError(EventEditContentActivityOld4.this, "Erro ao carregar imagem");
                Log.e("Erro", e.getMessage());
            }
        }
    }

    /**
     * Sends one crop to Firebase Storage and records its download URL. A null bitmap is skipped
     * without showing the dialog. Each call signs in again, so a flyer pick signs in three times.
     */
    private void uploadBitmapToFirebase(Bitmap bitmap, String size) {
        if (bitmap != null) {
            try {
                //Iniciar dialog de aguarde
                progressDialog.show();

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // The JPEG bytes at quality 100 are produced before sign-in. The callbacks only
                // capture the finished array, not the bitmap.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                byte[] data = baos.toByteArray();

                // Sign-in uses the login and password supplied by metodo. A failed sign-in
                // dismisses the dialog and reports an authentication error.
                fbAuth.signInWithEmailAndPassword(metodo.getFirebaseLogin(), metodo.getFirebaseSenha())
                        .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                            @Override
                            public void onComplete(Task<AuthResult> task) {
                                if (task.isSuccessful()) {
                                    // Criar referencia
                                    String pasta = "flyers";
                                    // Folder is chosen when sign-in completes. A map crop with
                                    // event key K goes to imagens/mapa/K_g.jpg.
                                    if(!imgFlyer){
                                        pasta = "mapa";
                                    }
                                    StorageReference ref = storageReference.child("imagens/" + pasta + "/" + eventKey + "_" + size +".jpg");

                                    UploadTask uploadTask = ref.putBytes(data);
                                    uploadTask.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                                        @Override
                                        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                                            // After the bytes are stored, a second request fetches
                                            // the public download URL. Either failure dismisses
                                            // the dialog with its own message.
                                            ref.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                                                @Override
                                                public void onSuccess(Uri uri) {
                                                    String imageUrl = uri.toString();

                                                    // Flyer URLs are filed by size letter. copiarImagem
                                                    // runs only after the last of the three arrives, for
                                                    // example when P arrives after G and M are already
                                                    // set.
                                                    if(imgFlyer){
                                                        if(size.equals("p")){
                                                            flyerP = imageUrl;
                                                        }else if(size.equals("m")){
                                                            flyerM = imageUrl;
                                                        }else if(size.equals("g")){
                                                            flyerG = imageUrl;
                                                        }
                                                        if (
                                                                !flyerP.equals("") &&
                                                                        !flyerM.equals("") &&
                                                                        !flyerG.equals("")
                                                        ) {
                                                            // Copiar imagem
                                                            copiarImagem();
                                                        }
                                                    }else{
                                                        // The map has a single crop, stored under the "g"
                                                        // slot, so copiarImagem runs as soon as its URL is
                                                        // known.
                                                        flyerG = imageUrl;
                                                        // Copiar imagem
                                                        copiarImagem();
                                                    }
                                                }
                                            }).addOnFailureListener(new OnFailureListener() {
                                                @Override
                                                public void onFailure(@NonNull Exception e) {
                                                    progressDialog.dismiss();
                                                    method.showDialogError(EventEditContentActivityOld4.this, "Erro ao obter URL da imagem");
                                                }
                                            });
                                        }
                                    }).addOnFailureListener(new OnFailureListener() {
                                        @Override
                                        public void onFailure(@NonNull Exception e) {
                                            progressDialog.dismiss();
                                            method.showDialogError(EventEditContentActivityOld4.this, "Erro ao enviar imagem");
                                        }
                                    }).addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                                        @Override
                                        public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                                            // Atualize o progresso do dialog, se necessário
                                        }
                                    });
                                } else {
                                    progressDialog.dismiss();
                                    method.showDialogError(EventEditContentActivityOld4.this, "Erro ao autenticar no Firebase");
                                }
                            }
                        });
            } catch (Exception e) {
                progressDialog.dismiss();
                method.showDialogError(EventEditContentActivityOld4.this, "Erro ao enviar imagem");
                Log.e("Erro", e.getMessage());
            }
        }
    }

    /**
     * Returns the URI produced by getImageUri for the same bitmap.
     */
    private Uri getImageUriFromBitmap(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return getImageUri(bitmap);
    }
    /**
     * Inserts the bitmap into the shared media store under the title "Title" and parses the
     * returned content URI string.
     */
    private Uri getImageUri(Bitmap bitmap) {
        String path = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Posts "updateImgUrl" with the event key and the collected URLs. For the flyer it sends fg,
     * fp, fm and mapa "false"; for the map it sends fg and mapa "true". The response body is
     * ignored, and success only dismisses the dialog.
     */
    private void copiarImagem() {
        final Conexao conn = new Conexao(EventEditContentActivityOld4.this, "editarshow", "updateImgUrl");
        conn.addParam("key", eventKey);
        conn.addParam("fg", flyerG);
        if(imgFlyer) {
            conn.addParam("fp", flyerP);
            conn.addParam("fm", flyerM);
            conn.addParam("mapa", "false");
        }else{
            conn.addParam("mapa", "true");
        }
        // The slots are reset right after being added. The values already passed to conn are
        // unaffected, since Java strings are immutable, and the next pick starts with all three
        // empty.
        flyerP = "";
        flyerM = "";
        flyerG = "";
        RequestQueue requestQueue = getRequestQueue();

        StringRequest request = new StringRequest(Request.Method.POST, conn.getUrlConexao(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                method.showDialogError(EventEditContentActivityOld4.this, "Erro ao obter os dados");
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
        request.setRetryPolicy(new DefaultRetryPolicy(
                30 * 1000,
                1,
                1.0f
        ));
        requestQueue.add(request);
    }

    /**
     * Posts "editarevento" with every form field and publicar as "1" or "0" from the switch. A
     * reply with a non-empty url leads to the share prompt.
     */
    public void salvarDados() {
        progressDialog.setMessage("processando...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Salvar
        final Conexao conn = new Conexao(EventEditContentActivityOld4.this, "editarshow", "editarevento");
        conn.addParam("key", eventKey);
        conn.addParam("titulo", eventoNome.getText().toString());
        conn.addParam("data", eventoData.getText().toString());
        conn.addParam("horario", eventoHorario.getText().toString());
        conn.addParam("telefone", eventoTelefone.getText().toString());
        conn.addParam("atracoes", eventoAtracoes.getText().toString());
        conn.addParam("facebook_pixel", eventoFacebookPixelId.getText().toString());
        conn.addParam("codigo_governo", eventoGovernoId.getText().toString());
        conn.addParam("url_vendas", eventoLinkExterno.getText().toString());
        if(eventoPublicar.isChecked()){
            conn.addParam("publicar", "1");
        }else {
            conn.addParam("publicar", "0");
        }
        RequestQueue requestQueue = getRequestQueue();

        StringRequest request = new StringRequest(Request.Method.POST, conn.getUrlConexao(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Cleared first so a sales link from an earlier save is never offered if
                        // this reply fails to parse.
                        urlShare = "";
                        String acentuacao = response;
                        try {
                            acentuacao = URLDecoder.decode(URLEncoder.encode(response, "iso8859-1"), "UTF-8");
                        } catch (UnsupportedEncodingException e1) { }

                        try {
                            JSONObject jsonObject = new JSONObject(acentuacao);

                            // The keys erro, msg and url must all exist, or the catch reports an
                            // error. The dialog is dismissed before branching, so both outcomes
                            // leave it closed.
                            String erro = jsonObject.getString("erro");
                            String msg = jsonObject.getString("msg");

                            urlShare = jsonObject.getString("url");

                            progressDialog.dismiss();

                            if (erro == "false" && !urlShare.toString().equals("")) {
                                compartilharLinkVendas();
                            } else if (erro == "true") {
                                method.showDialogError(EventEditContentActivityOld4.this, msg);
                            }
                        } catch (Exception e) {
                            progressDialog.dismiss();
                            method.showDialogError(EventEditContentActivityOld4.this, "Erro ao carregar dados do evento");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                method.showDialogError(EventEditContentActivityOld4.this, "Erro ao carregar dados do evento");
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
        request.setRetryPolicy(new DefaultRetryPolicy(
                30 * 1000,
                1,
                1.0f
        ));
        requestQueue.add(request);
    }

    /**
     * Asks whether to share the sales link. "Sim" opens a plain-text share chooser with the event
     * name plus a fixed suffix as subject, urlShare as body and the attractions text as the
     * chooser title. "Não" only closes the prompt.
     */
    public void compartilharLinkVendas() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        //define a mensagem
        builder.setMessage("Deseja compartilhar o link de vendas?");
        //define um botão como positivo
        builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                String compartilharEventoNome = eventoNome.getText().toString();
                String compartilharEventoAtracoes = eventoAtracoes.getText().toString();

                // DIALOG COMPARTILHAR LINK DO EVENTO
                String shareBody = urlShare.toString();
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, compartilharEventoNome + " - Partik");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, compartilharEventoAtracoes.toString()));
            }
        });
        //define um botão como negativo.
        builder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
            }
        });
        //cria o AlertDialog
        AlertDialog alerta = builder.create();
        //Exibe
        alerta.show();
    }
}
