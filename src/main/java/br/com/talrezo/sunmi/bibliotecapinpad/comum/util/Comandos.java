package br.com.talrezo.sunmi.bibliotecapinpad.comum.util;

/**
 * Commands a pinpad frame can carry, by their three-letter id. The last three are no frame id:
 * an id nobody knows, a NAK asking to send again, and a CAN.
 */
public enum Comandos {
    OPN("OPN"), CLO("CLO"), GIN("GIN"), GTS("GTS"), TLI("TLI"), TLR("TLR"), TLE("TLE"),
    GCR("GCR"), GOC("GOC"), FNC("FNC"), RMC("RMC"), CHP("CHP"), GPN("GPN"),
    MENSAGEM_DESCONHECIDA(""), RETRANSMIT(""), ABORT("");

    public final String identificadorComando;

    Comandos(String identificadorComando) {
        this.identificadorComando = identificadorComando;
    }
}
