/*
 * Shows an event image, loaded by Picasso from the "imagem" URL extra, under an action bar titled
 * with the "titulo" extra, and closes when the up arrow is pressed.
 */
package br.com.garlano;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import partik.organizador.R;

public class FlyerActivity extends AppCompatActivity {

    ImageView imageView;
    String imagem;
    String nomeEvento;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flyer);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);

        Intent intent = getIntent();
        imagem = intent.getStringExtra("imagem");
        nomeEvento = intent.getStringExtra("titulo");

        actionBar.setTitle(nomeEvento);

        imageView = (ImageView)findViewById(R.id.imageView2);
        Picasso.get().load(imagem).into(imageView);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every item is reported as handled; only the up arrow acts, by finishing the screen.
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                break;
        }

        return true;
    }
}
