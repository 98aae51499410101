/*
 * Hosts the hourly sales list. It keeps the day value and raw response given by
 * VendasPorHoraActivity and, when its view is created, attaches a vertical RecyclerView backed by
 * a VendasPorHoraAdapter that parses that response. Fields are set only by the four-argument
 * constructor.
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

public class VendasPorHoraFragment extends Fragment {

    JSONArray objetos;
    Activity activity;
    FragmentManager fragmentManager;
    ListView listView;
    View view;
    String response;
    String periodoData;
    String urlBaseFlyer;
    String urlBaseFoto;

    /**
     * Used when the fragment framework recreates the fragment. Every field then stays null, so the
     * adapter receives a null response.
     */
    public VendasPorHoraFragment() {
    }

    public VendasPorHoraFragment(@NonNull Activity parentActivity,
                                 @NonNull String periodoData,
                                 @NonNull String response,
                                 @NonNull FragmentManager parentFragmentManager) throws JSONException {
        this.activity = parentActivity;
        this.fragmentManager = parentFragmentManager;
        this.periodoData=periodoData;
        this.response= response;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.vendas_por_hora_fragment, container, false);

        try{
                // Failures are logged and the layout is returned anyway, leaving an empty list on
                // screen.
                initRecyclerView();
        }catch (Exception e){
            Log.e("error",e.getMessage());
        }
        return view;
    }
    private void initRecyclerView(){
        try {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            RecyclerView listRecyclerView = (RecyclerView) view.findViewById(R.id.vendasPorHoraListaId);
            // periodoData goes into the adapter's eventId parameter, and
            // R.id.vendasPorHoraContentId into its contentFragment value.
            listRecyclerView.setAdapter(new VendasPorHoraAdapter(getContext(), periodoData, activity, fragmentManager, R.id.vendasPorHoraContentId, response, listRecyclerView));
            listRecyclerView.setLayoutManager(layoutManager);
        }catch (Exception e){
            Log.e("error",e.getMessage());
        }
    }

}
