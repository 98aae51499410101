/*
 * Shows one loaded guest list and filters it by name as the user types. The constructor turns the
 * server's JSON array into Lista items, keeping the array and the item list side by side at the
 * same indexes. onCreateView binds the items to a ConvidadosAdapter and opens a search box. Each
 * text change rebuilds the filtered list from those parallel sources and sets a fresh adapter.
 */
package br.com.garlano.telas.convidados;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.SearchView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import br.com.garlano.classes.Lista;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import partik.organizador.R;

public class ConvidadosFragment extends Fragment implements SearchView.OnQueryTextListener {

    ArrayList<Lista> dataSet = new ArrayList<>();
    /**
     * The full list in server order; item i matches object i of objetos, and the filter relies on
     * that.
     */
    ArrayList<Lista> dataSetInicial;
    ConvidadosAdapter adapter;
    ConvidadosActivity activity;
    FragmentManager fragmentManager;
    View view;
    ListView listView;
    SearchView searchView;
    JSONArray objetos;
    JSONArray objetosInicial;


    public ConvidadosFragment() {
    }

    public ConvidadosFragment(ConvidadosActivity activity, JSONArray objetos, FragmentManager fragmentManager) throws JSONException {

        try
        {
            this.activity = activity;
            this.fragmentManager = fragmentManager;

            this.objetos = objetos;
            // Both fields point at the same array; no copy is made.
            this.objetosInicial = objetos;

            ArrayList<Lista> listTemp = new ArrayList<>();
            for(int i = 0; i<objetos.length(); i++){

                JSONObject object = objetos.getJSONObject(i);
                // Every key must be present. A missing one stops the loop, and none of the items
                // built so far are kept, because dataSet and dataSetInicial are assigned only
                // after the loop.
                Lista lista = new Lista(object.getString("id"));
                lista.setNome(object.getString("nome"));
                lista.setConfData(object.getString("data"));
                lista.setConfirmado(object.getString("conf"));
                lista.setCor(object.getString("cor"));
                lista.setCorBack(object.getString("cor_back"));

                listTemp.add(lista);

            }

            this.dataSet = listTemp;
            this.dataSetInicial = listTemp;

        }catch (Exception e){
            Log.e("erro", e.getMessage());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        try {

            view = inflater.inflate(R.layout.fragment_listar_participantes, container, false);

            listView = (ListView) view.findViewById(R.id.listarConvidadosId);
            listView.setDividerHeight(2);
            // The adapter gets dataSet itself, so it shows the full list until the first text
            // change replaces the adapter.
            adapter = new ConvidadosAdapter(activity, dataSet, getContext(), fragmentManager);

            listView.setAdapter(adapter);

            listView = (ListView) view.findViewById(R.id.listarConvidadosId);

            searchView = (SearchView) view.findViewById(R.id.searchView);
            // Number class input type, so the keyboard shown is numeric.
            searchView.setInputType(InputType.TYPE_CLASS_NUMBER);
            searchView.setQueryHint("Consultar");
            searchView.setOnQueryTextListener(this);
            // Un-iconifying, expanding and requesting focus make the search box open and ready for
            // input when the fragment appears.
            searchView.setIconified(false);
            searchView.onActionViewExpanded();
            searchView.setIconifiedByDefault(true);
            searchView.setFocusable(true);
            searchView.setIconified(false);
            searchView.requestFocusFromTouch();

        }catch (Exception e){
            Log.e("error", e.getMessage());
        }

        return view;
    }

    @Override
    public boolean onQueryTextSubmit(final String queryList) {
        // Returning false leaves submit handling to the SearchView; filtering already happens on
        // each change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(final String queryList) {

        try
        {
            ArrayList<Lista> listTemp = new ArrayList<>();
            for(int i = 0; i<objetos.length(); i++){

                try {
                    JSONObject object = objetos.getJSONObject(i);

                    // This is a case-insensitive prefix match on the raw JSON name. For query
                    // "an", "Ana Paula" gives substring(0, 2) = "An" and is kept. A name shorter
                    // than the query, such as "A", makes substring throw; the inner catch logs it
                    // and skips only that guest. An empty query keeps everyone, since substring(0,
                    // 0) is empty.
                    Integer limit = queryList.length();
                    if (object.getString("nome").substring(0, limit).equalsIgnoreCase(queryList)) {
                        listTemp.add(dataSetInicial.get(i));
                    }

                }catch (Exception e){
                    Log.e("erro", e.getMessage());
                }
            }

            dataSet = listTemp;
            // A new adapter is set on every change, rather than calling updateList on the current
            // one.
            adapter = new ConvidadosAdapter(activity, dataSet, getContext(), fragmentManager);
            listView.setAdapter(adapter);

        }catch (Exception e){
            Log.e("erro", e.getMessage());
        }

        // Returning false lets the SearchView perform its default action as well.
        return false;
    }

    /**
     * If no view has focus, getCurrentFocus gives null and the call fails; the error is logged and
     * nothing else happens.
     */
    public static void hideSoftKeyboard(Activity activity) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }catch (Exception e){
            Log.e("erro", e.getMessage());
        }
    }


}
