/*
 * Holds one event's details as strings for the event list, filled field by field through setters
 * and read back unchanged by the getters. Every field starts as "", so no getter returns null
 * unless a setter was given null.
 */
package br.com.garlano.model;

/**
 * An event of the event list, with the user's role flags on it ("1" = has the role).
 */
public class Show {

    /**
     * id, key and token are separate identifiers; none is derived from another here.
     */
    private String id = "";
    private String key = "";
    private String token = "";
    private String nome = "";
    /**
     * data and its parts dataDia, dataMes and dataDiaSemana are set independently; nothing here
     * derives the parts from data, so a caller that changes one must set the others.
     */
    private String data = "";
    private String horario = "";
    /**
     * atracoes is a single string, not a list; any splitting into separate attractions is left to
     * the caller.
     */
    private String atracoes = "";
    private String local = "";
    /**
     * imagem and url are kept as plain strings; no URL parsing or check happens here.
     */
    private String imagem = "";
    private String dataDia = "";
    private String dataMes = "";
    private String dataDiaSemana = "";
    private String url = "";
    /**
     * The three role flags are independent, so one event can carry any mix of roles; a role check
     * should compare each flag with "1" using equals, since "" means the flag was never set.
     */
    private String administrador = "";
    private String recepcionista = "";
    private String vendedor = "";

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

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setHorario(String horario) {
        this.horario = horario;
    }

    public String getAtracoes() {
        return atracoes;
    }

    public void setAtracoes(String atracoes) {
        this.atracoes = atracoes;
    }

    public String getLocal() {
        return local;
    }

    public void setLocal(String local) {
        this.local = local;
    }

    public String getImagem() {
        return imagem;
    }

    public void setImagem(String imagem) {
        this.imagem = imagem;
    }

    public String getDataDia() {
        return dataDia;
    }

    public void setDataDia(String dataDia) {
        this.dataDia = dataDia;
    }

    public String getDataMes() {
        return dataMes;
    }

    public void setDataMes(String dataMes) {
        this.dataMes = dataMes;
    }

    public String getDataDiaSemana() {
        return dataDiaSemana;
    }

    public void setDataDiaSemana(String dataDiaSemana) {
        this.dataDiaSemana = dataDiaSemana;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAdministrador() {
        return administrador;
    }

    public void setAdministrador(String administrador) {
        this.administrador = administrador;
    }

    public String getRecepcionista() {
        return recepcionista;
    }

    public void setRecepcionista(String recepcionista) {
        this.recepcionista = recepcionista;
    }

    public String getVendedor() {
        return vendedor;
    }

    public void setVendedor(String vendedor) {
        this.vendedor = vendedor;
    }
}
