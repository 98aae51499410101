/*
 * The real fragment opens a separate search screen when tapped; here the box and the result rows
 * sit inline, and the list is rebuilt on every keystroke.
 */
package com.google.android.libraries.places.widget;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Places autocomplete widget (see api.Places): a search box with the matching
 * places listed under it; tapping one hands it, with the asked fields only, to the listener.
 */
public class AutocompleteSupportFragment extends Fragment {
    private List<Place.Field> fields = new ArrayList<>();
    private PlaceSelectionListener listener;

    public void setPlaceFields(List<Place.Field> fields) {
        this.fields = fields;
    }

    public void setOnPlaceSelectedListener(PlaceSelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout results = new LinearLayout(inflater.getContext());
        results.setOrientation(LinearLayout.VERTICAL);
        EditText search = new EditText(inflater.getContext());
        search.setHint("Pesquisar");
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                results.removeAllViews();
                for (Place place : Place.search(s.toString())) {
                    TextView row = new TextView(inflater.getContext());
                    row.setText(place.getName() + "\n" + place.getAddress());
                    row.setPadding(16, 16, 16, 16);
                    // This stub never calls onError, and a tap made before a listener is set is
                    // dropped.
                    row.setOnClickListener(v -> {
                        if (listener != null) {
                            listener.onPlaceSelected(place.withFields(fields));
                        }
                    });
                    results.addView(row);
                }
            }
        });
        root.addView(search);
        root.addView(results);
        return root;
    }
}
