/*
 * Exercises the framing layer that wraps a command id, return code and data into a byte frame with
 * a check value, and parses such frames back. A frame built with montaComandoResposta is fed to a
 * separate instance's trataMensagemRecebida, which returns the command and keeps the payload for
 * obtemDadosComando, so parse state lives per instance. Single control bytes map to retransmit and
 * abort, and a final test checks that two return-code parsers agree.
 */
package br.com.talrezo.sunmi.bibliotecapinpad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import br.com.talrezo.sunmi.acessodireto.Excecoes.CRCInvalidoExcecao;
import br.com.talrezo.sunmi.bibliotecapinpad.comum.helper.RetornoPinpad;
import br.com.talrezo.sunmi.bibliotecapinpad.comum.util.Comandos;
import br.com.talrezo.sunmi.bibliotecapinpad.comum.util.Protocolo;
import br.com.talrezo.sunmi.bibliotecapinpad.comum.util.RetornoHelper;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.CodigosRetorno;

import org.junit.Test;

public class ProtocoloTest {

    @Test
    public void framesRoundTripWithTheirCrc() throws CRCInvalidoExcecao {
        Protocolo protocolo = new Protocolo();
        byte[] frame = protocolo.montaComandoResposta(Comandos.GIN, "ABC".getBytes(), CodigosRetorno.TIMEOUT);
        // 13 bytes: one leading byte, the nine characters GIN012ABC, and three trailing bytes; the
        // three digits after the id follow the return code, 012 for TIMEOUT here and 018 for
        // OPERACAO_NAO_SUPORTADA below.
        assertEquals(13, frame.length);
        assertEquals("GIN012ABC", new String(frame, 1, 9));

        Protocolo leitor = new Protocolo();
        assertEquals(Comandos.GIN, leitor.trataMensagemRecebida(frame));
        // The reader's data is everything after the three-letter id, the return-code digits
        // included.
        assertArrayEquals("012ABC".getBytes(), leitor.obtemDadosComando());

        // Flipping the low bit of the last byte must make the reader throw CRCInvalidoExcecao
        // instead of returning a command.
        frame[frame.length - 1] ^= 1;
        try {
            leitor.trataMensagemRecebida(frame);
            fail("a changed frame fails its CRC");
        } catch (CRCInvalidoExcecao expected) {
        }
    }

    @Test
    public void controlBytesAndUnknownCommands() throws CRCInvalidoExcecao {
        Protocolo protocolo = new Protocolo();
        assertEquals(Comandos.RETRANSMIT, protocolo.trataMensagemRecebida(new byte[] {Protocolo._NAK}));
        assertEquals(Comandos.ABORT, protocolo.trataMensagemRecebida(new byte[] {Protocolo._CAN}));
        // A control byte carries no command data, so none is kept.
        assertNull(protocolo.obtemDadosComando());
        // An abort answer is the single EOT byte, with no id, code or check bytes.
        assertArrayEquals(new byte[] {Protocolo._EOT}, protocolo.montaComandoResposta(Comandos.ABORT, null, CodigosRetorno.OK));

        // an id nobody knows is answered under that same id
        byte[] xpn = new Protocolo().montaComandoResposta(Comandos.OPN, null, CodigosRetorno.OK);
        // Turns OPN into XPN; the check was computed over the old id, so the catch below tolerates
        // the CRC failure.
        xpn[1] = 'X';
        Protocolo other = new Protocolo();
        try {
            other.trataMensagemRecebida(xpn);
        } catch (CRCInvalidoExcecao expected) {
        }
        // Answering MENSAGEM_DESCONHECIDA reuses the id this instance last received, so the
        // instance that parsed the frame must be the one that answers.
        byte[] answer = other.montaComandoResposta(Comandos.MENSAGEM_DESCONHECIDA, null, CodigosRetorno.OPERACAO_NAO_SUPORTADA);
        assertEquals("XPN018", new String(answer, 1, 6));
    }

    @Test
    public void returnCodesMapAlike() {
        // Both parsers must give equal results for each sampled code, 999 included.
        for (int code : new int[] {0, 14, 12, 13, 30, 42, 66, 69, 79, 87, 999, 5}) {
            assertEquals("code " + code, RetornoHelper.parseCodigoRetorno(code), RetornoPinpad.parseCodigoRetorno(code));
        }
        // Code 14 parses to OK rather than to an error of its own.
        assertEquals(CodigosRetorno.OK, RetornoPinpad.parseCodigoRetorno(14));
        assertEquals(CodigosRetorno.ERRO_INTERNO, RetornoPinpad.parseCodigoRetorno(30));
        assertEquals(CodigosRetorno.CARTAO_BLOQUEADO, RetornoPinpad.parseCodigoRetorno(79));
    }
}
