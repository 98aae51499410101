/*
 * Supplies the rows of the reports list. The constructor parses the server response into Relatorio
 * items: three built-in reports first, then one per entry of the "relatorios" array. Each row
 * shows a name. Its click either opens the item's URL through an ACTION_VIEW intent (interno "0")
 * or starts one of the sales activities for the event, picked by the code stored in the url field.
 */
package br.com.garlano.telas.relatorios;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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

import br.com.garlano.VendasDetalhesActivity;
import br.com.garlano.classes.Relatorio;
import br.com.garlano.telas.painelvendas.PainelVendasActivity;
import br.com.garlano.telas.painelvendas.VendasPorDiaActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import partik.organizador.R;

public class RelatoriosAdapter extends RecyclerView.Adapter<RelatoriosAdapter.ViewHolder> {

    //tags para exibir logs no logCat
    private static final String TAG = "RecyclerViewAdapter";

    //adicionando contextos e listas
    private ArrayList<Relatorio> mDataSet = new ArrayList<>();

    int position=0;


    private Context mContext;

    private Activity mActivity;

    private FragmentManager fragmentManager;
    private Integer contentFragment;

    private RecyclerView recyclerView;

    /**
     * urlShare holds the last URL opened outside the app; eventId is forwarded as the "eid" extra
     * to every internal report.
     */
    String eventId, urlShare="";

    public RelatoriosAdapter(Context context, String eid, Activity activity, FragmentManager fragmentManager, Integer content, String jsonObjects, RecyclerView recyclerView) {

        this.mContext = context;
        this.mActivity = activity;
        this.fragmentManager = fragmentManager;
        this.contentFragment = content;
        this.recyclerView = recyclerView;
        this.eventId = eid;

        preencherDataSet(jsonObjects);

    }

    /**
     * Expects a JSON object with a "relatorios" array. That array is read before anything is
     * added, so a missing array or unparsable text leaves the list empty, without even the
     * built-in entries.
     */
    public void preencherDataSet(String objetos){

        try{

            JSONObject responseMainObj = new JSONObject(objetos);

            JSONArray jsonArray = responseMainObj.getJSONArray("relatorios");

            ArrayList<Relatorio> item = new ArrayList<>();

            // Built-in entries are marked interno "1", and their url holds a code, not an address,
            // which onBindViewHolder's switch matches.
            Relatorio painelVendas = new Relatorio();
            painelVendas.setNome("Painel de Vendas");
            painelVendas.setUrl("seguePainelVendas");
            painelVendas.setInterno("1");

            mDataSet.add(painelVendas);

            Relatorio vendasDetalhadas = new Relatorio();
            vendasDetalhadas.setNome("Vendas Detalhadas");
            vendasDetalhadas.setUrl("segueVendasDetalhadas");
            vendasDetalhadas.setInterno("1");

            mDataSet.add(vendasDetalhadas);

            Relatorio vendasPorDia = new Relatorio();
            vendasPorDia.setNome("Venda Por Dia");
            vendasPorDia.setUrl("segueVendasPorDia");
            vendasPorDia.setInterno("1");

            mDataSet.add(vendasPorDia);

            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject obj = jsonArray.getJSONObject(i);

                Relatorio relatorio = new Relatorio();

                // An entry whose name is empty or the text "null" is still added, but with none of
                // its fields set.
                if(!obj.getString("nome").equals("") && !obj.getString("nome").equals("null")){

                    //preencher
                    relatorio.setNome(obj.getString("nome"));
                    // getString throws if "url" is missing; that ends the loop, dropping this and
                    // every later entry while keeping those already added.
                    relatorio.setUrl(obj.getString("url"));
                    relatorio.setInterno("0");
                }

                mDataSet.add(relatorio);
            }

        }catch(Exception e){
            Log.e("Erro",e.getMessage());
        }



    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder vh = null;

        View v = LayoutInflater.from(parent.getContext()).inflate( R.layout.codigos_promocionais_lista_opcao, parent, false);

        vh = new ViewHolder(v);

        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        try {

            final Relatorio relatorio = mDataSet.get(position);


            holder.nome.setText(relatorio.getNome());

            holder.linha.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {

                        // Looks the item up again by the holder's current position at click time,
                        // because the position given to onBindViewHolder can be stale once the
                        // list changes.
                        final Relatorio relatorio = mDataSet.get(holder.getAdapterPosition());

                        // "0" marks a server-supplied report opened outside the app; any other
                        // value goes to the internal switch.
                        if(relatorio.getInterno().equals("0")){
                            //abre no navegador externo

                            try {

                                urlShare = relatorio.getUrl();

                                String url = urlShare.toString();

                                // The URL is parsed as given, and whatever app handles ACTION_VIEW
                                // for it opens it; a failure such as no handler is only logged.
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                mActivity.startActivity(intent);

                            }catch (Exception e){
                                Log.e("erro",e.getMessage());
                            }

                        }else {

                            String rel = relatorio.getUrl();

                            // A code not listed here matches no case, so the click does nothing;
                            // an internal entry needs one of these three codes.
                            switch (rel){

                                case "seguePainelVendas":
                                    try {

                                        Intent intent = new Intent(mActivity, PainelVendasActivity.class);
                                        // Each internal report receives only the event id, under
                                        // the same "eid" key this screen was given.
                                        intent.putExtra("eid", eventId);
                                        mContext.startActivity(intent);

                                    }catch (Exception e){
                                        Log.e("erro", e.getMessage());
                                    }
                                    break;

                                case "segueVendasDetalhadas":
                                    try {

                                        Intent intent = new Intent(mActivity, VendasDetalhesActivity.class);
                                        intent.putExtra("eid", eventId);
                                        mContext.startActivity(intent);

                                    }catch (Exception e){
                                        Log.e("erro", e.getMessage());
                                    }
                                    break;

                                case "segueVendasPorDia":
                                    try {

                                        Intent intent = new Intent(mActivity, VendasPorDiaActivity.class);
                                        intent.putExtra("eid", eventId);
                                        mContext.startActivity(intent);

                                    }catch (Exception e){
                                        Log.e("erro", e.getMessage());
                                    }
                                    break;

                            }

                        }

                    }catch (Exception e){
                        Log.e("erro",e.getMessage());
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
     * Keeps the row's clickable container and name view; statusCor is declared but not looked up
     * here.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        TextView nome;
        ImageView statusCor;
        ConstraintLayout linha;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            try{

                linha = itemView.findViewById(R.id.codigosPromocionaisListaOpcaoId);

                nome = itemView.findViewById(R.id.txtMeuPdvNomeId);

            }catch (Exception e){
                Log.e("error",e.getMessage());
            }


        }
    }

}
