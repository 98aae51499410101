/*
 * Lists the items of a sale, one row per VendaDetalhe showing its name and quantity, and reuses
 * row views through a cached holder.
 */
package br.com.garlano.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import br.com.garlano.model.VendaDetalhe;

import java.util.ArrayList;

import partik.organizador.R;

public class ListarVendasAdapter extends ArrayAdapter<VendaDetalhe> implements View.OnClickListener {

    ArrayList<VendaDetalhe> dados;
    Context context;
    Activity activity;
    ViewHolder linha;

    public ListarVendasAdapter(Activity activity, ArrayList<VendaDetalhe> dados, Context context) {
        super(context, R.layout.listar_detalhe_venda, dados);
        this.context = context;
        this.dados = dados;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A row is inflated only when no recycled view is supplied; otherwise the holder stored in
        // the tag gives the two text views directly.
        VendaDetalhe dataModel = getItem(position);
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(getContext()).inflate(R.layout.listar_detalhe_venda, parent, false);

            holder.txtNome = (TextView) convertView.findViewById(R.id.lineNome);
            holder.txtQtd = (TextView) convertView.findViewById(R.id.lineQtd);
            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }


        try {
            // A failure while filling the texts is shown as a short Toast carrying the exception
            // message, and the row is still returned.
            holder.txtNome.setText(dataModel.getNome());
            holder.txtQtd.setText(dataModel.getQtd());

        } catch (Exception e) {
            Toast.makeText(getContext(), "Erro: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }


        // Return the completed view to render on screen
        return convertView;
    }

    // View lookup cache
    private static class ViewHolder {
        /**
         * Stored as the row's tag, so getView skips findViewById on recycled rows.
         */
        TextView txtNome;
        TextView txtQtd;
        View txtCor;
    }
}
