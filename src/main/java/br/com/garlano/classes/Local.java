package br.com.garlano.classes;

/**
 * A venue the event editor can pick. The id is fixed at construction; the other fields start empty.
 */
public class Local {

    private String id;

    private String nome = "";
    private String endereco = "";

    public Local(String id) {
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

    public String getEndereco() {
        return endereco;
    }

    public void setEndereco(String endereco) {
        this.endereco = endereco;
    }
}
