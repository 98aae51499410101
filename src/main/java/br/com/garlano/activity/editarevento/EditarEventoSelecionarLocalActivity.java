package br.com.garlano.activity.editarevento;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.garlano.adapter.editarevento.ListarEditarEventoListarLocaisAdapter;
import br.com.garlano.classes.Conexao;
import br.com.garlano.model.Method;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AddressComponent;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.AutocompleteSupportFragment;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import partik.organizador.R;

/**
 * Screen to change the place of an event. The user either picks an entry from the list returned by
 * "getmeuslocais" or searches a new place with Places autocomplete. Both paths post to
 * "editarlocal" and close the screen on success.
 */
public class EditarEventoSelecionarLocalActivity extends AppCompatActivity {

    // CLASSES
    Method method;

    // CONTROLE
    String eventKey;

    // ATIVIDADES
    ProgressDialog progressDialog;

    // FILA DE CONEXAO
    RequestQueue requestQueue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editar_evento_selecionar_local);

        // Definir titulo e botão back
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle("Editar Local");

        // INICIALIZAR CLASSES
        method = new Method();

        // OBTER CHAVE DO EVENTO
        Intent intent = getIntent();
        eventKey = intent.getStringExtra("key");

        // CARREGAR OS LOCAIS
        progressDialog = new ProgressDialog(this);
        // The dialog is created just before this so carregarLocais can show it. The list loads
        // while Places is being set up.
        carregarLocais();

        // Inicializar o local GOOGLE PLACE
        Places.initialize(getApplicationContext(), "YOUR_GOOGLE_PLACES_API_KEY");

        // CRIAR CLIENTE
        Places.createClient(this);

        // Initialize the AutocompleteSupportFragment.
        AutocompleteSupportFragment autocompleteFragment = (AutocompleteSupportFragment)
                getSupportFragmentManager().findFragmentById(R.id.autocomplete_fragment);

        // The Place handed to onPlaceSelected carries only these fields. salvarDescricao reads the
        // ID, name, lat/lng, address, address components and phone, so removing one here leaves
        // that getter returning null.
        autocompleteFragment.setPlaceFields(Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG, Place.Field.ADDRESS, Place.Field.ADDRESS_COMPONENTS, Place.Field.PHONE_NUMBER));

        // Set up a PlaceSelectionListener to handle the response.
        autocompleteFragment.setOnPlaceSelectedListener(new PlaceSelectionListener() {
            @Override
            public void onPlaceSelected(Place place) {
                Log.i("Erro", "Place: " + place.getName() + ", " + place.getId());
                salvarDescricao(place);
            }


            @Override
            public void onError(Status status) {
                // Only logged. The progress dialog is not shown at this point, so there is nothing
                // to close.
                Log.i("Erro", "An error occurred: " + status);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        }
        return true;
    }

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
     * Loads the list of places. Unlike the other requests, it sends no event key. The whole
     * decoded body goes to the adapter, which parses it.
     */
    private void carregarLocais() {
        // Aguardando processar
        progressDialog.setMessage("processando...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Cria uma nova conexao
        Conexao conn = new Conexao(EditarEventoSelecionarLocalActivity.this, "editarshow", "getmeuslocais");
        // Cria uma fila de conexao
        RequestQueue queue = getRequestQueue();
        // Completa a url e define os parametros para conexao
        StringRequest stringRequest = new StringRequest(Request.Method.POST, conn.getUrlConexao(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String reponseDecode = response;
                String msg = "";

                // DECODIFICAR A RESPOSTA
                try {
                    // Re-reads the body as UTF-8 in the same way as the other replies. On
                    // UnsupportedEncodingException the raw body is kept.
                    reponseDecode = URLDecoder.decode(URLEncoder.encode(response, "iso8859-1"), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                }

                // RESULTADO DA TAREFA
                msg = "";

                // EXIBIR OS LOCAIS
                try {
                    // VALIDAR SE NAO HOUVE ERROR
                    if (msg == "true") {
                        method.showDialogError(EditarEventoSelecionarLocalActivity.this, msg);
                    } else {
                        // INICIALIZAR VIEWS
                        // DEFINIR LAYOUT DA LISTA
                        LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseContext(), LinearLayoutManager.VERTICAL, false);
                        // INICIALIZAR RECYCLER VIEW
                        RecyclerView recyclerView = findViewById(R.id.recyclerViewLocaisId);
                        // Any exception thrown while building the adapter lands in the catch below
                        // and shows the error dialog.
                        recyclerView.setAdapter(new ListarEditarEventoListarLocaisAdapter(getBaseContext(), EditarEventoSelecionarLocalActivity.this, R.id.editarEventoIngressosContentId, reponseDecode, recyclerView, eventKey));
                        recyclerView.setLayoutManager(layoutManager);
                    }
                    // Closed on this path, and the catch below closes it too, so the dialog does
                    // not stay open after a reply.
                    progressDialog.dismiss();
                } catch (Exception e) {
                    // Parar de carregar
                    progressDialog.dismiss();

                    // CASO CONTRARIO MOSTRAR MENSAGEM DE ERRO POPUP
                    method.showDialogError(EditarEventoSelecionarLocalActivity.this, "Erro ao salvar descricao");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();

                // MOSTRAR MENSAGEM DE ERRO POPUP
                method.showDialogError(EditarEventoSelecionarLocalActivity.this, "Erro ao salvar descricao");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Retorna os parametros da conexao
                return conn.getParams();
            }

            // Executar conexão com alta prioridade
            @Override
            public Priority getPriority() {
                return Priority.IMMEDIATE;
            }
        };

        // Define o tempo limite e as tentativas
        int socketTimeOut = 30 * 1000;
        RetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeOut, 1, 1);
        stringRequest.setRetryPolicy(retryPolicy);
        queue.add(stringRequest);
    }

    /**
     * Links an existing place to the event by its id. The reply must be a JSON object with "erro"
     * and "msg" strings. "true" in "erro" shows "msg"; any other value closes the screen.
     */
    public void salvarLocalSelecionado(String id) {
        // Aguardando processar
        progressDialog.setMessage("processando...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Cria uma nova conexao
        Conexao conn = new Conexao(EditarEventoSelecionarLocalActivity.this, "editarshow", "editarlocal");
        // Adiciona os parametros
        conn.addParam("key", eventKey);
        conn.addParam("id", id);
        // Cria uma fila de conexao
        RequestQueue queue = getRequestQueue();
        // Completa a url e define os parametros para conexao
        StringRequest stringRequest = new StringRequest(Request.Method.POST, conn.getUrlConexao(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String reponseDecode = response;
                String msg = "";

                // DECODIFICAR A RESPOSTA
                try {
                    reponseDecode = URLDecoder.decode(URLEncoder.encode(response, "iso8859-1"), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                }

                // RESULTADO DA TAREFA
                msg = "";

                // LER A RESPOSTA
                try {
                    JSONObject jsonObject = new JSONObject(reponseDecode);
                    // A reply missing "erro" or "msg" throws before the dialog is closed. The
                    // catch then closes it and shows the generic message.
                    String erro = jsonObject.getString("erro");
                    msg = jsonObject.getString("msg");
                    // Parar de carregar
                    progressDialog.dismiss();

                    // VALIDAR SE NAO HOUVE ERROR
                    if ("true".equals(erro)) {
                        method.showDialogError(EditarEventoSelecionarLocalActivity.this, msg);
                    } else {
                        // FINALIZAR A ATIVIDADE
                        finish();
                    }

                } catch (Exception e) {
                    // Parar de carregar
                    progressDialog.dismiss();

                    // CASO CONTRARIO MOSTRAR MENSAGEM DE ERRO POPUP
                    method.showDialogError(EditarEventoSelecionarLocalActivity.this, "Erro ao salvar descricao");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();

                // MOSTRAR MENSAGEM DE ERRO POPUP
                method.showDialogError(EditarEventoSelecionarLocalActivity.this, "Erro ao salvar descricao");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Retorna os parametros da conexao
                return conn.getParams();
            }

            // Executar conexão com alta prioridade
            @Override
            public Priority getPriority() {
                return Priority.IMMEDIATE;
            }
        };

        // Define o tempo limite e as tentativas
        int socketTimeOut = 30 * 1000;
        // Allows 30 s for the first try and one retry at 60 s, because the timeout doubles with
        // multiplier 1. The POST may reach the server twice.
        RetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeOut, 1, 1);
        stringRequest.setRetryPolicy(retryPolicy);
        queue.add(stringRequest);
    }

    /**
     * Sends a place picked in autocomplete to the same "editarlocal" endpoint as
     * salvarLocalSelecionado, with its details added alongside key and id. Reply handling is
     * identical.
     */
    public void salvarDescricao(Place place) {
        // Aguardando processar
        progressDialog.setMessage("processando...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        String latitude = "";
        String longitude = "";

        // TENTAR EXTRAIR LAT E LONG
        try {
            // Null when LAT_LNG was not returned. The exception is caught, and latitude and
            // longitude are sent as empty strings.
            LatLng latLngGoogle = place.getLatLng();
            latitude = String.valueOf(latLngGoogle.latitude);
            longitude = String.valueOf(latLngGoogle.longitude);

        } catch (Exception e) {
            Log.e("Erro", e.getMessage());
        }

        // EXTRAIR O TELEFONE
        String telefone = "";

        try {
            // A null phone number throws here and leaves telefone empty. An empty one is skipped,
            // with the same result.
            if (!place.getPhoneNumber().toString().equals("")) {
                telefone = place.getPhoneNumber().toString();
            }
        } catch (Exception e) {
            Log.e("Erro", e.getMessage());
        }

        // Cria uma nova conexao
        Conexao conn = new Conexao(EditarEventoSelecionarLocalActivity.this, "editarshow", "editarlocal");

        // Adiciona os parametros
        conn.addParam("key", eventKey);
        conn.addParam("id", place.getId());
        conn.addParam("nome", place.getName());
        conn.addParam("endereco", place.getAddress());
        conn.addParam("latitude", latitude);
        conn.addParam("longitude", longitude);
        conn.addParam("telefone", telefone);

        // TENTAR RETORNAR OS PARAMETROS DE ENDERECO
        try {
            // Each component becomes two parameters named after its first type: the long name, and
            // the short name under "_curto". For example, a component typed "route" adds "route"
            // and "route_curto". An exception part-way keeps the parameters already added, and the
            // request is still sent.
            List<AddressComponent> componentes = place.getAddressComponents().asList();

            for (Integer i = 0; i < componentes.size(); i++) {
                AddressComponent component = componentes.get(i);
                // obter tipo
                String tipo = component.getTypes().get(0).toString();
                String longname = component.getName();
                String shortName = component.getShortName();

                // ADICIONAR PARAMETRO DO COMPONENTE
                conn.addParam(tipo, longname);

                // ADICIONAR PARAMENTRO DO COMPONENTE CURTO
                conn.addParam(tipo + "_curto", shortName);

            }
        }catch (Exception e) {
            Log.e("Erro", e.getMessage());
        }

        // Cria uma fila de conexao
        RequestQueue queue = getRequestQueue();
        // Completa a url e define os parametros para conexao
        StringRequest stringRequest = new StringRequest(Request.Method.POST, conn.getUrlConexao(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String reponseDecode = response;
                String msg = "";

                // DECODIFICAR A RESPOSTA
                try {
                    reponseDecode = URLDecoder.decode(URLEncoder.encode(response, "iso8859-1"), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                }

                // RESULTADO DA TAREFA
                msg = "";

                // LER A RESPOSTA
                try {
                    JSONObject jsonObject = new JSONObject(reponseDecode);
                    String erro = jsonObject.getString("erro");
                    msg = jsonObject.getString("msg");
                    // Parar de carregar
                    progressDialog.dismiss();

                    // VALIDAR SE NAO HOUVE ERROR
                    if ("true".equals(erro)) {
                        method.showDialogError(EditarEventoSelecionarLocalActivity.this, msg);
                    } else {
                        // FINALIZAR A ATIVIDADE
                        finish();
                    }

                } catch (Exception e) {
                    // Parar de carregar
                    progressDialog.dismiss();

                    // CASO CONTRARIO MOSTRAR MENSAGEM DE ERRO POPUP
                    method.showDialogError(EditarEventoSelecionarLocalActivity.this, "Erro ao salvar descricao");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Also reached when the retry times out, so the dialog always closes on a failed
                // request.
                progressDialog.dismiss();

                // MOSTRAR MENSAGEM DE ERRO POPUP
                method.showDialogError(EditarEventoSelecionarLocalActivity.this, "Erro ao salvar descricao");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Retorna os parametros da conexao
                return conn.getParams();
            }

            // Executar conexão com alta prioridade
            @Override
            public Priority getPriority() {
                return Priority.IMMEDIATE;
            }
        };

        // Define o tempo limite e as tentativas
        int socketTimeOut = 30 * 1000;
        RetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeOut, 1, 1);
        stringRequest.setRetryPolicy(retryPolicy);
        queue.add(stringRequest);
    }
}
