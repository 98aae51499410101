/*
 * Builds the check-in dashboard of one event from a JSON string: header data, the time of the last
 * update, counts and percentages of confirmed and pending check-ins, and a button that opens the
 * participants list. The constructor parses the string once and keeps the event id. onCreateView
 * reads the parsed object, and the button passes the id on to ParticipantesActivity.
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

import br.com.garlano.ParticipantesActivity;

import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

import partik.organizador.R;

@SuppressLint("ValidFragment")
public class EventCheckInFragment extends Fragment {
    JSONObject result;
    View view;
    Context context;
    ImageView imageView;
    Activity activity;
    TextView textViewPendentesIngressosPendentesVerDetalhes;
    Button btnParticipantesCheckin;
    String eventId;

    public EventCheckInFragment() {
    }

    /**
     * new JSONObject throws JSONException on malformed text, and the exception propagates to the
     * caller, so no fragment is built. The order here is activity, JSON, id, the reverse of
     * EventVendasFragment; both are Strings, so a mix-up compiles.
     */
    public EventCheckInFragment(Activity activity, String listaComprador, String eventId) throws JSONException {
        this.activity = activity;
        context = getContext();
        result = new JSONObject(listaComprador);
        this.eventId = eventId;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // This runs outside the try, so if the fragment has no attached activity the exception
        // here is not caught.
        getActivity().setTitle("Painel de CheckIn");
        try {
            view = inflater.inflate(R.layout.fragment_event_check_in, container, false);
            ImageView imgFotoEvento = view.findViewById(R.id.imgFotoId);
            Picasso.get().load(result.getString("show_imagem")).into(imgFotoEvento);

            String nomeEvento = result.getString("show_nome");
            // For a JSON null value getString returns the text "null", and this check turns it
            // into an empty label. A missing key throws instead and ends the try early.
            if("null".equals(nomeEvento)){
                nomeEvento = "";
            }
            TextView txtTituloEvento = view.findViewById(R.id.txtTituloId);
            txtTituloEvento.setText(nomeEvento);

            String atracoesEvento = result.getString("show_atracoes");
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
            TextView txtUltimaAtualizacaoId = view.findViewById(R.id.textView5);
            // This label and the counts below get no "null" check, so a JSON null shows as the
            // text null.
            txtUltimaAtualizacaoId.setText(result.getString("checkin_hora_atualizacao"));



            // The listener is attached only if every getString above succeeded; any earlier
            // exception leaves the button without a handler.
            btnParticipantesCheckin = view.findViewById(R.id.btnParticipantesCheckIn);
            btnParticipantesCheckin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, ParticipantesActivity.class);
                    intent.putExtra("eid",eventId);
                    // The participants screen opens without a transition animation, and it
                    // receives the event id under the "eid" extra.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                }
            });

            TextView txtQtdConfirmados = view.findViewById(R.id.txtQtdConfirmados);
            txtQtdConfirmados.setText(result.getString("checkin_confirmados_qtd"));

            TextView qtdPercentualConfirmados = view.findViewById(R.id.qtdPercentualConfirmados);
            qtdPercentualConfirmados.setText(result.getString("checkin_confirmados_percent"));

            TextView txtQtdPendentes = view.findViewById(R.id.txtQtdPendentes);
            txtQtdPendentes.setText(result.getString("checkin_pendentes_qtd"));

            TextView txtPercentualPendentes = view.findViewById(R.id.txtPercentualPendentes);
            txtPercentualPendentes.setText(result.getString("checkin_pendentes_percent"));

        } catch (Exception e){
            Log.e("Erro",e.getMessage());
        }
        graficoPendentes();
        graficoConfirmados();
        return view;
    }
    private void graficoPendentes(){

    }
    private void graficoConfirmados(){

    }
}
