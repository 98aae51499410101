/*
 * Shows the splash layout, then after one second opens the login screen when Method.getUserKey
 * returns null or an empty string, or the events screen otherwise, both without a transition
 * animation.
 */
package br.com.garlano;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import br.com.garlano.model.Method;

import com.google.firebase.auth.FirebaseAuth;

import partik.organizador.R;

public class SplashActivity extends AppCompatActivity {

    FirebaseAuth fbAuth;
    private static final int SPLASH_TIME_OUT = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        carregarTela();
    }

    private void carregarTela() {
        // The no-argument Handler binds to the looper of the thread running onCreate, which is the
        // main thread, so the screen switch runs on the UI thread after the delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String userKey = Method.getUserKey( getBaseContext() );
                if( userKey == null || userKey.isEmpty() ){
                    Intent i = new Intent(SplashActivity.this, LoginActivity.class);
                    i.addFlags( Intent.FLAG_ACTIVITY_NO_ANIMATION );
                    startActivity(i);
                }else{
                    Intent i = new Intent(SplashActivity.this, MainEventosActivity.class);
                    i.addFlags( Intent.FLAG_ACTIVITY_NO_ANIMATION );
                    startActivity(i);
                }
            }
        }, SPLASH_TIME_OUT);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing once the next screen covers this one keeps the splash off the back stack, so
        // Back from login or events does not return here.
        finish();
    }
}
