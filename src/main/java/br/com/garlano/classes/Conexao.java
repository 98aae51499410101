/*
 * Collects the POST parameters for one server call. The constructor adds m, f and the stored user
 * key, callers add their own with addParam, and a Volley request reads getParams and
 * getUrlConexao. Both URLs come from system properties, with built-in defaults.
 */
package br.com.garlano.classes;

import android.content.Context;

import java.util.HashMap;

public class Conexao {
    public static final int CONNECTION_TIMEOUT = 10000;
    public static final int READ_TIMEOUT = 15000;
    /**
     * Read once per instance, so changing the property only affects Conexao objects created
     * afterwards.
     */
    String urlConexao = System.getProperty("organizador.urlConexao", "https://eventos.example/app/organizador/v1.7/m.php");
    String urlSite = System.getProperty("organizador.urlSite", "https://eventos.example/m.php?");
    HashMap<String, String> parametros = new HashMap<>();

    /**
     * The user key comes from SharedPreferences; when no user is stored it is "" and is not sent.
     */
    public Conexao(Context context, String m, String f) {
        this.addParam("m", m);
        this.addParam("f", f);
        Metodo objMetodo = new Metodo(context);
        this.addParam("pbuserkey", objMetodo.getUserKey());
    }

    public String getUrlConexao() {
        return urlConexao;
    }

    public String getUrlSite() {
        return urlSite;
    }

    /**
     * Null or empty values are skipped, and a repeated key overwrites the earlier value.
     */
    public void addParam(String chave, String valor) {
        if (valor != null && !valor.isEmpty()) {
            parametros.put(chave, valor);
        }
    }

    public HashMap<String, String> getParams() {
        // Returns the map itself, so later addParam calls show up in a map already handed out.
        return parametros;
    }

    public void removerParams() {
        // Also drops m, f and pbuserkey set by the constructor; a map taken earlier from getParams
        // keeps its old entries.
        parametros = new HashMap<>();
    }

}
