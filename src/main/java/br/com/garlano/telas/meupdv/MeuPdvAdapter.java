/*
 * A RecyclerView adapter that turns JSON text with a "vendas" array into Participante rows,
 * showing name, cpf and ingresso and colouring the name by ativo. The constructor stores its
 * references and fills mDataSet at once through preencherDataSet. getItemCount and
 * onBindViewHolder then read that list. Tapping a row that has an id opens VendaActivity for that
 * id.
 */
package br.com.garlano.telas.meupdv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.garlano.model.Participante;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import partik.organizador.R;

public class MeuPdvAdapter extends RecyclerView.Adapter<MeuPdvAdapter.ViewHolder> {

    private static final String TAG = "RecyclerViewAdapter";

    /**
     * Backing list for every row. It only grows: preencherDataSet appends and nothing in this
     * class removes entries.
     */
    private ArrayList<Participante> mDataSet = new ArrayList<>();

    private Context mContext;
    private Activity mActivity;
    private FragmentManager fragmentManager;
    private Integer contentFragment;
    private RecyclerView recyclerView;

    int position  = 0;
    String urlShare = "";
    String eventId;

    public MeuPdvAdapter(Context context, String eId, Activity atividade, FragmentManager fMan, Integer idFrame,
                         String dados, RecyclerView rc) {

        mContext = context;
        mActivity = atividade;
        fragmentManager = fMan;
        contentFragment = idFrame;
        recyclerView = rc;
        eventId = eId;

        // Parsed before the adapter is attached, so the first layout already has its rows.
        preencherDataSet(dados);

    }

    /**
     * Expects an object like {"vendas":[...]} and adds one row per element, in order. On a parse
     * error, rows already added stay, the rest are dropped, and the error is only logged. Calling
     * it again appends without clearing.
     */
    public void preencherDataSet(String d) {


        try {
            JSONObject jsonObject = new JSONObject(d);
            JSONArray jsonArray = jsonObject.getJSONArray("vendas");

            ArrayList<Participante> participanteslist = new ArrayList<>();

            for (int i=0; i < jsonArray.length(); i++ ) {
                JSONObject elemento = jsonArray.getJSONObject(i);

                Participante paticipante = new Participante();


                // getString returns the text "null" for a JSON null, so both an empty and a null
                // nome give a Participante with all fields unset. In the other branch, id, nome,
                // cpf, ingresso, checkin, ativo and key are all required. A missing one stops
                // parsing at that element.
                if (elemento.getString("nome").equals("") || elemento.getString("nome").equals("null")) {

                    // entries without a name are added empty

                } else {
                    paticipante.setId(elemento.getString("id"));
                    paticipante.setNome(elemento.getString("nome"));
                    paticipante.setCpf(elemento.getString("cpf"));
                    paticipante.setIngresso(elemento.getString("ingresso"));
                    paticipante.setCheckin(elemento.getString("checkin"));
                    paticipante.setAtivo(elemento.getString("ativo"));
                    paticipante.setIngressokey(elemento.getString("key"));
                }

                // Added in both branches, so row positions match array indices.
                mDataSet.add(paticipante);

            }
        } catch (Exception e) {
            Log.e("Erro", e.getMessage());
        }

        return;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.meu_pdv_opcao, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        try {
            final Participante dado =  mDataSet.get(position);

            holder.nome.setText(dado.getNome());
            holder.cpf.setText(dado.getCpf());
            holder.ingresso.setText(dado.getIngresso());
            // Blue when ativo is "1", red otherwise. An entry without a name has a null ativo and
            // is shown in red.
            if ("1".equals(dado.getAtivo())) {
                holder.nome.setTextColor(Color.BLUE);
            } else {
                holder.nome.setTextColor(Color.RED);
            }

            holder.linha.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The position is read at click time rather than taken from bind time, so
                        // it follows later moves. If the row has left the adapter, the index is
                        // -1, get throws, and the error is logged.
                        final Participante item = mDataSet.get(holder.getAdapterPosition());
                        // Rows added without a name have a null id and ignore taps.
                        if (item.getId() == null) {
                            return;
                        }

                        try {

                            Intent myIntent = new Intent(mActivity, VendaActivity.class);
                            myIntent.putExtra("vid", item.getId());
                            // The intent is built with mActivity but started through mContext.
                            mContext.startActivity(myIntent);

                        } catch (Exception e) {
                            Log.e("erro",e.getMessage());
                        }

                    } catch (Exception e) {
                        Log.e("erro",e.getMessage());
                    }
                }
            });


        } catch (Exception e) {
            Log.e("error",e.getMessage());
        }
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout linha;
        TextView nome;
        TextView cpf;
        TextView ingresso;

        ImageView statusCor;

        public ViewHolder(View itemView) {
            super(itemView);
            try {


                // Views are looked up once per holder and reused on every bind.
                linha        = itemView.findViewById(R.id.meuPdvListaOpcaoId);
                nome        = itemView.findViewById(R.id.txtMeuPdvNomeId);
                cpf         = itemView.findViewById(R.id.txtMeuPdvCpfId);
                ingresso    = itemView.findViewById(R.id.txtMeuPdvIngressoId);

            } catch (Exception e) {
                Log.e("error",e.getMessage());
            }
        }
    }
}
