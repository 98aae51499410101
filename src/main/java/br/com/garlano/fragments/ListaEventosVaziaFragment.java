package br.com.garlano.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import partik.organizador.R;

/**
 * A simple {@link Fragment} subclass.
 */
public class ListaEventosVaziaFragment extends Fragment {

    public ListaEventosVaziaFragment() {
        // Required empty public constructor
    }

    /**
     * Only inflates the empty-list layout. There is no data to bind, so the no-argument
     * constructor is enough when the fragment is recreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment



        View view = inflater.inflate(R.layout.fragment_lista_eventos_vazia, container, false);


        return view;
    }

}
