/*
 * An Android screen that loads an event's fields from the server by its key, lets the user edit
 * and save them, and replaces either of two event images. onCreate shows a non-cancelable progress
 * dialog, binds views and listeners, and posts carregarDados, whose response fills the fields,
 * stores eventId and dismisses the dialog. onResume fetches the venue name and address again, so a
 * venue chosen in the picking screen shows on return. A picked image is resized, shown, copied
 * into the MediaStore, uploaded to Firebase Storage under eventId after a Firebase sign-in, and
 * its download URL is posted to the server by copiarImagem. The imgFlyer flag, set by the control
 * that opened the picker, chooses the view, storage folder and server flag along that chain.
 * Saving posts every field and, when the server returns a link, offers to share it; all server
 * calls go through one lazily created Volley queue.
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
import br.com.garlano.model.Method;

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
 * Views, the loaded eventId, the share link and the image target live in fields because the click
 * listeners and the asynchronous network and Firebase callbacks all read and write them.
 */
public class EventEditContentActivityOld2 extends AppCompatActivity {


    /**
     * Bound in onCreate, cleared and filled by carregarDados, and read back by salvarDados when
     * saving.
     */
    EditText eventoNome, eventoData, eventoHorario, eventoTelefone, eventoAtracoes;
    EditText eventoFacebookPixelId, eventoGovernoId, eventoLinkExterno;
    /**
     * Venue views are not typed into: tapping either opens the venue-picking screen, and both
     * carregarDados and getLocalSelecionado write their text.
     */
    TextView eventoLocal, eventoLocalEndereco;
    ImageView imageView;
    ImageView imageViewVertical;

    Method method;

    /**
     * eventKey comes from the launching intent's "key" extra and is sent as the "key" parameter of
     * every server request and passed on to each child screen.
     */
    String eventKey, eventToken;
    FirebaseStorage storage;
    StorageReference storageReference;
    /**
     * One dialog instance serves the initial load, the image upload and the save; because it is
     * non-cancelable it blocks the screen until one of the callbacks dismisses it.
     */
    ProgressDialog progressDialog;

    /**
     * Used to sign in with credentials from metodo before each image upload; Storage writes happen
     * only after that sign-in succeeds.
     */
    FirebaseAuth fbAuth;
    Metodo metodo;

    /**
     * Holds the link returned by the last save; it is cleared at the start of each save response
     * so an earlier link is never offered again.
     */
    String urlShare = "";


    /**
     * Request code matched in onActivityResult to tell the image picker's result from any other
     * activity result.
     */
    private final int PICK_IMAGE_REQUEST = 71;
    /**
     * The content URI returned by the picker; uploadImageToFirebase uses its own local filePath,
     * the MediaStore copy, not this field.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must contain every id looked up below, since the later calls are made on the
        // returned views without null checks outside the try blocks.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_edit_content);

        method = new Method();
        metodo = new Metodo(this);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle("Editar Evento");

        try {
            // Asks for READ_MEDIA_IMAGES with request code 10 only when it is not yet granted; any
            // exception here is logged and startup continues.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 10);
            }
        } catch (Exception e) {
            Log.e("erro", e.getMessage());
        }

        // Shown before the load starts so the fields cannot be edited until carregarDados's
        // callbacks dismiss it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("processando...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        Intent intent = getIntent();
        eventKey = intent.getStringExtra("key");
        eventToken = intent.getStringExtra("token");

        eventoNome = findViewById(R.id.editNomeEventoId);
        eventoData = findViewById(R.id.editDataId);
        eventoHorario = findViewById(R.id.editHorarioId);
        eventoTelefone = findViewById(R.id.editTelefoneId);
        eventoAtracoes = findViewById(R.id.editAtracoesId);
        eventoLocal = findViewById(R.id.txtLocalId);
        eventoLocalEndereco = findViewById(R.id.txtLocalEnderecoId);
        eventoPublicar = findViewById(R.id.switchEventoPublicar);
        eventoFacebookPixelId = findViewById(R.id.editTextFacebookPixelId);
        eventoGovernoId = findViewById(R.id.editCodigoGovernoId);
        eventoLinkExterno = findViewById(R.id.linkExternoVendasId);
        imageView = findViewById(R.id.imgImagem);
        imageViewVertical = findViewById(R.id.imgImagemVertical);


        // Views are bound before this call because its asynchronous response writes straight into
        // them.
        this.carregarDados();

        //imagem horizontal
        try {
            // The image and its edit button both set imgFlyer before opening the picker, since
            // alterarFoto itself does not record which image is being changed.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgFlyer = true;
                    alterarFoto();
                }
            });
            TextView btnImagem = findViewById(R.id.btnEditarImagem);
            btnImagem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgFlyer = true;
                    alterarFoto();
                }
            });
        } catch (Exception e) {
        }

        //imagem vertical
        try {
            // Same as the horizontal image, but clearing imgFlyer so the pick goes to the vertical
            // view and the "mapa" folder.
            imageViewVertical.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgFlyer = false;
                    alterarFoto();
                }
            });
            TextView btnImagem = findViewById(R.id.btnEditarImagemVertical);
            btnImagem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgFlyer = false;
                    alterarFoto();
                }
            });
        } catch (Exception e) {
        }

        // The description and ticket screens receive only the event key and load their own data.
        TextView btn = findViewById(R.id.btnDescricaoEvento);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(EventEditContentActivityOld2.this, EditarEventoEditarDescricaoActivity.class);
                    intent.putExtra("key", eventKey);
                    startActivity(intent);
                } catch (Exception e) {
                    Log.e("Erro", e.getMessage());
                }
            }
        });

        TextView btnIngressos = findViewById(R.id.editIngressosId);
        btnIngressos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(EventEditContentActivityOld2.this, EditarEventoIngressosActivity.class);
                    intent.putExtra("key", eventKey);
                    startActivity(intent);
                } catch (Exception e) {
                    Log.e("Erro", e.getMessage());
                }
            }
        });

        // Three controls open the same venue-picking screen; its choice is shown on return because
        // onResume calls getLocalSelecionado.
        TextView edtLocalizacao = findViewById(R.id.edtLocalizacaoId);
        edtLocalizacao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EventEditContentActivityOld2.this, EditarEventoSelecionarLocalActivity.class);
                intent.putExtra("key", eventKey);
                startActivity(intent);
            }
        });

        eventoLocal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EventEditContentActivityOld2.this, EditarEventoSelecionarLocalActivity.class);
                intent.putExtra("key", eventKey);
                startActivity(intent);
            }
        });

        eventoLocalEndereco.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EventEditContentActivityOld2.this, EditarEventoSelecionarLocalActivity.class);
                intent.putExtra("key", eventKey);
                startActivity(intent);
            }
        });


        //salvar dados
        try {
            // Saving is triggered only from this button; salvarDados reads the field texts at
            // click time.
            Button btnSalvar = findViewById(R.id.btnFinanceiroEventoSalvarId);
            btnSalvar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    salvarDados();
                }
            });
        } catch (Exception e) {
            Log.e("Erro", e.getMessage());
        }

        //máscara data
        eventoData.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence input, int start, int before, int count) {
                try {
                    if (!input.equals("")) {
                        if (lastEventoData != input.toString() && !lastEventoData.equals(input.toString())) {
                            // method.formatDate receives both the new text and the previous
                            // formatted text, and its output replaces the field's contents.
                            String formatado = method.formatDate(input.toString(), lastEventoData);
                            lastEventoData = formatado.toString();
                            eventoData.setText(formatado);
                            // setText moves the cursor to the start, so it is put back at the end
                            // to let typing continue.
                            eventoData.setSelection(eventoData.getText().length());
                        }
                    }
                } catch (Exception e) {
                    Log.e("Erro", e.getMessage());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Same masking scheme as the date field, using method.formatHour and lastEventoHora.
        eventoHorario.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence input, int start, int before, int count) {
                try {
                    if (!input.equals("")) {
                        if (lastEventoHora != input.toString() && !lastEventoHora.equals(input.toString())) {
                            String formatado = method.formatHour(input.toString(), lastEventoHora);
                            lastEventoHora = formatado.toString();
                            eventoHorario.setText(formatado);
                            eventoHorario.setSelection(eventoHorario.getText().length());
                        }
                    }
                } catch (Exception e) {
                    Log.e("Erro", e.getMessage());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        //configurações do firebase
        try {
            // The root reference is kept so each upload can build its child path under "imagens/".
            storage = FirebaseStorage.getInstance();
            storageReference = storage.getReference();
            //login
            fbAuth = FirebaseAuth.getInstance();
        } catch (Exception e) {
        }
    }


    //ActionBar
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, so the up arrow finishes the activity and any other item is
        // consumed with no action.
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        }
        return true;
    }


    /**
     * Checked from the loaded "publicado" value and sent as "publicar" 1 or 0 when saving.
     */
    Switch eventoPublicar;

    /**
     * Both start empty; since setText in carregarDados fires the watchers, loaded date and time
     * values also pass through the format methods.
     */
    String lastEventoData = "";
    String lastEventoHora = "";

    @Override
    protected void onResume() {
        super.onResume();
        //buscar o local de realização do evento
        this.getLocalSelecionado();
    }


    /**
     * Created on first use by getRequestQueue and shared by all requests of the screen.
     */
    private RequestQueue requestQueue;

    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            // Stopping the queue halts its dispatcher threads, so queued requests are not run
            // after the activity is gone.
            requestQueue.stop();
        }
        super.onDestroy();
    }

    // Uma fila de conexão para todas as requisições da tela.
    private RequestQueue getRequestQueue() {
        // Every request method calls this from the main thread, so the lazy creation happens once
        // and later calls reuse the same queue.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(EventEditContentActivityOld2.this);
        }
        return requestQueue;
    }

    /**
     * Posts "getlocalevento" with the event key and sets the venue name and address from "nome"
     * and "endereco" regardless of the erro value; a parse failure or network error leaves the
     * views as they were.
     */
    public void getLocalSelecionado() {
        //1-) classe para conexao
        Conexao conn = new Conexao(this, "editarshow", "getlocalevento");
        //3-) parâmetros com o valor do campo para enviar
        conn.addParam("key", eventKey);

        //2-) executar a requisição POST
        RequestQueue queue = getRequestQueue();
        StringRequest jsonOR = new StringRequest(Request.Method.POST, conn.getUrlConexao(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            // Re-encodes the text as Latin-1 and decodes the bytes as UTF-8,
                            // repairing a response whose UTF-8 bytes were read as Latin-1: "é"
                            // arrives as "Ã©", encodes to %C3%A9 and decodes back to "é".
                            response = URLDecoder.decode(URLEncoder.encode(response, "iso8859-1"), "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            //mantém a resposta sem conversão
                        }

                        try {
                            JSONObject jsonRootObject = new JSONObject(response);

                            String erro = jsonRootObject.getString("erro");
                            String msg = jsonRootObject.getString("msg");

                            eventoLocal.setText(jsonRootObject.getString("nome"));
                            eventoLocalEndereco.setText(jsonRootObject.getString("endereco"));

                        } catch (Exception e) {
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Parameters are taken from conn when Volley builds the body, so the values added
                // above are what gets posted.
                return conn.getParams();
            }

            @Override
            public Priority getPriority() {
                // IMMEDIATE puts this request ahead of lower-priority ones in the shared queue.
                return Priority.IMMEDIATE;
            }
        };

        // The first attempt times out after 30000 ms; one retry follows with the timeout grown by
        // 30000 × 1 to 60000 ms, so an unreachable server is reported after roughly 90 s.
        jsonOR.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
        queue.add(jsonOR);

    }


    //hidekeyboard sem button
    public void hideKeyboard(View view) {
        // Only the view's window token is used, so any view attached to this window works;
        // failures are logged rather than thrown.
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            Log.e("erro", e.getMessage());
        }
    }

    /**
     * Set from the load response's "id" and used as the Storage file name; until then it is null,
     * and it can hold the text "null" when the server sent a JSON null.
     */
    String eventId;

    /**
     * Posts "carregarDados" with the event key; the response clears every field, then fills them
     * only when erro is "false", and it is the call that dismisses the startup progress dialog.
     */
    public void carregarDados() {
        //1-) classe para conexao
        Conexao conn = new Conexao(this, "editarshow", "carregarDados");
        //3-) parâmetros com o valor do campo para enviar
        conn.addParam("key", eventKey);

        //2-) executar a requisição POST
        RequestQueue queue = getRequestQueue();
        StringRequest jsonOR = new StringRequest(Request.Method.POST, conn.getUrlConexao(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            response = URLDecoder.decode(URLEncoder.encode(response, "iso8859-1"), "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            //mantém a resposta sem conversão
                        }

                        try {
                            JSONObject jsonRootObject = new JSONObject(response);

                            String erro = jsonRootObject.getString("erro");
                            String chave = jsonRootObject.getString("key");
                            String msg = jsonRootObject.getString("msg");
                            // Read before erro is checked, so eventId is set even when the server
                            // reports an error.
                            eventId = jsonRootObject.getString("id");

                            //resetar campos
                            eventoNome.setText("");
                            // Clearing first means a field left out below stays empty instead of
                            // keeping old text.
                            eventoData.setText("");
                            eventoHorario.setText("");
                            eventoTelefone.setText("");
                            eventoAtracoes.setText("");
                            eventoLocal.setText("");
                            eventoLocalEndereco.setText("");
                            eventoFacebookPixelId.setText("");
                            eventoGovernoId.setText("");
                            eventoLinkExterno.setText("");

                            // Only the exact strings "false" and "true" are handled; any other
                            // erro value leaves the fields empty and the progress dialog showing.
                            if ("false".equals(erro)) {
                                // org.json's getString returns the text "null" for a JSON null, so
                                // these checks leave such fields empty rather than showing the
                                // word.
                                if (!"null".equals(jsonRootObject.getString("nome"))) {
                                    eventoNome.setText(jsonRootObject.getString("nome"));
                                }
                                if (!"null".equals(jsonRootObject.getString("data"))) {
                                    eventoData.setText(jsonRootObject.getString("data"));
                                }
                                if (!"null".equals(jsonRootObject.getString("horario"))) {
                                    eventoHorario.setText(jsonRootObject.getString("horario"));
                                }
                                if (!"null".equals(jsonRootObject.getString("telefone"))) {
                                    eventoTelefone.setText(jsonRootObject.getString("telefone"));
                                }
                                if (!"null".equals(jsonRootObject.getString("atracoes"))) {
                                    eventoAtracoes.setText(jsonRootObject.getString("atracoes"));
                                }
                                if (!"null".equals(jsonRootObject.getString("local_nome"))) {
                                    eventoLocal.setText(jsonRootObject.getString("local_nome"));
                                }
                                if (!"null".equals(jsonRootObject.getString("local_endereco"))) {
                                    eventoLocalEndereco.setText(jsonRootObject.getString("local_endereco"));
                                }

                                if (!"null".equals(jsonRootObject.getString("facebook_pixel"))) {
                                    eventoFacebookPixelId.setText(jsonRootObject.getString("facebook_pixel"));
                                }
                                if (!"null".equals(jsonRootObject.getString("codigo_governo"))) {
                                    eventoGovernoId.setText(jsonRootObject.getString("codigo_governo"));
                                }
                                if (!"null".equals(jsonRootObject.getString("url_vendas"))) {
                                    eventoLinkExterno.setText(jsonRootObject.getString("url_vendas"));
                                }


                                // Only the string "1" checks the switch; "0", "null" or any other
                                // value leaves it unchecked.
                                if (jsonRootObject.getString("publicado").equals("1")) {
                                    eventoPublicar.setChecked(true);
                                } else {
                                    eventoPublicar.setChecked(false);
                                }

                                //imagem
                                if (!jsonRootObject.getString("imagem").isEmpty() && jsonRootObject.getString("imagem") != null) {
                                    // Picasso loads the returned image URL into the horizontal
                                    // view asynchronously; the vertical view is not loaded by this
                                    // method.
                                    Picasso.get().load(jsonRootObject.getString("imagem")).into(imageView);
                                }

                                progressDialog.dismiss();

                            } else if ("true".equals(erro)) {
                                progressDialog.dismiss();
                                method.showDialogError(EventEditContentActivityOld2.this, msg);
                            }

                        } catch (Exception e) {
                            // Any missing key makes getString throw, which lands here with a
                            // generic load error.
                            progressDialog.dismiss();
                            method.showDialogError(EventEditContentActivityOld2.this, "Erro ao carregar dados do evento");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                method.showDialogError(EventEditContentActivityOld2.this, "Erro ao carregar dados do evento");
            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return conn.getParams();
            }

            @Override
            public Priority getPriority() {
                return Priority.IMMEDIATE;
            }
        };

        jsonOR.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
        queue.add(jsonOR);

    }


    //alterar a imagem
    public void alterarFoto() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Selecionar Foto"), PICK_IMAGE_REQUEST);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without data is ignored with no message.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // Without the event id, loaded by carregarDados, the image has no storage path.
            if (eventId == null || eventId.equals("null")) {
                method.showDialogError(EventEditContentActivityOld2.this, "Erro ao enviar imagem");
                return;
            }
            filePath = data.getData();
            try {
                // The full-size image is decoded from the picked URI before being scaled down.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getBaseContext().getContentResolver(), filePath);

                // ImageUtils.resizeAndCropCenter is given 480 by 480; its result is both shown and
                // uploaded, so Storage receives this bitmap, not the picked file.
                Bitmap resizedBitmap = ImageUtils.resizeAndCropCenter(bitmap, 480, 480);

                // The result goes to the image whose control opened the picker.
                if (imgFlyer) {
                    imageView.setImageBitmap(resizedBitmap);
                } else {
                    imageViewVertical.setImageBitmap(resizedBitmap);
                }

                //upload
                uploadImageToFirebase(resizedBitmap);
            } catch (Exception e) {
                //falha ao obter a imagem
                method.showDialogError(EventEditContentActivityOld2.this, "Erro ao carregar imagem");
                Log.e("Erro", e.getMessage());
            }
        }
    }


    /**
     * A null bitmap does nothing, not even showing the dialog; otherwise the dialog stays up until
     * copiarImagem finishes or a step fails.
     */
    private void uploadImageToFirebase(Bitmap bitmap) {
        if (bitmap != null) {
            try {
                progressDialog.show();

                // The bitmap is saved into the MediaStore to get a URI that putFile can read; this
                // temporary copy is deleted when the upload ends or sign-in fails.
                final Uri filePath = getImageUri(bitmap);

                // Signs in on every upload with the credentials supplied by metodo; Storage is
                // touched only after the sign-in succeeds.
                fbAuth.signInWithEmailAndPassword(metodo.getFirebaseLogin(), metodo.getFirebaseSenha()).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            String pasta = "flyers";
                            if (!imgFlyer) {
                                pasta = "mapa";
                            }

                            //cria uma referencia com o nome do local que será armazenado a imagem
                            final StorageReference ref = storageReference.child("imagens/" + pasta + "/" + eventId + ".jpg");

                            // Upload da imagem para o Firebase Storage
                            ref.putFile(filePath)
                                    .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                                        @Override
                                        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                                            // Obter URL da imagem
                                            ref.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                                                @Override
                                                public void onSuccess(Uri uri) {
                                                    // URL da imagem no Firebase Storage
                                                    String imageUrl = uri.toString();

                                                    //envia a URL da imagem ao servidor
                                                    copiarImagem(imageUrl);
                                                }
                                            }).addOnFailureListener(new OnFailureListener() {
                                                @Override
                                                public void onFailure(@NonNull Exception e) {
                                                    progressDialog.dismiss();
                                                    method.showDialogError(EventEditContentActivityOld2.this, "Erro ao obter URL da imagem");
                                                }
                                            });

                                        }
                                    })
                                    .addOnFailureListener(new OnFailureListener() {
                                        @Override
                                        public void onFailure(@NonNull Exception e) {
                                            progressDialog.dismiss();
                                            method.showDialogError(EventEditContentActivityOld2.this, "Erro ao enviar imagem");
                                        }
                                    })
                                    .addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                                        @Override
                                        public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {

                                        }
                                    })
                                    .addOnCompleteListener(new OnCompleteListener<UploadTask.TaskSnapshot>() {
                                        // onComplete runs after both success and failure, so the
                                        // temporary MediaStore copy is deleted either way.
                                        @Override
                                        public void onComplete(@NonNull Task<UploadTask.TaskSnapshot> uploadTask) {
                                            getContentResolver().delete(filePath, null, null);
                                        }
                                    });

                        } else {
                            // On sign-in failure nothing was uploaded, so the copy is removed here
                            // before the error is shown.
                            getContentResolver().delete(filePath, null, null);
                            progressDialog.dismiss();
                            method.showDialogError(EventEditContentActivityOld2.this, "Erro ao autenticar no Firebase");
                        }
                    }
                });


            } catch (Exception e) {
                // Catches synchronous failures, for example a null path from insertImage making
                // Uri.parse throw; failures of the asynchronous steps are handled by their
                // listeners.
                progressDialog.dismiss();
                method.showDialogError(EventEditContentActivityOld2.this, "Erro ao enviar imagem");
                Log.e("Erro", e.getMessage());
            }
        }
    }


    // Método para obter a URI da imagem do Bitmap
    private Uri getImageUri(Bitmap bitmap) {
        // Writes the bitmap into the shared image store with the title "Title" and no description
        // and returns the new item's URI as text.
        String path = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Posts "copiarImagemFirebase" with the event key, the Storage download URL and the mapa flag;
     * any successful response dismisses the dialog without the body being read.
     */
    private void copiarImagem(String url) {
        //1-) classe para conexao
        Conexao conn = new Conexao(this, "editarshow", "copiarImagemFirebase");
        //3-) parâmetros com o valor do campo para enviar
        conn.addParam("key", eventKey);
        conn.addParam("url", url);
        // mapa is the inverse of imgFlyer: "false" for the flyer, "true" for the vertical image.
        if (imgFlyer) {
            conn.addParam("mapa", "false");
        } else {
            conn.addParam("mapa", "true");
        }

        //2-) executar a requisição POST
        RequestQueue queue = getRequestQueue();
        StringRequest jsonOR = new StringRequest(Request.Method.POST, conn.getUrlConexao(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                method.showDialogError(EventEditContentActivityOld2.this, "Erro ao obter os dados");
            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return conn.getParams();
            }

            @Override
            public Priority getPriority() {
                return Priority.IMMEDIATE;
            }
        };

        jsonOR.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
        queue.add(jsonOR);
    }

    /**
     * Posts "editarevento" with every field's current text and the publish flag; the response
     * decides whether the share prompt appears.
     */
    public void salvarDados() {

        // Message and cancelable are set again before showing, since the same dialog instance is
        // reused across the screen's operations.
        progressDialog.setMessage("processando...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        //1-) classe para conexao
        Conexao conn = new Conexao(this, "editarshow", "editarevento");
        //3-) parâmetros com o valor do campo para enviar
        conn.addParam("key", eventKey);
        conn.addParam("titulo", eventoNome.getText().toString());
        conn.addParam("data", eventoData.getText().toString());
        conn.addParam("horario", eventoHorario.getText().toString());
        conn.addParam("telefone", eventoTelefone.getText().toString());
        conn.addParam("atracoes", eventoAtracoes.getText().toString());
        conn.addParam("facebook_pixel", eventoFacebookPixelId.getText().toString());
        conn.addParam("codigo_governo", eventoGovernoId.getText().toString());
        conn.addParam("url_vendas", eventoLinkExterno.getText().toString());
        // The switch is sent as "1" when checked and "0" otherwise.
        if (eventoPublicar.isChecked()) {
            conn.addParam("publicar", "1");
        } else {
            conn.addParam("publicar", "0");
        }

        //2-) executar a requisição POST
        RequestQueue queue = getRequestQueue();
        StringRequest jsonOR = new StringRequest(Request.Method.POST, conn.getUrlConexao(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        urlShare = "";

                        try {
                            response = URLDecoder.decode(URLEncoder.encode(response, "iso8859-1"), "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            //mantém a resposta sem conversão
                        }

                        try {
                            JSONObject jsonRootObject = new JSONObject(response);
                            String erro = jsonRootObject.getString("erro");
                            String msg = jsonRootObject.getString("msg");

                            // A response without "url" makes getString throw, so it reaches the
                            // catch and shows the generic error even if erro is "false".
                            urlShare = jsonRootObject.getString("url");
                            // Dismissed before branching, so the share prompt or error dialog is
                            // never covered by the progress dialog.
                            progressDialog.dismiss();

                            // A successful save with an empty link shows nothing; only a non-empty
                            // link leads to the share prompt.
                            if ("false".equals(erro) && !urlShare.toString().equals("")) {
                                compartilharLinkVendas();
                            } else if ("true".equals(erro)) {
                                method.showDialogError(EventEditContentActivityOld2.this, msg);
                            }

                        } catch (Exception e) {
                            progressDialog.dismiss();
                            method.showDialogError(EventEditContentActivityOld2.this, "Erro ao carregar dados do evento");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                method.showDialogError(EventEditContentActivityOld2.this, "Erro ao carregar dados do evento");
            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return conn.getParams();
            }

            @Override
            public Priority getPriority() {
                return Priority.IMMEDIATE;
            }
        };

        jsonOR.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
        queue.add(jsonOR);
    }

    /**
     * Asks whether to share the saved link; "Sim" sends it as plain text through the system
     * chooser, with the event name plus a fixed suffix as subject and the attractions text as
     * chooser title.
     */
    public void compartilharLinkVendas() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage("Deseja compartilhar o link de vendas?");
        alertDialogBuilder.setPositiveButton("Sim",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        String imgShareUrl = urlShare.toString();
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, eventoNome.getText().toString() + " - Partik");
                        shareIntent.putExtra(Intent.EXTRA_TEXT, imgShareUrl);
                        startActivity(Intent.createChooser(shareIntent, eventoAtracoes.getText().toString()));
                    }
                });

        // "Não" only closes the dialog; urlShare keeps its value until the next save response
        // clears it.
        alertDialogBuilder.setNegativeButton("Não",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

        alertDialogBuilder.show();
    }

}
