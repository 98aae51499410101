/*
 * Parses the JSON reply once, in the constructor, into a list of Usuario rows. It then binds each
 * row's name and e-mail, and turns a tap into an AdministradoresEditarActivity launch carrying the
 * event id and the row's id, name and e-mail. Calling preencherDataSet again appends to the
 * existing rows rather than replacing them.
 */
package br.com.garlano.telas.equipe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.garlano.classes.Usuario;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import partik.organizador.R;

/**
 * Lists the event's administrators from the "administradores" array of the reply (already
 * repaired by AdministradoresActivity). Tapping a row opens AdministradoresEditarActivity.
 */
public class AdministradoresAdapter extends RecyclerView.Adapter<AdministradoresAdapter.ViewHolder> {
    /**
     * Starts empty and is only appended to, so an item's position matches its index in the reply's
     * array, up to the first element that fails to parse.
     */
    private ArrayList<Usuario> mDataSet = new ArrayList<Usuario>();
    private Context mContext;
    private Activity mActivity;
    private FragmentManager fragmentManager;
    private Integer contentFragment;
    private RecyclerView recyclerView;
    String eventId;

    public AdministradoresAdapter(Context mContext, String eventId, Activity mActivity, FragmentManager fragmentManager, Integer contentFragment, String msg, RecyclerView recyclerView) {
        this.mContext = mContext;
        this.mActivity = mActivity;
        this.fragmentManager = fragmentManager;
        this.contentFragment = contentFragment;
        this.recyclerView = recyclerView;
        this.eventId = eventId;
        preencherDataSet(msg);
    }

    public void preencherDataSet(String msg) {
        try {
            JSONArray objetos = new JSONObject(msg).getJSONArray("administradores");
            for (int i = 0; i < objetos.length(); i++) {
                JSONObject obj = objetos.getJSONObject(i);
                Usuario novo = new Usuario(obj.getString("id"));
                if (!obj.getString("nome").equals("") && !obj.getString("nome").equals("null")) {
                    novo.setNome(obj.getString("nome"));
                    novo.setEmail(obj.getString("email"));
                }
                mDataSet.add(novo);
            }
        } catch (Exception e) {
            Log.e("Erro", e.getMessage());
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.codigos_promocionais_lista_opcao, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Usuario admin = mDataSet.get(position);
        holder.nome.setText(admin.getNome() + " - " + admin.getEmail());
        holder.linha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The position is read at tap time, not captured at bind time, so the row's
                    // current place is used; a failed lookup is caught and logged.
                    Usuario selecionado = mDataSet.get(holder.getAdapterPosition());
                    Intent intent = new Intent(mActivity, AdministradoresEditarActivity.class);
                    intent.putExtra("eid", eventId);
                    intent.putExtra("id", selecionado.getId());
                    intent.putExtra("nome", selecionado.getNome());
                    intent.putExtra("email", selecionado.getEmail());
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    Log.e("erro", e.getMessage());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout linha;
        TextView nome;

        public ViewHolder(View itemView) {
            super(itemView);
            linha = itemView.findViewById(R.id.codigosPromocionaisListaOpcaoId);
            nome = itemView.findViewById(R.id.txtMeuPdvNomeId);
        }
    }

}
