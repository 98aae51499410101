/*
 * Holds one row of a list: a fixed id plus text fields for the name, confirmation data and colors.
 */
package br.com.garlano.classes;

public class Lista {

    private String id;

    /**
     * Text fields start as "", so getters return "" rather than null until set, unless a caller
     * sets null.
     */
    private String nome = "";
    private String confirmado = "";
    private String confData = "";
    private String corBack = "";
    private String cor = "";

    public Lista(String id) {
        // id has no setter, so it stays as given here for the object's lifetime.
        this.id = id;

    }

    public String getId() {
        return id;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getConfirmado() {
        return confirmado;
    }

    public void setConfirmado(String confirmado) {
        this.confirmado = confirmado;
    }

    public String getConfData() {
        return confData;
    }

    public void setConfData(String confData) {
        this.confData = confData;
    }

    public void setCorBack(String corBack) {
        this.corBack = corBack;
    }

    public String getCorBack() {
        return this.corBack;
    }

    public void setCor(String cor) {
        this.cor = cor;
    }

    public String getCor() {
        return this.cor;
    }
}
