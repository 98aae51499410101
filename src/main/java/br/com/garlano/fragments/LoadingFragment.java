/*
 * Shows the loading layout with no data or behaviour of its own.
 */
package br.com.garlano.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import partik.organizador.R;

public class LoadingFragment extends Fragment {

    public LoadingFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached to the container directly; the fragment manager does that.
        return inflater.inflate(R.layout.fragment_loading, container, false);

    }
}
