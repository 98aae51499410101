/*
 * Turns a JSON response into a list of promotional code rows and shows them in a RecyclerView. The
 * constructor parses the response at once through preencherDataSet, so the list is fixed when the
 * adapter is built. onCreateViewHolder inflates a row, and onBindViewHolder writes the code's name
 * and wires a tap that opens CodigoPromocionalEditarActivity with the code id and the event id
 * stored at construction. Each callback catches and logs its own exceptions, so a failure is
 * logged and the list keeps going.
 */
package br.com.garlano.telas.codigopromocional;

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

import br.com.garlano.classes.Codigo;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import partik.organizador.R;

public class CodigosPromocionaisAdapter extends RecyclerView.Adapter<CodigosPromocionaisAdapter.ViewHolder> {

    private static final String TAG = "RecyclerViewAdapter";
    /**
     * Holds the parsed codes in response order; getItemCount, binding and the tap handler all
     * index into it.
     */
    private ArrayList<Codigo> mDataSet = new ArrayList<>();
    int position = 0;

    private FragmentManager fragmentManager;
    private Activity mActivity;
    private Context mContext;
    private Integer contentFragment;
    private RecyclerView recyclerView;
    /**
     * Event id passed on to the edit screen as the "eid" extra.
     */
    String eventId;

    public CodigosPromocionaisAdapter(Context mContext, String eid, Activity mActivity, FragmentManager fragmentManager, Integer contentFragment, String response, RecyclerView recyclerView) {
        this.mContext = mContext;
        this.mActivity = mActivity;
        this.fragmentManager = fragmentManager;
        this.contentFragment = contentFragment;
        this.recyclerView = recyclerView;
        this.eventId = eid;
        preencherDataSet(response);
    }

    /**
     * Expects an object with a "codigos" array whose items each have "id", "nome" and "ativo".
     * Items are appended straight to mDataSet, so if item 3 of 5 lacks "ativo", items 1 and 2 stay
     * listed, the rest are dropped and the error is logged. A second call appends to the list
     * rather than replacing it.
     */
    public void preencherDataSet(String response){
        try{
            JSONArray jsonArray = new JSONObject(response).getJSONArray("codigos");
            ArrayList<Codigo> listTemp = new ArrayList<>();
            for(int i = 0; i<jsonArray.length(); i++){
                JSONObject object = jsonArray.getJSONObject(i);

                Codigo codigo = new Codigo(object.getString("id"));
                // A name is set only when it is neither empty nor the literal text "null";
                // otherwise the Codigo keeps whatever name its constructor gives it.
                if(!object.getString("nome").equals("") && !object.getString("nome").equals("null")){
                    codigo.setNome(object.getString("nome"));
                }
                codigo.setAtivo(object.getString("ativo"));
                mDataSet.add(codigo);

            }

        }catch (Exception e){
            Log.e("Erro", e.getMessage());
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.codigos_promocionais_lista_opcao, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        try{
            Codigo codigo = mDataSet.get(position);

            holder.nome.setText(codigo.getNome());

            codigo.getAtivo();

            // A new listener replaces the old one each time a recycled row is bound.
            holder.linha.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {

                        // Reads the position at tap time, not the one captured at bind time, so
                        // the right code opens after rows shift. A tap on a row being removed
                        // gives -1, which makes get throw; the error is logged.
                        Codigo codigo = mDataSet.get(holder.getAdapterPosition());

                        Intent i = new Intent(mActivity, CodigoPromocionalEditarActivity.class);
                        i.putExtra("codigo_id", codigo.getId());
                        i.putExtra("eid", eventId);
                        mContext.startActivity(i);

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

    /**
     * Looks up the row container and the name text once per inflated row, so binding needs no
     * further findViewById calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView nome;
        ImageView statusCor;
        ConstraintLayout linha;

        public ViewHolder(View itemView) {
            super(itemView);

            try {

                linha = (ConstraintLayout) itemView.findViewById(R.id.codigosPromocionaisListaOpcaoId);

                nome = (TextView) itemView.findViewById(R.id.txtMeuPdvNomeId);

            } catch (Exception e) {
                Log.e("error", e.getMessage());
            }

        }

    }

}
