/*
 * Fragment that inflates the meu_pdv_fragment layout and returns it from onCreateView.
 * initRecyclerView, called there, has an empty body, so the view is the layout as designed. The
 * four-argument constructor only stores its arguments in fields.
 */
package br.com.garlano.telas.meupdv;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.json.JSONArray;
import org.json.JSONException;

import partik.organizador.R;

public class MeuPdvFragment extends Fragment  {



    //declaração variaveis
    Activity activity;
    String response;
    View view;


    JSONArray objetos;
    String urlBaseFlyer;
    String urlBaseFoto;

    FragmentManager fragmentManager;
    ListView listView;

    String eventKey;

    /**
     * The framework recreates fragments through a public no-argument constructor.
     */
    public MeuPdvFragment() {
    }

    /**
     * Creates the fragment with the values given by its creator.
     */
    public MeuPdvFragment(Activity activity, String eventKey, String response, FragmentManager fragmentManager) throws JSONException {
        // These values live only in this instance; when the framework recreates the fragment
        // through the no-argument constructor, all four fields are null.
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.eventKey = eventKey;
        this.response = response;

    }






    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.meu_pdv_fragment, container, false);

        try{

            initRecyclerView();

        } catch(Exception e) {
            // Any exception from setup is logged, and the inflated view is still returned.
            Log.e("error",e.getMessage());
        }







        return view;
    }//fim onCreateView




    private void initRecyclerView(){
    }



















}
