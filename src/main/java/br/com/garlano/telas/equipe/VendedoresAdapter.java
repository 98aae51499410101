/*
 * Turns a JSON reply holding a "vendedores" array into a list of Usuario objects and shows each
 * one as a row of name and email in a RecyclerView. The list is built once, inside the
 * constructor, from the message string handed in, and nothing here refreshes it later. Tapping a
 * row opens VendedoresEditarActivity with the adapter's event id plus the id, name and email of
 * the tapped entry. The ViewHolder caches the row container and its text view, so binding only
 * sets text and a click listener.
 */
package br.com.garlano.telas.equipe;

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

import br.com.garlano.classes.Usuario;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import partik.organizador.R;

public class VendedoresAdapter extends RecyclerView.Adapter<VendedoresAdapter.ViewHolder>{
    private static final String TAG = "RecyclerViewAdapter";
    // vars
    private ArrayList<Usuario> mDataSet = new ArrayList<Usuario> ();
    private Context mContext;
    private Activity mActivity;
    private FragmentManager fragmentManager;
    private Integer contentFragment;
    private RecyclerView recyclerView;
    int position = 0;
    /**
     * Event id forwarded as the "eid" extra to every editing screen opened from a row.
     */
    String eventId;

    /**
     * Parses msg right away, so getItemCount already reflects the reply before the RecyclerView
     * first asks for it; msg must be the whole JSON reply, not just the array.
     */
    public VendedoresAdapter(Context mContext, String eventId, Activity mActivity, FragmentManager fragmentManager, Integer contentFragment, String msg, RecyclerView recyclerView) {
        this.mContext = mContext;
        this.mActivity = mActivity;
        this.fragmentManager = fragmentManager;
        this.contentFragment = contentFragment;
        this.recyclerView = recyclerView;
        this.eventId = eventId;
        preencherDataSet(msg);

    }

    /**
     * Appends to mDataSet rather than replacing it, so a second call adds entries after the old
     * ones. Every element needs an "id"; name and email are copied only when "nome" is neither
     * empty nor the text "null", which is also what org.json's getString returns for a JSON null.
     */
    public void preencherDataSet(String msg) {
        try {

            JSONObject jsonObject = new JSONObject(msg);
            JSONArray objetos = jsonObject.getJSONArray("vendedores");

            ArrayList<JSONObject> itens = new ArrayList<JSONObject>();
            for (int i = 0; i < objetos.length(); i++) {
                JSONObject obj = objetos.getJSONObject(i);
                Usuario novo = new Usuario(obj.getString("id"));


                if (!obj.getString("nome").equals("") && !obj.getString("nome").equals("null")) {

                    novo.setNome(obj.getString("nome"));
                    // "email" is read only inside this branch, so a missing "email" key fails only
                    // for entries whose name is usable.
                    novo.setEmail(obj.getString("email"));
                }

                mDataSet.add(novo);

            }

        }catch (Exception e){
            // Any failure, such as a missing "vendedores" or "id" or malformed JSON, stops the
            // loop there; entries added before it stay in the list.
            Log.e("Erro", e.getMessage());
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the row's layout params resolve.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.codigos_promocionais_lista_opcao, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        try {
            final Usuario pdv = mDataSet.get(position);
            holder.nome.setText(pdv.getNome() + " - " + pdv.getEmail());

            holder.linha.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The position is looked up at tap time through the holder instead of the
                        // bound position, so a row that has moved still opens its own entry; a
                        // detached holder yields -1, the get throws and the catch only logs it.
                        Usuario pdvSelect = mDataSet.get(holder.getAdapterPosition());
                        Intent intent = new Intent(mActivity, VendedoresEditarActivity.class);
                        intent.putExtra("eid", eventId);
                        intent.putExtra("id", pdvSelect.getId());
                        intent.putExtra("nome", pdvSelect.getNome());
                        intent.putExtra("email", pdvSelect.getEmail());
                        // Started through the stored context, not through mActivity.
                        mContext.startActivity(intent);

                    } catch (Exception e) {
                        Log.e("erro", e.getMessage());
                    }
                }
            });
        }catch (Exception e){
            Log.e("error", e.getMessage());
        }
    }


    @Override
    public int getItemCount() {
        return mDataSet.size();
    }



    public class ViewHolder extends RecyclerView.ViewHolder {

        ConstraintLayout linha;
        TextView nome;
        ImageView statusCor;

        public ViewHolder(View itemView) {
            super(itemView);

            try {

                // These ids come from the shared list-option layout inflated in
                // onCreateViewHolder.
                linha = itemView.findViewById(R.id.codigosPromocionaisListaOpcaoId);
                nome = itemView.findViewById(R.id.txtMeuPdvNomeId);
            }catch (Exception e){
                Log.e("error", e.getMessage());
            }
        }
    }

}
