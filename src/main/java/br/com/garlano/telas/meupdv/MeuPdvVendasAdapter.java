/*
 * Turns the server's sales reply into rows of a RecyclerView. The constructor parses the "vendas"
 * array into Participante objects once. onBindViewHolder fills each row with name, CPF and ticket
 * and colours the name by the active flag. Tapping a row opens VendaSimplesActivity for that sale,
 * passing the sale id as "vid" and the event id as "eid". The list is fixed after construction;
 * nothing here adds or removes items.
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

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.garlano.model.Participante;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import partik.organizador.R;

public class MeuPdvVendasAdapter extends RecyclerView.Adapter<MeuPdvVendasAdapter.ViewHolder>{
    private static final String TAG = "RecyclerViewAdapter";

    /**
     * Filled only by preencherDataSet; its size is the row count.
     */
    private ArrayList<Participante> mDataSet = new ArrayList<>();

    private Context mContext;
    private Activity mActivity;
    private RecyclerView recyclerView;
    private FragmentManager fragmentManager;
    private Integer contentFragment;
    int position = 0;
    /**
     * Passed unchanged to the detail screen on each tap.
     */
    String eventId;

    String urlShare = "";

    public MeuPdvVendasAdapter(Context context, String eventId, Activity activity, FragmentManager fragmentManager, Integer contentFragment, String response, RecyclerView recyclerView) {
        mContext = context;
        mActivity = activity;
        this.fragmentManager = fragmentManager;
        this.contentFragment = contentFragment;
        this.recyclerView = recyclerView;
        this.eventId = eventId;
        preencherDataSet(response);
    }

    /**
     * An entry whose "nome" is empty or the text "null" still adds a Participante, but no setter
     * is called on it, and the click handler skips it when getId returns null. A missing key or
     * bad JSON stops the loop: rows parsed before the failure stay, later ones are dropped, and
     * the error is only logged.
     */
    public void preencherDataSet(String response){
        try{
            JSONObject jObj = new JSONObject(response); // json

            JSONArray jsonArray = jObj.getJSONArray("vendas");

            ArrayList<String> resultado = new ArrayList<String>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);

                Participante participante = new Participante();
                if(obj.getString("nome").equals("") || obj.getString("nome").equals("null")){

                }else{
                    participante.setId(obj.getString("id"));
                    participante.setNome(obj.getString("nome"));
                    participante.setCpf(obj.getString("cpf"));
                    participante.setIngresso(obj.getString("ingresso"));
                    participante.setCheckin(obj.getString("checkin"));
                    participante.setAtivo(obj.getString("ativo"));
                    participante.setIngressokey(obj.getString("key"));
                }

                // Added in both branches, so row positions match the order of the JSON array.
                mDataSet.add(participante);
            }
        }catch (Exception e){
            Log.e("Erro", e.getMessage());
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.meu_pdv_opcao, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        try {
            final Participante participante = mDataSet.get(position);

            holder.nome.setText(participante.getNome());
            holder.cpf.setText(participante.getCpf());
            holder.ingresso.setText(participante.getIngresso());

            // Only the exact string "1" counts as active (blue); anything else, including null,
            // gives red.
            if("1".equals(participante.getAtivo())){
                holder.nome.setTextColor(Color.BLUE);
            }else{
                holder.nome.setTextColor(Color.RED);
            }

            holder.linha.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        // Reads the position at tap time rather than the bound one, so a rebound
                        // row maps to its current item. For a detached holder the position is -1,
                        // get throws, and the outer catch logs it.
                        final Participante participanteSelecionado = mDataSet.get(holder.getAdapterPosition());
                        if(participanteSelecionado.getId() == null){
                            return;
                        }
                        //abre os detalhes da venda selecionada
                        try {
                            // The intent is built with mActivity but started through mContext;
                            // both come from the fragment that created this adapter.
                            Intent intent = new Intent(mActivity, VendaSimplesActivity.class);
                            intent.putExtra("vid", participanteSelecionado.getId());
                            intent.putExtra("eid", eventId);
                            mContext.startActivity(intent);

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

    /**
     * Looks up the row views once per inflated meu_pdv_opcao layout, so binding only sets text,
     * colour and the listener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView nome;
        TextView cpf;
        TextView ingresso;
        ConstraintLayout linha;
        ImageView statusCor;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            try {
                linha = itemView.findViewById(R.id.meuPdvListaOpcaoId);
                nome = itemView.findViewById(R.id.txtMeuPdvNomeId);
                cpf = itemView.findViewById(R.id.txtMeuPdvCpfId);
                ingresso = itemView.findViewById(R.id.txtMeuPdvIngressoId);
            }catch (Exception err){
                Log.e("error", err.getMessage());
            }
        }
    }
}
