package br.com.garlano.classes;

/**
 * One row of an event menu: its label and the segue that names the screen a tap opens (empty for a section title).
 */
public class ConfiguracaoOpcao {

    private String id;

    private String nome = "";
    private String segue = "";

    public ConfiguracaoOpcao(String id) {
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

    public String getSegue() {
        return segue;
    }

    public void setSegue(String segue) {
        this.segue = segue;
    }
}
