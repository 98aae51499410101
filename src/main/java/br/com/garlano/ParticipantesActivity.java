/*
 * Shows a participant list for the event id read from the intent, reloading it through a fresh
 * LoadParticipantes task whenever another tab is selected, with the tab position sent as the list
 * type.
 */
package br.com.garlano;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import br.com.garlano.load.LoadParticipantes;

import com.google.android.material.tabs.TabLayout;

import partik.organizador.R;

/**
 * Participants of event "eid". The selected tab (all, checked in, pending) is sent as the
 * LoadParticipantes type "0", "1" or "2".
 */
public class ParticipantesActivity extends AppCompatActivity {

    String eventId;
    TabLayout tabLayout;
    /**
     * Starts at "0", matching the first tab, so the load in onCreate uses the first list type
     * before any tab event.
     */
    String tabLayoutOpcao = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_participantes);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle("Participantes");

        eventId = getIntent().getStringExtra("eid");

        tabLayout = findViewById(R.id.vendaTipoPagamentoId);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0, 1 or 2 becomes "0", "1" or "2"; reselecting the current tab does
                // nothing, since onTabReselected is empty.
                tabLayoutOpcao = String.valueOf(tabLayout.getSelectedTabPosition());
                loadParticipantes();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Adding the listener does not fire for the tab already selected, so the first load is
        // started here.
        loadParticipantes();
    }

    public void loadParticipantes() {
        new LoadParticipantes(getBaseContext(), getSupportFragmentManager(), this, R.id.containerId, eventId, tabLayoutOpcao).execute();
    }

    public String getEventId() {
        return eventId;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Returns true for every item, so each menu event is treated as handled.
        return true;
    }
}
