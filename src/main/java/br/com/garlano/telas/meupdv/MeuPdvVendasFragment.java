/*
 * Hosts the sales list inside the activity's content area. The four-argument constructor stores
 * the activity, event id, raw server reply and fragment manager. onCreateView inflates the layout
 * and hands those values to a new MeuPdvVendasAdapter on a vertical RecyclerView. Parsing happens
 * in the adapter, so this class never reads the reply itself.
 */
package br.com.garlano.telas.meupdv;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONException;

import partik.organizador.R;

public class MeuPdvVendasFragment  extends Fragment {

    JSONArray objetos;
    String urlBaseFlyer;
    String urlBaseFoto;
    ListView listView;
    View view;
    String response;
    String eventId;
    Activity activity;
    FragmentManager fragmentManager;

    /**
     * Fields stay null when the fragment is built through this constructor; only the four-argument
     * one fills them.
     */
    public MeuPdvVendasFragment() {
    }

    /**
     * Declares JSONException although the body only assigns fields; the activity's catch of
     * JSONException depends on this declaration to compile.
     */
    public MeuPdvVendasFragment(Activity activity, String eventId, String response, FragmentManager fragmentManager) throws JSONException {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.eventId = eventId;
        this.response = response;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.meu_pdv_vendas_fragment, container, false); // pega a tela;

        // Every failure while building the list is logged, and the inflated view is still
        // returned, possibly without an adapter.
        try {
            initRecyclerView();
        }catch(Exception err){
            Log.e("error", err.getMessage());
        }

        return view;
    }

    private void initRecyclerView(){

        try {
            //pegando recyclerView
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);

            // view must already be inflated, which is why onCreateView assigns it before calling
            // this method.
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.meuPdvVendasListaId);

            MeuPdvVendasAdapter adapter = new MeuPdvVendasAdapter(getContext(), eventId, activity, fragmentManager, R.id.meuPdvVendasContentId, response, recyclerView);

            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(layoutManager);

        }catch(Exception err){
            Log.e("error", err.getMessage());
        }
    }

}
