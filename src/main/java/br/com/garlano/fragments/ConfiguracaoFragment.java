/*
 * Shows the settings screen of one event: a header with image, name, attractions, place and date,
 * a RecyclerView of options, and a button that shares the event link. The constructor only stores
 * values, and onCreateView and compartilharEvento read them. The two string lists, the fragment
 * manager, a container id and the event key, token and id are handed on to
 * ListarConfiguracoesAdapter.
 */
package br.com.garlano.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.garlano.ConfiguracoesActivity;
import br.com.garlano.adapter.ListarConfiguracoesAdapter;
import br.com.garlano.classes.ConfiguracaoOpcao;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONException;

import partik.organizador.R;

@SuppressLint("ValidFragment")
public class ConfiguracaoFragment extends Fragment {
    View view;
    String urlShare = "";
    Button btnCompartilharEvento;
    Activity activity;
    FragmentManager fragmentManager;
    ArrayList<ConfiguracaoOpcao> dataSet = new ArrayList<>();
    String eventImagem, eventNome, eventAtracoes, eventLocal, eventData, eventUrl, eventPerfilAdmin, eventPerfilRecepcionista, eventPerfilVendedor, eventToken, eventKey, eventId;
    ArrayList<String> lista;
    ArrayList<String> listaSegues;

    public ConfiguracaoFragment() {
    }

    /**
     * Only assigns fields; nothing here parses JSON, so this body never raises the declared
     * JSONException. Many arguments are consecutive Strings, so a swapped order still compiles and
     * shows the wrong text.
     */
    public ConfiguracaoFragment(ConfiguracoesActivity activity, ArrayList<String> lista,  ArrayList<String> listaSegues, FragmentManager fragmentManager, String eventKey, String eventToken, String eventId, String eventImagem, String eventNome, String eventAtracoes, String eventLocal, String eventData, String eventUrl, String eventPerfilAdmin, String eventPerfilRecepcionista, String eventPerfilVendedor) throws JSONException {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.lista = lista;
        this.listaSegues = listaSegues;


        this.eventImagem = eventImagem;
        this.eventNome = eventNome;
        this.eventAtracoes = eventAtracoes;
        this.eventLocal = eventLocal;
        this.eventData = eventData;
        this.eventUrl = eventUrl;
        this.eventPerfilAdmin = eventPerfilAdmin;
        this.eventPerfilRecepcionista = eventPerfilRecepcionista;
        this.eventPerfilVendedor = eventPerfilVendedor;
        this.eventId = eventId;
        this.eventKey = eventKey;
        this.eventToken = eventToken;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_configuracao, container, false);


        ImageView imgEventoImagem = view.findViewById(R.id.imgEventoImagemId);
        // Picasso fetches eventImagem in the background and fills the ImageView once it has
        // loaded, so the header text appears before the image.
        Picasso.get().load(eventImagem).into(imgEventoImagem);

        // The ids do not describe their content: txtVendedorId receives the event name,
        // txtVendasValorTotal receives the place, and btnMeuPdvVendas is the share button.
        TextView txtTituloEvento = view.findViewById(R.id.txtVendedorId);
        txtTituloEvento.setText(eventNome);

        TextView txtAtracoes = view.findViewById(R.id.txtEventoAtracoesId);
        txtAtracoes.setText(eventAtracoes);


        TextView txtLocal = view.findViewById(R.id.txtVendasValorTotal);
        txtLocal.setText(eventLocal);


        TextView txtData = view.findViewById(R.id.txtEventoDataId);
        txtData.setText(eventData);



        RecyclerView recyclerView = (RecyclerView)view.findViewById(R.id.relatoriosListaId);
// Add line between items
        DividerItemDecoration itemDecoration = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(itemDecoration);
        // getActivity() here is the currently attached host. compartilharEvento instead uses the
        // activity given to the constructor.
        ListarConfiguracoesAdapter adapter = new ListarConfiguracoesAdapter(this.getContext(), getActivity(), fragmentManager, R.id.administradoresContentId, lista, listaSegues, eventKey, eventToken, eventId);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext(), LinearLayoutManager.VERTICAL, false));


        Button btnCompartilhar = view.findViewById(R.id.btnMeuPdvVendas);
        btnCompartilhar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                compartilharEvento();
            }
        });
        return view;
    }

    /**
     * Sends eventUrl as plain text through the system share chooser, with "Compartilhar Evento" as
     * the subject and an empty chooser title. The intent starts from the constructor's activity,
     * so with the no-argument constructor that field is null and the call ends in the catch. A
     * null eventUrl also throws at toString; the catch logs it and no chooser appears.
     */
    public void compartilharEvento(){
        String shareBody;
        try {

            urlShare = eventUrl;

            shareBody = urlShare.toString();

            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Compartilhar Evento");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            activity.startActivity(Intent.createChooser(sharingIntent, "" ));
        } catch (Exception e){
            Log.e("erro",e.getMessage());
        }
    }
}
