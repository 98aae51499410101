/*
 * Shows the connection-error screen by inflating fragment_erro_conexao; it holds no state and
 * binds no data or listeners.
 */
package br.com.garlano.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import partik.organizador.R;

public class ErroConexaoFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_erro_conexao, container, false);
        return view;
    }
}
