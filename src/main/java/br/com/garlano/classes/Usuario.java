package br.com.garlano.classes;

/**
 * A team member (administrator, seller or receptionist). The id is fixed at construction; the other fields start empty.
 */
public class Usuario {

    private String id;

    private String nome = "";
    private String email = "";

    public Usuario(String id) {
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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
