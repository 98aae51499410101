/*
 * Displays the activity_teste layout and nothing more; it holds no state and handles no input.
 */
package br.com.garlano.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import partik.organizador.R;

public class TesteActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teste);
    }

}
