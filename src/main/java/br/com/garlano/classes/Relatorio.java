package br.com.garlano.classes;

/**
 * A report entry: its name, its address and whether it opens inside the app (interno).
 */
public class Relatorio {

    private String nome = "";
    private String url = "";
    private String interno = "";

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getInterno() {
        return interno;
    }

    public void setInterno(String interno) {
        this.interno = interno;
    }
}
