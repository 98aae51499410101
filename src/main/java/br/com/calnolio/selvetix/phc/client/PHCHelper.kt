package br.com.calnolio.selvetix.phc.client

import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.os.RemoteException

import br.com.calnolio.selvetix.phc.client.contract.PHCBinderContract

import org.slf4j.Logger
import org.slf4j.LoggerFactory

import util.service.ServiceConnector
import util.service.annotation.ServiceConnectionCallback
import util.service.annotation.ServiceConnectionFailureCallback
import util.service.annotation.ServiceInfo

open class PHCHelper {

    companion object {

        const val SERVICE_INTENT = "br.com.calnolio.selvetix.phc.service.PHCService"
        const val SERVICE_PACKAGE = "br.com.calnolio.selvetix.phc"

        /**
         * This is 30 s in milliseconds, as Handler.postDelayed expects.
         */
        private const val RETRY_TIMEOUT = 30 * 1000L

        @Volatile
        private var INSTANCE: PHCHelper? = null
        private val logger: Logger = LoggerFactory.getLogger("PHCHelper")

        /**
         * this method is a simple way to get the instance of [PHCHelper]
         */

        fun getInstance(): PHCHelper {
            // The volatile read skips the lock once the instance exists. The second check inside
            // the lock keeps two threads from each creating an instance.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: PHCHelper().also { INSTANCE = it }
            }
        }
    }

    @ServiceInfo(serviceIntent = SERVICE_INTENT)
    var _service: PHCBinderContract? = null

    /**
     * Both wrappers read _service on every call, so they follow whatever value it holds at that
     * moment.
     */
    @Deprecated("use the service property")
    val serviceWrapper: PHCHostRepositoryWrapper =
        PHCHostRepositoryWrapper { _service }

    /**
     * a wrapper to the PHC contract implementation [_service], with null-safety
     * use this property if you need directly access the PHC Contract provided by [br.com.calnolio.selvetix.phc.service.PHCService]
     *
     * If the PHC service app is not installed, it fallbacks to [DummyService]
     */
    var service: PHCHostRepositoryWrapper =
        PHCHostRepositoryWrapper { _service }

    protected var onConnected: (() -> Unit)? = null
    protected var onDisconnected: (() -> Unit)? = null
    protected var onError: ((Exception) -> Unit)? = null


    /**
     * use this callback only if you know what you are doing, because it is
     * actively called by the [ServiceConnector].
     */
    @ServiceConnectionCallback
    @Throws(RemoteException::class)
    fun onServiceConnectionChanged(serviceIntent: String, connected: Boolean) {
        logger.trace(
            "onServiceConnectionChanged(serviceIntent = {}, connected = {})",
            serviceIntent,
            connected
        )

        if (connected) {
            onConnected?.invoke()
        } else {
            onDisconnected?.invoke()
        }

        logger.trace("onServiceConnectionChanged")
    }

    @ServiceConnectionFailureCallback
    fun onServiceConnectionFailure(serviceIntent: String, exception: java.lang.Exception) {
        logger.trace("onServiceConnectionFailure(serviceIntent = {}, exception = {})",
            serviceIntent,
            exception)

        onError?.invoke(exception)

        logger.trace("onServiceConnectionFailure")

    }


    private var retryHandler: Handler? = null

    /**
     * Only one retry may be pending. While retryHandler is set, further calls only log. Before
     * waiting, this unbinds and sets _service to DummyService. After RETRY_TIMEOUT the handler is
     * cleared and a new bind is posted on the main looper.
     */
    @Synchronized
    fun bindServiceRetry(context: Context) {
        if (retryHandler == null) {
            logger.trace("bindServiceRetry(context = {})", context)
            retryHandler = Handler(Looper.getMainLooper())

            unbindService()
            fallback(context)

            logger.debug("scheduling bind for 30s from now")

            retryHandler!!.postDelayed({
                // Cleared before binding, so a failure of this bind can schedule another retry.
                retryHandler = null
                logger.debug("retrying to bind...")
                ServiceConnector.bind(this, context)
            }, RETRY_TIMEOUT)

            logger.trace("bindServiceRetry")
        } else {
            logger.error("trying to rebind while on schedule period.")
        }
    }

    /**
     * binds the [PHCHelper] to [br.com.calnolio.selvetix.phc.service.PHCService]
     *
     * When [shouldRetryOnError] is set, a connection failure schedules a new bind attempt.
     */
    fun bindService(
        context: Context,
        connected: (() -> Unit)? = null,
        disconnected: (() -> Unit)? = null,
        error: ((Exception) -> Unit)? = null,
        shouldRetryOnError: Boolean = false
    ) {
        logger.trace(
            "bindService(context = {}, connected = {}, disconnected = {}, error = {})",
            context,
            connected,
            disconnected,
            error
        )

        // _service is a DummyService before binding starts. The callbacks are set before bind so
        // that connection events delivered during it find them.
        fallback(context)
        onConnected = connected
        onDisconnected = disconnected

        // With retry on, each failure schedules a rebind first and then reports the error to the
        // caller.
        onError = if (shouldRetryOnError) {
            {
                bindServiceRetry(context)
                error?.invoke(it)
            }
        } else {
            error
        }

        ServiceConnector.bind(this@PHCHelper, context)

        logger.trace("bindService = {}")
    }

    fun unbindService() {

        logger.trace("unbindService()")

        ServiceConnector.unbind(this)

        logger.trace("unbindService")

    }

    fun fallback(context: Context) {
        // fall back to the dummy implementation of the service
        _service = DummyService(context)
    }


    /**
     * use this method to check if the PHC service application is installed
     */
    fun isServiceInstalled(context: Context): Boolean {
        // getPackageInfo throws NameNotFoundException when the package is absent. The returned
        // info is unused.
        return try {
            context.packageManager.getPackageInfo(SERVICE_PACKAGE, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }


}
