/*
 * Parses an hourly sales JSON response into VendaPeriodo entries and shows each one as a row with
 * date, quantity and value in a RecyclerView. It follows the same flow as the daily adapter: the
 * constructor fills mDataSet from the response string at once, and the list size drives
 * getItemCount. The quantity is read from the key "qtd" rather than "quantidade", and rows use the
 * vendas_por_hora_linha layout. The eventId parameter receives the day value held by
 * VendasPorHoraFragment.
 */
package br.com.garlano.telas.painelvendas;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.garlano.classes.Relatorio;
import br.com.garlano.classes.VendaPeriodo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import partik.organizador.R;

public class VendasPorHoraAdapter extends RecyclerView.Adapter<VendasPorHoraAdapter.ViewHolder> {
    private static final String TAG = "RecyclerViewAdapter";
    /**
     * Filled only by preencherDataSet and read by the bind and count methods.
     */
    private ArrayList<VendaPeriodo>  mDataSet=new ArrayList<>();

    @NonNull
    private Context mContext;
    @NonNull
    private Activity mActivity;
    @NonNull
    private FragmentManager fragmentManager;
    @NonNull
    private Integer contentFragment;
    @NonNull
    private RecyclerView recyclerView;

    TextView data,vendas,valor;
    int position=0;

    String eventId;


    public VendasPorHoraAdapter(@NonNull Context context,
                                @NonNull String eventId,
                                @NonNull Activity activity,
                                @NonNull FragmentManager parentFragmentManager,
                                @NonNull Integer contentFragment,
                                @NonNull String mDataSet,
                                @NonNull RecyclerView recyclerView) {

        this.mContext=context;
        this.mActivity=activity;
        this.fragmentManager=parentFragmentManager;
        this.contentFragment=contentFragment;
        this.recyclerView=recyclerView;
        this.eventId=eventId;
        preencherDataSet(mDataSet);

    }

    /**
     * Expects an object holding an array under "vendas", whose entries are appended to the
     * existing ones, so a repeated call duplicates rows. The first malformed element stops parsing
     * with a logged error, keeping what was added before it. For example, a response whose fourth
     * element has a date but no "qtd" yields three rows.
     */
    public void preencherDataSet(String response) {


        try {
            JSONArray jArray = ((new JSONObject(response)).getJSONArray("vendas"));
            ArrayList<VendaPeriodo> periodos=new ArrayList<>();

            for (int i = 0; i < jArray.length(); i++) {
                JSONObject json_obj = jArray.getJSONObject(i);
                VendaPeriodo vp=new VendaPeriodo(json_obj.getString("id"));
                // Entries with an empty or "null" date are still listed, holding only their id.
                if (!json_obj.getString("data").equals("")&& !json_obj.getString("data").equals("null")){
                    vp.setData(json_obj.getString("data"));
                    vp.setVendas(json_obj.getString("qtd"));
                    vp.setValor(json_obj.getString("valor"));
                }
                mDataSet.add(vp);

            }

        } catch (Exception e) {
            Log.e("Erro", e.getMessage());
        }


    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Each row inflates vendas_por_hora_linha. ViewHolder expects the ids vendasLinhaId,
        // txtData, txtVendas and txtValor in it.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.vendas_por_hora_linha, parent, false);

        ViewHolder vh = new ViewHolder(view);

        return vh;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ConstraintLayout linha;
        TextView data, vendas,valor;
        public ViewHolder(View v) {
            super(v);
            try {
                linha = (ConstraintLayout) v.findViewById(R.id.vendasLinhaId);
                data = (TextView) v.findViewById(R.id.txtData);
                vendas = (TextView) v.findViewById(R.id.txtVendas);
                valor = (TextView) v.findViewById(R.id.txtValor);

            }catch (Exception e){
                Log.e("error",e.getMessage());
            }
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int i) {
        try {
            // Any failure while binding, such as a view missing from the row, is logged and leaves
            // the row as it was.
            VendaPeriodo it = mDataSet.get(i);
            holder.vendas.setText(it.getVendas());
            holder.valor.setText(it.getValor());
            holder.data.setText(it.getData());
            holder.linha.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Relatorio in= mDataSet.get(holder.getAdapterPosition());

                    }catch (Exception e){
                        Log.e("erro",e.getMessage());
                    }
                }
            });
        }catch (Exception e){
            Log.e("error",e.getMessage());
        }
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

}
