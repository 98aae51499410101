/*
 * Builds the event settings screen from the event data and three profile flags carried by the
 * launching intent. onCreate reads the extras and calls gerarListaConfiguracoes, which turns the
 * flags into two index-aligned lists of menu labels and navigation identifiers. Those lists go,
 * with the event data, into a ConfiguracaoFragment placed in configuracoesContentId. A Picasso
 * Target is also defined here; it writes a loaded bitmap to a JPEG file on a background thread.
 */
package br.com.garlano;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import br.com.garlano.fragments.ConfiguracaoFragment;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import partik.organizador.R;

public class ConfiguracoesActivity extends AppCompatActivity {

    ImageView imagem;

    /**
     * Parallel lists: entry i of listaConfiguracoesSegues is the navigation identifier for the
     * label at entry i of listaConfiguracoes, so both must always grow and be replaced together.
     */
    ArrayList<String> listaConfiguracoes = new ArrayList<String>();
    ArrayList<String> listaConfiguracoesSegues = new ArrayList<String>();

    String eventoUrl = "";
    /**
     * Profile flags copied from the intent extras; only the exact string "1" grants a profile, and
     * any other value counts as not granted.
     */
    String eventoPerfilAdmin = "";
    String eventoPerfilRecepcionista = "";
    String eventoPerfilVendedor = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);

        actionBar.setTitle("Evento");

        try {
            setContentView(R.layout.activity_configuracoes);

            Intent intent = getIntent();
            String eventoId = intent.getStringExtra("id");
            String eventoKey = intent.getStringExtra("key");
            String eventoToken = intent.getStringExtra("token");
            String eventoImagem = intent.getStringExtra("imagem");
            String eventoNome = intent.getStringExtra("nome");
            String eventoAtracoes = intent.getStringExtra("atracoes");
            String eventoLocal = intent.getStringExtra("local");
            String eventoDia = intent.getStringExtra("dia");
            eventoUrl = intent.getStringExtra("url");

            eventoPerfilAdmin = intent.getStringExtra("administrador");
            eventoPerfilRecepcionista = intent.getStringExtra("recepcionista");
            eventoPerfilVendedor = intent.getStringExtra("vendedor");

            // Must run after the three profile fields are assigned above, because it reads them;
            // the fragment below then receives the lists it just built rather than the empty
            // initial ones.
            gerarListaConfiguracoes();

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            ConfiguracaoFragment configuracaoFragment = new ConfiguracaoFragment(this,
                                listaConfiguracoes, listaConfiguracoesSegues, fragmentManager,
                                eventoKey, eventoToken, eventoId, eventoImagem, eventoNome, eventoAtracoes, eventoLocal, eventoDia, eventoUrl,
                                eventoPerfilAdmin, eventoPerfilRecepcionista, eventoPerfilVendedor);
            // replace discards whatever fragment already occupies the container, so only this
            // settings fragment is shown.
            transaction.replace(R.id.configuracoesContentId, configuracaoFragment).commit();

            DownloadImageFromPath();

        }
        catch (Exception e) {
            // Any failure during setup is only printed, so the activity stays open, possibly
            // without its fragment.
            e.printStackTrace();
        }

    }


    /***
     * Descricao: Monta a lista de configurações
     * ***/
    public void gerarListaConfiguracoes()
    {
        // Builds into new lists and assigns the fields only at the end. Section headers carry an
        // empty identifier, and items start with a space. Example: admin "0", vendor "1",
        // receptionist "0" gives ["Vendas", " Meu PDV"] with ["", "segueMeuPdv"]. Admin "1" alone
        // gives 16 entries: 7 under Administração, 4 under Vendas and 5 under Portaria.
        ArrayList<String> listaNova = new ArrayList<String>();
        ArrayList<String> listaNovaSegues = new ArrayList<String>();

        // The whole administration section is shown only to administrators.
        if(eventoPerfilAdmin.equals("1"))
        {
            //Administração
            listaNova.add("Administração");
            listaNovaSegues.add("");

            //Editar Evento
            listaNova.add(" Editar Evento");
            listaNovaSegues.add("segueEditarEvento");

            //Editar Ingressos
            listaNova.add(" Editar Ingressos");
            listaNovaSegues.add("segueEditarEventoIngressos");

            listaNova.add(" Financeiro");
            listaNovaSegues.add("segueEditarEventoFinanceiro");

            //Código promocional
            listaNova.add(" Código Promocional");
            listaNovaSegues.add("segueEditarCodigoPromocional");

            //Editar Equipe
            listaNova.add(" Editar Equipe");
            listaNovaSegues.add("segueEditarEquipe");

            //Relatórios
            listaNova.add(" Relatórios");
            listaNovaSegues.add("segueRelatorios");
        }

        //Se for Admin OU vendedor
        if(eventoPerfilAdmin.equals("1") || eventoPerfilVendedor.equals("1"))
        {
            //Vendas
            listaNova.add("Vendas");
            listaNovaSegues.add("");

            // Inside the sales section, the panel and email campaign items are admin-only, so a
            // vendor who is not an admin sees only Meu PDV.
            if(eventoPerfilAdmin.equals("1")) {
                //Painel de Vendas
                listaNova.add(" Painel de Vendas");
                listaNovaSegues.add("seguePainelVendas");
            }

            //Meu PDV
            listaNova.add(" Meu PDV");
            listaNovaSegues.add("segueMeuPdv");

            if(eventoPerfilAdmin.equals("1")) {
                //Campanha de Email
                listaNova.add(" Campanha de Email");
                listaNovaSegues.add("segueCampanhaEmail");
            }

        }

        //Se for Admin OU recepcionista
        if(eventoPerfilAdmin.equals("1") || eventoPerfilRecepcionista.equals("1"))
        {
            //Portaria
            listaNova.add("Portaria");
            listaNovaSegues.add("");
            // For a receptionist who is not an admin this item is skipped, leaving 4 Portaria
            // entries: the header plus three items.
            if(eventoPerfilAdmin.equals("1")) {
                //Painel Checkin
                listaNova.add(" Painel Checkin");
                listaNovaSegues.add("seguePainelCheckin");
            }

            //Validar Ingressos (Checkin)
            listaNova.add(" Validar Ingressos (Checkin)");
            listaNovaSegues.add("segueValidarIngressosCheckin");

            //Ingressos Participantes
            listaNova.add(" Ingressos Participantes");
            listaNovaSegues.add("segueIngressosParticipantes");

            //Lista de Convidados
            listaNova.add(" Lista de Convidados");
            listaNovaSegues.add("segueListaConvidados");
        }

        // The fields now point to the new lists; anything still holding the previous list objects
        // keeps the old contents.
        listaConfiguracoes = listaNova;
        listaConfiguracoesSegues = listaNovaSegues;
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Returns true for every item, so the menu event counts as handled even when it is not the
        // up arrow.
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                break;
        }

        return true;
    }

    public void DownloadImageFromPath() throws UnsupportedEncodingException {
    }

    /**
     * Retorna o Target com a imagem que vai ser salva
     */
    private Target getTarget(){

        // Picasso calls these callbacks when a load into this target finishes, fails, or starts.
        Target target = new Target(){

            @Override
            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {

                // Picasso delivers onBitmapLoaded on the main thread, so compressing and writing
                // the file happen on a new thread to keep disk work off the UI.
                new Thread(new Runnable() {

                    @Override
                    public void run() {

                        try {
                            File file = new File("/sdcard/Download/", "ingresso3.jpg");
                            // createNewFile returns false if the file exists, and FileOutputStream
                            // then truncates it, so each loaded bitmap overwrites the previous
                            // file.
                            file.createNewFile();
                            FileOutputStream ostream = new FileOutputStream(file);
                            // JPEG quality 80 on the 0–100 scale, trading some detail for a
                            // smaller file.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, ostream);
                            ostream.flush();
                            ostream.close();
                        } catch (IOException e) {
                            // A write failure is only logged; nothing is reported back to the
                            // screen.
                            Log.e("IOException", e.getMessage());
                        }
                    }
                }).start();
            }

            // Failed loads and placeholder preparation are ignored, so no file is written in those
            // cases.
            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };
        return target;
    }

    public void printFile()
    {
    }

}
