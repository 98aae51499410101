/*
 * Hosts the reports list. The activity creates it with the event key and the raw server response,
 * and onCreateView inflates the layout and then hands both values to a RelatoriosAdapter shown in
 * a vertical RecyclerView.
 */
package br.com.garlano.telas.relatorios;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONException;

import partik.organizador.R;

public class RelatoriosFragment extends Fragment {

    ListView listView;

    View view;

    JSONArray objetos;

    Activity activity;

    FragmentManager fragmentManager;

    String response, urlBaseFlyer, urlBaseFoto, eventKey;

    /**
     * Leaves every field unset; only the four-argument constructor supplies the activity, event
     * key and response that the list is built from.
     */
    public RelatoriosFragment() {
    }

    public RelatoriosFragment(Activity activity, String id, String response, FragmentManager fragmentManager) throws JSONException {

        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.eventKey = id;
        this.response = response;

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle InsanceState){

        // view must be set before initRecyclerView, which finds the RecyclerView through it.
        view = inflater.inflate(R.layout.relatorios_fragment, container,false);

        //Inicialização da recyclerview
        try {

            initRecyclerView();

        }catch (Exception e){

            Log.e("error", e.getMessage());

        }

        return view;
    }

    private void initRecyclerView(){

        try{

            //add o sistema de linear para as views
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);

            RecyclerView recyclerView = view.findViewById(R.id.relatoriosListaId);


            // relatoriosContentId is the activity's container id. The adapter parses response
            // itself, so an unparsable response gives an empty list rather than an error here.
            RelatoriosAdapter recyclerAdapter = new RelatoriosAdapter(getContext(), eventKey, activity, fragmentManager, R.id.relatoriosContentId, response, recyclerView);

            recyclerView.setAdapter(recyclerAdapter);

            recyclerView.setLayoutManager(layoutManager);

        }catch (Exception e){
            Log.e("error", e.getMessage());
        }

    }
}
