/*
 * Reads and writes per-user values in the private SharedPreferences file "pbuserfile" and builds
 * simple AlertDialogs. Instance methods need the Context passed to the constructor. Static dialog
 * helpers need only an Activity. Each getter returns "" when its key was never stored, and each
 * setter writes with commit.
 */
package br.com.garlano.classes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

public class Metodo {

    Context context;

    String firebaseLogin = "alerts@eventos.example";
    /**
     * Comes from the system property organizador.firebaseSenha, with a built-in default when the
     * property is unset.
     */
    String firebaseSenha = System.getProperty("organizador.firebaseSenha", "YOUR_FIREBASE_PASSWORD");

    public Metodo(Context context) {
        this.context = context;
    }

    public String getFirebaseLogin() {
        return firebaseLogin;
    }

    public String getFirebaseSenha() {
        return firebaseSenha;
    }

    /**
     * Every getter and setter here opens this same file, so they all share one set of stored
     * values.
     */
    public static final String SHARED_PREFERENCES_FILE_NAME = "pbuserfile";

    public String getUserMail() {
        SharedPreferences pb = this.context.getSharedPreferences(SHARED_PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
        return pb.getString("pbuseremail", "");
    }

    public String getUserKey() {
        SharedPreferences pb = this.context.getSharedPreferences(SHARED_PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
        // This is the value Conexao sends as pbuserkey; "" means no user is stored, and then the
        // parameter is left out.
        return pb.getString("pbuserkey", "");
    }

    public String getUserName() {
        SharedPreferences pb = this.context.getSharedPreferences(SHARED_PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
        return pb.getString("pbusername", "");
    }
    public String getLoginDireito() {
        SharedPreferences pb = this.context.getSharedPreferences(SHARED_PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
        // Returns "" until something stores a value under logindireito.
        return pb.getString("logindireito", "");
    }

    /**
     * Must match the literal keys read by getUserName, getUserMail and getUserKey, or values
     * written by setUser would not be read back.
     */
    public static final String SHARED_PREFERENCES_USER_NAME = "pbusername";

    public static final String SHARED_PREFERENCES_USER_MAIL = "pbuseremail";

    public static final String SHARED_PREFERENCES_USER_KEY = "pbuserkey";

    /**
     * userId is written under the user key, so after this call getUserKey returns it and new
     * Conexao objects send it. All three values are applied in a single commit.
     */
    public void setUser(String userId, String userNome, String userEmail) {
        SharedPreferences pb = this.context.getSharedPreferences(SHARED_PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = pb.edit();

        ed.putString(SHARED_PREFERENCES_USER_KEY, userId);
        ed.putString(SHARED_PREFERENCES_USER_NAME, userNome);
        ed.putString(SHARED_PREFERENCES_USER_MAIL, userEmail);

        ed.commit();
    }

    public String getVendaIngressoSelecionadoValor() {
        SharedPreferences settings = this.context.getSharedPreferences(SHARED_PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
        return settings.getString("vendaIngressoSelecionadoValor", "");
    }

    public String getVendaIngressoSelecionadoNome() {
        SharedPreferences settings = this.context.getSharedPreferences(SHARED_PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
        return settings.getString("vendaIngressoSelecionadoNome", "");
    }

    public String getVendaIngressoSelecionadoId() {
        SharedPreferences settings = this.context.getSharedPreferences(SHARED_PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
        return settings.getString("vendaIngressoSelecionadoId", "");
    }

    /**
     * Parameter order is name, value, id, unlike the getters; all three are written in one commit,
     * so readers see a consistent selection.
     */
    public void setIngressoSelecionado(String ingressoNome, String ingressoValor, String ingressoId) {
        SharedPreferences pb = this.context.getSharedPreferences(SHARED_PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = pb.edit();

        ed.putString("vendaIngressoSelecionadoNome", ingressoNome);
        ed.putString("vendaIngressoSelecionadoValor", ingressoValor);
        ed.putString("vendaIngressoSelecionadoId", ingressoId);

        ed.commit();
    }

    public String getVendaOcultarDadosCliente() {
        SharedPreferences settings = this.context.getSharedPreferences(SHARED_PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
        return settings.getString("vendaOcultarDadosClienteId", "");
    }

    /**
     * Stored and read as a string; any meaning of its value is left to callers.
     */
    public void setVendaOcultarDadosCliente(String vendaOcultarDadosClienteId) {
        SharedPreferences pb = this.context.getSharedPreferences(SHARED_PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = pb.edit();

        ed.putString("vendaOcultarDadosClienteId", vendaOcultarDadosClienteId);

        ed.commit();
    }

    public String getVendaUltima() {
        SharedPreferences settings = this.context.getSharedPreferences(SHARED_PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
        return settings.getString("vendaUltimaVendaId", "");
    }

    /**
     * Overwrites the previous id, so only the most recent one is kept.
     */
    public void setVendaUltima(String vendaUltimaVendaId) {
        SharedPreferences pb = this.context.getSharedPreferences(SHARED_PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = pb.edit();

        ed.putString("vendaUltimaVendaId", vendaUltimaVendaId);

        ed.commit();
    }



    /**
     * The OK listener is empty, so OK simply closes the dialog, and being cancelable lets back or
     * an outside tap close it too.
     */
    public static void showAlert(Activity activity, String title, String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setCancelable(true);
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        // Showing Alert Message
        alertDialog.create().show();
    }

    /**
     * image is a drawable resource id shown as the dialog icon.
     */
    public static void showDialogOk(Activity activity, String title, String message, int image) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setCancelable(true);
        alertDialog.setIcon(image);
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        // Showing Alert Message
        alertDialog.create().show();
    }

    /**
     * Same dialog as showAlert with the title fixed to "Erro".
     */
    public static void showDialogError(Activity activity, String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setTitle("Erro");
        alertDialog.setMessage(message);
        alertDialog.setCancelable(true);
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        // Showing Alert Message
        alertDialog.create().show();
    }

    public String getUserMachine() {
        SharedPreferences pb = this.context.getSharedPreferences(SHARED_PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
        // Returns "" until something stores a value under pbusermachine.
        return pb.getString("pbusermachine", "");
    }
}
