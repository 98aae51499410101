/*
 * Shows a screen where ticket codes are typed one after another for a single event. Each tap on
 * the button starts a new LoadMakeCheckIn task and empties the field for the next code. The home
 * arrow closes the screen.
 */
package br.com.garlano;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import br.com.garlano.load.LoadMakeCheckIn;

import partik.organizador.R;

/**
 * Ticket check-in for event "eid": the typed ticket code goes to LoadMakeCheckIn, whose result
 * fills conteudoQrCodeId.
 */
public class CheckinActivity extends AppCompatActivity {

    String eventId;
    EditText codigoId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkin);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle("Validar Ingressos");

        // Null when the starting intent has no eid extra; it reaches LoadMakeCheckIn unchanged.
        eventId = getIntent().getStringExtra("eid");
        codigoId = findViewById(R.id.codigoId);

        Button btnValidarId = findViewById(R.id.btnValidarId);
        btnValidarId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is trimmed, so spaces around it never reach the task. The task also
                // gets the base context, this activity and its fragment manager.
                new LoadMakeCheckIn(getBaseContext(), CheckinActivity.this, codigoId.getText().toString().trim(), eventId, getSupportFragmentManager()).execute();
                // The code was already read into the task's arguments, so clearing the field
                // doesn't change the request.
                codigoId.setText("");
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Returns true for every item, not only home, so each selection counts as handled here.
        return true;
    }
}
