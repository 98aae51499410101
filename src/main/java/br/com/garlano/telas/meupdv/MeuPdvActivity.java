/*
 * Shows a point-of-sale summary for the event id in the "eid" extra. onCreate picks a machine
 * label, saves it under "pbusermachine" in the "pbuserfile" preferences, and wires buttons that
 * open sale screens. The label is "stone" when the Stone SDK starts and its transaction store can
 * be read, otherwise "pagseguro". It then calls carregar, which shows a progress dialog, posts
 * venda/listarVendasResumo for the event, and fills in seller, total value and total quantity. The
 * update button runs carregar again, and exibirMensagemOk shares the same progress dialog.
 */
package br.com.garlano.telas.meupdv;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import partik.organizador.R;

import stone.application.StoneStart;
import stone.database.transaction.TransactionDAO;
import stone.utils.Stone;
import stone.utils.keys.StoneKeyType;

public class MeuPdvActivity extends AppCompatActivity {

    FragmentManager fragmentManager;
    br.com.garlano.model.Method method;

    /**
     * Replaced by each carregar call, and dismissed by its handlers or by exibirMensagemOk.
     */
    ProgressDialog progressDialog;
    String eventId;
    /**
     * Kept in a field because the request's getParams reads it when the body is sent. Each
     * carregar call replaces it.
     */
    Conexao conn;
    EditText email;
    Metodo metodo;

    String ingressoKey;

    /**
     * Payment machine label chosen in onCreate and saved to preferences. It is shown before the
     * seller name, as in "stone / seller".
     */
    String maquina = "";

    /**
     * Created by the first carregar call and reused by later ones. onDestroy stops it.
     */
    RequestQueue requestQueue;



    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.meu_pdv_activity);

        ActionBar mActionBar = getSupportActionBar();

        // Shows the up arrow, whose item id android.R.id.home makes onOptionsItemSelected finish
        // the screen.
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setDisplayShowHomeEnabled(true);
        mActionBar.setTitle("Meu PDV");


        Intent myIntent = getIntent();
        // Sent with the summary request and passed on to the sale screens opened from here.
        eventId = myIntent.getStringExtra("eid");

        metodo = new Metodo(MeuPdvActivity.this);

        SharedPreferences pref;

        pref = getSharedPreferences("pbuserfile",Context.MODE_PRIVATE );
        SharedPreferences.Editor editor = pref.edit();

        // maquina is still "" at this point on every creation, so detection always runs.
        if (maquina.equals("")) {
            try {
                // Any exception from init or from the lookup below skips the "stone" assignment
                // and leaves maquina empty for the next check.
                StoneStart.init(MeuPdvActivity.this, new HashMap<StoneKeyType, String>() {{
                    put(StoneKeyType.QRCODE_AUTHORIZATION, "YOUR_QRCODE_AUTHORIZATION");
                    put(StoneKeyType.QRCODE_PROVIDERID, "YOUR_QRCODE_PROVIDER_ID");
                }});
                Stone.setAppName("partik");

                // Fails on devices without the Stone terminal
                Integer lastId = new TransactionDAO(MeuPdvActivity.this).getLastTransactionId();
                // Reached only when init and the last-transaction lookup both succeed. The lookup
                // result serves only as that check.
                maquina = "stone";
            } catch (Exception e) {
                Log.e("erro",e.getMessage());
            }

            if (maquina.equals("")) {
                try {
                    // When the Stone branch threw, the label falls back to "pagseguro".
                    maquina = "pagseguro";
                } catch (Exception e) {
                    Log.e("erro",e.getMessage());
                }
            }
        }

        if (maquina.equals("")) {
            maquina = "cel";
        }

        editor.putString("pbusermachine",maquina);
        // commit writes synchronously, so the value is stored before any screen opened from here
        // reads the preferences.
        editor.commit();
        try {



            fragmentManager = getSupportFragmentManager();



            Button btnVenda = findViewById(R.id.btnAtualizarVendasId);

            // Each button handler has its own try, so a failure only logs and the screen stays
            // open.
            btnVenda.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View btn) {

                    try {
                        atualizarVendas();
                    } catch (Exception e) {
                        Log.e("erro",e.getMessage());
                    }


                }
            });

            Button btnGerarNovaVendaSimples = findViewById(R.id.btnGerarNovaVendaSimples);

            btnGerarNovaVendaSimples.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View btn) {

                    try {
                        Intent myIntent = new Intent(MeuPdvActivity.this, VendaSimplesActivity.class);
                        myIntent.putExtra("eid",eventId);
                        // vid "0" opens VendaSimplesActivity for a new sale of this event.
                        myIntent.putExtra("vid","0");
                        MeuPdvActivity.this.startActivity(myIntent);
                    } catch (Exception e) {
                        Log.e("erro",e.getMessage());

                    }
                }
            });

            final Button btnUltimaVenda = findViewById(R.id.btnMeuPdvUltimaVenda);

            btnUltimaVenda.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View btn) {

                    try {

                        // An empty id means no last sale is stored. That case shows a message
                        // instead of opening the sale screen.
                        String vendaId = metodo.getVendaUltima();

                        if (vendaId.equals("")) {
                            exibirMensagemOk("Venda não encontrada.");
                        } else {
                            Intent myIntent = new Intent(MeuPdvActivity.this, VendaSimplesActivity.class);
                            // Only vid is passed here, with no eid, unlike the new-sale button.
                            myIntent.putExtra("vid",vendaId);
                            MeuPdvActivity.this.startActivity(myIntent);
                        }
                    } catch (Exception e) {
                        Log.e("erro",e.getMessage());

                    }
                }
            });

            Button btnUltimasVendas = findViewById(R.id.btnMeuPdvUltimasVendas);
            btnUltimasVendas.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View btn) {

                    try {
                        Intent myIntent = new Intent(MeuPdvActivity.this, MeuPdvVendasActivity.class);
                        myIntent.putExtra("eid",eventId);
                        // "1" asks the sales list for recent sales. The next button passes "0" for
                        // all sales of the event.
                        myIntent.putExtra("ultimos","1");
                        MeuPdvActivity.this.startActivity(myIntent);
                    } catch (Exception e) {
                        Log.e("erro",e.getMessage());

                    }
                }
            });

            Button btnVendas = findViewById(R.id.btnMeuPdvVendas);
            btnVendas.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View btn) {

                    try {
                        Intent myIntent = new Intent(MeuPdvActivity.this, MeuPdvVendasActivity.class);
                        myIntent.putExtra("eid",eventId);
                        myIntent.putExtra("ultimos","0");
                        MeuPdvActivity.this.startActivity(myIntent);
                    } catch (Exception e) {
                        Log.e("erro",e.getMessage());

                    }
                }
            });

        } catch (Exception e) {
            Log.e("erro",e.getMessage());
        }
        // Called outside the try, so the summary still loads if wiring the buttons failed.
        carregar();
    }


    public void atualizarVendas() {
        // The update button's entry point; it simply reruns carregar, which opens a fresh dialog
        // and request.
        carregar();
    }

    public void exibirMensagemOk(final String msg) {
        // Posted to the UI thread so it can be called from any thread. Dismissing the dialog and
        // showing the message each have their own try, so a failure in one does not block the
        // other.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {


                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    Log.e("Erro", e.getMessage());
                }

                try {
                    metodo.showDialogOk(MeuPdvActivity.this,"",msg,0);
                } catch (Exception e) {
                    Log.e("Erro", e.getMessage());
                }

            }

        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        // The up arrow closes the screen. True is returned for every item, so no selection reaches
        // the superclass.
        if (id == android.R.id.home) {
            finish();
        }


        return true;
    }

    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            // Stops the queue's dispatchers when the screen is destroyed.
            requestQueue.stop();
        }
        super.onDestroy();
    }

    public void carregar() {

        // Each call creates a new dialog and stores it in the field the handlers dismiss.
        progressDialog = new ProgressDialog(MeuPdvActivity.this);

        progressDialog.setMessage("carregando vendas");
        progressDialog.show();


        conn = new Conexao(this, "venda", "listarVendasResumo");
        conn.addParam("eid",eventId);

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }

        //conexão com mensagens json
        StringRequest request = null;

        request = new StringRequest(Request.Method.POST, conn.getUrlConexao(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                try {

                    JSONObject jsonObject = new JSONObject(s);
                    // get throws JSONException when a key is absent, so erro, msg, vendedor,
                    // total_valor and total_qtd are all required. Any missing key jumps to the
                    // catch.
                    String erro = jsonObject.get("erro").toString();
                    String msg = jsonObject.get("msg").toString();

                    TextView txtVendedor = findViewById(R.id.txtVendedorId);
                    TextView txtValorTotal = findViewById(R.id.txtVendasValorTotal);
                    TextView txtQtdTotal = findViewById(R.id.txtVendasQtdTotal);


                    // For example, maquina "stone" and vendedor "X" show "stone / X". The totals
                    // are shown as the server's text, unchanged.
                    txtVendedor.setText(maquina+" / "+jsonObject.get("vendedor").toString());
                    txtValorTotal.setText(jsonObject.get("total_valor").toString());
                    txtQtdTotal.setText(jsonObject.get("total_qtd").toString());

                    // Dismissed only after all three views are filled.
                    progressDialog.dismiss();


                } catch (Exception e) {
                    Log.e("erro", e.getMessage());
                    // Both failure paths dismiss the dialog before reporting, so it does not stay
                    // on screen.
                    progressDialog.dismiss();
                    method.showDialogError(MeuPdvActivity.this, "Erro ao carregar dados do evento");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressDialog.dismiss();
                method.showDialogError(MeuPdvActivity.this, "Erro ao carregar dados do evento");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // Read from the conn field when Volley builds the POST body.
                return conn.getParams();
            }

            @Override
            public Priority getPriority() {
                return Priority.IMMEDIATE;
            }
        };

        // Each attempt gets a 30-second timeout, with Volley's default retry count and backoff.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }
}
