/*
 * Opens the team-editing menu for an event. It reads the event id and key from the launching
 * Intent and builds three option labels with matching segue names. It then places an
 * EquipesListaFragment showing them into the administradoresContentId container. The labels and
 * segue names are parallel lists, so entry i of one pairs with entry i of the other.
 */
package br.com.garlano.telas.equipe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

import partik.organizador.R;

public class EquipesListaActivity extends AppCompatActivity {
    ArrayList<String>   lista        =   new ArrayList<String>();
    ArrayList<String>   listaSegues  =   new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar =   getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle("Editar Equipe");

        // If the layout or fragment setup throws, the stack trace is printed and the screen stays
        // without the list.
        try {
            setContentView(R.layout.equipes_lista_activity);

            Intent intent   =   getIntent();
            String eid      =   intent.getStringExtra("eid");
            String key      =   intent.getStringExtra("key");

            gerarLista();

            FragmentManager fragmentManager    =   getSupportFragmentManager();
            // Arguments go in the order key then eid, matching the fragment constructor's
            // parameters.
            fragmentManager.beginTransaction().replace(R.id.administradoresContentId,new EquipesListaFragment(this,lista,listaSegues,fragmentManager,key,eid)).commit();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each segue string must equal a case label switched on in EquipesListaAdapter; a segue that
     * matches no case makes its row do nothing when tapped. Both fields are replaced wholesale, so
     * another call starts again from the same three entries.
     */
    public void gerarLista() {
//        Nomes a serem demonstrados na lista
        ArrayList<String> nomesLista    =   new ArrayList<String>();
//        Cada nome na lista tera uma string indexada com o nome da secao a ser utilizada
        ArrayList<String> nomesListaSegues  =   new ArrayList<String>();

        nomesLista.add(" Editar Administradores");
        nomesListaSegues.add("segueEditarAdministradores");

        nomesLista.add(" Editar Vendedores");
        nomesListaSegues.add("segueEditarVendedores");

        nomesLista.add(" Editar Recepcionistas");
        nomesListaSegues.add("segueEditarRecepcionistas");

        this.lista = nomesLista;
        this.listaSegues = nomesListaSegues;
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up button is acted on, by closing the screen; all items report as handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

}
