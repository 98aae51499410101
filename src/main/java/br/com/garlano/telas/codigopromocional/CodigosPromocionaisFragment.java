/*
 * Shows the promotional code list for one event in a vertical RecyclerView. The four-argument
 * constructor stores the activity, the event id and the raw server response. onCreateView inflates
 * the layout and then calls initRecyclerView, whose adapter parses that response at once.
 */
package br.com.garlano.telas.codigopromocional;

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

public class CodigosPromocionaisFragment extends Fragment {

    FragmentManager fragmentManager;
    JSONArray objetos;
    View view;
    ListView listView;
    Activity activity;
    String urlBaseFoto;
    String urlBaseFlyer;
    String eventKey;
    /**
     * Raw JSON text, parsed by the adapter rather than here.
     */
    String response;

    public CodigosPromocionaisFragment() {
    }

    public CodigosPromocionaisFragment(Activity activity, String eid, String response, FragmentManager fragmentManager) throws JSONException {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.eventKey = eid;
        this.response = response;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        view = inflater.inflate(R.layout.codigos_promocionais_fragment, container, false);

        try{

            // Must run after view is assigned above, since initRecyclerView looks up the
            // RecyclerView inside it.
            initRecyclerView();

        }catch (Exception e){
            Log.e("error", e.getMessage());
        }

        return view;
    }



    private void initRecyclerView(){

        try{

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.codigosPromocionaisRecyclerViewId);
            // The adapter parses response in its own constructor and catches parse errors, so a
            // malformed response gives an empty or partial list rather than an exception here.
            CodigosPromocionaisAdapter adapter = new CodigosPromocionaisAdapter(getContext(), eventKey, activity, fragmentManager, R.id.codigosPromocionaisContentId, response, recyclerView);
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(linearLayoutManager);

        }catch (Exception e){
            Log.e("error", e.getMessage());
        }

    }




}
