/*
 * Shows the lotes of an Ingresso as a list and saves the one the user taps. The constructor parses
 * a JSON string into Ingresso rows kept in mDataSet, and the RecyclerView callbacks inflate and
 * fill one row per entry. A tap on a row sends its key with ingressoKey to the server through
 * salvarLoteSelecionado. A progress dialog blocks the screen while the request runs, and a success
 * reply closes the Activity.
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
import br.com.garlano.classes.Ingresso;
import br.com.garlano.model.Method;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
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

public class ListarEditarEventoListarLotesAdapter extends RecyclerView.Adapter<ListarEditarEventoListarLotesAdapter.ViewHolder> {

    private static final String TAG = "RecyclerViewAdapter";
    /**
     * Filled only by preencherDataSet, in JSON array order; its size is the row count and its
     * entries decide which key each tap sends.
     */
    private ArrayList<Ingresso> mDataSet = new ArrayList<Ingresso>();
    int position = 0;
    private Context mContext;
    private Activity mActivity;
    private Integer contentFragment;
    Method method;
    ProgressDialog progressDialog;
    private RecyclerView recyclerView;
    /**
     * Sent as ingresso_key with every save, so all rows of this adapter target the same Ingresso.
     */
    String ingressoKey;

    /**
     * The progress dialog is built once here from the Activity and reused by every save; the JSON
     * is parsed before the adapter is attached, so the first layout already has its rows.
     */
    public ListarEditarEventoListarLotesAdapter(Context mContext, Activity mActivity, Integer contentFragment, String json, RecyclerView recyclerView, String ingressoKey) {
        this.mContext = mContext;
        this.mActivity = mActivity;
        this.contentFragment = contentFragment;
        this.recyclerView = recyclerView;
        this.ingressoKey = ingressoKey;
        this.method = new Method();
        progressDialog = new ProgressDialog(this.mActivity);
        preencherDataSet(json);
    }

    /**
     * Reads the "lote" array and needs id, key, nome and valor on each element as strings; it
     * appends without clearing, so calling it again adds rows after the existing ones.
     */
    public void preencherDataSet(String json) {
        try {
            JSONArray ingresso_json = new JSONObject(json).getJSONArray("lote");
            ArrayList<String> conf_produtos = new ArrayList<>();

            for (int i = 0; i < ingresso_json.length(); i++) {

                JSONObject obj = ingresso_json.getJSONObject(i);

                Ingresso objIngresso = new Ingresso(obj.getString("id"));
                objIngresso.setKey(obj.getString("key"));
                objIngresso.setNome(obj.getString("nome"));
                objIngresso.setValor(obj.getString("valor"));

                mDataSet.add(objIngresso);

            }

        } catch (Exception e) {
            // Any parse failure ends the loop; rows added before it stay, so if the third element
            // lacks "valor" only the first two are shown, and a body without "lote" leaves the
            // list empty.
            Log.e("Erro", e.getMessage());
        }
    }

    @Override
    public ListarEditarEventoListarLotesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.celula_editar_evento_listar_lotes_ingressos
                , parent, false);
        ListarEditarEventoListarLotesAdapter.ViewHolder holder = new ListarEditarEventoListarLotesAdapter.ViewHolder(view);

        return holder;
    }

    /**
     * Posts m=editarshow and f=salvarloteselecionado with the user key, ingresso_key and lote_key;
     * a null or empty key is dropped by addParam rather than sent blank.
     */
    public void salvarLoteSelecionado(String loteKey) {
        progressDialog.setMessage("processando...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        Conexao objConexao = new Conexao(mActivity, "editarshow", "salvarloteselecionado");
        objConexao.addParam("ingresso_key", ingressoKey);
        objConexao.addParam("lote_key", loteKey);

        //Criando uma fila para envio dos dados
        RequestQueue queue = Volley.newRequestQueue(mContext);
        //Instanciando o request para envio pelo método POST
        StringRequest request = new StringRequest(Request.Method.POST, objConexao.getUrlConexao(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Each call makes its own queue, which is stopped as soon as either callback runs.
                queue.stop();

                try {
                    // Re-encodes the text as ISO-8859-1 percent escapes and decodes them as UTF-8,
                    // so UTF-8 bytes read as Latin-1 become one character again: "Ã©" gives
                    // %C3%A9, which decodes to "é". If the charset is refused, the text stays as
                    // received.
                    response = URLDecoder.decode(URLEncoder.encode(response, "iso8859-1"), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                }
                try {
                    JSONObject objJson = new JSONObject(response);

                    // Both fields must be present; if either is missing, getString throws and the
                    // generic save error is shown instead of the server message.
                    String erro = objJson.getString("erro");
                    String msg = objJson.getString("msg");

                    progressDialog.dismiss();

                    // Only the exact string "true" counts as an error; any other value, "false"
                    // included, is treated as success.
                    if ("true".equals(erro)) {
                        method.showDialogError(mActivity, msg);
                    } else {

                        // On success the screen closes without a message, which returns the user
                        // to the previous screen.
                        mActivity.finish();

                    }
                } catch (Exception e) {
                    progressDialog.dismiss();
                    method.showDialogError(mActivity, "Erro ao salvar");
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                queue.stop();
                //Exibindo a mensagem de erro com o AlertDialog
                progressDialog.dismiss();
                method.showDialogError(mActivity, "Erro ao salvar");
            }
        }) {

            /*
            Enviando os parâmetros da conexão no corpo do POST
            */
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return objConexao.getParams();
            }

            /*
            Definindo a checagem da resposta como imediata
            */
            @Override
            public Priority getPriority() {
                // IMMEDIATE puts this request ahead of lower-priority requests waiting in the same
                // queue.
                return Priority.IMMEDIATE;
            }
        };
        /*
        Se a resposta não for obtida em 30 segundos, a requisição é repetida uma vez
        antes da mensagem de erro ser mostrada.
        */
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
        //Adicionando a conexão na fila para envio
        queue.add(request);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        try {

            final Ingresso ingresso = mDataSet.get(position);

            // valor is shown exactly as the JSON string, with no number formatting.
            holder.nome.setText(ingresso.getNome());
            holder.valor.setText(ingresso.getValor());

            // The listener is on the whole row layout, so a tap anywhere in the cell starts the
            // save.
            holder.linha.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        // position is the value captured at bind time, so the row read here is the
                        // one at that index when clicked.
                        // The row's key is sent as lote_key.
                        salvarLoteSelecionado(mDataSet.get(position).getKey());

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
        // Zero when the JSON had no usable first element, which leaves the list empty.
        return mDataSet.size();
    }

    /**
     * Caches the row's views so they are looked up once per inflated cell, not once per bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView nome;
        ConstraintLayout linha;
        TextView valor;

        public ViewHolder(View itemView) {
            super(itemView);
            try {
                // If an id is missing from the layout the field stays null, and a wrong view type
                // throws here and leaves the fields after it null.
                linha = (ConstraintLayout) itemView.findViewById(R.id.meuPdvSimplesIngressoLinha);
                nome = (TextView) itemView.findViewById(R.id.meuPdvSimplesIngressoNome);
                valor = (TextView) itemView.findViewById(R.id.meuPdvSimplesIngressoValor);

            } catch (Exception e) {
                Log.e("error", e.getMessage());
            }
        }
    }
}
