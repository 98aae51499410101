package stone.utils

import br.com.calnolio.payment.domain.datamodel.DeviceInfo

/**
 * Holds the payment terminal's platform layer once the card reader is set up; null on a phone.
 */
object PalHandler {

    interface SystemConfigProvider {
        val deviceInfo: DeviceInfo?
    }

    var systemConfigProvider: SystemConfigProvider? = null
}
