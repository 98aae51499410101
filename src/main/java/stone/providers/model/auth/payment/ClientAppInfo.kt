/*
 * Hands the app's version, name and package to the getters ApiAppInfo declares.
 */
package stone.providers.model.auth.payment

import br.com.calnolio.sdk.android.auth.payment.domain.model.request.ApiAppInfo

/** The app that takes the payment. */
data class ClientAppInfo(
    private val appVersion: String,
    private val appName: String,
    private val appPackageName: String?
) : ApiAppInfo {
    override fun getVersion() = appVersion

    /**
     * appName is what the internal name getter returns.
     */
    override fun getInternalName() = appName

    /**
     * May be null, unlike the other two values.
     */
    override fun getPackageName() = appPackageName
}
