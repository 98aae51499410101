package stone.application

import android.content.Context
import stone.utils.GlobalInformations
import stone.utils.keys.StoneKeyType

/**
 * Starts the SDK: opens the session that holds the merchants the SDK works for.
 */
object StoneStart {

    var SDKInitialized: Boolean = false
        private set

    var SDKStartupListener: OnInitializeListener? = null

    interface OnInitializeListener {
        fun onSuccess()
    }

    @JvmStatic
    fun init(context: Context, keys: Map<StoneKeyType, String>) {
        GlobalInformations.sessionApplication = SessionApplication(context.applicationContext)
        SDKInitialized = true
        SDKStartupListener?.onSuccess()
    }
}
