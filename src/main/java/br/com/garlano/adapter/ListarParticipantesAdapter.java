/*
 * Binds participant records to list rows and toggles a participant's check-in when its row is
 * tapped. getView fills a cached row with the name, cpf, ingresso and codigo values, colours it
 * from the record, and tags the row with its position. onClick reads that position back to find
 * the participant. A participant whose check-in value is "1" gets a confirmation dialog before
 * LoadRemoveCheckinParticipante runs; any other value starts LoadMakeCheckinParticipante at once.
 * Both tasks receive this adapter, the activity, the event id and the fragment manager, while
 * updateRow and updateList redraw or replace the rows.
 */
package br.com.garlano.adapter;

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

import br.com.garlano.ParticipantesActivity;
import br.com.garlano.load.LoadMakeCheckinParticipante;
import br.com.garlano.load.LoadRemoveCheckinParticipante;
import br.com.garlano.model.Participante;
import br.com.garlano.model.Show;

import java.util.ArrayList;

import partik.organizador.R;

public class ListarParticipantesAdapter extends ArrayAdapter<Participante> implements View.OnClickListener {

    ArrayList<Participante> dados;
    Context context;
    ParticipantesActivity activity;
    AlertDialog.Builder build;
    AlertDialog alert;
    Show mediaEscolar;
    ViewHolder linha;
    FragmentManager fragmentManager;

    String eventId;

    public ListarParticipantesAdapter(ParticipantesActivity activity, ArrayList<Participante> dados, Context context, FragmentManager fragmentManager) {
        super(context, R.layout.listar_participante, dados);
        this.context = context;
        this.dados = dados;
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        // The event id is read once here, so every check-in task started by this adapter uses the
        // event the activity held at construction.
        this.eventId = activity.getEventId();
    }

    @Override
    public void onClick(View view) {

        // The tag is the row position set in getView, so getItem returns the participant currently
        // shown in the tapped row; this line is outside the try, so a bad tag is not caught.
        final Participante object = getItem((Integer) view.getTag());
        int viewId = view.getId();

        try {
            //id do alert de confirmação de check
            final Integer iconAlert = R.drawable.checkgreen;


            // Only the exact string "1" counts as checked in and leads to removal; any other value
            // goes straight to the check-in branch with no confirmation. A null value throws and
            // is logged by the catch below.
            if (object.getCheckin().equals("1")) {
                final Integer iconAlert2 = R.drawable.checkalert;

                //building a Dialog

                build = new AlertDialog.Builder(getContext());
                //Title for AlertDialog
                build.setTitle("REMOVER CHECK-IN?");
                //Message for AlertDialog
                build.setMessage(object.getNome() + "\n\n" + object.getCpf() + "\n\n" + object.getIngresso());
                //Sets whether the AlertDialog is cancelable or not
                build.setCancelable(true);
                //sets alerts icon
                build.setIcon(iconAlert2);
                //Sets positive button for AlertDialog
                build.setPositiveButton("SIM", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Runs only after the user confirms with SIM; the open dialog, the
                        // participant's key and its current check-in value all go to the removal
                        // task.
                        new LoadRemoveCheckinParticipante(object, dialog, context, activity, ListarParticipantesAdapter.this, object.getKey().toString(), eventId, object.getCheckin(), fragmentManager).execute();

                    }
                });
                //Sets negative button for AlertDialog
                build.setNegativeButton("NÃO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                //Create Alert using Builder
                alert = build.create();
                //Showing the alert
                alert.show();


            } else {

                //check do participante
                new LoadMakeCheckinParticipante(object, context, activity, ListarParticipantesAdapter.this, object.getKey().toString(), eventId, object.getCheckin(), fragmentManager).execute();


            }


        } catch (Exception e) {
            Log.e("erro", e.getMessage());
        }

    }

    /**
     * Rebuilds every row from the same list, for use after a participant's fields have changed in
     * place.
     */
    public void updateRow() {

        try {
            notifyDataSetChanged();
        } catch (Exception e) {
            Log.e("erro", e.getMessage());
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Participante dataModel = getItem(position);


        try {
            ViewHolder holder;

            // A fresh row is inflated and its four text views are looked up once, then kept as the
            // tag; a recycled convertView hands back that cached holder instead.
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = LayoutInflater.from(getContext()).inflate(R.layout.listar_participante, parent, false);

                holder.txtNome = (TextView) convertView.findViewById(R.id.txtNomeId);
                holder.txtCpf = (TextView) convertView.findViewById(R.id.txtCpfId);
                holder.txtIngresso = (TextView) convertView.findViewById(R.id.txtIngressoId);
                holder.txtQrCode = (TextView) convertView.findViewById(R.id.txtQrCodeId);
                convertView.setTag(holder);
            } else {

                holder = (ViewHolder) convertView.getTag();
            }

            // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB"; any other text
            // throws IllegalArgumentException, which the catch logs, and the rest of this row is
            // then left unbound.
            View v = convertView.findViewById(R.id.linhaListView);

            //aqui peguei cor back para colocar no listView
            v.setBackgroundColor(Color.parseColor(dataModel.getCorBack()));

            LinearLayout linha = (LinearLayout) convertView.findViewById(R.id.linhaListView);
            // The adapter itself listens to every row, and the position tag set next is how
            // onClick tells rows apart; it is reset on each bind because recycled views move
            // between positions.
            linha.setOnClickListener(this);
            linha.setTag(position);

            holder.txtNome.setText(dataModel.getNome());
            // All four texts use the colour from getCor, while the background uses getCorBack.
            holder.txtNome.setTextColor(Color.parseColor(dataModel.getCor()));

            holder.txtCpf.setText(dataModel.getCpf());
            holder.txtCpf.setTextColor(Color.parseColor(dataModel.getCor()));

            holder.txtIngresso.setText(dataModel.getIngresso());
            holder.txtIngresso.setTextColor(Color.parseColor(dataModel.getCor()));

            holder.txtQrCode.setText(dataModel.getCodigo());
            holder.txtQrCode.setTextColor(Color.parseColor(dataModel.getCor()));


        } catch (Exception e) {
            Log.e("erro", e.getMessage());

        }

        // Return the completed view to render on screen
        return convertView;
    }


    /**
     * Replaces every row with the given items and redraws; a failure is logged instead of thrown.
     */
    public void updateList(ArrayList<Participante> dados) {
        try {
            // The rows come from the list given to super(); it gets the new items. They are copied
            // first, as the caller may pass that very list, which clear() would empty.
            ArrayList<Participante> novos = new ArrayList<>(dados);
            clear();
            addAll(novos);
            notifyDataSetChanged();
        } catch (Exception e) {
            Log.e("erro", e.getMessage());

        }
    }

    // View lookup cache
    private static class ViewHolder {
        /**
         * The holder is kept as the row's tag, so recycled rows skip the findViewById lookups.
         */
        TextView txtNome;
        TextView txtCpf;
        TextView txtIngresso;
        TextView txtQrCode;
    }
}
