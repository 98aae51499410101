/*
 * Checks that card data from a pinpad GCR response is held encrypted: panCard differs from the
 * PAN, while decryptedPanCard and decryptedSecondTrack give back the plain values. The key store
 * provider is installed and the master key created before the response is parsed.
 */
package stone.utils.encryption

import androidkeystore.AndroidKeyStoreProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stone.application.StoneStart
import stone.providers.commands.gcr.GcrResponseCommand
import stone.utils.extensions.decryptedPanCard
import stone.utils.extensions.decryptedSecondTrack

/** Card data read from the pinpad is kept encrypted with the SDK's master key. */
@RunWith(RobolectricTestRunner::class)
class EncryptionTest {

    @Test
    fun cardDataIsKeptEncryptedAndReadBack() {
        AndroidKeyStoreProvider.install()
        val context = RuntimeEnvironment.getApplication()
        StoneStart.init(context, emptyMap())
        EncryptionUtil(context).createMasterKey()
        val track2 = "5555666677778884=30122011234500000000"
        val data = "030000101" + "00" + " ".repeat(76) + "37" + track2 + "000" + " ".repeat(104) +
            "16" + "5555666677778884".padEnd(19) + "01" + " ".repeat(45) + "301231"

        // The three-digit length counts the data: 9+2+76+2+37+3+104+2+19+2+45+6 = 307.
        val command = GcrResponseCommand("GCR000" + "%03d".format(data.length) + data)

        assertEquals("5555666677778884", command.decryptedPanCard)
        assertEquals(track2, command.decryptedSecondTrack)
        assertNotEquals("5555666677778884", command.panCard)
    }
}
