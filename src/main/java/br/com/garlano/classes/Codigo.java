package br.com.garlano.classes;

/**
 * A promotional code row. The id is fixed at construction; the other fields start empty.
 */
public class Codigo {

    private String id;

    private String nome = "";
    private String ativo = "";

    public Codigo(String id) {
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

    public String getAtivo() {
        return ativo;
    }

    public void setAtivo(String ativo) {
        this.ativo = ativo;
    }
}
