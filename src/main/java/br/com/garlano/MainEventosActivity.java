package br.com.garlano;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import br.com.garlano.load.LoadMainEvents;

import com.google.android.material.tabs.TabLayout;

import partik.organizador.R;

/**
 * The user's event list: upcoming events on the first tab, past ones on the second. Each tab change
 * runs a new LoadMainEvents into containerId (an AsyncTask runs only once).
 */
public class MainEventosActivity extends AppCompatActivity {

    TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_eventos);

        getSupportActionBar().setTitle("Meus Eventos");

        tabLayout = findViewById(R.id.eventosTabId);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                loadMain();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        loadMain();
    }

    public void loadMain() {
        new LoadMainEvents(getBaseContext(), getSupportFragmentManager(), this, R.id.containerId, tabLayout.getSelectedTabPosition() == 0).execute();
    }
}
