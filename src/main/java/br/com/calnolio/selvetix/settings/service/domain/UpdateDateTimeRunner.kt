/*
 * Runs one date/time update pass, but only when the terminal settings repository reports the
 * date/time service flag as enabled. When the flag is on, it takes the stone code from terminalId
 * or else from the first merchant. It then builds UpdateDateTimeRepository with that code and the
 * device's manufacturer model and serial number, and awaits updateDateTime.
 */
package br.com.calnolio.selvetix.settings.service.domain

import android.content.Context
import br.com.calnolio.selvetix.settings.service.di.DeviceInfoComponent
import br.com.calnolio.selvetix.settings.service.di.MerchantApiComponent
import org.slf4j.LoggerFactory

object UpdateDateTimeRunner {

    private val logger = LoggerFactory.getLogger("UpdateDateTimeRunner")

    suspend fun run(context: Context, terminalId: String? = null) {
        logger.trace("run()")

        // get if dateTimeService is enabled
        val repository = RepositoryProvider.createTerminalSettingsRepository(context)
        val isDateTimeServiceEnabled = repository.isDateTimeServiceEnabled()

        if (!isDateTimeServiceEnabled) {
            logger.debug("DateTimeService flag disabled, skipping runner...")
            logger.trace("run")
            return
        }

        val deviceInfoComponent = DeviceInfoComponent.get(context)

        // A supplied terminalId takes precedence, so the merchant lookup runs only when it is
        // null. Any Throwable from that lookup is logged and replaced by an empty code, so the
        // update still goes ahead.
        val stoneCode = terminalId ?: try {
            MerchantApiComponent.get(context).getFirstMerchant().stoneCode
        } catch (e: Throwable) {
            logger.error(e.message, e)
            ""
        }

        val runner = UpdateDateTimeRepository(
            context = context,
            stoneCode = stoneCode,
            manufacturerModel = deviceInfoComponent.getManufacturerModel(),
            serialNumber = deviceInfoComponent.getSerialNumber()
        )

        try {

            runner.updateDateTime()

        } catch (e: Throwable) {
            logger.info("run = {}", e)
            // The failure is logged at info level and rethrown to the caller, so the closing trace
            // call below is skipped on that path.
            throw e
        }

        logger.trace("run")
    }

}
