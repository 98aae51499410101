/*
 * Hosts the seller list: it inflates a layout holding a RecyclerView and fills it with a
 * VendedoresAdapter built from the JSON reply given to its constructor. Data arrives only through
 * that constructor; the fragment makes no request of its own.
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

public class VendedoresFragment extends Fragment {

    ListView listView;
    FragmentManager fragmentManager;
    JSONArray objetos;
    String response, eventKey;
    Activity activity;
    View view;
    String urlBaseFoto;
    String urlBaseFlyer;


    /**
     * Used by the framework when it re-creates the fragment; built this way, every field stays
     * null.
     */
    public VendedoresFragment() {
    }

    public VendedoresFragment(Activity activity, String key, String msg, FragmentManager fragmentManager) throws JSONException {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.eventKey = key;
        this.response = msg;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.vendedores_fragment, container, false);
        try {
            // initRecyclerView reads the view field, so it has to run after the inflate above.
            initRecyclerView();
        } catch (Exception e){
            Log.e("error", e.getMessage());
        }

        return view;
    }

    private void initRecyclerView(){

        try {

            // Vertical and not reversed, so the first seller in the reply is at the top.
            LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);

            RecyclerView recyclerView = view.findViewById(R.id.vendedoresListaId);
            // The adapter parses this.response inside its constructor, so the rows are fixed here;
            // eventKey is what each row later forwards as the "eid" extra.
            VendedoresAdapter adapter = new VendedoresAdapter(getContext(), eventKey, activity, fragmentManager, R.id.vendedoresContentId, this.response, recyclerView);
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(manager);
        } catch (Exception e){
                Log.e("error", e.getMessage());
        }


    }




}
