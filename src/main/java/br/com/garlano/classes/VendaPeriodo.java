package br.com.garlano.classes;

/**
 * Sales of one day or one hour. It is a Relatorio row too, as the sales-per-hour list treats it.
 */
public class VendaPeriodo extends Relatorio {

    private String id;

    private String data = "";
    private String vendas = "";
    private String valor = "";

    public VendaPeriodo(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getVendas() {
        return vendas;
    }

    public void setVendas(String vendas) {
        this.vendas = vendas;
    }

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }
}
