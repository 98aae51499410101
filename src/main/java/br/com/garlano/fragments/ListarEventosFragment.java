/*
 * Lists events from a JSON array and filters them by name as the user types in a SearchView. The
 * constructor turns each array entry into a Show whose image URL gets the base URL as a prefix,
 * and onCreateView shows that list. Each text change rebuilds a filtered list from the same array
 * and installs a new adapter. The array itself is never reassigned, so filtering always starts
 * from all events and an empty query brings every event back. The soft keyboard is hidden when the
 * screen opens and whenever list scrolling stops.
 */
package br.com.garlano.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.SearchView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import br.com.garlano.adapter.ListarShowsAdapter;
import br.com.garlano.model.Show;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import partik.organizador.R;

@SuppressLint("ValidFragment")
public class ListarEventosFragment extends Fragment implements SearchView.OnQueryTextListener{
    ListView listView;
    ListarShowsAdapter adapter;
    JSONArray objetos, objetosInicial;
    SearchView searchView;
    Activity activity;
    FragmentManager fragmentManager;
    ArrayList<Show> dataSet = new ArrayList<>();
    View view;
    String urlBase;

    public ListarEventosFragment() {
    }

    /**
     * Every entry must have all the keys read below. The first entry missing one throws, the catch
     * logs it, and dataSet stays the empty initial list, so no event is shown even if earlier
     * entries were complete.
     */
    public ListarEventosFragment(Activity activity, JSONArray listaShows, String urlImageBase) throws JSONException {
        try{
            this.urlBase = urlImageBase;
            this.activity = activity;
            this.objetos = listaShows;
            objetosInicial = this.objetos;
            ArrayList<Show> list = new ArrayList<>();
            for(int i = 0; i < listaShows.length(); i++
                    ){

                Show show = new Show();
                JSONObject jObj = listaShows.getJSONObject(i);
                show.setId(jObj.getString("id"));
                show.setKey(jObj.getString("key"));
                show.setToken(jObj.getString("tok"));
                show.setNome(jObj.getString("nom"));
                show.setData(jObj.getString("dat"));
                show.setHorario("");
                show.setAtracoes(jObj.getString("atr"));
                show.setLocal(jObj.getString("lol"));
                // Joined by plain concatenation, so base "base/" and image "a.jpg" give
                // "base/a.jpg"; a missing or doubled slash is kept as is.
                show.setImagem(urlImageBase + jObj.getString("img"));
                show.setDataDia("");
                show.setDataMes("");
                show.setDataDiaSemana("");
                show.setUrl(jObj.getString("url"));
                show.setAdministrador(jObj.getString("adm"));
                show.setRecepcionista(jObj.getString("rec"));
                show.setVendedor(jObj.getString("ven"));
                list.add(show);
            }
            dataSet = list;

        }catch (Exception e){
            Log.e("Erro", e.getMessage());
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        try{
            view = inflater.inflate(R.layout.fragment_listar_eventos, container, false);
            listView = (ListView)view.findViewById(R.id.listarEventosId);
            listView.setDividerHeight(1);
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged (AbsListView view, int scrollState) {
                    // Hides the keyboard with the list's window token once a scroll ends;
                    // getActivity() must be attached at that moment.
                    if (scrollState == SCROLL_STATE_IDLE) {  //scroll has been stopped.
                        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }
            });
            // Shows the full dataSet built by the constructor; onQueryTextChange later replaces
            // this adapter with one over the filtered list.
            ListarShowsAdapter adapter = new ListarShowsAdapter(this.activity, dataSet, getContext() );
            listView.setAdapter(adapter);
            searchView = (SearchView) view.findViewById(R.id.searchView);
            searchView.setInputType(InputType.TYPE_CLASS_TEXT);
            searchView.setQueryHint("Pesquisar");
            searchView.setOnQueryTextListener( this);

            searchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Expands the view and requests focus from touch, so a tap anywhere on the
                    // search view opens the text field, not just a tap on the icon.
                    searchView.setIconified(false);
                    searchView.setIconifiedByDefault(true);
                    searchView.setFocusable(false);
                    searchView.requestFocusFromTouch();
                }
            });
            hideSoftKeyboard(activity);
        }catch (Exception e){
            Log.e("Erro", e.getMessage());
        }
        return view;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Returning false lets SearchView run its default submit action; filtering already happens
        // on every text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        try {
            ArrayList<Show> list = new ArrayList<>();
            Show show;
            JSONObject jObj;
            for (int i = 0; i < objetos.length(); i++) {

                try{
                    show = new Show();
                    jObj = objetos.getJSONObject(i);
                    // Keeps the first s.length() characters of the upper-cased name, so the match
                    // is a case-insensitive prefix test: query "ro" keeps "Rock Fest" because "RO"
                    // contains "RO". A name shorter than the query makes substring throw; the
                    // inner catch logs it, drops that show and lets the loop continue.
                    String objJson = jObj.getString("nom").toUpperCase().substring(0, s.length() );

                    if (objJson.contains(s.toString().toUpperCase()) == true) {
                        show.setId(jObj.getString("id"));
                        show.setKey(jObj.getString("key"));
                        show.setToken(jObj.getString("tok"));
                        show.setNome(jObj.getString("nom"));
                        show.setData(jObj.getString("dat"));
                        show.setHorario("");
                        show.setAtracoes(jObj.getString("atr"));
                        show.setLocal(jObj.getString("lol"));
                        show.setImagem(urlBase + jObj.getString("img"));
                        show.setDataDia("");
                        show.setDataMes("");
                        show.setDataDiaSemana("");
                        show.setUrl(jObj.getString("url"));
                        show.setAdministrador(jObj.getString("adm"));
                        show.setRecepcionista(jObj.getString("rec"));
                        show.setVendedor(jObj.getString("ven"));
                        list.add(show);
                    }
                }catch (Exception e){
                    Log.e("e",e.getMessage());
                }


            }
            // A fresh adapter is built over the filtered list and set on the ListView, rather than
            // updating the old adapter.
            dataSet = list;
            adapter = new ListarShowsAdapter(activity, dataSet, getContext() );
            listView.setAdapter(adapter);
        }catch (Exception e){
            Log.e("erro",e.getMessage());
        }

        return false;
    }
    /**
     * Hides the keyboard for whatever view holds focus in the given activity. With no focused view
     * or a null activity the call throws, and the only result is a log entry.
     */
    public static void hideSoftKeyboard(Activity activity) {
        try{
            InputMethodManager inputMethodManager =
                    (InputMethodManager) activity.getSystemService(
                            Activity.INPUT_METHOD_SERVICE);

            inputMethodManager.hideSoftInputFromWindow(
                    activity.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e){
            Log.e("erro",e.getMessage());
        }
    }
}
