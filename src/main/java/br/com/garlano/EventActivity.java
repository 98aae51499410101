/*
 * Shows one event with its header image and a bottom navigation that switches between a sales
 * panel and a check-in panel, or opens CheckinActivity. Both panels follow the same path. A
 * LoadingFragment is placed in content_event_fragment_id, a Volley POST is built from a Conexao,
 * and the response is re-decoded and handed to the panel fragment that replaces it. On an error
 * the loading fragment is removed and a toast is shown. The fragment manager and a lazily created
 * request queue are shared by both loads. A successful sales response turns on the settings menu
 * item.
 */
package br.com.garlano;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import br.com.garlano.classes.Conexao;
import br.com.garlano.fragments.EventCheckInFragment;
import br.com.garlano.fragments.EventVendasFragment;
import br.com.garlano.fragments.LoadingFragment;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

import partik.organizador.R;

public class EventActivity extends AppCompatActivity {

    private TextView mTextMessage;

    /**
     * Set in onCreate and used by both panel loads and the error handler to swap the single
     * fragment container.
     */
    FragmentManager fragmentManager;
    String titulo;
    String imagem;

    TextView txtActivityEventNome;
    TextView txtActivityEventAtracoes;
    TextView txtActivityEventLocal;
    TextView txtActivityEventDia;
    TextView txtActivityEventDiaNome;
    TextView txtActivityEventMes;

    ImageView imgActivityEventPhoto;
    ImageView imageView3;

    private HashMap<String, String> paramsVendas;
    private HashMap<String, String> paramsCheckIn;

    /**
     * Created on first use by either load method and stopped and cleared in onDestroy, so a later
     * load after destruction would build a new queue.
     */
    private RequestQueue requestQueue;

    String eventActivityEventId;
    String eventActivityEventKey;
    String eventActivityEventToken;

    /**
     * String flag compared against "true"; it becomes "true" after a sales panel response arrives
     * and gates the settings menu item.
     */
    String habilitarBotaoConfiguracoes = "false";

    /**
     * Maps bottom navigation items to actions; returning true marks the tapped item as selected.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            switch (item.getItemId()) {

                case R.id.navigation_home:
                    loadEventVendas();
                    return true;
                case R.id.navigation_dashboard:

                    try{
                        // Opens the check-in screen with only the event id, under the extra name
                        // "eid".
                        Intent intent = new Intent(EventActivity.this, br.com.garlano.CheckinActivity.class);
                        intent.putExtra("eid", eventActivityEventId);
                        startActivity(intent);

                    }
                    catch(Exception e)
                    {
                        Log.e("erro", e.getMessage());
                    }

                    return true;
                case R.id.navigation_notifications:
                    loadEventCheckIn();
                    return true;
            }
            // Unknown items are still accepted as selected.
            return true;
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event);
        try {

            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);

            fragmentManager = getSupportFragmentManager();

            mTextMessage = (TextView) findViewById(com.library.R.id.message);
            BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.navigation);
            navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

            Intent intent = getIntent();
            intent.getStringExtra("imagem");
            imagem = intent.getStringExtra("imagem");

            intent.getStringExtra("nome");
            titulo = intent.getStringExtra("nome");

            intent.getStringExtra("atracoes");
            intent.getStringExtra("local");
            intent.getStringExtra("dia");
            intent.getStringExtra("dia_semana");
            intent.getStringExtra("mes");

            eventActivityEventId = intent.getStringExtra("id");
            eventActivityEventKey = intent.getStringExtra("key");
            eventActivityEventToken = intent.getStringExtra("token");

            imgActivityEventPhoto = (ImageView) findViewById(R.id.imgActivityEventPhoto);
            // Picasso loads the event image from the URL extra into the header view
            // asynchronously.
            Picasso.get().load(imagem).into(imgActivityEventPhoto);
            imgActivityEventPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the header opens the flyer screen with the event name and image URL.
                    Intent intent = new Intent(EventActivity.this, FlyerActivity.class);
                    intent.putExtra("titulo", titulo.toString());
                    intent.putExtra("imagem", imagem.toString());
                    startActivity(intent);
                }
            });

        } catch (Exception e) {
            // Setup failures are only logged, and execution continues to the initial panel load
            // below.
            Log.e("Erro:", e.getMessage());
        }

        // The sales panel loads as soon as the screen opens, in its own try so a failure here is
        // printed instead of stopping onCreate.
        try
        {
            loadEventVendas();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the queue halts its dispatchers, so pending panel requests do not call back
        // into a destroyed activity.
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_event, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch(item.getItemId()){

            case R.id.edit_event: {
                // Opens settings only when the event key is non-empty and a sales response has
                // already arrived; otherwise the tap does nothing.
                if (!eventActivityEventKey.isEmpty() && !eventActivityEventKey.equals("") && habilitarBotaoConfiguracoes.equals("true")) {
                    Intent intent = new Intent(EventActivity.this, ConfiguracoesActivity.class);
                    // Only id, key and token are passed to ConfiguracoesActivity.
                    intent.putExtra("id", eventActivityEventId);
                    intent.putExtra("key", eventActivityEventKey);
                    intent.putExtra("token", eventActivityEventToken);
                    startActivity(intent);
                }
            }
            break;
            case android.R.id.home: {
                this.finish();
            }
            break;
            default:
                break;
        }

        return true;
    }

    public void EventActivity() {

    }

    public void loadEventVendas() {
        // The loading fragment shows until the response replaces it, or until the error listener
        // removes it.
        fragmentManager.beginTransaction().replace(R.id.content_event_fragment_id, new LoadingFragment()).commit();

        // The Conexao supplies both the POST URL and the form parameters; here it targets
        // "show"/"painelVendas" with the event id as "eid".
        Conexao conn = new Conexao(EventActivity.this, "show", "painelVendas");
        conn.addParam("eid", eventActivityEventId);

        // One queue is shared by every call.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        RequestQueue queue = requestQueue;
        StringRequest request = new StringRequest(Request.Method.POST, conn.getUrlConexao(), new Response.Listener<String>() {
            @Override
            public void onResponse(String resposta) {

                try {
                    // Encoding with ISO-8859-1 turns each char back into its original byte, and
                    // decoding as UTF-8 rebuilds multi-byte characters. Example: "é" received as
                    // the two chars "Ã©" becomes %C3%A9, then "é". If the charset is unsupported,
                    // the raw response is kept.
                    resposta = URLDecoder.decode(URLEncoder.encode(resposta, "iso8859-1"), "UTF-8");

                } catch (UnsupportedEncodingException e) {

                }

                try {
                    // Set before the fragment is built, so the settings item is enabled even if
                    // building the fragment throws.
                    habilitarBotaoConfiguracoes = "true";
                    // EventVendasFragment takes the event id before the response text;
                    // EventCheckInFragment below takes them in the opposite order.
                    fragmentManager.beginTransaction().replace(R.id.content_event_fragment_id, new EventVendasFragment(EventActivity.this, eventActivityEventId, resposta)).commit();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError erro) {
                        // Any network or HTTP error, after the retry, ends here.
                        mostrarErroPainel();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley sends these pairs as the form-encoded POST body.
                return conn.getParams();
            }

            @Override
            public Priority getPriority() {
                // IMMEDIATE makes Volley dispatch this request ahead of lower-priority ones in the
                // same queue.
                return Priority.IMMEDIATE;
            }
        };

        // First attempt times out after 30 s; one retry follows with a timeout of 30000 + 30000 ×
        // 1.0 = 60000 ms before the error listener runs.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        queue.add(request);
    }


    private void mostrarErroPainel() {
        // Removes the container's fragment only if it is still the loading placeholder, so a panel
        // already on screen is left intact.
        Fragment carregando = fragmentManager.findFragmentById(R.id.content_event_fragment_id);
        if (carregando instanceof LoadingFragment) {
            fragmentManager.beginTransaction().remove(carregando).commit();
        }
        Toast.makeText(EventActivity.this, "Erro ao carregar o painel.", Toast.LENGTH_LONG).show();
    }

    public void loadEventCheckIn() {
        // Same flow as loadEventVendas, but against "checkin"/"painelCheckin", and it does not
        // change the settings flag.
        fragmentManager.beginTransaction().replace(R.id.content_event_fragment_id, new LoadingFragment()).commit();

        Conexao conn = new Conexao(EventActivity.this, "checkin", "painelCheckin");
        conn.addParam("eid", eventActivityEventId);

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        RequestQueue queue = requestQueue;
        StringRequest request = new StringRequest(Request.Method.POST, conn.getUrlConexao(), new Response.Listener<String>() {
            @Override
            public void onResponse(String resposta) {

                try {
                    resposta = URLDecoder.decode(URLEncoder.encode(resposta, "iso8859-1"), "UTF-8");

                } catch (UnsupportedEncodingException e) {

                }

                try {
                    // Argument order here is activity, response, then event id.
                    fragmentManager.beginTransaction().replace(R.id.content_event_fragment_id, new EventCheckInFragment(EventActivity.this, resposta, eventActivityEventId)).commit();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError erro) {
                        mostrarErroPainel();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return conn.getParams();
            }

            @Override
            public Priority getPriority() {
                return Priority.IMMEDIATE;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        queue.add(request);
    }
}
