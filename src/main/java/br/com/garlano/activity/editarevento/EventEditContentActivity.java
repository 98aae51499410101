/*
 * Loads one event's editable data from the server, lets the user change it and save it, and
 * replaces either of its two images through Firebase Storage. The event key read from the
 * launching Intent is sent as "key" with every POST and names the stored image files. All Volley
 * requests share one lazily built queue, which onDestroy stops. The imgFlyer flag is set by the
 * click that opens the picker and is read again later, after the pick, in the upload callback and
 * in copiarImagem. It decides the crop size, the storage folder and the "mapa" parameter. An image
 * flows from the picker through the crop and the upload to its download URL, which copiarImagem
 * reports to the server. onResume re-reads the venue name and address each time the screen
 * returns, including on first start.
 */
package br.com.garlano.activity.editarevento;

import android.Manifest;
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

public class EventEditContentActivity extends AppCompatActivity {

    /**
     * Obtained near the end of onCreate. If that step fails, the field stays null, and a later
     * upload throws inside uploadBitmapToFirebase's try block, which shows the send-error dialog.
     */
    FirebaseStorage storage;
    StorageReference storageReference;

    ImageView imageView;
    ImageView imageViewVertical;

    EditText eventoNome;
    EditText eventoData;
    EditText eventoHorario;
    EditText eventoTelefone;
    EditText eventoAtracoes;
    EditText eventoFacebookPixelId;
    EditText eventoGovernoId;
    EditText eventoLinkExterno;

    TextView eventoLocal;
    TextView eventoLocalEndereco;
    Switch eventoPublicar;

    Metodo metodo;

    FirebaseAuth fbAuth;

    ProgressDialog progressDialog;

    private RequestQueue requestQueue;

    br.com.garlano.model.Method method;

    /**
     * Comes from the "key" Intent extra. It is passed to each child screen and used as the file
     * name prefix in Storage, so it must be read before carregarDados builds its request.
     */
    String eventKey;
    String eventToken;

    /**
     * Filled from the "url" field of the save response. It is cleared before each response is
     * parsed, so a failed parse leaves it empty and no share prompt appears.
     */
    String urlShare = "";

    /**
     * Holds the last text the watchers wrote themselves. When a watcher calls setText,
     * onTextChanged fires again with exactly this value, and the equality test stops the
     * recursion.
     */
    String lastEventoData = "";
    String lastEventoHora = "";

    /**
     * Set from the "id" field of the load response.
     */
    String eventId;
    String flyerG = "";

    /**
     * Crop sizes are kept as strings and converted with Integer.parseInt only when an image is
     * picked. A non-numeric value from the server raises NumberFormatException there, which shows
     * the image-load error dialog. With the defaults, the main image is cropped to 400x400 and the
     * vertical one to 200 wide by 400 tall.
     */
    String imgGx = "400";
    String imgGy = "400";

    String imgMapx = "200";
    String imgMapy = "400";

    //foto inicio
    private Uri filePath;
    /**
     * Ties the chooser launched in alterarFoto to the check in onActivityResult.
     */
    private final int PICK_IMAGE_REQUEST = 71;
    /**
     * True targets imageView, the "flyers" folder and mapa=false. False targets imageViewVertical,
     * the "mapa" folder and mapa=true. It keeps the value of the last click until another click
     * changes it.
     */
    Boolean imgFlyer = true;
    //foto fim

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_edit_content);

        // Two helpers are used. method formats the date and time and shows error dialogs, while
        // metodo supplies the Firebase sign-in credentials for uploads.
        method = new br.com.garlano.model.Method();
        metodo = new Metodo(this);

        //config Action bar
        ActionBar actionBar = getSupportActionBar();
        // Requires a theme that provides an action bar; otherwise getSupportActionBar returns null
        // and these calls throw.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle("Editar Evento");

        //permissões
        try {
            // The permission prompt is only requested here with code 10. The picker can still be
            // opened whatever the user answers, and any failure is just logged.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 10);
            }
        } catch (Exception e) {
            Log.e("erro", e.getMessage());
        }
        //fim permissões

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("processando...");
        progressDialog.setCancelable(false); // disable dismiss by tapping outside of the dialog
        // The dialog stays up until carregarDados answers. Each branch of its callbacks dismisses
        // it, except a response whose "erro" is neither "false" nor "true".
        progressDialog.show();

        //pegar valores enviados
        Intent intent = this.getIntent();
        eventKey = intent.getStringExtra("key");
        eventToken = intent.getStringExtra("token");
        //pegar valores enviados

        //instanciar elementos do layout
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
        //instanciar elementos do layout

        //foto inicio
        imageView = (ImageView) findViewById(R.id.imgImagem);
        imageViewVertical = (ImageView) findViewById(R.id.imgImagemVertical);
        //foto fim

        carregarDados();

        //foto inicio
        try {
            //foto
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgFlyer = true;
                    alterarFoto();
                }
            });

            TextView btnEditarImg = (TextView) findViewById(R.id.btnEditarImagem);
            btnEditarImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imgFlyer = true;
                    alterarFoto();
                }
            });
            //foto
        } catch (Exception e) {

        }

        //foto Vertical inicio
        try {
            //foto
            imageViewVertical.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgFlyer = false;
                    alterarFoto();
                }
            });

            TextView btnEditarImgVer = (TextView) findViewById(R.id.btnEditarImagemVertical);
            btnEditarImgVer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imgFlyer = false;
                    alterarFoto();
                }
            });
            //foto
        } catch (Exception e) {

        }
        // Foto Vertical Fim

        TextView btnDescricaoEvento = (TextView) findViewById(R.id.btnDescricaoEvento);
        btnDescricaoEvento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(EventEditContentActivity.this, EditarEventoEditarDescricaoActivity.class);
                    intent.putExtra("key", eventKey);
                    startActivity(intent);
                } catch (Exception e) {
                    Log.e("Erro", e.getMessage());
                }
            }
        });

        TextView editIngressosBtn = (TextView) findViewById(R.id.editIngressosId);
        editIngressosBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(EventEditContentActivity.this, EditarEventoIngressosActivity.class);
                    intent.putExtra("key", eventKey);
                    startActivity(intent);
                } catch (Exception e) {
                    Log.e("Erro", e.getMessage());
                }
            }
        });

        // Three separate views open the same location screen. The chosen venue is not returned as
        // a result; onResume fetches it again from the server.
        TextView txtEditarLocalId = (TextView) findViewById(R.id.edtLocalizacaoId);
        txtEditarLocalId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(EventEditContentActivity.this, EditarEventoSelecionarLocalActivity.class);
                intent.putExtra("key", eventKey);
                startActivity(intent);
            }
        });

        eventoLocal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(EventEditContentActivity.this, EditarEventoSelecionarLocalActivity.class);
                intent.putExtra("key", eventKey);
                startActivity(intent);
            }
        });

        eventoLocalEndereco.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(EventEditContentActivity.this, EditarEventoSelecionarLocalActivity.class);
                intent.putExtra("key", eventKey);
                startActivity(intent);
            }
        });

        try {
            Button salvarEvento = findViewById(R.id.btnFinanceiroEventoSalvarId);
            salvarEvento.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    salvarDados();
                }
            });
        }catch(Exception e){
            Log.e("Erro", e.getMessage());
        }

        //formata data
        eventoData.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {

                    // Runs only when the new text differs from the last formatted value. The
                    // watcher's own setText below re-enters this method with text equal to
                    // lastEventoData, and that call exits. setText calls made in carregarDados
                    // also pass through here.
                    if (!s.equals("") && lastEventoData != s.toString() && !lastEventoData.equals(s.toString())) {

                        // The formatter receives both the current and the previous text, so it can
                        // tell typing from deleting. Its result is stored before setText so the
                        // re-entrant call matches it.
                        String str = method.formatDate(s.toString(), lastEventoData);

                        lastEventoData = str.toString();
                        eventoData.setText(str);
                        // setText moves the cursor to the start, so it is placed back at the end
                        // for continued typing.
                        eventoData.setSelection(eventoData.getText().length());
                    }
                } catch (Exception e) {
                    Log.e("Erro", e.getMessage());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //formata data

        //formata hora
        eventoHorario.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {

                    // Same re-entry guard as the date watcher, using lastEventoHora for the time
                    // field.
                    if (!s.equals("") && lastEventoHora != s.toString() && !lastEventoHora.equals(s.toString())) {

                        String str = method.formatHour(s.toString(), lastEventoHora);

                        lastEventoHora = str.toString();
                        eventoHorario.setText(str);
                        eventoHorario.setSelection(eventoHorario.getText().length());
                    }
                } catch (Exception e) {
                    Log.e("Erro", e.getMessage());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //formata hora

        try {
            //firebase
            storage = FirebaseStorage.getInstance();
            storageReference = storage.getReference();

            fbAuth = FirebaseAuth.getInstance();
            //firebase
        } catch (Exception e) {

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, so any menu item counts as handled, while only the Up arrow
        // closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs after onCreate as well, so the first start sends both the full load and this
        // venue request.
        getLocalSelecionado();
    }

    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Builds one queue on first use from the application context, and every request method here
     * shares it.
     */
    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * Sets the venue name and address only when the server returns non-empty values, so an empty
     * field keeps what is shown. A missing JSON key or a network error is ignored without a
     * message.
     */
    public void getLocalSelecionado() {

        Conexao conn = new Conexao(this, "editarshow", "getlocalevento");
        conn.addParam("key", eventKey);

        RequestQueue queue = getRequestQueue();
        StringRequest request = new StringRequest(Request.Method.POST, conn.getUrlConexao(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Reinterprets text that was decoded with the wrong charset. Each character is
                    // percent-encoded as its Latin-1 byte, and the bytes are then decoded as
                    // UTF-8. For example, "Ã©" becomes "%C3%A9" and then "é". If the charset is
                    // unsupported, the response is used unchanged.
                    response = URLDecoder.decode(URLEncoder.encode(response, "iso8859-1"), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String erro = jsonObject.getString("erro");
                    String msg = jsonObject.getString("msg");

                    if (!jsonObject.getString("nome").isEmpty()) {
                        eventoLocal.setText(jsonObject.getString("nome"));
                    }

                    if (!jsonObject.getString("endereco").isEmpty()) {
                        eventoLocalEndereco.setText(jsonObject.getString("endereco"));
                    }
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
                // The parameters collected in conn become the POST form body.
                return conn.getParams();
            }

            @Override
            public Priority getPriority() {
                // IMMEDIATE places this request ahead of lower-priority requests waiting in the
                // queue.
                return Priority.IMMEDIATE;
            }
        };
        // Allows a 30000 ms timeout and one retry with multiplier 1. Volley adds timeout times
        // multiplier on retry, so the second attempt waits up to 60000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
        queue.add(request);
    }

    public void hideKeyboard(View v) {
        try {
            // Works with any view attached to the window, since only its window token is needed. A
            // failure is logged.
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        } catch (Exception e) {
            Log.e("erro", e.getMessage());
        }
    }

    /**
     * Fills the form from the server. The response must contain "erro", "key", "msg" and "id" even
     * on an error; if any is missing, getString throws and the generic load error is shown instead
     * of the server's message.
     */
    public void carregarDados() {

        Conexao conn = new Conexao(this, "editarshow", "carregarDados");
        conn.addParam("key", eventKey);

        RequestQueue queue = getRequestQueue();
        StringRequest request = new StringRequest(Request.Method.POST, conn.getUrlConexao(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String textHtml = null;
                try {
                    // Same charset reinterpretation as in getLocalSelecionado, but here a failure
                    // falls back to the raw response explicitly.
                    textHtml = URLDecoder.decode(URLEncoder.encode(response, "iso8859-1"), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    textHtml = response;
                }
                try {
                    JSONObject jsonObject = new JSONObject(textHtml);
                    String erro = jsonObject.getString("erro");

                    String key = jsonObject.getString("key");
                    String msg = jsonObject.getString("msg");
                    eventId = jsonObject.getString("id");

                    // Every field is cleared first, so values the server sends as JSON null stay
                    // blank instead of keeping earlier text. getString returns the string "null"
                    // for such values, which is why the checks below compare against it.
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

                    if (erro.equals("false")) {

                        if (!jsonObject.getString("nome").equals("null")) {
                            eventoNome.setText(jsonObject.getString("nome"));
                        }

                        if (!jsonObject.getString("data").equals("null")) {
                            eventoData.setText(jsonObject.getString("data"));
                        }

                        if (!jsonObject.getString("horario").equals("null")) {
                            eventoHorario.setText(jsonObject.getString("horario"));
                        }

                        if (!jsonObject.getString("telefone").equals("null")) {
                            eventoTelefone.setText(jsonObject.getString("telefone"));
                        }

                        if (!jsonObject.getString("atracoes").equals("null")) {
                            eventoAtracoes.setText(jsonObject.getString("atracoes"));
                        }

                        if (!jsonObject.getString("local_nome").equals("null")) {
                            eventoLocal.setText(jsonObject.getString("local_nome"));
                        }

                        if (!jsonObject.getString("local_endereco").equals("null")) {
                            eventoLocalEndereco.setText(jsonObject.getString("local_endereco"));
                        }

                        if (!jsonObject.getString("facebook_pixel").equals("null")) {
                            eventoFacebookPixelId.setText(jsonObject.getString("facebook_pixel"));
                        }

                        if (!jsonObject.getString("codigo_governo").equals("null")) {
                            eventoGovernoId.setText(jsonObject.getString("codigo_governo"));
                        }

                        if (!jsonObject.getString("url_vendas").equals("null")) {
                            eventoLinkExterno.setText(jsonObject.getString("url_vendas"));
                        }

                        // The server's crop sizes replace the defaults only when present, and they
                        // affect only images picked after this response.
                        if (!jsonObject.getString("imggx").equals("null")) {
                            imgGx = jsonObject.getString("imggx");
                        }
                        if (!jsonObject.getString("imggy").equals("null")) {
                            imgGy = jsonObject.getString("imggy");
                        }

                        if (!jsonObject.getString("imgmapx").equals("null")) {
                            imgMapx = jsonObject.getString("imgmapx");
                        }
                        if (!jsonObject.getString("imgmapy").equals("null")) {
                            imgMapy = jsonObject.getString("imgmapy");
                        }

                        // Only the exact value "1" turns the switch on; anything else, including
                        // "null", turns it off.
                        if (jsonObject.getString("publicado").equals("1")) {
                            eventoPublicar.setChecked(true);
                        } else {
                            eventoPublicar.setChecked(false);
                        }

                        // Picasso loads each URL asynchronously into its view; an empty string
                        // skips loading and leaves the layout's image.
                        if (!jsonObject.getString("imagem").isEmpty() && jsonObject.getString("imagem") != null) {

                            Picasso.get().load(jsonObject.getString("imagem")).
                                    into(imageView);
                        }

                        if (!jsonObject.getString("mapa").isEmpty() && jsonObject.getString("mapa") != null) {

                            Picasso.get().load(jsonObject.getString("mapa")).
                                    into(imageViewVertical);
                        }

                        progressDialog.dismiss();

                    } else if (erro.equals("true")) {
                        progressDialog.dismiss();
                        // The server's "msg" is shown as is. When "erro" holds any value other
                        // than "false" or "true", no branch runs and the progress dialog stays
                        // open.
                        method.showDialogError(EventEditContentActivity.this, msg);

                    }

                } catch (Exception e) {
                    progressDialog.dismiss();
                    method.showDialogError(EventEditContentActivity.this, "Erro ao carregar dados do evento");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                method.showDialogError(EventEditContentActivity.this, "Erro ao carregar dados do evento");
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
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
        queue.add(request);
    }
    //recuperar dados anteriores fim

    //foto inicio

    public void alterarFoto() {
        // Opens a chooser for any app that returns an image; the pick comes back in
        // onActivityResult with code 71.
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Selecionar Foto"), PICK_IMAGE_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick or an empty result is ignored, and imgFlyer keeps its value for the
        // next try.
        if (requestCode == PICK_IMAGE_REQUEST
                && resultCode == RESULT_OK
                && data != null
                && data.getData() != null) {

            filePath = data.getData();

            try {
                // Decodes the full-size image before cropping. A decode failure, like a bad crop
                // size, ends in the image-load error dialog.
                Bitmap originalBitmap = MediaStore.Images.Media.getBitmap(getBaseContext().getContentResolver(), filePath);

                if (imgFlyer) {
                    // Redimensiona a imagem para o tamanho especificado
                    Bitmap resizedBitmap = ImageUtils.resizeAndCropCenter(originalBitmap, Integer.parseInt(imgGx), Integer.parseInt(imgGy));
                    // Faz o upload para o Firebase
                    uploadBitmapToFirebase(resizedBitmap);
                    // Mostra a imagem no ImageView
                    imageView.setImageBitmap(resizedBitmap);
                } else {
                    // Redimensiona a imagem para o tamanho especificado
                    Bitmap resizedBitmap = ImageUtils.resizeAndCropCenter(originalBitmap, Integer.parseInt(imgMapx), Integer.parseInt(imgMapy));
                    // Faz o upload para o Firebase
                    uploadBitmapToFirebase(resizedBitmap);
                    // Mostra a imagem no ImageView
                    imageViewVertical.setImageBitmap(resizedBitmap);
                }
            } catch (Exception e) {
                method.showDialogError(EventEditContentActivity.this, "Erro ao carregar imagem");
                Log.e("Erro", e.getMessage());
            }
        }
    }

    /**
     * Compresses the bitmap to JPEG at quality 100, signs in with the credentials from metodo, and
     * stores the bytes under a fixed name per event, so a new upload replaces the earlier file.
     * The download URL then goes to copiarImagem. The progress dialog shown here is dismissed by
     * each failure branch or by copiarImagem's response. A null bitmap does nothing.
     */
    private void uploadBitmapToFirebase(Bitmap bitmap) {
        if (bitmap != null) {
            try {
                progressDialog.show();

                // Convertendo Bitmap para byte array para upload
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                // The byte array is built before sign-in and captured by the callbacks, so the
                // bitmap can change afterward without affecting the upload.
                byte[] data = baos.toByteArray();

                // Lógica de upload para o Firebase Storage
                fbAuth.signInWithEmailAndPassword(metodo.getFirebaseLogin(), metodo.getFirebaseSenha()).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // imgFlyer is read when sign-in completes, not when the image was
                            // picked.
                            String nomeArquivo = "flyers";
                            if (!imgFlyer) {
                                nomeArquivo = "mapa";
                            }

                            // For a key K, the path is imagens/flyers/K_g.jpg for the main image
                            // or imagens/mapa/K_g.jpg for the vertical one.
                            final StorageReference ref = storageReference.child("imagens/" + nomeArquivo + "/" + eventKey + "_g.jpg");
                            ref.putBytes(data)
                                    .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                                        @Override
                                        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                                            // The file is reported to the server only after its
                                            // download URL is known; if fetching the URL fails,
                                            // the upload stays in Storage without being recorded.
                                            ref.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                                                @Override
                                                public void onSuccess(Uri uri) {
                                                    String downloadUrl = uri.toString();
                                                    copiarImagem(downloadUrl);
                                                }
                                            }).addOnFailureListener(new OnFailureListener() {
                                                @Override
                                                public void onFailure(@NonNull Exception e) {
                                                    progressDialog.dismiss();
                                                    method.showDialogError(EventEditContentActivity.this, "Erro ao obter URL da imagem");
                                                }
                                            });
                                        }
                                    })
                                    .addOnFailureListener(new OnFailureListener() {
                                        @Override
                                        public void onFailure(@NonNull Exception e) {
                                            progressDialog.dismiss();
                                            method.showDialogError(EventEditContentActivity.this, "Erro ao enviar imagem");
                                        }
                                    })
                                    .addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                                        @Override
                                        public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {

                                        }
                                    });
                        } else {
                            progressDialog.dismiss();
                            method.showDialogError(EventEditContentActivity.this, "Erro ao autenticar no Firebase");
                        }
                    }
                });
            } catch (Exception e) {
                progressDialog.dismiss();
                method.showDialogError(EventEditContentActivity.this, "Erro ao enviar imagem");
                Log.e("Erro", e.getMessage());
            }
        }
    }

    /**
     * Saves the bitmap to the shared MediaStore and returns its URI. insertImage returns null on
     * failure, and Uri.parse then throws.
     */
    private Uri getImageUriFromBitmap(Bitmap bitmap) {
        // Converte o Bitmap em Uri
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Same MediaStore insert as getImageUriFromBitmap, without the extra compression step.
     */
    private Uri getImageUri(Bitmap inImage) {
        String imagePath = MediaStore.Images.Media.insertImage(getContentResolver(), inImage, "Title", null);
        return Uri.parse(imagePath);
    }

    /**
     * Sends the event key, the download URL as "fg" and the mapa flag taken from imgFlyer. The
     * response body is not read; any answer only closes the dialog.
     */
    private void copiarImagem(String image) {

        Conexao conn = new Conexao(this, "editarshow", "updateImgUrl");
        conn.addParam("key", eventKey);
        conn.addParam("fg", image);

        if (imgFlyer) {
            conn.addParam("mapa", "false");
        } else {
            conn.addParam("mapa", "true");
        }

        flyerG = "";

        RequestQueue queue = getRequestQueue();
        StringRequest request = new StringRequest(Request.Method.POST, conn.getUrlConexao(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                progressDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                method.showDialogError(EventEditContentActivity.this, "Erro ao obter os dados");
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
        // Same timeout and retry settings as the other requests: 30000 ms, then 60000 ms on the
        // single retry.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));

        queue.add(request);
    }

    /**
     * Sends every text field and the publish flag as "1" or "0". The venue and the images are not
     * part of this request.
     */
    public void salvarDados() {
        progressDialog.setMessage("processando...");
        progressDialog.setCancelable(false); // disable dismiss by tapping outside of the dialog
        // The dialog is reused from onCreate; its message and cancel setting are set again before
        // showing.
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

                urlShare = "";

                try {
                    // Same charset reinterpretation as the load methods; a failure keeps the raw
                    // response.
                    response = URLDecoder.decode(URLEncoder.encode(response, "iso8859-1"), "UTF-8");
                } catch (UnsupportedEncodingException e) {

                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String erro = jsonObject.getString("erro");
                    String msg = jsonObject.getString("msg");
                    // "url" must be present. If it is missing, the catch shows the generic error
                    // even when the server saved the event.
                    urlShare = jsonObject.getString("url");

                    progressDialog.dismiss();


                    // A successful save with an empty URL shows nothing. A successful save with a
                    // URL goes straight to the share question.
                    if (erro.equals("false") && !urlShare.toString().equals("")) {

                        compartilharLinkVendas();

                    } else if (erro.equals("true")) {
                        method.showDialogError(EventEditContentActivity.this, msg);
                    }

                } catch (Exception e) {
                    progressDialog.dismiss();
                    method.showDialogError(EventEditContentActivity.this, "Erro ao carregar dados do evento");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                method.showDialogError(EventEditContentActivity.this, "Erro ao carregar dados do evento");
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
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
        queue.add(request);
    }

    /**
     * Asks whether to share the sales link. "Sim" sends urlShare as plain text, with the event
     * name plus a fixed suffix as subject; "Não" only closes the dialog.
     */
    public void compartilharLinkVendas() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage("Deseja compartilhar o link de vendas?");

        builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                String shareBody = urlShare.toString();
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, eventoNome.getText().toString() + " - Partik");
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                // The chooser title is taken from the attractions field, so it is blank when that
                // field is empty.
                startActivity(Intent.createChooser(sharingIntent, eventoAtracoes.getText().toString()));
            }
        });

        builder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });

        builder.show();
    }
}
