/*
 * Holds the card's answer bytes: null until informaRespostaCartao sets them, and stored without
 * copying.
 */
package br.com.talrezo.sunmi.bibliotecapinpad.saidas;

public class SaidaComandoChipDirect {
    private byte[] respostaCartao;

    public void informaRespostaCartao(byte[] respostaCartao) {
        this.respostaCartao = respostaCartao;
    }

    public byte[] obtemRespostaCartao() {
        return respostaCartao;
    }
}
