/*
 * Checks three things: Bluetooth byte traffic over a Robolectric shadow socket, the CPU
 * temperature and usage helpers, and device name resolution from the build model. The channel is
 * given an address, connected, and only then used to send and receive. The test reaches the
 * channel's private socket by reflection, both to read what was sent and to feed bytes back.
 */
package br.com.calnolio.selvetix.hal

import android.bluetooth.BluetoothAdapter
import br.com.calnolio.payment.domain.utils.DeviceNameResolver
import br.com.calnolio.selvetix.hal.api.settings.util.cpuUsageCalculator
import br.com.calnolio.selvetix.hal.api.settings.util.getCPUTemperature
import br.com.calnolio.selvetix.hal.serial.bc.comm.BTCommunicationChannel
import java.io.File
import java.nio.file.Files
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild

@RunWith(RobolectricTestRunner::class)
class TerminalLinkAndHealthTest {

    @Test
    fun bluetoothLinkSendsAndReceivesBytes() = runBlocking {
        val channel = BTCommunicationChannel(BluetoothAdapter.getDefaultAdapter())
        channel.setup(mapOf(BTCommunicationChannel.BT_ADDRESS to "00:11:22:33:44:55"))
        channel.connect()
        channel.send(byteArrayOf(0x16, 'O'.code.toByte()))
        channel.send(0x17.toByte())
        val sink = shadowOfSocket(channel)
        // The shadow socket's output sink holds the array bytes and then the single byte, in the
        // order they were sent.
        assertArrayEquals(byteArrayOf(0x16, 'O'.code.toByte(), 0x17), ByteArray(3) { sink.read().toByte() })
        feed(channel, 0x06)
        assertEquals(0x06.toByte(), channel.receive())
        // Nothing more was fed, so this receive must time out rather than return.
        try {
            channel.receive()
            throw AssertionError("no byte within the wait")
        } catch (expected: TimeoutCancellationException) {
        }
        channel.disconnect()
        // Disconnecting clears the channel's input stream.
        assertEquals(null, channel.inputStream)
    }

    /**
     * Reads the private socket field by reflection, so renaming that field breaks these helpers.
     */
    private fun socketOf(channel: BTCommunicationChannel) =
        BTCommunicationChannel::class.java.getDeclaredField("socket").apply { isAccessible = true }
            .get(channel) as android.bluetooth.BluetoothSocket

    private fun shadowOfSocket(channel: BTCommunicationChannel) = shadowOf(socketOf(channel)).outputStreamSink

    private fun feed(channel: BTCommunicationChannel, byte: Int) =
        shadowOf(socketOf(channel)).inputStreamFeeder.write(byte)

    @Test
    fun cpuTemperatureAndUsage() {
        val zone = Files.createTempDirectory("thermal").toFile()
        // The value is written with a trailing newline, and the reader still has to return 45.5.
        File(zone, "temp").writeText("45.5\n")
        assertEquals(45.5, getCPUTemperature(zone.path), 0.0)
        // A null path gives -1.0 instead of throwing.
        assertEquals(-1.0, getCPUTemperature(null), 0.0)
        assertTrue(cpuUsageCalculator() in 0.0..100.0)
    }

    @Test
    fun posNameFollowsTheModel() {
        ShadowBuild.setModel("WPOS-3(4G)")
        // A known model string maps to a fixed name. Any other model gives the manufacturer and
        // the model joined by a space.
        assertEquals("Gertec GPOS700", DeviceNameResolver.resolve())
        ShadowBuild.setManufacturer("Acme")
        ShadowBuild.setModel("X1")
        assertEquals("Acme X1", DeviceNameResolver.resolve())
    }
}
