/*
 * Shows a list of events and opens ConfiguracoesActivity for the tapped one. Each row shows the
 * event's image, name, attractions, place and date. getView caches the row views in a holder,
 * loads the image with Picasso and tags the row with its position. onClick uses that tag to fetch
 * the Show and copies its fields into the intent extras.
 */
package br.com.garlano.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.garlano.ConfiguracoesActivity;
import br.com.garlano.model.Show;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import partik.organizador.R;

public class ListarShowsAdapter extends ArrayAdapter<Show> implements View.OnClickListener {

    ArrayList<Show> dados;
    Context context;
    Activity activity;
    AlertDialog.Builder build;
    AlertDialog alert;
    Show mediaEscolar;
    ViewHolder linha;

    public ListarShowsAdapter(Activity activity, ArrayList<Show> dados, Context context) {
        super(context, R.layout.listar_eventos, dados);
        this.context = context;
        this.dados = dados;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        // The position comes from the tag that getView sets on linhaEvento, so only rows bound
        // there resolve to an event.
        final Show object = getItem((Integer) view.getTag());
        int viewId = view.getId();

        // Each Show field goes into an extra under its own key; "dia" carries the full date from
        // getData, while "dia_semana" carries the weekday value.
        Intent abrirInicio = new Intent(activity, ConfiguracoesActivity.class);
        abrirInicio.putExtra("id", object.getId());
        abrirInicio.putExtra("key", object.getKey());
        abrirInicio.putExtra("token", object.getToken());
        abrirInicio.putExtra("nome", object.getNome());
        abrirInicio.putExtra("imagem", object.getImagem());
        abrirInicio.putExtra("local", object.getLocal());
        abrirInicio.putExtra("atracoes", object.getAtracoes());

        abrirInicio.putExtra("dia", object.getData());
        abrirInicio.putExtra("dia_semana", object.getDataDiaSemana());
        abrirInicio.putExtra("url", object.getUrl());
        abrirInicio.putExtra("administrador", object.getAdministrador());
        abrirInicio.putExtra("recepcionista", object.getRecepcionista());
        abrirInicio.putExtra("vendedor", object.getVendedor());


        context.startActivity(abrirInicio);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Show dataModel = getItem(position);
        ViewHolder holder;

        // Views are looked up once for each inflated row and cached as its tag; a recycled
        // convertView reuses that holder.
        if (convertView == null) {
            holder = new ViewHolder();

            try {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.listar_eventos, parent, false);
                holder.linhaEvento = (RelativeLayout) convertView.findViewById(R.id.linhaEventoId);
                holder.imgImagem = (ImageView) convertView.findViewById(R.id.imgImagemVertical);
                holder.txtNome = (TextView) convertView.findViewById(R.id.txtTituloId);
                holder.txtAtracoes = (TextView) convertView.findViewById(R.id.txtAtracoesId);
                holder.txtLocal = (TextView) convertView.findViewById(R.id.txtLocalId);
                holder.txtData = (TextView) convertView.findViewById(R.id.txtDataId);
                convertView.setTag(holder);
            } catch (Exception e) {
                Log.e("Erro", e.getMessage());
            }


        } else {

            holder = (ViewHolder) convertView.getTag();

        }


        try {
            String dia = dataModel.getDataDia();
            String mes = dataModel.getDataMes();
            String diaSemana = dataModel.getDataDiaSemana();

            // An exception while setting the texts is shown to the user as a short Toast with its
            // message, and the row is still returned.
            holder.txtNome.setText(dataModel.getNome());
            holder.txtAtracoes.setText(dataModel.getAtracoes());
            holder.txtLocal.setText(dataModel.getLocal());
            holder.txtData.setText(dataModel.getData());





        } catch (Exception e) {
            Toast.makeText(getContext(), "Erro: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        try {

            String url = dataModel.getImagem();
            // Picasso loads the URL off the main thread and sets the image when it arrives;
            // calling into on a recycled ImageView replaces any load still pending for that view's
            // previous event.
            Picasso.get().load(url).into(holder.imgImagem);

            holder.linhaEvento.setOnClickListener(this);
            // The tag is rewritten on every bind because recycled rows move between positions.
            holder.linhaEvento.setTag(position);

        } catch (Exception e) {
            Log.e("Erro", e.getMessage());
        }


        // Return the completed view to render on screen
        return convertView;
    }

    // View lookup cache
    private static class ViewHolder {
        /**
         * Kept as the row's tag; getView fills only the image, name, attractions, place, date and
         * row layout.
         */
        ImageView imgImagem;
        TextView txtNome;
        TextView txtAtracoes;
        TextView txtLocal;
        TextView txtData;
        TextView txtDataDia;
        TextView txtDataMes;
        TextView txtDataDiaSemana;
        RelativeLayout linhaEvento;
    }
}
