/*
 * Switches cellular data off and back on in the background, and exposes a flag that callers can
 * poll to learn when the cycle has ended. resetProcess clears the flag and checks the SIM and data
 * state. It then switches data off through reflective TelephonyManager calls. A single-thread
 * executor polls until data reads as disabled or about 5 s pass, turns data back on and sets the
 * flag. When the SIM is absent or data is still connecting, the flag is set at once and nothing is
 * toggled.
 */
package br.com.calnolio.sdk.android.infrastructure.helpers

import android.content.Context
import android.os.SystemClock
import android.telephony.TelephonyManager
import java.lang.reflect.Method
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import org.slf4j.LoggerFactory

class MobileResetManager(private val context: Context) {

    companion object {
        private const val THREAD_SLEEP_TIME = 200L
        private const val MAX_WAIT_DISABLING_TIME = 5000

        private val logger = LoggerFactory.getLogger("MobileResetManager")
    }

    /**
     * Cleared at the start of each resetProcess call and set true once the cycle ends or is
     * skipped. It is read and written from both the caller's thread and the worker thread, hence
     * atomic.
     */
    private val resetProcessExecuted = AtomicBoolean()

    /**
     * Returns SIM_STATE_UNKNOWN on any failure, which never matches the absent check in
     * resetProcess, so the reset still goes ahead.
     */
    private val mobileSimState: Int
        get() = try {
            val mTelephonyMgr =
                context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            mTelephonyMgr.simState
        } catch (e: Throwable) {
            logger.debug("Error getting sim state: $e")
            TelephonyManager.SIM_STATE_UNKNOWN
        }

    /**
     * Returns DATA_DISCONNECTED on any failure, which is not the connecting state, so the reset is
     * not skipped for that reason.
     */
    private val mobileDataState
        get() = try {
            val mTelephonyMgr =
                context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            mTelephonyMgr.dataState
        } catch (e: Throwable) {
            logger.debug("Error getting mobile data state: $e")
            TelephonyManager.DATA_DISCONNECTED
        }

    // getDataEnabled/setDataEnabled are reached through reflection on TelephonyManager
    @Suppress("SwallowedException", "TooGenericExceptionCaught")
    private var mobileDataEnabled: Boolean
        get() = try {
            val mTelephonyMgr =
                context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val c: Class<*> = mTelephonyMgr.javaClass
            val getDataEnabled: Method? = c.getDeclaredMethod("getDataEnabled")
            // A failed lookup or call yields false, which ends waitMobileDisabling's loop on its
            // first check.
            getDataEnabled?.invoke(mTelephonyMgr) as Boolean
        } catch (e: java.lang.Exception) {
            logger.debug("Error getting mobile data state ", e)
            false
        }
        set(mobileDataEnabled) {
            try {
                val mTelephonyMgr =
                    context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                val c: Class<*> = mTelephonyMgr.javaClass
                val setDataEnabled: Method? =
                    c.getDeclaredMethod("setDataEnabled", Boolean::class.javaPrimitiveType)
                // Failures are only logged, so resetProcess cannot tell whether data was really
                // switched.
                setDataEnabled?.invoke(mTelephonyMgr, mobileDataEnabled)
            } catch (e: java.lang.Exception) {
                logger.debug("Error setting mobile data state", e)
            }
        }

    /**
     * Polls every 200 ms. Because diff is updated before each sleep, the loop can exit up to two
     * sleeps past the cap. For example, with diff at 4999 ms the loop runs once more, sleeps to
     * about 5199 ms, and passes one further check on the stale value, ending near 5400 ms.
     */
    private fun waitMobileDisabling() {
        val before = System.currentTimeMillis()
        var diff: Long = 0

        while (mobileDataEnabled && diff < MAX_WAIT_DISABLING_TIME) {
            logger.debug("Interface: Mobile | Data State: $mobileDataState | Enable State $mobileDataEnabled")
            diff = System.currentTimeMillis() - before
            SystemClock.sleep(THREAD_SLEEP_TIME)
        }
    }

    fun getResetProcessExecuted() = resetProcessExecuted.get()

    fun resetProcess() {
        resetProcessExecuted.set(false)
        // Skipping still sets the flag, so a poller sees completion even though nothing was
        // toggled.
        if (mobileSimState == TelephonyManager.SIM_STATE_ABSENT || mobileDataState == TelephonyManager.DATA_CONNECTING) {
            resetProcessExecuted.set(true)
            return
        }

        logger.debug("Initiating mobile network interface reset process")

        // Disabling runs on the calling thread. Only the waiting and re-enabling run on the
        // worker.
        mobileDataEnabled = false

        val executor = Executors.newSingleThreadExecutor()
        executor.execute {
            waitMobileDisabling()
            mobileDataEnabled = true
            resetProcessExecuted.set(true)
        }
        // Lets the queued task finish but accepts no more, so the thread ends after this one
        // cycle.
        executor.shutdown()
    }
}
