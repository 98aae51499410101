/*
 * Feeds a RecyclerView with an event's tickets parsed from a JSON string, one cell per ticket
 * showing its name, price and status image. The constructor parses the JSON into mDataSet straight
 * away. onBindViewHolder fills each cell and loads the status image with Picasso. Tapping a cell
 * opens EditarEventoEditarIngressoActivity with that ticket's key.
 */
package br.com.garlano.adapter.editarevento;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.garlano.activity.editarevento.EditarEventoEditarIngressoActivity;
import br.com.garlano.classes.Ingresso;

import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import partik.organizador.R;

public class ListarEditarEventoIngressosAdapter extends RecyclerView.Adapter<ListarEditarEventoIngressosAdapter.ViewHolder> {
    private static final String TAG = "RecyclerViewAdapter";

    // vars
    private ArrayList<Ingresso> mDataSet = new ArrayList<>();
    private Context mContext;
    private Activity mActivity;
    private FragmentManager fragmentManager;
    private Integer contentFragment;
    private RecyclerView recyclerView;
    int position = 0;

    public ListarEditarEventoIngressosAdapter(Context context, Activity activity, FragmentManager fragmentManager, Integer contentFragment, String json, RecyclerView recyclerView) {
        mContext = context;
        mActivity = activity;
        this.fragmentManager = fragmentManager;
        this.contentFragment = contentFragment;
        this.recyclerView = recyclerView;
        preencherDataSet(json);
    }

    /**
     * Appends to mDataSet without clearing it, so a second call adds the tickets again. The JSON
     * must be an object with an "ingresso" array whose elements each hold "id", "key", "nome",
     * "valor" and "img_status". The first missing field throws and keeps only the tickets parsed
     * before it; if the third element lacks "valor", two tickets remain.
     */
    public void preencherDataSet(String json) {

        try {
            JSONArray jsonArray = (new JSONObject(json)).getJSONArray("ingresso");

            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject json2 = jsonArray.getJSONObject(i);

                String imagem = "";

                if(!json2.getString("img_status").isEmpty()) {
                    imagem = json2.getString("img_status");

                }



                Ingresso ingresso = new Ingresso(json2.getString("id"));
                ingresso.setKey(json2.getString("key"));
                // On Android, org.json's getString returns the text "null" for a JSON null, so
                // both an empty name and a null name leave the name unset.
                if(!json2.getString("nome").equals("") && !json2.getString("nome").equals("null")){
                    ingresso.setNome(json2.getString("nome"));
                }

                ingresso.setValor(json2.getString("valor"));

                ingresso.setUrlStatus(imagem);

                mDataSet.add(ingresso);

            }

        } catch (Exception e) {
            Log.e("Erro", e.getMessage());
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.editar_evento_listar_ingresso_celula, parent, false);

        ViewHolder holder = new ViewHolder(view);

        return holder;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView nome;
        TextView valor;
        ConstraintLayout linha;
        ImageView statusCor;

        public ViewHolder(View itemView) {
            super(itemView);

            try {
                linha = (ConstraintLayout) itemView.findViewById(R.id.editarEventoListarIngressoCelulaLinhaId);
                statusCor = (ImageView) itemView.findViewById(R.id.editarEventoListaIngressoStatusId);
                nome = (TextView) itemView.findViewById(R.id.celulaEditarEventoListarLocaisEndereco);
                valor = (TextView) itemView.findViewById(R.id.meuPdvSimplesIngressoNome);
            } catch (Exception e) {
                Log.e("error", e.getMessage());
            }

        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            Ingresso ingresso = mDataSet.get(position);

            holder.nome.setText(ingresso.getNome());

            holder.valor.setText(ingresso.getValor());

            // A status URL is loaded into the cell. Otherwise any pending Picasso load for this
            // recycled ImageView is cancelled and the image cleared, so the cell never shows a
            // previous ticket's status.
            if(!ingresso.getUrlStatus().isEmpty() && ingresso.getUrlStatus() != "") {
                Picasso.get().load(ingresso.getUrlStatus()).into(holder.statusCor);
            } else {
                Picasso.get().cancelRequest(holder.statusCor);
                holder.statusCor.setImageDrawable(null);
            }

            holder.linha.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // getAdapterPosition is read at tap time, so the ticket matches the cell's
                        // current place even if items shifted after binding.
                        Ingresso ingresso = mDataSet.get(holder.getAdapterPosition());
                        Intent editar = new Intent(mActivity, EditarEventoEditarIngressoActivity.class);
                        editar.putExtra("ingresso_key", ingresso.getKey());
                        mContext.startActivity(editar);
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
        // The count is the number of tickets parsed so far.
        return mDataSet.size();
    }


}
