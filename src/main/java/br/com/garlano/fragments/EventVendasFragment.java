/*
 * Builds the sales dashboard of one event from a JSON string: header data, the last update time,
 * ticket counts and money values split into online and point-of-sale, a link-sharing action, and
 * two buttons that open detail screens. The constructor parses the string. onCreateView fills the
 * labels and stores the share URL, name and attractions in fields for the share listener. It also
 * passes the event id as "eid" to VendasDetalhesActivity or VendasPorDiaActivity. Every value is
 * shown as the server formatted it; nothing is computed here.
 */
package br.com.garlano.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.garlano.VendasDetalhesActivity;
import br.com.garlano.telas.painelvendas.VendasPorDiaActivity;

import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

import partik.organizador.R;

@SuppressLint("ValidFragment")
public class EventVendasFragment extends Fragment {
    JSONObject result;
    View view;
    Context context;
    ImageView imageView;
    Activity activity;
    TextView textViewPendentesIngressosPendentesVerDetalhes;
    TextView compartilharLinkVendas;
    Button btnVendasDiarias;
    Button btnVerDetalhes;
    String eventId, urlShare, eventoNome, eventoAtracoes;

    public EventVendasFragment() {
    }

    /**
     * Parses listaComprador at once, and malformed JSON throws JSONException to the caller. The
     * order here is activity, id, JSON, unlike EventCheckInFragment; swapped String arguments
     * compile and then fail to parse.
     */
    public EventVendasFragment(Activity activity, String eventId, String listaComprador) throws JSONException {
        this.activity = activity;
        context = getContext();
        result = new JSONObject(listaComprador);
        this.eventId = eventId;

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getActivity().setTitle("Painel de Vendas");
        try {
            view = inflater.inflate(R.layout.fragment_event_vendas, container, false);
            ImageView imgFotoEvento = view.findViewById(R.id.imgFotoId);
            Picasso.get().load(result.getString("show_imagem")).into(imgFotoEvento);

            // Read first so the share listener has the link. A missing show_url key ends the try
            // here and leaves every label and listener below unset.
            urlShare = result.getString("show_url");



            String nomeEvento = result.getString("show_nome");
            // Saved before the "null" check, so the share subject and chooser title use the raw
            // string, including the text null that getString returns for a JSON null.
            this.eventoNome = nomeEvento;
            if("null".equals(nomeEvento)){
                nomeEvento = "";
            }
            TextView txtTituloEvento = view.findViewById(R.id.txtTituloId);
            txtTituloEvento.setText(nomeEvento);

            String atracoesEvento = result.getString("show_atracoes");
            this.eventoAtracoes = atracoesEvento;
            if("null".equals(atracoesEvento)){
                atracoesEvento = "";
            }
            TextView txtAtracoes = view.findViewById(R.id.txtAtracoesId);
            txtAtracoes.setText(atracoesEvento);



            String localEvento = result.getString("show_local");
            if("null".equals(localEvento)){
                localEvento = "";
            }
            TextView txtLocal = view.findViewById(R.id.txtLocalId);
            txtLocal.setText(localEvento);



            String dataEvento = result.getString("show_data");
            if("null".equals(dataEvento)){
                dataEvento = "";
            }
            TextView txtData = view.findViewById(R.id.txtDataId);
            txtData.setText(dataEvento);

            //ultima atualizacao
            TextView txtUltimaAtualizacaoId = view.findViewById(R.id.textView1);
            // This dashboard reads "hora_atualizacao", while the check-in dashboard reads
            // "checkin_hora_atualizacao" for the same kind of label.
            txtUltimaAtualizacaoId.setText(result.getString("hora_atualizacao"));


            TextView txtQtdVendas = view.findViewById(R.id.txtQtdTotalVendas);
            txtQtdVendas.setText(result.getString("vendidos_total"));

            TextView txtQtdVendasOnline = view.findViewById(R.id.txtQtdVendasOnline);
            txtQtdVendasOnline.setText(result.getString("vendidos_online"));

            TextView txtQtdVendasPDV = view.findViewById(R.id.qtdVendasPdv);
            txtQtdVendasPDV.setText(result.getString("vendidos_pdv"));

            TextView txtValVendasOnline = view.findViewById(R.id.valVendasOnline);
            txtValVendasOnline.setText(result.getString("vendidos_online_valor"));

            TextView txtValVendasPDV = view.findViewById(R.id.valVendasPDV);
            txtValVendasPDV.setText(result.getString("vendidos_pdv_valor"));

            // Variable and id differ in meaning: this one shows vendidos_total_valor in
            // valTotalVendas, while the next shows vendidos_total_valor_receber in valReceber.
            TextView txtValTotalVendasPDV = view.findViewById(R.id.valTotalVendas);
            txtValTotalVendasPDV.setText(result.getString("vendidos_total_valor"));

            TextView txtValTotalVendas = view.findViewById(R.id.valReceber);
            txtValTotalVendas.setText(result.getString("vendidos_total_valor_receber"));



            compartilharLinkVendas = view.findViewById(R.id.btnCompartilharLinkVendas);
            compartilharLinkVendas.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String shareBody;

                // The fields are read at click time, so they hold what onCreateView stored. For a
                // show named Festa X the subject becomes "Festa X - PARTIK", and the chooser title
                // is the attractions text.
                shareBody = urlShare.toString();


                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, eventoNome + " - PARTIK");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, eventoAtracoes));
                }
            });


            btnVerDetalhes = view.findViewById(R.id.verDetalhesId);
            btnVerDetalhes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                // If starting the screen throws, the exception is logged and the click does
                // nothing, so the dashboard stays open.
                try {
                    Intent intent = new Intent(activity, VendasDetalhesActivity.class);
                    intent.putExtra("eid", eventId);
                    startActivity(intent);
                }catch (Exception e){
                    Log.e("erro",e.getMessage());
                }
                }
            });
            btnVendasDiarias = view.findViewById(R.id.vendasDiariasId);
            btnVendasDiarias.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent intent = new Intent(activity, VendasPorDiaActivity.class);
                        intent.putExtra("eid", eventId);
                        startActivity(intent);
                    }catch (Exception e){
                        Log.e("erro",e.getMessage());
                    }
                }
            });


        } catch (Exception e){
            Log.e("Erro",e.getMessage());
            Log.e("Erro",e.getMessage());
        }

        return view;
    }
}
