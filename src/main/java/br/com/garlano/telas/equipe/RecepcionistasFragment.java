/*
 * Hosts the receptionist list. RecepcionistasActivity builds it with the raw server reply, and
 * onCreateView inflates the layout and hands that reply to a new RecepcionistasAdapter on a
 * vertical RecyclerView. All parsing happens in the adapter, not here.
 */
package br.com.garlano.telas.equipe;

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

public class RecepcionistasFragment extends Fragment {

    JSONArray objetos;
    ListView listView;
    Activity activity;
    FragmentManager fragmentManager;
    String eventKey;
    String response;

    //urls para montar imagem
    String urlBaseFlyer;
    String urlBaseFoto;

    View view;

    /**
     * Leaves every field null; the reply and event id arrive only through the four-argument
     * constructor.
     */
    public RecepcionistasFragment() {
    }

    /**
     * eventKey receives the event id passed by the activity; nothing in this body throws the
     * declared JSONException.
     */
    public RecepcionistasFragment(Activity app, String eventKey, String response, FragmentManager fragmentManager) throws JSONException {
        activity = app;
        this.fragmentManager = fragmentManager;
        this.eventKey = eventKey;
        this.response = response;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        //descobrir view
        view = inflater.inflate(R.layout.recepcionistas_fragment, container, false);

        //montar lista
        try {
            // Must follow the inflation above, because initRecyclerView looks its RecyclerView up
            // in view.
            initRecyclerView();
        } catch (Exception ex) {
            Log.e("error", ex.getMessage());
        }

        return view;
    }

    /**
     * Sets up the RecyclerView with its adapter and layout manager.
     */
    private void initRecyclerView() {
         try{
             LinearLayoutManager verticalLayoutManager = new
                     LinearLayoutManager(getContext(),
                     LinearLayoutManager.VERTICAL, false);

             RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recepcionistasListaId);
             // The adapter stores recepcionistasContentId as its container id and parses response
             // itself.
             RecepcionistasAdapter adapter = new RecepcionistasAdapter(getContext(), eventKey, activity, fragmentManager, R.id.recepcionistasContentId, response, recyclerView);
             recyclerView.setAdapter(adapter);
             recyclerView.setLayoutManager(verticalLayoutManager);
         }catch(Exception ex){
             Log.e("error", ex.getMessage());
         }
    }
}
