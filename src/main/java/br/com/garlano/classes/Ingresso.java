/*
 * Holds the fields of one ticket entry as strings, set one at a time after construction; every
 * getter returns its field unchanged.
 */
package br.com.garlano.classes;

/**
 * A ticket type or a sold ticket, as the ticket lists and the point of sale show it. The id is fixed at construction; every other field starts as an empty string.
 */
public class Ingresso {

    /**
     * The only field without a setter, so it is the one value that identifies the object after
     * construction.
     */
    private String id;

    /**
     * Because every field defaults to "", a getter never returns null unless a setter was given
     * null.
     */
    private String key = "";
    private String nome = "";
    /**
     * Kept as text, not parsed: summing or comparing valor or qtd needs a conversion by the
     * caller, and no format is checked here.
     */
    private String valor = "";
    private String qtd = "";
    private String urlStatus = "";
    /**
     * cpf, email and celular are stored exactly as given, with no validation or formatting.
     */
    private String cpf = "";
    private String email = "";
    private String celular = "";
    private String ativo = "";
    /**
     * checkin and checkinData are stored independently; nothing here keeps the date empty when
     * checkin is unset, or the reverse.
     */
    private String checkin = "";
    private String checkinData = "";
    private String ingressoTipoCod = "";

    public Ingresso(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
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

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }

    public String getQtd() {
        return qtd;
    }

    public void setQtd(String qtd) {
        this.qtd = qtd;
    }

    public String getUrlStatus() {
        return urlStatus;
    }

    public void setUrlStatus(String urlStatus) {
        this.urlStatus = urlStatus;
    }

    public String getCpf() {
        return cpf;
    }

    public void setCpf(String cpf) {
        this.cpf = cpf;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCelular() {
        return celular;
    }

    public void setCelular(String celular) {
        this.celular = celular;
    }

    public String getAtivo() {
        return ativo;
    }

    public void setAtivo(String ativo) {
        this.ativo = ativo;
    }

    public String getCheckin() {
        return checkin;
    }

    public void setCheckin(String checkin) {
        this.checkin = checkin;
    }

    public String getCheckinData() {
        return checkinData;
    }

    public void setCheckinData(String checkinData) {
        this.checkinData = checkinData;
    }

    public void setIngressoTipoCod(String ingressoTipoCod) {
        this.ingressoTipoCod = ingressoTipoCod;
    }
}
