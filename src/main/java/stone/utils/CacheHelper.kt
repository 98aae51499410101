package stone.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * Cache helper to keep the device version in the local storage of the application
 * parameter: mContext (Context)
 */
class CacheHelper(val mContext: Context): CacheHelperContract {
    /*
    saves a string value in cache preferences
     */
    override fun save(key: String, value: String) {
        val editor = sharedPreferences.edit()
        editor.putString(key, value)
        editor.apply()
    }

    /*
    saves a long value in cache preferences
     */
    override fun save(key: String, value: Long) {
        val editor = sharedPreferences.edit()
        editor.putLong(key, value)
        editor.apply()
    }

    /*
    saves a boolean value in cache preferences
     */
    override fun save(key: String, value: Boolean) {
        val editor = sharedPreferences.edit()
        editor.putBoolean(key, value)
        editor.apply()
    }

    /*
    reads a string value from cache preferences
     */
    override fun readString(key: String): String {
        return sharedPreferences.getString(key, "") ?: ""
    }

    /*
    reads a long value from cache preferences
     */
    override fun readLong(key: String): Long {
        return sharedPreferences.getLong(key, -1L)
    }

    /*
    reads a boolean value from cache preferences
     */
    override fun readBoolean(key: String): Boolean {
        return sharedPreferences.getBoolean(key, false)
    }

    /*
    preferences instance
     */
    var sharedPreferences: SharedPreferences = mContext.getSharedPreferences("SDKMobile", Context.MODE_PRIVATE)

    /*
    Companion object
    accessors for the cache keys
     */
    companion object {
        val KEY_REQUEST_SUCCEEDED: String = "requestSucceeded"
        val KEY_TIMESTAMP: String = "timestampVersionUpdated"
        val KEY_REQUIRED_VERSION: String = "requiredVersion"
        val KEY_RECOMMENDED_VERSION: String = "recommendedVersion"
    }
}
