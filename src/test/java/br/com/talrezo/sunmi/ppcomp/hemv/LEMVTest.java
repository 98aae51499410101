/*
 * Drives the EMV kernel wrapper through a whole contact transaction against the pay kernel's
 * simulated cards. readChosenCard inserts a named card, then calls startTransaction, checkCard,
 * getCandidate, select and process in that order, requiring 0 from each and decision 2. The tests
 * then read tags with getData and finish with completion using the host's response code. The
 * kernel is a singleton, so the @After hook removes the card after every test.
 */
package br.com.talrezo.sunmi.ppcomp.hemv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sunmi.paylib.SunmiPayKernel;

@RunWith(RobolectricTestRunner.class)
public class LEMVTest {
    /**
     * BER-TLV for tag 9F02, length 6, holding the BCD amount read back as 000000001050.
     */
    private static final byte[] AMOUNT = {(byte) 0x9F, 0x02, 6, 0, 0, 0, 0, 0x10, 0x50};

    @After
    public void removeCard() {
        SunmiPayKernel.getInstance().removeCard();
    }

    private int readChosenCard(String card, int application) {
        SunmiPayKernel.getInstance().insertCard(card);
        LEMV.startTransaction();
        assertEquals(0, LEMV.checkCard());
        // Room for a count byte and three 17-byte entries; the first byte holds how many
        // applications the card offered, which the helper returns.
        byte[] candidates = new byte[1 + 3 * 17];
        assertEquals(0, LEMV.getCandidate(candidates));
        assertEquals(0, LEMV.select(application));
        byte[] decision = new byte[1], length = new byte[1];
        assertEquals(0, LEMV.process(0, 1, AMOUNT, AMOUNT.length, decision, length));
        assertEquals(2, decision[0]);
        return candidates[0];
    }

    @Test
    public void readsTheChosenCardAndTakesTheAuthorizersAnswer() {
        assertEquals(1, readChosenCard("visa_credito", 0));
        assertEquals("4761739001010010", HEMVUtils.bytes2HexStr(LEMV.getData(0x5A)));
        assertEquals("000000001050", HEMVUtils.bytes2HexStr(LEMV.getData(0x9F02)));
        // Cryptogram information 80 before completion becomes 40 after the host answers 00, and 00
        // after a 51.
        assertEquals("80", HEMVUtils.bytes2HexStr(LEMV.getData(0x9F27)));
        assertNotNull(LEMV.getData(0x9F26));
        assertEquals("VISA CREDITO    ", new String(LEMV.getData(HEMVTags.HTAG_LABEL_EXT)));
        assertEquals(0, LEMV.completion(0, "00".getBytes()));
        assertEquals("40", HEMVUtils.bytes2HexStr(LEMV.getData(0x9F27)));
    }

    @Test
    public void aCardWithTwoApplicationsAsksWhichAndTheHostCanDecline() {
        assertEquals(2, readChosenCard("master_multiplo", 1));
        assertEquals("A0000000043060", HEMVUtils.bytes2HexStr(LEMV.getData(0x84)));
        // A host code of 51 makes completion return 2 instead of 0.
        assertEquals(2, LEMV.completion(0, "51".getBytes()));
        assertEquals("00", HEMVUtils.bytes2HexStr(LEMV.getData(0x9F27)));
    }

    @Test
    public void noCardIsAnError() {
        LEMV.startTransaction();
        // With no card inserted, getCandidate fails with -21 even though checkCard was never
        // called.
        assertEquals(-21, LEMV.getCandidate(new byte[18]));
    }
}
