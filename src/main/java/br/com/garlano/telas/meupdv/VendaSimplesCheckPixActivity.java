/*
 * On each resume, reads the data URI of the Intent that launched this activity, then shows it in a
 * long toast and logs it; without a URI only the null value is logged. No layout is set, and any
 * exception is shown as a toast and logged.
 */
package br.com.garlano.telas.meupdv;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class VendaSimplesCheckPixActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            Intent intent = getIntent();

            Log.i("onResume", String.valueOf(intent.getData()));
            if (intent.getData() != null) {
                Toast.makeText(this, (intent.getData()).toString(), Toast.LENGTH_LONG).show();
                Log.i("Deeplink Response", (intent.getData()).toString());
            }

        } catch (Exception e) {
            Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
            Log.e("Deeplink error", e.toString());
        }


    }

}
