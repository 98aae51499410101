/*
 * Tests static Utils helpers with literal hex and track text: TLV reading, card track parsing and
 * padding removal, the RCP flag bytes and KSN checks. Failures are expected as exceptions,
 * including a PalException with its result codes.
 */
package br.com.calnolio.payment.domain.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.com.calnolio.payment.domain.exception.PalException;

import java.util.Map;

import org.junit.Test;

public class UtilsTest {

    @Test
    public void tlvReadsOneAndTwoByteTagsAndLongLengths() {
        // A run of 288 'A' characters, made by replacing the NUL characters of a new char array.
        String longValue = new String(new char[288]).replace('\0', 'A');
        // Tag 5A has one byte and tag 9F02 has two, as in BER-TLV. The length 81 90 is in long
        // form: 81 says one length byte follows, and 0x90 = 144 bytes, which is 288 hex
        // characters.
        Map<String, String> map = Utils.getTlvAsMap("5A084761739001010010" + "9F0206000000001050" + "9F1081" + "90" + longValue, null);
        assertEquals("4761739001010010", map.get("5A"));
        assertEquals("000000001050", map.get("9F02"));
        assertEquals(longValue, map.get("9F10"));
        try {
            // Length 08 promises 16 hex characters, but only 2 follow, so the call must throw.
            Utils.getTlvAsMap("5A0847", null);
            fail("a value shorter than its length is an error");
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void tracksGiveTrack2DataWithTheNameOfTrack1() throws PalException {
        // Track 1 separates its fields with carets, track 2 uses '='. The third track is empty.
        String[] parsed = Utils.parseAndValidateTracks(new String[] {
            "B4761739001010010^SILVA/MARIA   ^3012201000000000", "4761739001010010=30122010000000000", ""});
        // The result holds the number, the name with its trailing spaces trimmed, the four digits
        // after the track separator, then the next three.
        assertEquals("4761739001010010", parsed[0]);
        assertEquals("SILVA/MARIA", parsed[1]);
        assertEquals("3012", parsed[2]);
        assertEquals("201", parsed[3]);
        // Track 2 with 'D' as its separator is accepted. A bare number is not accepted as track 1.
        assertTrue(Utils.isTrack2Valid("4761739001010010D30122010000000000"));
        assertFalse(Utils.isTrack1Valid("4761739001010010"));
        assertEquals("4761739001010010", Utils.removePaddingFromPan("4761739001010010FFF"));
        try {
            Utils.parseAndValidateTracks(new String[] {"", "garbage", ""});
            fail("unreadable tracks");
        } catch (PalException e) {
            // Unreadable tracks raise a PalException with result code -4 in category -40.
            assertEquals(-4, e.resultCode);
            assertEquals(-40, e.resultCodeCategory);
        }
    }

    @Test
    public void rcpSetsTheAskedFlags() {
        // Only the first and sixth flags are set. The expected result is 0x88 in the first byte
        // and zero in the second.
        assertArrayEquals(new byte[] {(byte) 0x88, 0}, Utils.getRcp(true, false, false, false, false, true));
        assertTrue(Utils.isValidKSN(Utils.hexStringToByteArray("20300000000000000001"), "Other"));
        assertFalse(Utils.isValidKSN(Utils.hexStringToByteArray("FFFF0000000000000001"), "Other"));
    }
}
