/*
 * Binds guest rows in a ListView and handles check-in taps on them. getView tags each row's
 * clickable layout with its position and sets this adapter as the listener, so onClick maps a tap
 * back to its Lista item. A confirmed guest gets a confirmation dialog before
 * ConvidadosRemoverCheckin runs, while an unconfirmed one goes straight to ConvidadosMakeCheckin.
 * Both tasks receive this adapter, and updateRow and updateList refresh the rows.
 */
package br.com.garlano.telas.convidados;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import br.com.garlano.classes.Lista;
import br.com.garlano.model.Show;

import java.util.ArrayList;

import partik.organizador.R;

public class ConvidadosAdapter extends ArrayAdapter<Lista> implements View.OnClickListener{

    /**
     * The same list passed to super, so it is the list ArrayAdapter reads from and changes.
     */
    ArrayList<Lista> dados;
    Context context;
    FragmentManager fragmentManager;
    String eventId;
    ConvidadosActivity activity;
    AlertDialog alert;
    AlertDialog.Builder build;
    /**
     * A shared holder reference reassigned on every getView call; it is valid only for the row
     * currently being bound.
     */
    ConvidadosAdapter.ViewHolder linha;

    Show mediaEscolar;

    private static class ViewHolder {
        TextView txtNome;
        TextView txtCpf;
        TextView txtIngresso;
        TextView txtQrCode;
    }

    public ConvidadosAdapter(ConvidadosActivity activity, ArrayList<Lista> data, Context context, FragmentManager fm) {
        super(context, R.layout.listar_participante, data);
        try {
            this.context = context;
            this.dados = data;
            this.activity = activity;
            this.fragmentManager = fm;
            // eventId is copied from the activity here, so a later change in the activity is not
            // seen.
            this.eventId = activity.eventId;
        }catch (Exception e){
            Log.e("erro", e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {

        // The tag is the row position set in getView.
        int position=(Integer) v.getTag();
        Lista dataModel = getItem(position);

        int id = v.getId();
        Integer imagem2 = R.drawable.checkgreen;

        try {

            id = imagem2;

            // Confirmed state is the string "1"; any other value, such as "0", counts as not
            // checked in.
            if(dataModel.getConfirmado().equals("1")){
                imagem2 = R.drawable.checkalert;

                build = new AlertDialog.Builder(getContext());

                build.setTitle("REMOVER CHECK-IN?");
                build.setMessage(dataModel.getNome());
                build.setCancelable(true);
                build.setIcon(R.drawable.checkalert);

                build.setPositiveButton("SIM",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int id) {

                        // The item, the dialog and this adapter are passed to the task; this
                        // handler does not dismiss the dialog itself.
                        new ConvidadosRemoverCheckin(dataModel, dialog, context, activity, ConvidadosAdapter.this, dataModel.getId().toString(), eventId, dataModel.getConfirmado(), fragmentManager).execute();

                    }
                });

                build.setNegativeButton("N\u00c3O", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

                alert = build.create();
                alert.show();

            }else{

                // Checking in has no confirmation step.
                new ConvidadosMakeCheckin(dataModel, context, activity, ConvidadosAdapter.this, dataModel.getId().toString(), eventId, dataModel.getConfirmado(), fragmentManager).execute();
            }

        }catch (Exception e){
            Log.e("erro", e.getMessage());
        }


    }

    public void updateRow(){
        try{

            // Redraws every visible row from the current items, picking up changes made in place
            // to a Lista.
            notifyDataSetChanged();

        }catch (Exception e){
            Log.e("erro", e.getMessage());
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Pega os dados de cada linha
        Lista dataModel = getItem(position);

        try
        {
            // Verifica existencia da view
            if (convertView == null) {
                // Instancia o viewholder
                linha = new ConvidadosAdapter.ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(getContext());

                // Infla o layout da linha
                convertView = inflater.inflate(R.layout.listar_participante, parent, false);

                linha.txtNome = (TextView) convertView.findViewById(R.id.txtNomeId);
                linha.txtCpf = (TextView) convertView.findViewById(R.id.txtCpfId);
                linha.txtIngresso = (TextView) convertView.findViewById(R.id.txtIngressoId);
                linha.txtQrCode = (TextView) convertView.findViewById(R.id.txtQrCodeId);

                // Storing the holder on the view lets a recycled row skip the findViewById calls.
                convertView.setTag(linha);
            } else {
                // Senao ja existe , pega os dados da linha
                linha = (ConvidadosAdapter.ViewHolder) convertView.getTag();
            }

            // Color strings are used as the server sends them. Color.parseColor accepts forms like
            // "#RRGGBB" and throws on others, which ends binding for that row after logging, so
            // its listener, tag and name are not set.
            LinearLayout repeated = (LinearLayout) convertView.findViewById(R.id.linhaListView);
            repeated.setBackgroundColor(Color.parseColor(dataModel.getCorBack()));


            // This is the same view as repeated, so the whole row is the tap target. Its tag is
            // set again on each bind, so a recycled row reports its new position.
            LinearLayout qrcode = (LinearLayout) convertView.findViewById(R.id.linhaListView);
            qrcode.setOnClickListener(this);
            qrcode.setTag(position);


            // Only the name and its color are set per row.
            linha.txtNome.setText(dataModel.getNome());
            linha.txtNome.setTextColor(Color.parseColor(dataModel.getCor()));

        }catch (Exception e){
            Log.e("erro", e.getMessage());
        }
        return convertView;
    }

    public void updateList(ArrayList<Lista> novaLista){
        try {
            // getItem reads the list given to super(); it gets the new items. They are copied
            // first, as the caller may pass that very list, which clear() would empty.
            ArrayList<Lista> novos = new ArrayList<>(novaLista);
            clear();
            addAll(novos);
            notifyDataSetChanged();
        }catch (Exception e){
            Log.e("erro", e.getMessage());
        }
    }

}
