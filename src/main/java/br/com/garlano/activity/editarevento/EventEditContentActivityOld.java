/*
 * Loads one event from the server, lets the user edit its text fields, publish switch, flyer and
 * vertical image, and saves the fields with a POST. onCreate shows a non-cancelable progress
 * dialog and queues carregarDados, whose response or error closes it. onResume calls
 * getLocalSelecionado to refresh the location labels. An image pick goes alterarFoto, then
 * onActivityResult, then uploadImageToFirebase (sign-in, upload, download URL), then copiarImagem,
 * which posts the URL. All requests share one Volley queue and the progress dialog; eventKey,
 * eventId, imgFlyer and filePath link the steps.
 */
package br.com.garlano.activity.editarevento;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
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

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

import partik.organizador.R;

/**
 * Screen for editing an existing event, identified by the "key" extra. It loads the event from the
 * server, lets the user change its fields, its flyer and its vertical image, and saves with one
 * POST. The location is picked in a separate activity and re-read on every resume.
 */
public class EventEditContentActivityOld extends AppCompatActivity {
    /**
     * Supplies formatDate and formatHour for the date and time watchers, and showDialogError for
     * every error dialog on this screen.
     */
    br.com.garlano.model.Method method;
    /**
     * Supplies the e-mail and password used for Firebase sign-in before each upload.
     */
    Metodo metodo;
    EditText eventoNome, eventoData, eventoHorario, eventoTelefone, eventoAtracoes, eventoFacebookPixelId, eventoGovernoId, eventoLinkExterno;
    TextView eventoLocal, eventoLocalEndereco;
    Switch eventoPublicar;
    /**
     * eventKey comes from the launching intent and goes as "key" in every request and to every
     * child screen; eventId is set only when carregarDados parses a response.
     */
    String eventToken, eventKey, eventId;
    ProgressDialog progressDialog;
    ImageView imageView, imageViewVertical;
    /**
     * Sales link from the last save response; it is cleared when each save response arrives and
     * read by the share dialog.
     */
    String urlShare = "";
    /**
     * Request code that onActivityResult matches to tell an image pick from other results.
     */
    private final int PICK_IMAGE_REQUEST = 71;
    /**
     * Content Uri of the last picked image; uploadImageToFirebase reads it and does nothing while
     * it is null.
     */
    private Uri filePath;
    /**
     * Chooses which image a pick applies to. true means the flyer: imageView, the "flyers" folder
     * and mapa=false. false means the vertical image: imageViewVertical, the "mapa" folder and
     * mapa=true. It is read again when sign-in completes and when the URL is sent, not at pick
     * time. The non-cancelable progress dialog shown during upload keeps another image from being
     * picked meanwhile.
     */
    Boolean imgFlyer = true;
    FirebaseStorage storage;
    StorageReference storageReference;
    FirebaseAuth fbAuth;
    private RequestQueue requestQueue;
    /**
     * Last text each watcher wrote. When the watcher's own setText fires onTextChanged again, the
     * new text equals this value, the branch is skipped and the loop stops.
     */
    String lastEventoData = "", lastEventoHora = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or those calls return null.
        setContentView(R.layout.activity_event_edit_content);

        method = new br.com.garlano.model.Method();
        metodo = new Metodo(this);

        // Configura a ActionBar
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled( true );
        actionBar.setDisplayShowHomeEnabled( true );
        actionBar.setTitle("Editar Evento");

        //Configura a ProgressDialog
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("processando...");
        progressDialog.setCancelable(false);  // Desabilita a opção de cancelar
        // The dialog stays up until the carregarDados response or error dismisses it, so the form
        // can't be edited while it is still empty.
        progressDialog.show();                // Exibe

        Intent intent = getIntent();
        // With no "key" extra this is null, and it is still sent as the key in every request.
        eventKey = intent.getStringExtra("key");
        eventToken = intent.getStringExtra("token");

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

        // Carregar Dados
        carregarDados();

        // alterar foto
        try{
            // imgFlyer must be set before alterarFoto because onActivityResult and the upload read
            // it later to pick the target view and folder. The image and its text button do the
            // same thing.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgFlyer = true;
                    alterarFoto();
                }
            });
            TextView btnEditarImagem = findViewById(R.id.btnEditarImagem);
            btnEditarImagem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgFlyer = true;
                    alterarFoto();
                }
            });
        }
        catch(Exception e)
        {}
        try{
            // Same as the flyer listeners, but with imgFlyer false, so the pick goes to
            // imageViewVertical and the "mapa" folder.
            imageViewVertical.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgFlyer = false;
                    alterarFoto();
                }
            });
            TextView btnEditarImagemVertical = findViewById(R.id.btnEditarImagemVertical);
            btnEditarImagemVertical.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgFlyer = false;
                    alterarFoto();
                }
            });
        }
        catch(Exception e)
        {}

        // Descrição do Evento
        TextView btnDescricao = (TextView) findViewById(R.id.btnDescricaoEvento);
        btnDescricao.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try{
                    // The description is edited on its own screen, which gets only the event key.
                    Intent intentEditarFlyerEvento = new Intent(EventEditContentActivityOld.this, EditarEventoEditarDescricaoActivity.class);
                    intentEditarFlyerEvento.putExtra("key", eventKey);
                    startActivity(intentEditarFlyerEvento);
                }catch (Exception e){
                    Log.e("Erro", e.getMessage());
                }
            }
        });

        TextView btnIgressos = (TextView) findViewById(R.id.editIngressosId);
        btnIgressos.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try{
                    // Tickets are edited on a separate screen, keyed by the same event key.
                    Intent intentEditarIgressosEvento = new Intent(EventEditContentActivityOld.this, EditarEventoIngressosActivity.class);
                    intentEditarIgressosEvento.putExtra("key", eventKey);
                    startActivity(intentEditarIgressosEvento);
                }catch (Exception e){
                    Log.e("Erro", e.getMessage());
                }
            }
        });

        // Selecionar Local do Evento
        TextView edtLocal = (TextView) findViewById(R.id.edtLocalizacaoId);
        edtLocal.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The name, the address and this button all open the same picker. The labels are
                // refreshed by onResume when the user comes back, not from a result.
                Intent intentEventosSelecionarLocal = new Intent(EventEditContentActivityOld.this, EditarEventoSelecionarLocalActivity.class);
                intentEventosSelecionarLocal.putExtra("key", eventKey);
                startActivity(intentEventosSelecionarLocal);
            }
        });

        eventoLocal.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intentEventosSelecionarLocal = new Intent(EventEditContentActivityOld.this, EditarEventoSelecionarLocalActivity.class);
                intentEventosSelecionarLocal.putExtra("key", eventKey);
                startActivity(intentEventosSelecionarLocal);
            }
        });

        eventoLocalEndereco.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intentEventosSelecionarLocal = new Intent(EventEditContentActivityOld.this, EditarEventoSelecionarLocalActivity.class);
                intentEventosSelecionarLocal.putExtra("key", eventKey);
                startActivity(intentEventosSelecionarLocal);
            }
        });

        // Configuração do Botão Salvar
        try{
            // Botão Salvar
            Button btn_salvar = (Button) findViewById(R.id.btnFinanceiroEventoSalvarId);
            btn_salvar.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Saves only the text fields and the publish switch. Images are stored at pick
                    // time, and the location is stored by the picker screen.
                    salvarDados();
                }
            });
        }
        catch(Exception e)
        {
            Log.e("Erro", e.getMessage());
        }


        // DATA
        eventoData.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try{
                    // Otherwise the raw text and the previous formatted value go to formatDate,
                    // and its result becomes the new text and the new lastEventoData.
                    if(s.equals("")){
                    }
                    else if(lastEventoData != s.toString() && !lastEventoData.equals(s.toString())){
                        String str = method.formatDate(s.toString(), lastEventoData);
                        lastEventoData = str.toString();
                        eventoData.setText(str);
                        // setText moves the cursor to the start, so it is put back at the end so
                        // typing can go on.
                        eventoData.setSelection(eventoData.getText().length());
                    }
                }catch(Exception e){
                    Log.e("Erro", e.getMessage());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        // Horário
        eventoHorario.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try{
                    if (s.equals("")) {}
                    else if (lastEventoHora != s.toString() && !lastEventoHora.equals(s.toString())) {
                        // Same reformat-and-remember steps as the date watcher, using formatHour
                        // and lastEventoHora.
                        String str = method.formatHour(s.toString(), lastEventoHora);
                        lastEventoHora = str.toString();
                        eventoHorario.setText(str);
                        eventoHorario.setSelection(eventoHorario.getText().length());
                    }
                }catch(Exception e){
                    Log.e("Erro", e.getMessage());
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        try{
            // Storage and auth are ready before any pick can start an upload, because a pick is
            // only possible after onCreate has returned.
            storage = FirebaseStorage.getInstance();
            storageReference = storage.getReference();
            fbAuth = FirebaseAuth.getInstance();
        }
        catch (Exception e){}
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen. Every item is reported as handled, whatever its id.
        if ( item.getItemId() == android.R.id.home )
            finish();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so the location is fetched once at open
        // alongside carregarDados, and again each time the picker screen closes.
        getLocalSelecionado();
    }

    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            // Stopping the queue keeps queued requests from being dispatched after the screen is
            // destroyed.
            requestQueue.stop();
        }
        super.onDestroy();
    }

    // One RequestQueue is kept and reused across calls.
    private RequestQueue getRequestQueue() {
        // Created lazily on first use and then reused by all four requests.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        return requestQueue;
    }

    public void getLocalSelecionado(){
        // Reads only the event's location name and address, by event key.
        Conexao conn = new Conexao(this, "editarshow", "getlocalevento");
        conn.addParam("key", eventKey);

        // Faz a Requisição
        RequestQueue queue = getRequestQueue();
        StringRequest jsObjRequest = new StringRequest(
                Request.Method.POST,
                conn.getUrlConexao(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Volley decoded the body as ISO-8859-1. Re-encoding it with that
                            // charset and decoding the bytes as UTF-8 restores UTF-8 text. For
                            // example, "é" sent as bytes C3 A9 arrives as "Ã©", becomes "%C3%A9",
                            // and decodes back to "é". If this fails, the body is used as it is.
                            response =  URLDecoder.decode(URLEncoder.encode(response, "iso8859-1"), "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                        }

                        try {
                            JSONObject object = new JSONObject(response);
                            // Exige que a resposta traga "erro" e "msg"
                            object.getString("erro");
                            object.getString("msg");

                            // Add Itens
                            eventoLocal.setText(object.getString("nome"));
                            eventoLocalEndereco.setText(object.getString("endereco"));

                        } catch (Exception e) {

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return conn.getParams();
            }

            @Override
            public Priority getPriority() {
                // IMMEDIATE lets this request be taken ahead of lower-priority requests waiting in
                // the shared queue.
                return Priority.IMMEDIATE;
            }
        };
        // 30-second initial timeout, with Volley's default retry count and backoff multiplier.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Add a requisição a fila
        queue.add(jsObjRequest);
    }

    /**
     * Hides the soft keyboard of the window that holds the given view. Any failure is logged and
     * ignored.
     */
    public void hideKeyboard(View view) {
        try{
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }catch(Exception e){
            Log.e("erro", e.getMessage());
        }
    }

    public void carregarDados(){
        Conexao conn = new Conexao(this, "editarshow", "carregarDados");
        conn.addParam("key", eventKey);

        // Faz a Requisição
        RequestQueue queue = getRequestQueue();
        StringRequest jsObjRequest = new StringRequest(
                Request.Method.POST,
                conn.getUrlConexao(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            response =  URLDecoder.decode(URLEncoder.encode(response, "iso8859-1"), "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                        }

                        try {
                            // getString throws if "erro", "key", "msg" or "id" is missing. The
                            // catch below then shows the generic load error instead of filling the
                            // form.
                            JSONObject object = new JSONObject(response);
                            String erro = object.getString("erro");
                            object.getString("key");
                            String msg = object.getString("msg");
                            // eventId is needed later for the flyer's storage path, so an upload
                            // is refused until this response has been parsed.
                            eventId = object.getString("id");

                            // Every field is cleared first, so a value the server sends as "null"
                            // leaves its field blank instead of keeping old text. The clear also
                            // runs when erro is "true".
                            eventoNome.setText("");eventoData.setText("");
                            eventoHorario.setText("");eventoTelefone.setText("");
                            eventoAtracoes.setText("");eventoLocal.setText("");
                            eventoLocalEndereco.setText("");eventoFacebookPixelId.setText("");
                            eventoGovernoId.setText("");eventoLinkExterno.setText("");

                            if(erro.equals("false")){
                                // org.json returns the string "null" for a JSON null, so each
                                // field is compared with that literal before it is set.
                                if(!object.getString("nome").equals("null"))eventoNome.setText( object.getString("nome") );
                                if(!object.getString("data").equals("null"))eventoData.setText( object.getString("data") );
                                if(!object.getString("horario").equals("null"))eventoHorario.setText( object.getString("horario") );
                                if(!object.getString("telefone").equals("null"))eventoTelefone.setText( object.getString("telefone") );
                                if(!object.getString("atracoes").equals("null"))eventoAtracoes.setText( object.getString("atracoes") );
                                if(!object.getString("local_nome").equals("null"))eventoLocal.setText( object.getString("local_nome") );
                                if(!object.getString("local_endereco").equals("null"))eventoLocalEndereco.setText( object.getString("local_endereco") );
                                if(!object.getString("facebook_pixel").equals("null"))eventoFacebookPixelId.setText( object.getString("facebook_pixel") );
                                if(!object.getString("codigo_governo").equals("null")) eventoGovernoId.setText( object.getString("codigo_governo") );
                                if(!object.getString("url_vendas").equals("null")) eventoLinkExterno.setText( object.getString("url_vendas") );

                                // Only "1" turns the switch on; any other value leaves it off.
                                if (object.getString("publicado").equals("1")){
                                    eventoPublicar.setChecked(true);
                                }else{
                                    eventoPublicar.setChecked(false);
                                }

                                // Add Imagem do Evento
                                if (!object.getString("imagem").isEmpty() && object.getString("imagem")  != null){
                                    // Only the flyer is loaded from this response.
                                    // imageViewVertical keeps its layout image until the user
                                    // picks one.
                                    Picasso.get()
                                            .load(object.getString("imagem"))
                                            .into(imageView);
                                }

                                progressDialog.dismiss();
                            }
                            else if(erro.equals("true")){
                                progressDialog.dismiss();
                                method.showDialogError( EventEditContentActivityOld.this, msg );
                            }

                        } catch (Exception e) {
                            // A parse failure closes the startup dialog and shows a fixed message
                            // instead of the server's msg.
                            progressDialog.dismiss();
                            method.showDialogError( EventEditContentActivityOld.this, "Erro ao carregar dados do evento");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        method.showDialogError( EventEditContentActivityOld.this, "Erro ao carregar dados do evento");
                    }
                }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return conn.getParams();
            }

            @Override
            public Priority getPriority() {
                return Priority.IMMEDIATE;
            }
        };
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Add a requisição a fila
        queue.add(jsObjRequest);
    }



    // IMAGEM
    public void alterarFoto(){
        // Asks for any image through the system chooser. The result comes back in onActivityResult
        // under PICK_IMAGE_REQUEST.
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Selecionar Foto"), PICK_IMAGE_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request code or a result with no Uri is ignored, so filePath
        // keeps its earlier value.
        if(requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null )
        {
            filePath = data.getData();
            try {
                // The picked image is decoded and shown at once, before the upload. The preview
                // stays even if the upload later fails.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getBaseContext().getContentResolver(), filePath);
                if(imgFlyer){
                    imageView.setImageBitmap(bitmap);
                }else{
                    imageViewVertical.setImageBitmap(bitmap);
                }

                // Starts the upload of the same Uri. Any decoding error skips both the preview and
                // the upload.
                uploadImageToFirebase();
            }
            catch (Exception e) {
                Log.e( "Erro", e.getMessage() );
            }
        }
    }

    private void uploadImageToFirebase(){
        try{
            if(filePath != null)
            {
                // From here the dialog is dismissed only by a failure branch or by copiarImagem's
                // response.
                progressDialog.show();

                // Faz o login no Firebase
                fbAuth.signInWithEmailAndPassword(metodo.getFirebaseLogin(), metodo.getFirebaseSenha()).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        // The upload is refused if sign-in failed or eventId is not known yet,
                        // meaning carregarDados has not succeeded or sent "null".
                        if (!task.isSuccessful() || eventId == null || eventId.equals("null")) {
                            progressDialog.dismiss();
                            method.showDialogError( EventEditContentActivityOld.this, "Erro ao enviar imagem");
                            return;
                        }

                // The folder comes from imgFlyer at this moment. For example, eventId "42" with
                // the flyer gives "imagens/flyers/42.jpg", and with the vertical image gives
                // "imagens/mapa/42.jpg".
                String pasta = "flyers";
                if(!imgFlyer){
                    pasta = "mapa";
                }

                // One object per event and image, named after eventId. A new upload overwrites the
                // previous one at the same path.
                final StorageReference ref = storageReference.child("imagens/" + pasta + "/" + eventId + ".jpg");
                // Uploads straight from the content Uri; the decoded bitmap is used only for the
                // preview.
                ref.putFile(filePath)
                        .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                            @Override
                            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                                // The download URL is asked for only after the upload succeeds,
                                // and that URL is what the server receives.
                                ref.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                                    @Override
                                    public void onSuccess(Uri uri) {
                                        String imagewUrlString = uri.toString();
                                        // copiarImagem's response or error is what finally closes
                                        // the progress dialog on the success path.
                                        copiarImagem(imagewUrlString);
                                    }
                                }).addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(Exception e) {
                                        progressDialog.dismiss();
                                        method.showDialogError( EventEditContentActivityOld.this, "Erro ao enviar imagem");
                                    }
                                });
                            }
                        })

                        .addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                            // Progress is not shown; the indeterminate dialog covers the whole
                            // upload.
                            @Override
                            public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                            }
                        })

                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                progressDialog.dismiss();
                                method.showDialogError( EventEditContentActivityOld.this, "Erro ao enviar imagem");
                            }
                        });
                    }
                });
            }
        }catch(Exception e)
        {
            // Catches errors thrown while starting sign-in or upload. Errors inside the async
            // callbacks are handled by their own failure listeners.
            progressDialog.dismiss();
            method.showDialogError( EventEditContentActivityOld.this, "Erro ao enviar imagem");
            Log.e( "Erro", e.getMessage() );
        }
    }

    private void copiarImagem(String imageUrl){
        // Tells the server the new image URL for this event key; the mapa flag says which of the
        // two images it is.
        Conexao conn = new Conexao(this, "editarshow", "copiarImagemFirebase");
        conn.addParam("key", eventKey);
        conn.addParam("url", imageUrl);
        if(imgFlyer){
            conn.addParam("mapa", "false");
        }else{
            conn.addParam("mapa", "true");
        }

        // Faz a Requisição
        RequestQueue queue = getRequestQueue();
        StringRequest jsObjRequest = new StringRequest(
                Request.Method.POST,
                conn.getUrlConexao(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Any response counts as success; the body is not checked, and only a
                        // network or HTTP error shows a dialog.
                        progressDialog.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        method.showDialogError( EventEditContentActivityOld.this, "Erro ao obter os dados");
                    }
                }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return conn.getParams();
            }

            @Override
            public Priority getPriority() {
                return Priority.IMMEDIATE;
            }
        };
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Add a requisição a fila
        queue.add(jsObjRequest);
    }

    // Salvar Dados do Evento
    public void salvarDados(){
        // The same dialog is reused. It is set non-cancelable again so the user can't close it
        // while the save is in flight.
        progressDialog.setMessage("processando...");
        progressDialog.setCancelable(false);  // Desabilita a opção de cancelar
        progressDialog.show();
        Conexao conn = new Conexao(this, "editarshow", "editarevento");
        conn.addParam("key", eventKey);
        // Fields are sent as typed; an empty field goes as an empty string. The server's "titulo"
        // is the event name field.
        conn.addParam("titulo", eventoNome.getText().toString() );
        conn.addParam("data", eventoData.getText().toString() );
        conn.addParam("horario", eventoHorario.getText().toString() );
        conn.addParam("telefone", eventoTelefone.getText().toString() );
        conn.addParam("atracoes", eventoAtracoes.getText().toString() );
        conn.addParam("facebook_pixel", eventoFacebookPixelId.getText().toString() );
        conn.addParam("codigo_governo", eventoGovernoId.getText().toString() );
        conn.addParam("url_vendas", eventoLinkExterno.getText().toString() );
        // The switch goes as "1" when on and "0" when off, matching what carregarDados reads back.
        if (eventoPublicar.isChecked()){
            conn.addParam("publicar", "1" );
        }else{
            conn.addParam("publicar", "0" );
        }

        // Faz a Requisição
        RequestQueue queue = getRequestQueue();
        StringRequest jsObjRequest = new StringRequest(
                Request.Method.POST,
                conn.getUrlConexao(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Cleared first so that a failed parse can't leave an older link to share.
                        urlShare = "";
                        try {
                            response =  URLDecoder.decode(URLEncoder.encode(response, "iso8859-1"), "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                        }

                        try {
                            JSONObject object = new JSONObject(response);
                            String erro = object.getString("erro");
                            String msg = object.getString("msg");
                            // A response without "url" throws and shows the generic error, even
                            // when erro is "false".
                            urlShare = object.getString("url");

                            progressDialog.dismiss();
                            // A successful save with an empty url only closes the dialog, with no
                            // confirmation. An erro other than "false" or "true" also closes it
                            // silently.
                            if(erro.equals("false") && !urlShare.toString().equals("")){
                                compartilharLinkVendas();
                            }
                            else if(erro.equals("true")){
                                method.showDialogError( EventEditContentActivityOld.this, msg);
                            }

                        } catch (Exception e) {
                            progressDialog.dismiss();
                            method.showDialogError( EventEditContentActivityOld.this, "Erro ao carregar dados do evento");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        method.showDialogError( EventEditContentActivityOld.this, "Erro ao carregar dados do evento");
                    }
                }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return conn.getParams();
            }

            @Override
            public Priority getPriority() {
                return Priority.IMMEDIATE;
            }
        };
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Add a requisição a fila
        queue.add(jsObjRequest);
    }

    // Compartilha o Link de Vendas
    public void compartilharLinkVendas(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage("Deseja compartilhar o link de vendas?");
        builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The shared text is the sales link. The subject is the event name plus a fixed
                // suffix, and the chooser title is the attractions text.
                String message = urlShare.toString();

                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, eventoNome.getText().toString() + " - Partik");
                sendIntent.putExtra(Intent.EXTRA_TEXT, message);
                startActivity(Intent.createChooser(sendIntent, eventoAtracoes.getText().toString()));
            }
        });

        builder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        // "Não" only closes the dialog; the event is already saved either way.
        builder.show();
    }
}
