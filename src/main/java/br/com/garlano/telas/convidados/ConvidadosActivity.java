/*
 * Lists an event's guests under a set of tabs. It reads the event id from the "eid" intent extra
 * and loads once for the first tab. It loads again each time a tab is selected, passing the tab
 * index as the option string. Each load runs a new ConvidadosLoad that swaps fragments in the
 * container view.
 */
package br.com.garlano.telas.convidados;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.tabs.TabLayout;

import partik.organizador.R;

public class ConvidadosActivity extends AppCompatActivity {

    FragmentManager fragmentManager;
    String eventId;
    TabLayout tabLayout;
    /**
     * Tab index as text, sent to the server as "opt"; it starts at "0" for the first load, before
     * any tab event.
     */
    String tabLayoutOpcao = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.convidados_activity);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);

        Intent i = getIntent();
        eventId = i.getStringExtra("eid");

        tabLayout = findViewById(R.id.vendaTipoPagamentoId);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Reselecting the current tab does not reload, because onTabReselected is empty.
                tabLayoutOpcao =  String.valueOf(tabLayout.getSelectedTabPosition());
                loadParticipantes();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        loadParticipantes();

    }

    public void loadParticipantes(){
        try {
            // A new task is built for each call because an AsyncTask instance can run only once.
            new ConvidadosLoad(getBaseContext(), getSupportFragmentManager(), this, R.id.containerId, eventId, tabLayoutOpcao).execute();
        }catch (Exception e){
            Log.e("erro", e.getMessage());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {

            switch (item.getItemId()) {
                case android.R.id.home:
                    finish();
                    break;

                default:
                    break;
            }
        }catch (Exception e){
            Log.e("erro", e.getMessage());
        }
        // Returns true for every item, so no menu item is passed on to the superclass.
        return true;
    }

}
