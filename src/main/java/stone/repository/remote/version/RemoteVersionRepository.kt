/*
 * Asks a remote versions server which SDK versions a device must run and which it should run. It
 * builds a query URL from the configured base address, sends one request over HttpURLConnection
 * and parses the JSON reply with Gson. The reply's backup version becomes the required version and
 * its new version becomes the recommended one. The connection is closed on every path, including
 * failures.
 */
package stone.repository.remote.version

import android.accounts.NetworkErrorException
import android.net.Uri
import com.google.gson.Gson
import stone.repository.remote.version.pdm.VersionVerificationResponse
import stone.repository.remote.version.pdm.getBackupVersion
import stone.repository.remote.version.pdm.getNewVersion
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * Asks the SDK versions server (address: the setting "stone.pdmUrl") which SDK versions are
 * required and recommended for a merchant's device.
 */
class RemoteVersionRepository(private val url: String = System.getProperty("stone.pdmUrl").orEmpty()) {

    /**
     * Holds the server's backup version as requiredVersion and its new version as
     * recommendedVersion.
     */
    class CurrentVersion(val requiredVersion: String, val recommendedVersion: String)

    @Throws(NetworkErrorException::class, IOException::class)
    fun checkCurrentVersion(version: String, platform: String, stoneCode: String?, device: String): CurrentVersion {
        /**
         * Uri.Builder URL-encodes each value; a null stoneCode still sends the stoneCode
         * parameter, with no value.
         */
        val address = Uri.parse(url).buildUpon()
            .appendQueryParameter("version", version)
            .appendQueryParameter("platform", platform)
            .appendQueryParameter("stoneCode", stoneCode.orEmpty())
            .appendQueryParameter("device", device)
            .build().toString()
        val connection = URL(address).openConnection() as HttpURLConnection
        try {
            // Reading responseCode sends the request; any status other than 200 ends the call with
            // NetworkErrorException, and the finally block still disconnects.
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                throw NetworkErrorException("SDK versions server answered ${connection.responseCode}")
            }
            // use closes the reader even when Gson fails to parse the body.
            val response = connection.inputStream.bufferedReader().use {
                Gson().fromJson(it, VersionVerificationResponse::class.java)
            }
            return CurrentVersion(response.getBackupVersion(), response.getNewVersion())
        } finally {
            connection.disconnect()
        }
    }
}
