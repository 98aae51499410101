/*
 * Edits one event held on a server: it loads the event's fields, lets the user change them and
 * posts them back, and replaces a flyer or vertical image. onCreate shows a blocking progress
 * dialog, wires the views and calls carregarDados, which fills the fields, stores eventId and
 * closes the dialog. onResume then refreshes the place name and address through
 * getLocalSelecionado. A picked image goes from onActivityResult through three square crops to
 * uploadImageToFirebase, whose callbacks fill flyerP, flyerM and flyerG; once all three hold URLs,
 * copiarImagem posts them. salvarDados posts the edited fields and may offer to share a link.
 * Every request goes through one lazily built Volley queue that onDestroy stops.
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
 * Screen for editing one event, identified by the "key" extra. It loads the event's fields from
 * the server, uploads a new flyer or vertical image to Firebase Storage in three sizes, sends the
 * choice of place to another screen, and saves the edited fields back to the server.
 */
public class EventEditContentActivityOld3 extends AppCompatActivity {

    /**
     * Taken from the "key" extra. It is sent as the "key" parameter of every request and passed on
     * to each child screen, so it names the event for all of them.
     */
    String eventKey;
    /**
     * The last text the date watcher wrote back. It is compared with new text so the watcher's own
     * setText call does not start another round of formatting.
     */
    String lastEventoData;
    /**
     * Set from the "id" field of the carregarDados response and null until that response arrives.
     * It forms the storage object names, and onActivityResult refuses an upload while it is null
     * or the text "null".
     */
    String eventId;
    /**
     * Sales link from the salvarDados response. A non-empty value after a successful save opens
     * the share prompt.
     */
    String urlShare;
    String lastEventoHora;
    EditText eventoNome;
    EditText eventoAtracoes;
    TextView eventoLocal;
    TextView eventoLocalEndereco;
    EditText eventoTelefone;
    EditText eventoFacebookPixelId;
    Switch eventoPublicar;

    ImageView imageView = null;
    ImageView imageViewVertical = null;

    /**
     * Download URLs for the small, medium and large crops. An empty string means that size has not
     * finished yet, so all three must start empty before a pick.
     */
    String flyerP, flyerM, flyerG, eventToken;

    EditText eventoGovernoId;
    EditText eventoLinkExterno;

    /**
     * The URL and watcher strings start empty rather than null, because later code calls equals on
     * them. The pick request code 71 is fixed here because the field is final.
     */
    public EventEditContentActivityOld3() {
        this.flyerP = "";
        this.flyerM = "";
        this.flyerG = "";
        this.urlShare = "";
        this.lastEventoData = "";
        this.lastEventoHora = "";
        this.PICK_IMAGE_REQUEST = 71;
        this.imgFlyer = false;
    }

    /**
     * Content URI of the most recently picked image. The upload method uses its own local URI for
     * the temporary copy it makes.
     */
    private Uri filePath;

    /**
     * Request code for the image chooser. onActivityResult ignores any result that does not carry
     * it.
     */
    private final int PICK_IMAGE_REQUEST;
    /**
     * Root of the default storage bucket, set near the end of onCreate. Every upload path is built
     * as a child of this root.
     */
    FirebaseStorage storage;
    StorageReference storageReference;
    /**
     * One non-cancelable dialog shared by the load, the image uploads and the save. Each path
     * closes it when its request ends, whether it succeeds or fails.
     */
    ProgressDialog progressDialog;
    /**
     * Used to sign in with the account returned by metodo before each upload.
     */
    FirebaseAuth fbAuth;
    Method method;
    Metodo metodo;

    EditText eventoData;
    EditText eventoHorario;
    /**
     * Chooses which image a pick applies to. true means the flyer: imageView, the "flyers" folder
     * and mapa=false. false means the vertical image: imageViewVertical, the "mapa" folder and
     * mapa=true. It is read again when sign-in completes and when the URLs are sent, not at pick
     * time. The non-cancelable progress dialog shown during upload keeps another image from being
     * picked meanwhile, unless a failing size closes it while the others still run.
     */
    Boolean imgFlyer;
    /**
     * Created on first use by getRequestQueue and stopped in onDestroy, so all requests from this
     * screen share it.
     */
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_edit_content);

        method = new Method();
        metodo = new Metodo(this);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle("Editar Evento");

        // Asks for image read access at start. The picker opens whatever the answer, and the code
        // 10 is not checked anywhere in this class.
        try {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 10);
            }
        } catch (Exception e) {
            Log.e("erro", e.getMessage());
        }

        // Shown before the load starts, so the fields cannot be used until carregarDados closes
        // the dialog, whatever its outcome.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("processando...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        Intent intent = getIntent();
        eventKey = intent.getStringExtra("key");
        eventToken = intent.getStringExtra("token");

        eventoNome= (EditText) findViewById(R.id.editNomeEventoId);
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

        // The response arrives later on the main thread, after onCreate has returned. By then the
        // text watchers below are attached, so the loaded date and time pass through their
        // formatters.
        carregarDados();

        // An exception while finding or wiring these views is swallowed, and the screen still
        // opens without the listener.
        try {

            // All four image controls open the same picker. Each sets imgFlyer first, which says
            // which image the result replaces.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgFlyer = true;
                    alterarFoto();
                }
            });

            TextView btnEditarImagem = (TextView) findViewById(R.id.btnEditarImagem);
            btnEditarImagem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imgFlyer = true;
                    alterarFoto();
                }
            });
        } catch (Exception e) {

        }

        try {

            imageViewVertical.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgFlyer = false;
                    alterarFoto();
                }
            });

            TextView btnEditarImagemVertical = (TextView) findViewById(R.id.btnEditarImagemVertical);
            btnEditarImagemVertical.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imgFlyer = false;
                    alterarFoto();
                }
            });
        } catch (Exception e) {

        }

        // The description and ticket screens get only the event key and load their own data.
        TextView btnDescricaoEvento = (TextView) findViewById(R.id.btnDescricaoEvento);
        btnDescricaoEvento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent i = new Intent(EventEditContentActivityOld3.this, EditarEventoEditarDescricaoActivity.class);
                    i.putExtra("key", eventKey);
                    startActivity(i);
                } catch (Exception e) {
                    Log.e("Erro", e.getMessage());
                }
            }
        });

        TextView editIngressosId = (TextView) findViewById(R.id.editIngressosId);
        editIngressosId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent i = new Intent(EventEditContentActivityOld3.this, EditarEventoIngressosActivity.class);
                    i.putExtra("key", eventKey);
                    startActivity(i);
                } catch (Exception e) {
                    Log.e("Erro", e.getMessage());
                }
            }
        });

        // Three controls open the place picker. The new place is not sent back as a result;
        // onResume reloads it from the server when this screen returns.
        TextView edtLocalizacaoId = (TextView) findViewById(R.id.edtLocalizacaoId);
        edtLocalizacaoId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(EventEditContentActivityOld3.this, EditarEventoSelecionarLocalActivity.class);
                i.putExtra("key", eventKey);
                startActivity(i);
            }
        });

        eventoLocal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(EventEditContentActivityOld3.this, EditarEventoSelecionarLocalActivity.class);
                i.putExtra("key", eventKey);
                startActivity(i);
            }
        });

        eventoLocalEndereco.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(EventEditContentActivityOld3.this, EditarEventoSelecionarLocalActivity.class);
                i.putExtra("key", eventKey);
                startActivity(i);
            }
        });

        // Saving sends only the text fields and the publish switch. The place and the images are
        // sent by their own paths.
        try {
            Button btnFinanceiroEventoSalvar = (Button) findViewById(R.id.btnFinanceiroEventoSalvarId);
            btnFinanceiroEventoSalvar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    salvarDados();
                }
            });
        } catch (Exception e) {
            Log.e("Erro", e.getMessage());
        }

        // The date watcher sends the raw text and the previous value to method.formatDate. The
        // result is stored in lastEventoData before setText, because setText calls onTextChanged
        // again and must then find equal text and stop. The cursor is moved to the end so typing
        // goes on after the formatted text.
        eventoData.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence c, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence c, int i, int i1, int i2) {
                try {
                    if (!c.equals("") && lastEventoData != c.toString() && !lastEventoData.equals(c.toString())) {
                        String date = method.formatDate(c.toString(), lastEventoData);
                        lastEventoData = date.toString();
                        eventoData.setText(date);
                        eventoData.setSelection(eventoData.getText().length());
                    }
                } catch (Exception e) {
                    Log.e("Erro", e.getMessage());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Same pattern as the date watcher, using method.formatHour and lastEventoHora.
        eventoHorario.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence c, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence c, int i, int i1, int i2) {
                try {
                    if (!c.equals("") && lastEventoHora != c.toString() && !lastEventoHora.equals(c.toString())) {
                        String hour = method.formatHour(c.toString(), lastEventoHora);
                        lastEventoHora = hour.toString();
                        eventoHorario.setText(hour);
                        eventoHorario.setSelection(eventoHorario.getText().length());
                    }
                } catch (Exception e) {
                    Log.e("Erro", e.getMessage());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // If getting these instances fails, storageReference and fbAuth stay null. An upload then
        // fails inside the catch of uploadImageToFirebase and shows an error.
        try {
            storage = FirebaseStorage.getInstance();
            storageReference = storage.getReference();
            fbAuth = FirebaseAuth.getInstance();
        } catch (Exception e) {

        }
    }

    /**
     * Returns true for every item, so no menu item reaches other handlers. Only the Up arrow does
     * anything, and it closes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }

        return true;
    }

    /**
     * onResume also runs right after the first onCreate, so both requests start together and both
     * write the place views. Whichever response arrives last decides the text.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getLocalSelecionado();
    }

    /**
     * The field is cleared after stop so that a later getRequestQueue call would build a fresh
     * queue instead of reusing a stopped one.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
    }

    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }

    /**
     * Posts the event key and writes the returned place name and address into the two views. A
     * network error or a malformed body is ignored, and the previous text stays.
     */
    public void getLocalSelecionado() {
        Conexao conn = new Conexao(this, "editarshow", "getlocalevento");
        conn.addParam("key", eventKey);

        RequestQueue queue = getRequestQueue();
        StringRequest request = new StringRequest(Request.Method.POST, conn.getUrlConexao(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    // Turns each character into its ISO-8859-1 byte, percent-encoded, then decodes
                    // those bytes as UTF-8. A UTF-8 body read as Latin-1 gets its accents back;
                    // for example "Ã©" becomes %C3%A9 and then "é".
                    response = URLDecoder.decode(URLEncoder.encode(response, "iso8859-1"), "UTF-8");
                } catch (UnsupportedEncodingException e) {

                }

                try {
                    JSONObject res = new JSONObject(response);
                    // getString throws when a key is missing. So a reply without "erro" or "msg"
                    // also skips the view updates, even when it contains "nome" and "endereco".
                    String erro = res.getString("erro");
                    String msg = res.getString("msg");

                    eventoLocal.setText(res.getString("nome"));
                    eventoLocalEndereco.setText(res.getString("endereco"));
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

            @Override
            public Request.Priority getPriority() {
                // Priority only orders requests inside the screen's one queue.
                return Request.Priority.IMMEDIATE;
            }
        };

        // 30000 ms timeout, one retry, backoff multiplier 1.0. Volley adds timeout times
        // multiplier after a failed try, so the retry waits up to 60000 ms and the POST may reach
        // the server twice.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        queue.add(request);
    }

    /**
     * Hides the soft keyboard using the window token of the given view. Any failure is only
     * logged.
     */
    public void hideKeyboard(View view) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            Log.e("erro", e.getMessage());
        }
    }

    /**
     * Posts the event key and fills the form. Every field is cleared first, so a field the server
     * returns as the text "null" ends up empty rather than keeping older text.
     */
    public void carregarDados() {
        Conexao conn = new Conexao(this, "editarshow", "carregarDados");
        conn.addParam("key", eventKey);

        RequestQueue queue = getRequestQueue();
        StringRequest request = new StringRequest(Request.Method.POST, conn.getUrlConexao(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    response = URLDecoder.decode(URLEncoder.encode(response, "iso8859-1"), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                }

                try {
                    JSONObject res = new JSONObject(response);
                    String erro = res.getString("erro");
                    String key = res.getString("key");
                    String msg = res.getString("msg");

                    // eventId is read before erro is checked, so a reply marked as an error that
                    // still has an "id" makes image uploads possible.
                    eventId = res.getString("id");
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

                    if ("false".equals(erro)) {
                        if (!"null".equals(res.getString("nome")))
                            eventoNome.setText(res.getString("nome"));

                        if (!"null".equals(res.getString("data")))
                            eventoData.setText(res.getString("data"));

                        if (!"null".equals(res.getString("horario")))
                            eventoHorario.setText(res.getString("horario"));

                        if (!"null".equals(res.getString("telefone")))
                            eventoTelefone.setText(res.getString("telefone"));

                        if (!"null".equals(res.getString("atracoes")))
                            eventoAtracoes.setText(res.getString("atracoes"));

                        if (!"null".equals(res.getString("local_nome")))
                            eventoLocal.setText(res.getString("local_nome"));

                        if (!"null".equals(res.getString("local_endereco")))
                            eventoLocalEndereco.setText(res.getString("local_endereco"));

                        if (!"null".equals(res.getString("facebook_pixel")))
                            eventoFacebookPixelId.setText(res.getString("facebook_pixel"));

                        if (!"null".equals(res.getString("codigo_governo")))
                            eventoGovernoId.setText(res.getString("codigo_governo"));

                        if (!"null".equals(res.getString("url_vendas")))
                            eventoLinkExterno.setText(res.getString("url_vendas"));

                        // Only the exact text "1" turns the publish switch on; any other value
                        // turns it off.
                        String publicado = res.getString("publicado");
                        if (publicado.equals("1")) {
                            eventoPublicar.setChecked(true);
                        } else {
                            eventoPublicar.setChecked(false);
                        }

                        // Only the flyer view gets a remote image here. The vertical view shows a
                        // picture only after a pick on this screen.
                        if (!res.getString("imagem").isEmpty() && res.getString("imagem") != null) {
                            Picasso.get().load(res.getString("imagem")).into(imageView);
                        }

                        // The dialog is closed only on the two known erro values or in the catch.
                        progressDialog.dismiss();
                    } else if ("true".equals(erro)) {
                        progressDialog.dismiss();
                        method.showDialogError(EventEditContentActivityOld3.this, msg);
                    }
                } catch (Exception e) {
                    progressDialog.dismiss();
                    method.showDialogError(EventEditContentActivityOld3.this, "Erro ao carregar dados do evento");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                method.showDialogError(EventEditContentActivityOld3.this, "Erro ao carregar dados do evento");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return conn.getParams();
            }

            @Override
            public Request.Priority getPriority() {
                return Request.Priority.IMMEDIATE;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        queue.add(request);
    }

    /**
     * Opens a chooser for any image content with ACTION_GET_CONTENT. The answer comes back to
     * onActivityResult tagged with PICK_IMAGE_REQUEST.
     */
    public void alterarFoto() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Selecionar Foto"), PICK_IMAGE_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick or a result with no URI is ignored, and the current image stays.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // Without the event id, loaded by carregarDados, the image has no storage path.
            if (eventId == null || eventId.equals("null")) {
                method.showDialogError(EventEditContentActivityOld3.this, "Erro ao enviar imagem");
                return;
            }
            filePath = data.getData();
            try {
                // Loads the picked image at full size. It is the source for all three crops, so a
                // failure here stops every upload and shows the load error.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getBaseContext().getContentResolver(), filePath);

                // Crops 480, 200 and 150 pixels wide and tall, tagged g, m and p. The three
                // uploads start in that order, but they finish in any order, and each fills its
                // own URL field.
                Bitmap bitmapG = ImageUtils.resizeAndCropCenter(bitmap, 480, 480);
                Bitmap bitmapM = ImageUtils.resizeAndCropCenter(bitmap, 200, 200);
                Bitmap bitmapP = ImageUtils.resizeAndCropCenter(bitmap, 150, 150);

                uploadImageToFirebase(bitmapG, "g");
                uploadImageToFirebase(bitmapM, "m");
                uploadImageToFirebase(bitmapP, "p");
                // The preview shows the medium crop at once, before any upload has finished, in
                // the view whose control started the pick.
                if (imgFlyer) {
                    imageView.setImageBitmap(bitmapM);
                } else {
                    imageViewVertical.setImageBitmap(bitmapM);
                }
            } catch (Exception e) {
                method.showDialogError(EventEditContentActivityOld3.this, "Erro ao carregar imagem");
                Log.e("Erro", e.getMessage());
            }
        }
    }

    /**
     * Uploads one crop. It shows the dialog, writes the bitmap to a temporary media entry, signs
     * in, then uploads that entry and records its download URL. It runs once per size, so each
     * pick makes three sign-ins and three uploads.
     */
    private void uploadImageToFirebase(Bitmap bitmap, String tamanho) {
        if (bitmap != null) {
            try {
                progressDialog.show();

                Uri filePath = getImageUri(bitmap);

                // The folder is chosen inside the sign-in callback, so it follows the value
                // imgFlyer has at that moment.
                fbAuth.signInWithEmailAndPassword(metodo.getFirebaseLogin(), metodo.getFirebaseSenha()).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull final Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            String pasta = "flyers";
                            if (!imgFlyer) {
                                pasta = "mapa";
                            }

                            // eventId is only set when the carregarDados response arrives. The
                            // storage name is the id followed by the size letter, so id 42 with
                            // "m" gives imagens/flyers/42m.jpg, or imagens/mapa/42m.jpg for the
                            // vertical image. Picking a photo again overwrites the same three
                            // objects.
                            final StorageReference ref = storageReference.child("imagens/" + pasta + "/" + eventId + tamanho + ".jpg");
                            ref.putFile(filePath)
                                    .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                                        @Override
                                        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                                            ref.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                                                @Override
                                                public void onSuccess(Uri downloadUrl) {
                                                    String url = downloadUrl.toString();

                                                    // The size letter decides which URL field gets the
                                                    // result. When the third of them fills, copiarImagem
                                                    // sends all three at once.
                                                    if (tamanho.equals("p")) {
                                                        flyerP = url;
                                                    } else if (tamanho.equals("m")) {
                                                        flyerM = url;
                                                    } else if (tamanho.equals("g")) {
                                                        flyerG = url;
                                                    }

                                                    // the server is updated only after all three sizes are uploaded
                                                    if (!flyerP.equals("") && !flyerM.equals("") && !flyerG.equals("")) {
                                                        copiarImagem();
                                                    }
                                                }
                                            }).addOnFailureListener(new OnFailureListener() {
                                                @Override
                                                public void onFailure(@NonNull Exception e) {
                                                    // Closes the shared dialog while the other sizes may
                                                    // still be uploading. The URL for this size stays
                                                    // empty, so copiarImagem is not called for this
                                                    // pick.
                                                    progressDialog.dismiss();
                                                    method.showDialogError(EventEditContentActivityOld3.this, "Erro ao obter URL da imagem");
                                                }
                                            });
                                        }
                                    })
                                    .addOnFailureListener(new OnFailureListener() {
                                        @Override
                                        public void onFailure(@NonNull Exception e) {
                                            progressDialog.dismiss();
                                            method.showDialogError(EventEditContentActivityOld3.this, "Erro ao enviar imagem");
                                        }
                                    })
                                    .addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                                        @Override
                                        public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                                        }
                                    })
                                    .addOnCompleteListener(new OnCompleteListener<UploadTask.TaskSnapshot>() {
                                        @Override
                                        public void onComplete(@NonNull Task<UploadTask.TaskSnapshot> uploadTask) {
                                            // Runs after success or failure, so the temporary
                                            // media entry made by getImageUri is always removed
                                            // once the upload ends.
                                            getContentResolver().delete(filePath, null, null);
                                        }
                                    });
                        } else {
                            // The temporary entry is also removed when sign-in fails, because no
                            // upload will run to clear it.
                            getContentResolver().delete(filePath, null, null);
                            progressDialog.dismiss();
                            method.showDialogError(EventEditContentActivityOld3.this, "Erro ao autenticar no Firebase");
                        }
                    }
                });
            } catch (Exception e) {
                progressDialog.dismiss();
                method.showDialogError(this, "Erro ao enviar imagem");
                Log.e("Erro", e.getMessage());
            }
        }
    }

    /**
     * Saves the bitmap into the shared image collection with the title "Title" and returns its
     * content URI. That URI lets putFile read the image as a file, and the upload callbacks delete
     * the entry afterward.
     */
    private Uri getImageUri(Bitmap inImage) {
        String path = MediaStore.Images.Media.insertImage(getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Sends the three URLs for the event key, then clears them for the next upload. With
     * mapa=true the server keeps only fg, as the vertical image.
     */
    private void copiarImagem() {
        // The three URLs and the mapa flag are copied into conn before the fields are cleared, so
        // the request still sends the finished set.
        Conexao conn = new Conexao(this, "editarshow", "updateImgUrl");
        conn.addParam("key", eventKey);
        conn.addParam("fp", flyerP);
        conn.addParam("fm", flyerM);
        conn.addParam("fg", flyerG);
        if (imgFlyer) {
            conn.addParam("mapa", "false");
        } else {
            conn.addParam("mapa", "true");
        }

        // Cleared at once so the next pick starts with all three sizes empty, and a leftover URL
        // cannot complete the next set early.
        flyerP = "";
        flyerM = "";
        flyerG = "";

        RequestQueue queue = getRequestQueue();
        StringRequest request = new StringRequest(Request.Method.POST, conn.getUrlConexao(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The response body is not read. Any reply just closes the dialog, and the preview
                // already shows the new image.
                progressDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                method.showDialogError(EventEditContentActivityOld3.this, "Erro ao obter os dados");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return conn.getParams();
            }

            @Override
            public Request.Priority getPriority() {
                return Request.Priority.IMMEDIATE;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        queue.add(request);
    }

    /**
     * Posts the current text of each field under the server's names, with publicar set to "1" or
     * "0" from the switch. The dialog stays open until the response or an error arrives.
     */
    public void salvarDados() {
        progressDialog.setMessage("processando...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        Conexao conn = new Conexao(this, "editarshow", "editarevento");
        conn.addParam("key", eventKey);
        conn.addParam("titulo", eventoNome.getText().toString());
        conn.addParam("data", eventoData.getText().toString());
        conn.addParam("horario", eventoHorario.getText().toString());
        conn.addParam("telefone", eventoTelefone.getText().toString());
        conn.addParam("atracoes", eventoAtracoes.getText().toString());
        conn.addParam("facebook_pixel", eventoFacebookPixelId.getText().toString());
        conn.addParam("codigo_governo", eventoGovernoId.getText().toString());
        conn.addParam("url_vendas", eventoLinkExterno.getText().toString());

        if (eventoPublicar.isChecked()) {
            conn.addParam("publicar", "1");
        } else {
            conn.addParam("publicar", "0");
        }

        RequestQueue queue = getRequestQueue();
        StringRequest request = new StringRequest(Request.Method.POST, conn.getUrlConexao(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Cleared first so a reply without a link, or one that fails to parse, cannot
                // reuse an older link.
                urlShare = "";
                try {
                    response = URLDecoder.decode(URLEncoder.encode(response, "iso8859-1"), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                }

                try {
                    JSONObject res = new JSONObject(response);
                    String erro = res.getString("erro");
                    String msg = res.getString("msg");

                    // Read before erro is checked. A reply with no "url" key throws here and ends
                    // in the catch's load error, even when the save itself worked.
                    urlShare = res.getString("url");
                    progressDialog.dismiss();

                    // A successful save with an empty link only closes the dialog and shows
                    // nothing more.
                    if ("false".equals(erro) && !urlShare.toString().equals("")) {
                        compartilharLinkVendas();
                    } else if ("true".equals(erro)) {
                        method.showDialogError(EventEditContentActivityOld3.this, msg);
                    }
                } catch (Exception e) {
                    progressDialog.dismiss();
                    method.showDialogError(EventEditContentActivityOld3.this, "Erro ao carregar dados do evento");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                method.showDialogError(EventEditContentActivityOld3.this, "Erro ao carregar dados do evento");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return conn.getParams();
            }

            @Override
            public Request.Priority getPriority() {
                return Request.Priority.IMMEDIATE;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        queue.add(request);
    }

    /**
     * Asks whether to share. "Sim" opens a plain-text share with the event name plus a fixed
     * suffix as subject, the link as text, and the attractions text as the chooser title. "Não"
     * only closes the prompt.
     */
    public void compartilharLinkVendas() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Deseja compartilhar o link de vendas?");
        builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                String link = urlShare.toString();

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, eventoNome.getText().toString()+" - Partik");
                shareIntent.putExtra(Intent.EXTRA_TEXT, link);
                startActivity(Intent.createChooser(shareIntent, eventoAtracoes.getText().toString()));
            }
        });
        builder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        builder.show();
    }
}
