/*
 * Holds an immutable set of values for one chip-direct command: a slot, an operation, the command
 * bytes, a PIN block format and a PIN message. The constructor sets them all once, and the obtem
 * methods return them unchanged. The nested enums give the possible slot, operation and format
 * values.
 */
package br.com.talrezo.sunmi.bibliotecapinpad.entradas;

/** Input of the chip-direct command: an APDU (or PIN check) for one card slot. */
public class EntradaComandoChipDirect {
    public enum Operacao { DESLIGAR_CARTAO, LIGAR_CARTAO, TROCAR_COMANDO, VERIFICAR_PIN }

    public enum FormatoPinBlock { FORMATO_0, FORMATO_1, FORMATO_2, FORMATO_9 }

    public enum IdentificadorSlotCartao {
        ICC_ACOPLADOR_PRINCIPAL, SAM_SLOT_1, SAM_SLOT_2, SAM_SLOT_3, SAM_SLOT_4, SAM_SLOT_5, SAM_SLOT_6,
        SAM_SLOT_7, SAM_SLOT_8, CONTACTLESS
    }

    private final IdentificadorSlotCartao slot;
    private final Operacao operacao;
    /**
     * The array is kept by reference, not copied, so any change the caller makes to it later shows
     * through obtemComandoCartao.
     */
    private final byte[] comandoCartao;
    private final FormatoPinBlock formatoPinBlock;
    private final String mensagemPin;

    /**
     * No argument is checked; a null is stored and later returned as is.
     */
    public EntradaComandoChipDirect(IdentificadorSlotCartao slot, Operacao operacao, byte[] comandoCartao,
                                    FormatoPinBlock formatoPinBlock, String mensagemPin) {
        this.slot = slot;
        this.operacao = operacao;
        this.comandoCartao = comandoCartao;
        this.formatoPinBlock = formatoPinBlock;
        this.mensagemPin = mensagemPin;
    }

    public byte[] obtemComandoCartao() {
        return comandoCartao;
    }

    public IdentificadorSlotCartao obtemIdentificadorSlotCartao() {
        return slot;
    }

    public Operacao obtemOperacao() {
        return operacao;
    }

    public FormatoPinBlock obtemFormatoPinBlock() {
        return formatoPinBlock;
    }

    public String obtemMensagemPin() {
        return mensagemPin;
    }
}
