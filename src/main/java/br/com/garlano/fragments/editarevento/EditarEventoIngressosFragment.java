/*
 * Shows an event's ticket entries in a vertical RecyclerView. The constructor only stores the
 * activity, event key, raw response text and fragment manager. onCreateView inflates the layout,
 * then initRecyclerView passes the response, the fragment manager, a content container id and the
 * RecyclerView itself to ListarEditarEventoIngressosAdapter.
 */
package br.com.garlano.fragments.editarevento;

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

import br.com.garlano.adapter.editarevento.ListarEditarEventoIngressosAdapter;

import org.json.JSONArray;
import org.json.JSONException;

import partik.organizador.R;

public class EditarEventoIngressosFragment extends Fragment {
    String response;
    Activity activity;
    FragmentManager fragmentManager;
    JSONArray objetos;
    String eventKey;
    String urlBaseFlyer;
    String urlBaseFoto;
    View view;
    ListView listView;

    /**
     * The response is kept as text and not parsed here, so nothing in this body throws the
     * declared JSONException.
     */
    public EditarEventoIngressosFragment(Activity activity, String eventKey, String response, FragmentManager fragmentManager) throws JSONException {
        super();
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.eventKey = eventKey;
        this.response = response;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Must run before initRecyclerView, which looks up the RecyclerView inside this view.
        view = inflater.inflate(R.layout.fragment_editar_evento_ingressos, container, false);

        try {
            initRecyclerView();
        } catch (Exception e) {
            Log.e("error", e.getMessage());
        }

        return view;
    }

    /**
     * Any lookup or adapter error is caught and logged here, leaving the list empty, so the catch
     * in onCreateView does not see it.
     */
    private void initRecyclerView() {
        try {

            // Vertical and not reversed, so entries run top to bottom in adapter order.
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            RecyclerView recyclerView = view.findViewById(R.id.editarEventoIngressoRecyclerViewId);
            // Passes the container id editarEventoIngressosContentId together with the fragment
            // manager for the adapter's own use, along with the raw response and the RecyclerView.
            ListarEditarEventoIngressosAdapter adapter = new ListarEditarEventoIngressosAdapter(getContext(), activity, fragmentManager, R.id.editarEventoIngressosContentId,response,recyclerView);
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(layoutManager);

        } catch (Exception e) {
            Log.e("error", e.getMessage());
        }
    }
}
