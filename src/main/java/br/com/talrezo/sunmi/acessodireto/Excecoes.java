package br.com.talrezo.sunmi.acessodireto;

public class Excecoes {
    /** A frame whose CRC does not match its contents. */
    public static class CRCInvalidoExcecao extends Exception {
        public CRCInvalidoExcecao() {
            super("CRC invalido");
        }
    }
}
