package br.com.garlano.model;

/**
 * One group of the sales details: its colour, name and quantity.
 */
public class VendaDetalhe {

    private String cor = "";
    private String nome = "";
    private String qtd = "";

    public String getCor() {
        return cor;
    }

    public void setCor(String cor) {
        this.cor = cor;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getQtd() {
        return qtd;
    }

    public void setQtd(String qtd) {
        this.qtd = qtd;
    }
}
