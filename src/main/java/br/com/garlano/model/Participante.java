/*
 * Holds the display fields of one participant as strings, each set and read individually with no
 * validation.
 */
package br.com.garlano.model;

/**
 * A sold ticket's holder, as the participant and sales lists show it.
 */
public class Participante {

    /**
     * Unlike Ingresso, even the id starts as "" and has a setter, so an instance can be built
     * empty and filled in later.
     */
    private String id = "";
    private String key = "";
    private String nome = "";
    private String cpf = "";
    /**
     * ingresso and ingressokey are set separately, and nothing here keeps them consistent.
     */
    private String ingresso = "";
    private String codigo = "";
    /**
     * cor and corBack are kept as plain strings; no conversion to a colour happens here.
     */
    private String cor = "";
    private String corBack = "";
    /**
     * checkin and ativo are flags held as text, so comparisons must use equals on the exact string
     * value.
     */
    private String checkin = "";
    private String ativo = "";
    private String ingressokey = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getCpf() {
        return cpf;
    }

    public void setCpf(String cpf) {
        this.cpf = cpf;
    }

    public String getIngresso() {
        return ingresso;
    }

    public void setIngresso(String ingresso) {
        this.ingresso = ingresso;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getCor() {
        return cor;
    }

    public void setCor(String cor) {
        this.cor = cor;
    }

    public String getCorBack() {
        return corBack;
    }

    public void setCorBack(String corBack) {
        this.corBack = corBack;
    }

    public String getCheckin() {
        return checkin;
    }

    public void setCheckin(String checkin) {
        this.checkin = checkin;
    }

    public String getAtivo() {
        return ativo;
    }

    public void setAtivo(String ativo) {
        this.ativo = ativo;
    }

    public void setIngressokey(String ingressokey) {
        this.ingressokey = ingressokey;
    }
}
