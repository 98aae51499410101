/*
 * Hosts the list of event administrators. It keeps the activity, event key, raw server response
 * and fragment manager handed to its constructor. When its view is built, it passes them to an
 * AdministradoresAdapter attached to a vertical RecyclerView, and the adapter does the parsing of
 * the response.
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

public class AdministradoresFragment extends Fragment {
    // Dados resposta
    String urlBaseFoto,urlBaseFlyer;
    JSONArray objetos;
    String response;
    // Layout
    Activity activity;
    FragmentManager fragmentManager;
    View view;
    ListView listView;
    String eventKey;

    /**
     * The framework uses this empty constructor when it recreates the fragment; in that case the
     * fields set by the other constructor stay null.
     */
    public AdministradoresFragment() {
    }

    public AdministradoresFragment(Activity activity, String eventKey ,String response,FragmentManager fragmentManager) throws JSONException {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.eventKey = eventKey;
        this.response   = response;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

        view    =   inflater.inflate(R.layout.administradores_fragment,container,false);

        try {
            initRecyclerView();
        } catch (Exception error) {
            Log.e("error",error.getMessage());
        }

        return  view;
    }

    /**
     * The adapter receives the raw response string and the RecyclerView itself, with
     * administradoresContentId as its container id. Any exception is logged and the inflated view
     * is returned as it is.
     */
    private void initRecyclerView() {
        try {
            LinearLayoutManager layoutManager   =   new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL,false);
            RecyclerView recyclerView   =   (RecyclerView)view.findViewById(R.id.administradoresListaId);
            AdministradoresAdapter adapter   =   new AdministradoresAdapter(getContext(),this.eventKey, this.activity, this.fragmentManager, R.id.administradoresContentId, this.response,recyclerView);
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(layoutManager);
        } catch (Exception error) {
            Log.e("error", error.getMessage());
        }
    }

}
