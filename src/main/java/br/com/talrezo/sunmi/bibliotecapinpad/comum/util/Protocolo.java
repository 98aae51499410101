/*
 * Frames and unframes the pinpad command protocol. A request is SYN, a three-character command id,
 * an optional payload, ETB and a two-byte CRC, while a lone NAK or CAN byte means retransmit or
 * abort. trataMensagemRecebida validates a frame, resolves its command through extraiComando and
 * keeps the payload for obtemDadosComando. montaComandoResposta then builds the reply with a
 * three-digit status and a CRC from calcCrc. Each instance keeps the last frame's payload and
 * unknown id, so a frame's reply must be built before the next frame is parsed.
 */
package br.com.talrezo.sunmi.bibliotecapinpad.comum.util;

import br.com.talrezo.sunmi.acessodireto.Excecoes.CRCInvalidoExcecao;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.CodigosRetorno;

import java.util.Arrays;

public class Protocolo {

    /**
     * Control bytes of the framing: SYN opens a frame, ETB ends its data before the CRC, NAK and
     * CAN arrive alone, and EOT alone answers an abort.
     */
    public static final byte _NAK        = 0x15;
    public static final byte _ACK        = 0x06;
    public static final byte _EOT        = 0x04;
    public static final byte _SYN        = 0x16;
    public static final byte _ETB        = 0x17;
    public static final byte _CAN        = 0x18;

    /**
     * Bytes between the command id and ETB of the last accepted SYN frame; null when that frame
     * had none or after a CAN.
     */
    private byte[] dadosEntrada;
    /**
     * Raw id of the last unrecognised command, echoed in the reply.
     */
    private String idComandoDesconhecido;


    public Protocolo() {
        super();
    }

    /**
     * Scans every Comandos constant for an exact identificadorComando match; with none, returns
     * MENSAGEM_DESCONHECIDA and records the id.
     */
    private Comandos extraiComando(String idcomando) {

        Comandos comando = null;
        for (Comandos c : Comandos.values()) {
            if (c.identificadorComando.contentEquals(idcomando)) {
                comando = c;
                break;
            }
        }
        if (comando == null) {
            comando = Comandos.MENSAGEM_DESCONHECIDA;
            idComandoDesconhecido = idcomando;
        }
        return comando;
    }

    /**
     * Bitwise CRC-16, polynomial 0x1021, initial value zero, each byte fed high bit first;
     * sign-extended and overflow bits above 16 never reach the tested bit 15 and are masked off at
     * the end.
     */
    private short calcCrc(byte[] buffer, int size, int off) {
        int crc = 0x0000;
        int j, c, bit;
        for (j = 0; j < size; j++) {
            c = (buffer[j + off] << 8);
            for (bit = 0; bit < 8; bit++) {
                if (((crc ^ c) & 0x8000) != 0) {
                    crc = ((crc << 1) ^ 0x1021);
                } else {
                    crc = crc << 1;
                }
                c = c << 1;
            }
        }
        return (short) (crc & 0xffff);
    }

    /**
     * Recomputes the CRC over indices 1 to length-3, from after SYN through ETB, and compares it
     * with the two trailing bytes.
     */
    private boolean crcCheck(byte[] buffer) {
        short calccrc = calcCrc(buffer, buffer.length - 3, 1);
        // Big-endian: high byte at length-2; masking the low byte keeps its sign extension from
        // overwriting the high byte.
        short crc = (short) (((buffer[buffer.length - 2] << 8)) | (buffer[buffer.length - 1] & 0xff));
        return calccrc == crc;
    }

    /**
     * The three-digit strings match the numbers in RetornoHelper.Retornos, e.g. TIMEOUT gives 012
     * like PP_TIMEOUT(12); unlisted constants give 999.
     */
    private String traduzCodigoRetorno(CodigosRetorno codigoRetorno) {
        switch (codigoRetorno) {
            case OK:
                return "000";
            case CHAMADA_INVALIDA:
                return "010";
            case PARAMETRO_INVALIDO:
                return "011";
            case TIMEOUT:
                return "012";
            case OPERACAO_CANCELADA:
                return "013";
            case PINPAD_NAO_INICIALIZADO:
                return "015";
            case MODELO_INVALIDO:
                return "016";
            case OPERACAO_NAO_SUPORTADA:
                return "018";
            case TABELAS_EXPIRADAS:
                return "020";
            case ERRO_GRAVACAO_TABELAS:
                return "021";
            case ERRO_INTERNO:
                return "040";
            case ERRO_LEITURA_CARTAO_MAG:
                return "041";
            case CHAVE_PIN_AUSENTE:
                return "042";
            case CARTAO_AUSENTE:
                return "043";
            case PINPAD_OCUPADO:
                return "044";
            case ERRO_MODULO_SAM:
                return "050";
            case SAM_AUSENTE:
                return "051";
            case SAM_INVALIDO:
                return "052";
            case CARTAO_MUDO:
                return "060";
            case ERRO_COMUNICACAO_CARTAO:
                return "061";
            case CARTAO_INVALIDADO:
                return "067";
            case CARTAO_COM_PROBLEMAS:
                return "068";
            case CARTAO_COM_DADOS_INVALIDOS:
                return "069";
            case CARTAO_SEM_APLICACAO:
                return "070";
            case APLICACAO_NAO_UTILIZADA:
                return "071";
            case ERRO_FALLBACK:
                return "076";
            case VALOR_INVALIDO:
                return "077";
            case EXCEDE_CAPACIDADE_AID:
                return "078";
            case CARTAO_BLOQUEADO:
                return "079";
            case MULTIPLOS_CTLSS:
                return "080";
            case ERRO_COMUNICACAO_CTLSS:
                return "081";
            case CTLSS_INVALIDADO:
                return "082";
            case CTLSS_COM_PROBLEMAS:
                return "083";
            case CTLSS_SEM_APLICACAO:
                return "084";
            case CTLSS_APLICACAO_NAO_SUPORTADA:
                return "085";
            case CTLSS_DISPOSITIVO_EXTERNO:
                return "086";
            case CTLSS_MUDA_INTERFACE:
                return "087";
            default:
                return "999";
        }
    }

    /**
     * May be null, and is replaced by the next trataMensagemRecebida call.
     */
    public byte[] obtemDadosComando() {
        return dadosEntrada;
    }

    /**
     * Dispatches on the first byte: SYN frames pass length, ETB and CRC checks before their
     * command and payload are taken; NAK gives RETRANSMIT, CAN gives ABORT, anything else or an
     * empty buffer throws IllegalArgumentException.
     */
    public Comandos trataMensagemRecebida(byte[] dadosEntrada) throws CRCInvalidoExcecao {
        Comandos ret;
        if (dadosEntrada.length == 0) {
            throw new IllegalArgumentException("Mensagem vazia");
        }
        switch (dadosEntrada[0]) {
            case _SYN:
                if (dadosEntrada.length < 7) {
                    throw new IllegalArgumentException(String.format("Tamanho de mensagem invalido: %d", dadosEntrada.length));
                }
                // The id is resolved before the ETB and CRC checks, so a frame rejected below can
                // still overwrite idComandoDesconhecido.
                byte[] buff = Arrays.copyOfRange(dadosEntrada, 1, 4);
                ret = extraiComando(new String(buff));
                if (dadosEntrada[dadosEntrada.length - 3] != _ETB) {
                    throw new IllegalArgumentException(String.format("Esperado: [%02X] - Recebido: [%02X] no indice %d", _ETB, dadosEntrada[dadosEntrada.length - 3], dadosEntrada.length - 3));
                }
                if (!crcCheck(dadosEntrada)) {
                    throw new CRCInvalidoExcecao();
                }

                // Seven bytes are framing (SYN, 3 id, ETB, 2 CRC); a 10-byte frame keeps indices 4
                // to 6, a 7-byte frame stores null.
                int tamanhoDados = dadosEntrada.length - 7;
                if (tamanhoDados > 0) {
                    this.dadosEntrada = Arrays.copyOfRange(dadosEntrada, 4, dadosEntrada.length - 3);
                } else {
                    this.dadosEntrada = null;
                }

                break;

            // NAK leaves the stored payload untouched, so obtemDadosComando still returns the
            // previous frame's data.
            case _NAK:
                ret = Comandos.RETRANSMIT;
                break;

            case _CAN:
                ret = Comandos.ABORT;
                this.dadosEntrada = null;
                break;

            default:
                throw new IllegalArgumentException(String.format("Esperado: [%02X] - Recebido: [%02X] no indice %d", _SYN, dadosEntrada[0], 0));
        }
        return ret;
    }

    /**
     * Builds the reply in the layout trataMensagemRecebida accepts; ABORT instead gets a single
     * EOT byte.
     */
    public byte[] montaComandoResposta(Comandos comandoEntrada, byte[] dadosSaida, CodigosRetorno codigoRetorno) {
        String cmdRet;
        int idx = 0;
        // Exact size for a non-abort reply: 1 SYN + 3 id + 3 status + 1 ETB + 2 CRC = 10, plus
        // payload; OK with 2 data bytes fills all 12.
        byte resposta[] = new byte[10 + (dadosSaida != null ? dadosSaida.length : 0)];

        if (comandoEntrada == Comandos.ABORT) {
            resposta[idx++] = _EOT;
            return Arrays.copyOf(resposta, idx);
        }

        resposta[idx++] = _SYN;
        // Relies on the unknown id having been stored by this instance while parsing the request.
        cmdRet = comandoEntrada == Comandos.MENSAGEM_DESCONHECIDA ? idComandoDesconhecido : comandoEntrada.identificadorComando;

        System.arraycopy(cmdRet.getBytes(), 0, resposta, idx, 3);
        idx += 3;

        String strCodRetorno = traduzCodigoRetorno(codigoRetorno);
        System.arraycopy(strCodRetorno.getBytes(), 0, resposta, idx, 3);
        idx += 3;

        if (dadosSaida != null) {
            System.arraycopy(dadosSaida, 0, resposta, idx, dadosSaida.length);
            idx += dadosSaida.length;
        }

        resposta[idx++] = _ETB;

        // CRC covers everything after SYN up to and including ETB
        short crc = calcCrc(resposta, idx - 1, 1);
        resposta[idx++] = (byte) (crc >> 8);
        resposta[idx++] = (byte) (crc & 0xFF);

        return Arrays.copyOf(resposta, idx);
    }
}
