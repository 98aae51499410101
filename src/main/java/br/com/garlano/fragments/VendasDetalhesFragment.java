/*
 * Shows a sales breakdown for an event. The constructor parses the JSON array into VendaDetalhe
 * rows and parses the raw result string into a JSON object. onCreateView lists those rows through
 * ListarVendasAdapter and fills the update-time and total-value labels from that object.
 */
package br.com.garlano.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.garlano.adapter.ListarVendasAdapter;
import br.com.garlano.model.VendaDetalhe;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import partik.organizador.R;

public class VendasDetalhesFragment extends Fragment {
    View view;
    JSONArray objetos;
    String eventId;
    JSONObject result;
    ArrayList<VendaDetalhe> dataSet = new ArrayList<>();
    ListView listView;
    Activity activity;
    TextView txtAtualizadoEm;
    TextView txtValorTotal;

    public VendasDetalhesFragment() {
    }

    /**
     * Malformed result text, or an element lacking "cor", "nome" or "total", throws JSONException
     * out of the constructor, so no fragment is made.
     */
    public VendasDetalhesFragment(Activity activity, JSONArray objects, String eventId, String result) throws JSONException {
        super();
        this.activity = activity;
        this.eventId = eventId;
        this.objetos = objects;
        this.result = new JSONObject(result);

        ArrayList<VendaDetalhe> dataSet = new ArrayList<>();
        for (int i = 0; i < objects.length(); i++) {
            VendaDetalhe venda = new VendaDetalhe();
            JSONObject json = objects.getJSONObject(i);
            venda.setCor(json.getString("cor"));
            venda.setNome(json.getString("nome"));
            // The "total" field feeds the row's quantity.
            venda.setQtd(json.getString("total"));
            dataSet.add(venda);
        }
        this.dataSet = dataSet;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Sets the host activity's title each time the view is built.
        getActivity().setTitle("Detalhes Vendas");

        view = inflater.inflate(R.layout.fragment_vendas_detalhes, container, false);
        listView = view.findViewById(R.id.listVendasId);
        listView.setDividerHeight(2);

        ListarVendasAdapter adapter = new ListarVendasAdapter(activity, dataSet, getContext());
        listView.setAdapter(adapter);

        txtAtualizadoEm = (TextView)view.findViewById(R.id.txtAtualizadoEm);
        txtValorTotal = (TextView)view.findViewById(R.id.txtValorTotal);

        // Both keys are read from the summary object. If the first is present and the second
        // missing, only the first label is filled before the error is logged.
        try {
            txtAtualizadoEm.setText(result.getString("vendidos_atualizado_em"));
            txtValorTotal.setText(result.getString("vendidos_total_valor"));
        } catch (Exception e) {
            Log.e("erro",e.getMessage());
        }

        return view;
    }

    /**
     * Rebinds a new adapter over dataSet. It reads view, so it works only after onCreateView;
     * otherwise the null view throws and is logged.
     */
    private void listaVendasGrupos() {
        try {

            listView = view.findViewById(R.id.listVendasId);
            listView.setDividerHeight(2);

            ListarVendasAdapter adapter = new ListarVendasAdapter(activity, dataSet, getContext());
            listView.setAdapter(adapter);
        } catch (Exception e) {
            Log.e("e:", e.getMessage());
        }

    }
}
