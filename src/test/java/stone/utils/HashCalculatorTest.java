/*
 * Checks HashCalculator. calculateHmac reads its key and salt from system properties and returns
 * four colon-separated parts, and calculateHashCode returns an MD5 as hex.
 */
package stone.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Request signing takes its keys from the settings and signs with the device's identity. */
@RunWith(RobolectricTestRunner.class)
public class HashCalculatorTest {

    /**
     * Clears the keys after each test, so the test that expects no keys passes in whatever order
     * JUnit runs the tests.
     */
    @After
    public void clearKeys() {
        System.clearProperty("stone.hmacClientKey");
        System.clearProperty("stone.hmacClientSalt");
    }

    @Test
    public void aSignatureNamesTheKeyAndTheDateAndChangesWithThePayload() throws Exception {
        System.setProperty("stone.hmacClientKey", "client-key");
        System.setProperty("stone.hmacClientSalt", "salt");

        // The limit of 4 keeps the timestamp's own colons in the last part. Without it, first[3]
        // would end at the hour.
        String[] first = HashCalculator.calculateHmac("POST", "/v1/payment", "<xml/>", "2026-12-17T18:00:00", "123456789").split(":", 4);
        String[] second = HashCalculator.calculateHmac("POST", "/v1/payment", "<xml2/>", "2026-12-17T18:00:00", "123456789").split(":", 4);

        assertEquals("client-key", first[0]);
        assertEquals("2026-12-17T18:00:00", first[3]);
        assertEquals(first[2], second[2]);
        assertTrue(!first[1].equals(second[1]));
    }

    @Test
    public void anMd5WithALeadingZeroKeepsAll32Digits() {
        // This MD5 starts with a zero digit, which must be kept to make 32 digits.
        assertEquals("098f6bcd4621d373cade4e832627b4f6", HashCalculator.calculateHashCode("test".getBytes()));
    }

    @Test(expected = IllegalStateException.class)
    public void withoutKeysInTheSettingsNothingIsSigned() throws Exception {
        HashCalculator.calculateHmac("POST", "/v1/payment", "", "2026-12-17T18:00:00", "123456789");
    }
}
