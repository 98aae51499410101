/*
 * Turns the JSON reply handed over by RecepcionistasFragment into a list of Usuario rows and shows
 * each as "name - e-mail" in a RecyclerView. The data set is filled once in the constructor by
 * preencherDataSet, and binding reads it by position. A tap on a row opens
 * RecepcionistasEditarActivity with that row's event id, user id, name and e-mail.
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

import androidx.annotation.NonNull;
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

/**
 * Adapter that lists the event's receptionists in a RecyclerView.
 */
public class RecepcionistasAdapter extends RecyclerView.Adapter<RecepcionistasAdapter.ViewHolder> {

    private static final String TAG = "RecyclerViewAdapter";

    private RecyclerView recyclerView;
    private Integer contentFragment;
    private FragmentManager fragmentManager;
    private Context mContext;
    private Activity mActivity;
    int position = 0;
    String eventId;

    /**
     * Only grows: preencherDataSet appends to it and nothing in this class removes entries.
     */
    private ArrayList<Usuario> mDataSet = new ArrayList<Usuario>();


    /**
     * Builds the adapter and fills the data set from the server response.
     */
    public RecepcionistasAdapter(@NonNull Context context, String eventId, @NonNull Activity activity, @NonNull FragmentManager fragmentManager, @NonNull Integer contentFragment, String data, RecyclerView recyclerView) {
        mContext = context;
        mActivity = activity;

        this.fragmentManager = fragmentManager;
        this.contentFragment = contentFragment;
        this.recyclerView = recyclerView;
        this.eventId = eventId;
        preencherDataSet(data);

    }

    /**
     * Expects an object holding a "recepcionistas" array whose elements each have an "id". Any
     * parsing failure is logged and the entries added before it are kept. A reply without the
     * array gives an empty list, and a second call adds duplicates instead of replacing the set.
     */
    public void preencherDataSet(String data) {


        try {
            JSONObject resultado = new JSONObject(data);
            JSONArray objetos = resultado.getJSONArray("recepcionistas");
            ArrayList<String> urlImagem = new ArrayList<>();
            for (int i = 0; i < objetos.length(); i++) {

                JSONObject atual = objetos.getJSONObject(i);

                Usuario usuario = new Usuario(atual.getString("id"));
                // getString returns the text "null" for a JSON null, hence the second check. When
                // the name is empty or null, neither name nor e-mail is copied, so the row shows
                // whatever Usuario holds by default.
                if(!atual.getString("nome").equals("") && !atual.getString("nome").equals("null")){
                    usuario.setNome(atual.getString("nome"));
                    usuario.setEmail(atual.getString("email"));
                }

                mDataSet.add(usuario);

            }
        } catch (Exception ex) {
            Log.e("Erro", ex.getMessage());
        }

    }

    /**
     * Inflates the item layout for the ViewHolder.
     */
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.codigos_promocionais_lista_opcao, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int posicao) {
        try {
            // posicao is valid only during this bind; the click handler below looks up its own
            // position instead.
            final Usuario usuario = mDataSet.get(posicao);
            holder.nome.setText(usuario.getNome() + " - " + usuario.getEmail());

            holder.linha.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The position is read at tap time, so a recycled holder opens the item it
                        // currently shows. A holder no longer bound gives -1, get throws, and the
                        // catch only logs it.
                        Usuario usuario = mDataSet.get(holder.getAdapterPosition());

                        Intent intent = new Intent(mActivity, RecepcionistasEditarActivity.class);
                        //dados do evento
                        intent.putExtra("eid", eventId);

                        //dados da recepcionista
                        intent.putExtra("id", usuario.getId());
                        // RecepcionistasEditarActivity reads these extras back under the same
                        // keys.
                        intent.putExtra("nome", usuario.getNome());
                        intent.putExtra("email", usuario.getEmail());

                        // mContext is the fragment's getContext(), so the new screen starts from
                        // the hosting activity.
                        mContext.startActivity(intent);

                    } catch (Exception ex) {
                        Log.e("erro", ex.getMessage());
                    }
                }
            });
        } catch (Exception ex) {
            Log.e("error", ex.getMessage());
        }
    }

    /**
     * Returns the number of items in the list.
     */
    @Override
    public int getItemCount() {
        // Counts every parsed entry, including those kept without a name.
        return mDataSet.size();
    }


    /**
     * Holds the views of one list item.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView nome;
        ConstraintLayout linha;

        ImageView statusCor;

        public ViewHolder(View itemView) {
            super(itemView);

            try {
                // A failed lookup or cast is logged and leaves the field null, which later makes
                // onBindViewHolder throw and log.
                linha = (ConstraintLayout) itemView.findViewById(R.id.codigosPromocionaisListaOpcaoId);
                nome = (TextView) itemView.findViewById(R.id.txtMeuPdvNomeId);

            } catch (Exception ex) {
                Log.e("error", ex.getMessage());
            }

        }

    }
}
