/*
 * Shows the sales details of one event, whose id arrives in the "eid" intent extra, in a container
 * below a tab layout. Selecting a tab stores its position as a string and reloads, so the tab
 * index is what LoadDetalhesVendas receives as its option on each load.
 */
package br.com.garlano;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import br.com.garlano.load.LoadDetalhesVendas;

import com.google.android.material.tabs.TabLayout;

import partik.organizador.R;

public class VendasDetalhesActivity extends AppCompatActivity
{
    TabLayout tabLayout;
    String tabLayoutOpcao = "0", eventId;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_vendas_detalhes);

            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);

            eventId = getIntent().getStringExtra("eid");

            tabLayout  = (TabLayout)findViewById(R.id.vendaTipoPagamentoId);

            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Position as text: selecting the third tab stores "2". Reselecting the
                    // current tab calls onTabReselected instead, which does nothing, so it does
                    // not reload.
                    tabLayoutOpcao = String.valueOf(tabLayout.getSelectedTabPosition());
                    carregarVendas();
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });

            // This first load runs before any tab event: it loads the first tab's period, "0".
            carregarVendas();
        }catch(Exception e){
            Log.e("erro", e.getMessage());
        }
    }

    /**
     * Builds a new loader on every call from the current eventId and tabLayoutOpcao, so each
     * reload reflects the tab selected at call time.
     */
    public void carregarVendas(){
        LoadDetalhesVendas loadDetalhesVendas =  new LoadDetalhesVendas( getBaseContext(), VendasDetalhesActivity.this, R.id.containerId, eventId, getSupportFragmentManager(), tabLayoutOpcao);
        loadDetalhesVendas.execute();
    }




    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {

        int id = item.getItemId();

        if( id == android.R.id.home ) {
            finish();
        }


        // True is returned for every item, including ones other than Up.
        return true;
    }
}
