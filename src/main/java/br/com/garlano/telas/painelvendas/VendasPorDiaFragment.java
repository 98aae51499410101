/*
 * Hosts the daily sales list. It keeps the event key and raw server response handed to its
 * constructor, and when its view is created it wires a vertical RecyclerView to a
 * VendasPorDiaAdapter built from that response. Only the four-argument constructor sets these
 * fields, so an instance made through the empty constructor passes nulls to the adapter.
 */
package br.com.garlano.telas.painelvendas;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONException;

import partik.organizador.R;

public class VendasPorDiaFragment extends Fragment {

    JSONArray objetos;
    Activity activity;
    FragmentManager fragmentManager;
    ListView listView;
    View view;
    String response;
    String eventKey;
    String urlBaseFlyer;
    String urlBaseFoto;

    /**
     * Used by the fragment framework to recreate the fragment; it leaves every field null.
     */
    public VendasPorDiaFragment() {
    }

    public VendasPorDiaFragment(@NonNull Activity parentActivity,
                                @NonNull String eventKey,
                                @NonNull String response,
                                @NonNull FragmentManager parentFragmentManager) throws JSONException {
        this.activity = parentActivity;
        this.fragmentManager = parentFragmentManager;
        this.eventKey=eventKey;
        this.response= response;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.vendas_por_dia_fragment, container, false);

        try{
            // Any failure is logged and the inflated layout is still returned, so the screen shows
            // an empty list instead of crashing.
            initRecyclerView();
        }catch (Exception e){
            Log.e("error",e.getMessage());
        }
        return view;
    }
    private void initRecyclerView(){
        try {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            RecyclerView listRecyclerView = (RecyclerView) view.findViewById(R.id.vendasPorDiaListaId);
            // The adapter parses the response in its constructor, each time the view is created.
            // R.id.vendasPorDiaContentId is passed as the adapter's contentFragment value.
            listRecyclerView.setAdapter(new VendasPorDiaAdapter(getContext(), eventKey, activity, fragmentManager, R.id.vendasPorDiaContentId, response, listRecyclerView));
            listRecyclerView.setLayoutManager(layoutManager);
        }catch (Exception e){
            Log.e("error",e.getMessage());
        }
    }

}
