/*
 * Shows the team-editing options as a vertical list with divider lines between rows. It keeps the
 * labels, segue names, event key and id given to its constructor and, when its view is created,
 * builds an EquipesListaAdapter on them. The adapter handles taps, so this fragment only sets up
 * the RecyclerView.
 */
package br.com.garlano.telas.equipe;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.garlano.classes.ConfiguracaoOpcao;

import java.util.ArrayList;

import org.json.JSONException;

import partik.organizador.R;

public class EquipesListaFragment extends Fragment {
    // Dados resposta
    String eventImagem,eventNome,eventAtracoes,eventLocal,eventData,eventId,eventKey,eventToken;
    ArrayList<ConfiguracaoOpcao> dataSet    =   new ArrayList<ConfiguracaoOpcao>();
    ArrayList<String> lista;
    ArrayList<String> listaSegues;
    // Layout
    Activity activity;
    FragmentManager fragmentManager;
    View view;

    /**
     * Used by the framework when it recreates the fragment; the list and event fields are then
     * null.
     */
    public EquipesListaFragment() {
    }

    public EquipesListaFragment(EquipesListaActivity activity, ArrayList<String> list,ArrayList<String> segues,FragmentManager fragmentManager,String key, String eid) throws JSONException {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.lista  = list;
        this.listaSegues  = segues;
        this.eventId  =   eid;
        this.eventKey =   key;
        this.eventToken  = eventToken;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // If setup throws, the error is logged and whatever view was inflated is returned. If
        // inflation itself failed, null is returned and the fragment has no UI.
        try {
            this.view =   inflater.inflate(R.layout.editar_equipes_fragment,container,false);
            RecyclerView recyclerView   =   (RecyclerView)view.findViewById(R.id.editarEquipesListaId);
            recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(),DividerItemDecoration.VERTICAL));


            // The adapter takes key, token and id in that order, which differs from this class's
            // own key-then-eid constructor order.
            EquipesListaAdapter adapter   =   new EquipesListaAdapter(getContext(), this.activity, this.fragmentManager, R.id.administradoresContentId,lista,listaSegues,eventKey,eventToken,eventId);
            recyclerView.setAdapter(adapter);

            LinearLayoutManager layoutManager   =   new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL,false);
            recyclerView.setLayoutManager(layoutManager);
        } catch (Exception error) {
            Log.e("erro",error.getMessage());
        }

        return  view;
    }

}
