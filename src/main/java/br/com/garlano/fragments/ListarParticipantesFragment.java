/*
 * Shows a list of participants built from a JSON array and narrows it as the user types digits
 * into a CPF search box. The constructor turns each JSON object into a Participante for the first
 * list. onCreateView binds that list to the ListView through ListarParticipantesAdapter and sets
 * this fragment as the search box's listener. Each text change rebuilds the list from the full
 * array and binds a new adapter. The activity and fragment manager from the constructor are passed
 * on to every adapter.
 */
package br.com.garlano.fragments;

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

import br.com.garlano.ParticipantesActivity;
import br.com.garlano.adapter.ListarParticipantesAdapter;
import br.com.garlano.model.Participante;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import partik.organizador.R;

public class ListarParticipantesFragment extends Fragment implements SearchView.OnQueryTextListener {
    SearchView searchView;
    View view;
    /**
     * This is the full array that every search scans. objetosInicial holds the same reference, and
     * neither is reassigned, so deleting characters brings earlier matches back.
     */
    JSONArray objetos;
    JSONArray objetosInicial;
    /**
     * Holds the rows currently bound to the list; each search replaces it wholesale rather than
     * changing it in place.
     */
    ArrayList<Participante> dataSet = new ArrayList<>();
    ParticipantesActivity activity;
    FragmentManager fragmentManager;
    ListarParticipantesAdapter adapter;
    ListView listView;

    /**
     * Leaves the activity, fragment manager and JSON arrays null and the list empty; only the
     * three-argument constructor fills them.
     */
    public ListarParticipantesFragment() {
        super();
    }

    public ListarParticipantesFragment(ParticipantesActivity activity, JSONArray objects, FragmentManager fragmentManager) throws JSONException {
        super();
        // A key missing from any element throws and is logged below before this.dataSet is
        // assigned, so the field keeps its empty list and one bad element hides every row, not
        // just that one.
        try {
            this.activity = activity;
            this.fragmentManager = fragmentManager;
            this.objetos = objects;
            this.objetosInicial = objects;

            ArrayList<Participante> dataSet = new ArrayList<>();
            for (int i = 0; i < objects.length(); i++) {
                Participante participante = new Participante();
                JSONObject json = objects.getJSONObject(i);

                participante.setId(json.getString("id"));
                participante.setNome(json.getString("nome"));
                participante.setIngresso(json.getString("ingresso"));
                participante.setCpf(json.getString("cpf"));
                participante.setCor(json.getString("cor"));
                participante.setCorBack(json.getString("cor_back"));
                participante.setCodigo(json.getString("codigo"));
                participante.setCheckin(json.getString("checkin"));
                participante.setKey(json.getString("key"));
                dataSet.add(participante);
            }
            this.dataSet = dataSet;


        } catch (Exception e) {
            Log.e("erro", e.getMessage());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {

            view = inflater.inflate(R.layout.fragment_listar_participantes, container, false);
            listView = view.findViewById(R.id.listarConvidadosId);
            listView.setDividerHeight(2);

            // The adapter gets the list together with the activity and fragment manager stored by
            // the constructor.
            adapter = new ListarParticipantesAdapter(activity, dataSet, getContext(), fragmentManager);
            listView.setAdapter(adapter);

            ListView listView = view.findViewById(R.id.listarConvidadosId);

            searchView = (SearchView) view.findViewById(R.id.searchView);
            // Uses a numeric keyboard because the search compares digits only. The iconified,
            // expand and focus calls that follow open the box expanded and focused, so typing can
            // start at once.
            searchView.setInputType(InputType.TYPE_CLASS_NUMBER);
            searchView.setQueryHint("Consultar CPF");
            searchView.setOnQueryTextListener(this);
            searchView.setIconified(false);
            searchView.onActionViewExpanded();
            searchView.setIconifiedByDefault(true);
            searchView.setFocusable(true);
            searchView.setIconified(false);
            searchView.requestFocusFromTouch();
        } catch (Exception e) {
            Log.e("error", e.getMessage());
        }


        return view;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the SearchView's default handling; filtering already
        // happens on each change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {

        try {

            ArrayList<Participante> dataSet = new ArrayList<>();
            // Scans the whole array on every keystroke, so the cost grows with the number of
            // participants.
            for (int i = 0; i < objetos.length(); i++) {

                // The per-row catch skips just this participant when a key is missing or its CPF
                // is too short, rather than aborting the whole search.
                try {
                    Participante participante = new Participante();
                    JSONObject json = objetos.getJSONObject(i);
                    // Strips dots, dashes, colons, ASCII letters and spaces before comparing, e.g.
                    // "123.456.789-09" becomes "12345678909".
                    String cpf = json.getString("cpf");
                    cpf = cpf.replace(".", "");
                    cpf = cpf.replace("-", "");
                    cpf = cpf.replace(":", "");
                    cpf = cpf.replaceAll("([a-z])", "");
                    cpf = cpf.replaceAll("([A-Z])", "");
                    cpf = cpf.replace(" ", "");
                    Integer length = newText.length();
                    // Only the first newText.length() characters are compared, so this is a prefix
                    // match: query "123" keeps "12345678909" but not "91234567800". An empty query
                    // takes an empty prefix and keeps every row. A CPF shorter than the query
                    // throws here, and that row is dropped.
                    String cpfTest = cpf.substring(0, length);
                    if (cpfTest.contains(newText.toString())) {

                        participante.setId(json.getString("id"));
                        participante.setNome(json.getString("nome"));
                        participante.setIngresso(json.getString("ingresso"));
                        // Stores the original formatted CPF for display; only the comparison uses
                        // the stripped digits.
                        participante.setCpf(json.getString("cpf"));
                        participante.setCor(json.getString("cor"));
                        participante.setCorBack(json.getString("cor_back"));
                        participante.setCodigo(json.getString("codigo"));
                        participante.setCheckin(json.getString("checkin"));
                        participante.setKey(json.getString("key"));
                        dataSet.add(participante);
                    }

                } catch (Exception e) {
                }
            }

            this.dataSet = dataSet;
            // Builds a new adapter on every keystroke. It relies on listView having been set by
            // onCreateView.
            adapter = new ListarParticipantesAdapter(activity, dataSet, getContext(), fragmentManager);
            listView.setAdapter(adapter);


        } catch (Exception e) {
            Log.e("erro", e.getMessage());
        }
        // False tells the SearchView the change was not fully handled, leaving suggestion display
        // to its default.
        return false;
    }

    /**
     * A static helper that needs no fragment state. When nothing in the activity has focus,
     * getCurrentFocus returns null; the resulting exception is caught and logged, and the keyboard
     * stays up.
     */
    public static void hideSoftKeyboard(Activity activity) {
        try {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) activity.getSystemService(
                            Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(
                    activity.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            Log.e("erro", e.getMessage());
        }
    }

}
