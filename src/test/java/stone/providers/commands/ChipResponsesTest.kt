/*
 * Runs the pinpad against a simulated card and reads its get-card, go-on-chip and get-PIN answers
 * with the SDK's response readers. PAN, PIN block, key serial and EMV data come back through
 * decrypting extension properties. Setup installs the keystore provider, initialises the SDK,
 * creates the master key and inserts the card, all before the pinpad is queried.
 */
package stone.providers.commands

import androidkeystore.AndroidKeyStoreProvider
import br.com.calnolio.selvetix.hal.api.bc.PinpadCallbacks
import br.com.calnolio.selvetix.hal.sunmi.bc.SunmiPinpad
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stone.application.StoneStart
import stone.providers.commands.gcr.GcrResponseCommand
import stone.providers.commands.goc.GocResponseCommand
import stone.providers.commands.gpn.GpnResponseCommand
import stone.utils.encryption.EncryptionUtil
import stone.utils.extensions.decryptedEmvData
import stone.utils.extensions.decryptedKeySerialNumber
import stone.utils.extensions.decryptedPanCard
import stone.utils.extensions.decryptedPinBlk
import sunmi.paylib.SunmiPayKernel

/** The terminal pinpad's answers, read by the SDK's response readers, card data kept encrypted. */
@RunWith(RobolectricTestRunner::class)
class ChipResponsesTest {

    @After
    fun removeCard() = SunmiPayKernel.getInstance().removeCard()

    @Test
    fun cardChipAndPinAnswersAreRead() {
        AndroidKeyStoreProvider.install()
        val context = RuntimeEnvironment.getApplication()
        StoneStart.init(context, emptyMap())
        EncryptionUtil(context).createMasterKey()
        SunmiPayKernel.getInstance().insertCard("visa_credito")
        val pinpad = SunmiPinpad(context, PinpadCallbacks())

        val card = GcrResponseCommand(pinpad.getCard("1601000000001050261217180509000000000100000").response)
        // The PAN is only read back through decryption, so the reader holds it encrypted.
        assertEquals("4761739001010010", card.decryptedPanCard)

        val chip = GocResponseCommand(pinpad.goOnChip("000000001050").response)
        // For amount 000000001050 the card asks for online authorization with an online PIN.
        assertEquals(GocResponseCommand.Decision.TRANSACTION_REQUIRES_ONLINE_AUTHORIZATION.value, chip.decision)
        assertTrue(chip.isPinOnline)
        // After decryption the PIN block has 16 characters and the key serial has 20 digits.
        assertEquals(16, chip.decryptedPinBlk!!.length)
        assertEquals("20300000000000000001", chip.decryptedKeySerialNumber)
        // The EMV data carries tag 9F02 with length 06 and the amount.
        assertTrue(chip.decryptedEmvData!!.contains("9F0206000000001050"))

        // Built by hand: id, 000 code, 036 length, then a 16-character PIN block and a
        // 20-character serial, 16 + 20 = 36.
        val pin = GpnResponseCommand("GPN000" + "036" + "0123456789ABCDEF" + "20300000000000000002")
        assertEquals("0123456789ABCDEF", pin.decryptedPinBlk)
    }
}
