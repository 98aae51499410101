package stone.utils;

import android.util.Log;

/**
 * The SDK's log calls; the internal ones are the SDK's own traces.
 */
public class LogUtils {

    public static void logd(String tag, String message) {
        Log.d(tag, message);
    }

    public static void logdInternal(String tag, String message) {
        Log.d(tag, message);
    }

    public static void loge(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }

    public static void logeInternal(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
