/*
 * Lists an event's venues from a JSON string and saves the tapped venue as the event's venue on
 * the server. The constructor parses the "locais" array into mDataSet and prepares a
 * ProgressDialog. onBindViewHolder shows each venue's name and description and sends a tap to
 * salvarLocalSelecionado. That method posts the event key and the venue id through Volley and
 * shows the progress dialog until the reply arrives. It closes the activity when the server
 * reports no error.
 */
package br.com.garlano.adapter.editarevento;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import br.com.garlano.classes.Conexao;
import br.com.garlano.classes.Local;
import br.com.garlano.model.Method;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import partik.organizador.R;

public class ListarEditarEventoListarLocaisAdapter extends RecyclerView.Adapter<ListarEditarEventoListarLocaisAdapter.ViewHolder> {
    private static final String TAG = "RecyclerViewAdapter";

    // vars
    private ArrayList<Local> mDataSet = new ArrayList<>();
    private Context mContext;
    private Activity mActivity;
    private Integer contentFragment;
    private RecyclerView recyclerView;
    String eventKey;
    Method method;
    int position = 0;
    ProgressDialog progressDialog;

    public ListarEditarEventoListarLocaisAdapter(Context context, Activity activity, Integer contentFragment, String json, RecyclerView recyclerView, String eventKey) {
        mContext = context;
        mActivity = activity;
        this.contentFragment = contentFragment;
        this.recyclerView = recyclerView;
        this.eventKey = eventKey;
        method = new Method();
        // Built once here and reused by every save.
        progressDialog = new ProgressDialog(mActivity);
        preencherDataSet(json);
    }

    /**
     * Appends rather than replaces. Each entry needs "cod", "nome" and "descricao", and a missing
     * one stops the parse but keeps the venues read before it.
     */
    public void preencherDataSet(String json) {
        try {
            JSONArray jsonArray = (new JSONObject(json)).getJSONArray("locais");

            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject json2 = jsonArray.getJSONObject(i);
                // The "cod" value becomes the venue id that a tap later sends as the "id"
                // parameter.
                Local local = new Local(json2.getString("cod"));
                local.setNome(json2.getString("nome"));
                local.setEndereco(json2.getString("descricao"));

                mDataSet.add(local);

            }

        } catch (Exception e) {
            Log.e("Erro", e.getMessage());
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.celula_leditar_evento_listar_locais, parent, false);

        ViewHolder holder = new ViewHolder(view);

        return holder;
    }

    public void salvarLocalSelecionado(String id){
        // The dialog cannot be cancelled, so the screen stays blocked until the response or error
        // listener dismisses it; every path in both listeners does so.
        progressDialog.setMessage("processando...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        Conexao conexao = new Conexao(mActivity, "editarshow", "editarlocal");

        conexao.addParam("key", eventKey);
        conexao.addParam("id", id);

        // A new queue is created for each save and is stopped in both listeners once the reply
        // arrives.
        RequestQueue requestQueue = Volley.newRequestQueue(mContext);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, conexao.getUrlConexao(), new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                requestQueue.stop();
                try {
                    // Re-reads the reply as UTF-8. Encoding with ISO-8859-1 turns each char into
                    // one percent-escaped byte, and decoding those bytes as UTF-8 rebuilds
                    // multi-byte characters, so "Ã©" (bytes C3 A9) becomes "é". If the charset is
                    // unsupported, the raw reply is used.
                    response = URLDecoder.decode(URLEncoder.encode(response, "iso8859-1"), "UTF-8");
                } catch (UnsupportedEncodingException uee) {

                }

                try {

                    JSONObject json = new JSONObject(response);

                    String erro = json.getString("erro");
                    String msg = json.getString("msg");

                    progressDialog.dismiss();

                    // Only the exact string "true" in "erro" counts as a failure and shows the
                    // server's "msg"; any other value closes the activity.
                    if ("true".equals(erro)) {
                        method.showDialogError(mActivity, msg);
                    } else {

                        mActivity.finish();

                    }

                } catch (Exception e) {
                    // A reply that is not JSON, or that lacks "erro" or "msg", is reported with a
                    // fixed message.
                    progressDialog.dismiss();
                    method.showDialogError(mActivity, "Erro ao salvar descricao");
                }

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requestQueue.stop();
                progressDialog.dismiss();
                method.showDialogError(mActivity, "Erro ao salvar descricao");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The key and id added to conexao are sent as the form body of the POST.
                return conexao.getParams();
            }

            @Override
            public Priority getPriority() {
                return Priority.IMMEDIATE;
            }
        };


        // The first attempt times out after 30000 ms. With one retry and multiplier 1.0, the
        // retry's timeout grows by 30000 × 1.0 to 60000 ms, so a silent server is reported after
        // about 90 seconds.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                1,
                1.0f));

        requestQueue.add(stringRequest);

    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView nome;
        TextView descricao;
        ConstraintLayout linha;

        public ViewHolder(View itemView) {
            super(itemView);

            try {
                linha = (ConstraintLayout) itemView.findViewById(R.id.celulaEditarEventoListarLocaisLinha);
                nome = (TextView) itemView.findViewById(R.id.meuPdvSimplesIngressoNome);
                descricao = (TextView) itemView.findViewById(R.id.celulaEditarEventoListarLocaisEndereco);
            } catch (Exception e) {
                Log.e("error", e.getMessage());
            }

        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            Local local = mDataSet.get(position);

            holder.nome.setText(local.getNome());

            holder.descricao.setText(local.getEndereco());

            holder.linha.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The listener uses the position passed to this bind, so the venue saved
                        // is the one this cell was bound with.
                        Local local = mDataSet.get(position);
                        salvarLocalSelecionado(local.getId());
                    } catch (Exception e) {
                        Log.e("erro", e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            Log.e("error", e.getMessage());
        }
    }

    @Override
    public int getItemCount() {
        // The count is the number of venues parsed.
        return mDataSet.size();
    }
}
