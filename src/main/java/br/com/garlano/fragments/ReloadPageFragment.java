package br.com.garlano.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import br.com.garlano.MainEventosActivity;
import br.com.garlano.load.LoadMainEvents;

import partik.organizador.R;

/**
 * The reload layout, whose button runs MainEventosActivity.loadMain() again (a new task, as an
 * AsyncTask runs only once). The activity, fragment manager and loader passed in are stored but not
 * used by the code here.
 */
public class ReloadPageFragment extends Fragment {
    FragmentManager fragmentManager;
    View view;
    Context context;
    LoadMainEvents loadMainEvents;
    Activity activity;
    Button button;

    public ReloadPageFragment() {
    }

    public ReloadPageFragment(Activity activity, FragmentManager fragmentManager, LoadMainEvents loadMainEvents) {
        super();
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        view = this.getView();
        this.loadMainEvents = loadMainEvents;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_reload_page, container, false);

        button = view.findViewById(R.id.btnTentarNovamenteId);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainEventosActivity) getActivity()).loadMain();
            }
        });

        return view;

    }
}
