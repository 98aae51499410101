/*
 * Checks what the SDK reports as its device. With no PalHandler.systemConfigProvider set, the
 * manufacturer and the device name are "Mobile". Once a provider is set they come from its
 * DeviceInfo, with "Unknown" for a missing serial number.
 */
package stone.utils

import br.com.calnolio.payment.domain.datamodel.DeviceInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stone.utils.extensions.getFancyAndroidDeviceNameIfNeeded

/** Which device the SDK says it runs on: the payment terminal's own identity, or "Mobile". */
@RunWith(RobolectricTestRunner::class)
class SelveTixDeviceTest {

    @After
    fun offTheTerminal() {
        // The provider is static, so leaving it set would make later tests see a terminal.
        PalHandler.systemConfigProvider = null
    }

    private fun terminal(info: DeviceInfo?) {
        PalHandler.systemConfigProvider = object : PalHandler.SystemConfigProvider {
            override val deviceInfo = info
        }
    }

    @Test
    fun theTerminalNamesItselfAndAPhoneIsMobile() {
        val context = RuntimeEnvironment.getApplication()
        val device = Stone.getSelveTixDevice()
        assertEquals("Mobile", device.getSelveTixManufacturer())
        assertEquals("Mobile", context.getFancyAndroidDeviceNameIfNeeded())

        terminal(DeviceInfo(true, "SUNMI", "P2LITE0001", "Sunmi P2 Lite"))
        // The same device object now answers from the new provider, so it reads the provider on
        // each call rather than at creation.
        assertEquals("SUNMI", device.getSelveTixManufacturer())
        assertEquals("P2LITE0001", device.getSelveTixSerialNumber())
        assertEquals("Sunmi P2 Lite", context.getFancyAndroidDeviceNameIfNeeded())

        terminal(DeviceInfo(true, null, null, null))
        assertEquals("Unknown", device.getSelveTixSerialNumber())
    }
}
