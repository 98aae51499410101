/*
 * Builds the text request for a direct chip command and reads the card's reply out of the matching
 * response text. chipDirectInputHelper joins a slot digit, an operation digit and a
 * length-prefixed payload. The three private lookups turn the request's enum values into the
 * single digits that go into that text. chipDirectOutputHelper reads a three-digit byte count and
 * then twice that many characters of card response.
 */
package br.com.talrezo.sunmi.bibliotecapinpad.comum.helper;

import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoChipDirect;
import br.com.talrezo.sunmi.bibliotecapinpad.saidas.SaidaComandoChipDirect;

import java.nio.charset.StandardCharsets;

public class CHPHelper {
    /**
     * The result is slot digit + operation digit + payload. For example, SAM_SLOT_2,
     * TROCAR_COMANDO and a 4-character command "00A4" give "22" + "002" + "00A4" = "22002" +
     * "00A4".
     */
    public static String chipDirectInputHelper(EntradaComandoChipDirect cdcd) {
        StringBuilder entrada = new StringBuilder();
        // The raw command bytes become text one-to-one under ISO_8859_1, so each byte maps to
        // exactly one char and the length checks below count bytes.
        String comandoCartao = new String(cdcd.obtemComandoCartao(), StandardCharsets.ISO_8859_1);
        entrada.append(getSlot(cdcd.obtemIdentificadorSlotCartao()));
        entrada.append(getOperacao(cdcd.obtemOperacao()));

        // An empty command is still sent, but only as the length field "000".
        if (!comandoCartao.equals("")) {

            if (cdcd.obtemOperacao() == EntradaComandoChipDirect.Operacao.VERIFICAR_PIN) {
                // PIN verification uses a fixed field here instead of a length computed from the
                // command.
                entrada.append("004");
                // Zero-pad the command on the left to 8 characters
                for (int i = comandoCartao.length(); i < 8; i++) {
                    entrada.append('0');
                }
                entrada.append(comandoCartao);
                // The pin block format becomes one digit (0, 1, 2 or 9) placed right after the
                // padded command.
                entrada.append(getPinblock(cdcd.obtemFormatoPinBlock()));
                if (cdcd.obtemMensagemPin() != null && !cdcd.obtemMensagemPin().equals("")) {
                    // %32s pads the message on the left with spaces up to 32 characters but does
                    // not cut longer messages. A null or empty message adds nothing.
                    entrada.append(String.format("%32s", cdcd.obtemMensagemPin()));
                }
            } else {
                // The length field counts bytes, taking two text characters per byte, so it
                // assumes an even-length command. A 10-character command gives 10/2 = 5, written
                // "005".
                entrada.append(String.format("%03d", comandoCartao.length() / 2));
                entrada.append(comandoCartao);
            }
        } else {
            entrada.append("000");
        }

        return entrada.toString();
    }

    /**
     * Fills the given output object and returns that same object. Null or empty input returns it
     * untouched.
     */
    public static SaidaComandoChipDirect chipDirectOutputHelper(String data, SaidaComandoChipDirect cdcd) {
        if (data == null || data.length() == 0)
            return cdcd;

        // Input of 1 or 2 characters is also returned untouched. Otherwise the first three
        // characters must be digits, or parseInt throws.
        if (data.length() >= 3) {
            int tam = Integer.parseInt(data.substring(0, 3));
            // With "003A1B2C3", tam is 3 and endIndex is 3*2+3 = 9, so characters 3..8 ("A1B2C3")
            // are taken and anything after them is ignored. Input shorter than endIndex makes
            // substring throw.
            int endIndex = tam * 2 + 3;
            // The response characters are stored as their own bytes. They are not decoded from hex
            // pairs into byte values.
            cdcd.informaRespostaCartao(data.substring(3, endIndex).getBytes());
        }
        return cdcd;
    }

    /**
     * Each of these three lookups starts at 0, so any constant not listed in its switch becomes 0.
     */
    private static Integer getPinblock(EntradaComandoChipDirect.FormatoPinBlock formatoPinBlock) {
        Integer ret = 0;

        switch (formatoPinBlock) {
            case FORMATO_0:
                ret = 0;
                break;
            case FORMATO_1:
                ret = 1;
                break;
            case FORMATO_2:
                ret = 2;
                break;
            case FORMATO_9:
                ret = 9;
                break;
        }
        return ret;
    }

    private static Integer getOperacao(EntradaComandoChipDirect.Operacao operacao) {
        Integer ret = 0;
        switch (operacao) {
            case DESLIGAR_CARTAO:
                ret = 0;
                break;
            case LIGAR_CARTAO:
                ret = 1;
                break;
            case TROCAR_COMANDO:
                ret = 2;
                break;
            case VERIFICAR_PIN:
                ret = 3;
                break;
        }
        return ret;
    }

    /**
     * Slots map to 0 (main coupler) through 9 (contactless), so the slot always takes exactly one
     * character.
     */
    private static Integer getSlot(EntradaComandoChipDirect.IdentificadorSlotCartao slot) {
        Integer ret = 0;

        switch (slot) {
            case ICC_ACOPLADOR_PRINCIPAL:
                ret = 0;
                break;
            case SAM_SLOT_1:
                ret = 1;
                break;
            case SAM_SLOT_2:
                ret = 2;
                break;
            case SAM_SLOT_3:
                ret = 3;
                break;
            case SAM_SLOT_4:
                ret = 4;
                break;
            case SAM_SLOT_5:
                ret = 5;
                break;
            case SAM_SLOT_6:
                ret = 6;
                break;
            case SAM_SLOT_7:
                ret = 7;
                break;
            case SAM_SLOT_8:
                ret = 8;
                break;
            case CONTACTLESS:
                ret = 9;
                break;
        }
        return ret;
    }
}
