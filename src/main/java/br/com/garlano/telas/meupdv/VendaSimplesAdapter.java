/*
 * Turns a JSON string holding an "ingressos" array into Ingresso items and shows each one as a row
 * with name, price, quantity and minus/plus buttons. The constructor fills the list once through
 * preencherDataSet. onBindViewHolder binds a row and attaches click handlers that change that
 * item's quantity in place, then pass the changed Ingresso to
 * VendaSimplesActivity.alterarQuantidadeIngressos. The plus handler acts only when the activity's
 * verificaPermissaoEditar returns true, and the two handlers clamp quantities at 0 and 100. Errors
 * are logged, and the row or list keeps whatever was done before the failure.
 */
package br.com.garlano.telas.meupdv;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

public class VendaSimplesAdapter extends RecyclerView.Adapter<VendaSimplesAdapter.ViewHolder> {

    private static final String TAG = "RecyclerViewAdapter";

    /**
     * Rows in display order. getItemCount and every click handler index into this list, and the
     * buttons change its items directly, so the activity receives the same objects the adapter
     * shows.
     */
    private ArrayList<Ingresso> mDataSet = new ArrayList<>();

    private Context mContext;
    private VendaSimplesActivity mActivity;
    private RecyclerView recyclerView;

    int position = 0;
    String ingressoKey;

    Method method;
    Metodo metodo;

    ProgressDialog progressDialog;

    /**
     * data must be a JSON object string. The list is filled here, before RecyclerView asks for any
     * row. A parse failure leaves the list empty, or holding only the entries read before the
     * failure.
     */
    public VendaSimplesAdapter(Context context, VendaSimplesActivity activity, String data, RecyclerView recyclerView, String ingressoKey) {
        this.mContext = context;
        this.mActivity = activity;
        this.recyclerView = recyclerView;
        this.ingressoKey = ingressoKey;
        this.method = new Method();
        this.metodo = new Metodo(activity);
        progressDialog = new ProgressDialog(mActivity);
        preencherDataSet(data);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.meu_pdv_simples_celula, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    //Aqui preenche o conteudo
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int i) {
        try {
            Ingresso ingresso;
            ingresso = mDataSet.get(i);
            holder.nome.setText(ingresso.getNome());
            holder.valor.setText("R$ " + ingresso.getValor());
            // A row whose quantity is above zero at bind time shows it in brackets, e.g. " [3] ",
            // and hides both buttons. A quantity of zero or less shows the bare number with the
            // buttons visible. A non-numeric qtd throws here, and the outer catch logs it, leaving
            // the rest of the row unbound.
            if (Integer.parseInt(ingresso.getQtd()) > 0) {
                holder.qtd.setText(" [" + ingresso.getQtd() + "] ");
                holder.ticketLess.setVisibility(View.GONE);
                holder.ticketMore.setVisibility(View.GONE);
            } else {
                holder.qtd.setText(ingresso.getQtd());
                holder.ticketLess.setVisibility(View.VISIBLE);
                holder.ticketMore.setVisibility(View.VISIBLE);
            }

            //ACTION BOTAO MENOS
            holder.ticketLess.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The position is read at click time rather than captured from i, so a
                        // click after items shift still hits the row shown. If the holder has no
                        // position (-1), get throws and the catch logs it.
                        Ingresso ticket = mDataSet.get(holder.getAdapterPosition());
                        // Lower bound: "0" gives -1, which is reset to 0, so this button never
                        // takes a quantity below zero.
                        Integer qtd = Integer.parseInt(ticket.getQtd()) - 1;
                        if (qtd < 0)
                            qtd = 0;
                        ticket.setQtd(qtd.toString());
                        holder.qtd.setText(qtd.toString());
                        // The activity is told only when valor is neither empty nor the text
                        // "null". A non-numeric valor makes parseDouble throw, so the quantity
                        // changes but the activity is not notified.
                        if (!ticket.getValor().isEmpty() && !ticket.getValor().equals("null")) {
                            Double valor = Double.parseDouble(ticket.getValor());
                            Double total = qtd * valor;
                            mActivity.alterarQuantidadeIngressos(ticket);
                        }
                    } catch (Exception e) {
                        Log.e("erro", e.getMessage());
                    }

                }
            });

            //ACTION BOTAO MAIS
            holder.ticketMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Only increases need the activity's edit permission; without it the click
                        // does nothing.
                        if (mActivity.verificaPermissaoEditar()) {
                            Ingresso ticket = mDataSet.get(holder.getAdapterPosition());
                            Integer qtd = Integer.parseInt(ticket.getQtd()) + 1;
                            // Upper bound: "99" becomes 100, and "100" would become 101, which is
                            // reset to 100.
                            if (qtd >= 100)
                                qtd = 100;
                            ticket.setQtd(qtd.toString());
                            holder.qtd.setText(qtd.toString());
                            if (!ticket.getValor().isEmpty() && !ticket.getValor().equals("null")) {
                                Double valor = Double.parseDouble(ticket.getValor());
                                Double total = qtd * valor;
                                mActivity.alterarQuantidadeIngressos(ticket);
                            }
                        }
                    } catch (Exception e) {
                        Log.e("erro", e.getMessage());
                    }
                }
            });

        } catch (Exception e) {
            Log.e("error", e.getMessage());
        }
    }

    /**
     * Appends one Ingresso per array entry. Each entry needs id, nome, valor and qtd, and id fills
     * both the constructor argument and the ticket type code. A missing key throws, which ends the
     * loop and keeps the earlier entries. Calling this again adds items without notifying the
     * adapter.
     */
    public void preencherDataSet(String data) {
        try {
            JSONObject jObj;
            jObj = new JSONObject(data);
            JSONArray ingressos = jObj.getJSONArray("ingressos");
            ArrayList<String> ingressosArray = new ArrayList<String>();
            for (int i = 0; i < ingressos.length(); i++) {
                JSONObject json_ingresso = ingressos.getJSONObject(i);
                Ingresso ingr = new Ingresso(json_ingresso.getString("id"));
                ingr.setNome(json_ingresso.getString("nome"));
                ingr.setValor(json_ingresso.getString("valor"));
                ingr.setIngressoTipoCod(json_ingresso.getString("id"));
                ingr.setQtd(json_ingresso.getString("qtd"));
                mDataSet.add(ingr);
            }
        } catch (Exception e) {
            Log.e("Erro", e.getMessage());
        }
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    /**
     * Holds a row's views, looked up once per inflated meu_pdv_simples_celula, so binding does not
     * search the view tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        ConstraintLayout linha;
        TextView nome;
        TextView valor;
        TextView qtd;
        Button ticketLess;
        Button ticketMore;

        public ViewHolder(View view) {
            super(view);
            try {
                linha = view.findViewById(R.id.meuPdvSimplesIngressoLinha);
                nome = view.findViewById(R.id.meuPdvSimplesIngressoNome);
                valor = view.findViewById(R.id.meuPdvSimplesIngressoValor);
                qtd = view.findViewById(R.id.meuPdvSimplesIngressoQtd);
                ticketLess = view.findViewById(R.id.meuPdvSimplesButtonLess);
                ticketMore = view.findViewById(R.id.meuPdvSimplesButtonMore);
            } catch (Exception e) {
                Log.e("error", e.getMessage());
            }
        }
    }
}
