/*
 * Switches Wi-Fi off and on through WifiManager and exposes a completion flag for polling.
 * resetProcess returns at once with the flag set unless Wi-Fi is fully enabled. Otherwise it
 * disables Wi-Fi on the caller's thread, and a one-shot executor waits for the disabled state or
 * about 5 s, re-enables Wi-Fi and sets the flag.
 */
package br.com.calnolio.sdk.android.infrastructure.helpers

import android.content.Context
import android.net.wifi.WifiManager
import android.os.SystemClock
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import org.slf4j.LoggerFactory

class WifiResetManager(private val context: Context) {

    companion object {
        private const val THREAD_SLEEP_TIME = 200L
        private const val MAX_WAIT_DISABLING_TIME = 5000

        private val logger = LoggerFactory.getLogger(WifiResetManager::class.java.simpleName)
    }

    private val resetProcessExecuted = AtomicBoolean()

    /**
     * Any failure gives WIFI_STATE_UNKNOWN, which is neither enabled nor disabled. resetProcess
     * then skips, and a running wait loop keeps polling until it times out.
     */
    private val wifiState: Int
        get() = try {
            val wifi: WifiManager =
                context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            wifi.wifiState
        } catch (e: Throwable) {
            logger.debug("Error getting wifi state: ${e.message}")
            WifiManager.WIFI_STATE_UNKNOWN
        }

    /**
     * Errors are logged and dropped, and the caller carries on as if the switch had worked.
     */
    @Suppress("SwallowedException")
    private fun setWifiEnabled(enabled: Boolean) {
        try {
            val wifi: WifiManager =
                context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            wifi.isWifiEnabled = enabled
        } catch (e: Throwable) {
            logger.debug("Error setting wifi enabled: ${e.message}")
        }
    }

    private fun waitWifiDisabling() {
        val before = System.currentTimeMillis()
        var diff: Long = 0
        val disabled = WifiManager.WIFI_STATE_DISABLED

        // Exits only on WIFI_STATE_DISABLED or timeout. In-between states such as disabling keep
        // it polling every 200 ms.
        while (wifiState != disabled && diff < MAX_WAIT_DISABLING_TIME) {
            logger.debug("Interface: WIFI | Enable State: ${wifiState} ")
            diff = System.currentTimeMillis() - before
            SystemClock.sleep(THREAD_SLEEP_TIME)
        }
    }

    fun getResetProcessExecuted() = resetProcessExecuted.get()

    fun resetProcess() {
        resetProcessExecuted.set(false)

        // Enabling, disabling and unknown states also count as not enabled, so no reset begins for
        // them.
        if (wifiState != WifiManager.WIFI_STATE_ENABLED) {
            resetProcessExecuted.set(true)
            return
        }

        logger.debug("Initiating wifi network interface reset process")

        setWifiEnabled(false)

        val executor = Executors.newSingleThreadExecutor()
        executor.execute {
            waitWifiDisabling()
            setWifiEnabled(true)
            resetProcessExecuted.set(true)
        }
        executor.shutdown()
    }
}
