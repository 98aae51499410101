/*
 * Shows the tickets returned by the server and records the one the user taps. The constructor
 * parses the "ingressos" array into Ingresso objects, and onBindViewHolder fills each row with
 * name and value. A tap passes name, value and id to Metodo.setIngressoSelecionado and then
 * finishes the host activity. The selection therefore leaves this screen through Metodo, not
 * through an activity result.
 */
package br.com.garlano.telas.meupdv;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import br.com.garlano.classes.Ingresso;
import br.com.garlano.classes.Metodo;
import br.com.garlano.model.Method;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import partik.organizador.R;

public class SelecionarIngressoAdapter extends RecyclerView.Adapter<SelecionarIngressoAdapter.ViewHolder>{

    private static final String TAG = "RecyclerViewAdapter";

    private ArrayList<Ingresso> mDataSet = new ArrayList<>();

    private Context mContext;
    private Activity mActivity;
    private RecyclerView recyclerView;
    int position = 0;
    String ingressoKey;
    ProgressDialog progressDialog;
    Method method;
    Metodo metodo;

    /**
     * metodo is built with the same activity whose finish ends the selection.
     */
    public SelecionarIngressoAdapter(Context context, Activity activity, String response, RecyclerView recyclerView, String ingressoId) {
        mContext = context;
        mActivity = activity;
        this.recyclerView = recyclerView;
        ingressoKey = ingressoId;
        method = new Method();
        metodo = new Metodo(activity);
        progressDialog = new ProgressDialog(mActivity);
        preencherDataSet(response);
    }

    /**
     * Each entry needs "id", "nome" and "valor". The first entry missing one stops the loop,
     * keeping earlier tickets and logging the error. An empty array, or no "ingressos" key, gives
     * zero rows.
     */
    public void preencherDataSet(String response){
        try{
            JSONObject jObj = new JSONObject(response); // json

            JSONArray jsonArray = jObj.getJSONArray("ingressos");

            ArrayList<String> resultado = new ArrayList<String>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);

                // The id is fixed at construction; name and value are set afterwards from the same
                // JSON object.
                Ingresso ingresso = new Ingresso(obj.getString("id"));
                ingresso.setNome(obj.getString("nome"));
                ingresso.setValor(obj.getString("valor"));

                mDataSet.add(ingresso);
            }
        }catch (Exception e){
            Log.e("Erro", e.getMessage());
        }
    }

    @Override
    public SelecionarIngressoAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Rows use the celula_editar_evento_listar_lotes_ingressos layout, so the three ids
        // ViewHolder looks up must exist there.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.celula_editar_evento_listar_lotes_ingressos, parent, false);
        SelecionarIngressoAdapter.ViewHolder holder = new SelecionarIngressoAdapter.ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull SelecionarIngressoAdapter.ViewHolder holder, int position) {

        try {
            final Ingresso ingresso = mDataSet.get(position);

            holder.nome.setText(ingresso.getNome());
            holder.valor.setText(ingresso.getValor());

            holder.linha.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        // Position read at tap time; for a detached holder it is -1, get throws,
                        // and the outer catch logs it.
                        final Ingresso ingressoSelecionado = mDataSet.get(holder.getAdapterPosition());
                        //guarda o ingresso selecionado e fecha a tela
                        try {
                            // Stored before finish, so the choice is already in place when this
                            // activity closes.
                            metodo.setIngressoSelecionado(ingressoSelecionado.getNome(), ingressoSelecionado.getValor(), ingressoSelecionado.getId());

                            mActivity.finish();

                        }catch (Exception err){
                            Log.e("erro", err.getMessage());
                        }
                    }catch(Exception err){
                        Log.e("erro", err.getMessage());
                    }
                }
            });


        }catch (Exception err){
            Log.e("error", err.getMessage());
        }

    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView nome;
        TextView valor;
        ConstraintLayout linha;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            try {

                linha = itemView.findViewById(R.id.meuPdvSimplesIngressoLinha);
                nome = itemView.findViewById(R.id.meuPdvSimplesIngressoNome);
                valor = itemView.findViewById(R.id.meuPdvSimplesIngressoValor);

            }catch (Exception err){
                Log.e("error", err.getMessage());
            }
        }
    }
}
