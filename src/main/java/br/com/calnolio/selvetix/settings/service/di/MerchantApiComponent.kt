/*
 * Looks up merchants through the data container's content provider, reached with this app's
 * package name, package manager and content resolver. get builds a new component on every call,
 * holding the given context.
 */
package br.com.calnolio.selvetix.settings.service.di

import android.content.Context
import br.com.calnolio.selvetix.datacontainer.api.merchant.MerchantQuery
import br.com.calnolio.selvetix.datacontainer.api.merchant.resolver.merchantQueryMapper
import br.com.calnolio.selvetix.datacontainer.api.resolver.ContentProviderResolver
import br.com.calnolio.selvetix.datacontainer.api.resolver.PackageManager

/** The merchants that the data container holds. */
class MerchantApiComponent private constructor(private val context: Context) {

    /** Throws when the data container holds no merchant. */
    fun getFirstMerchant(): MerchantQuery = with(context) {
        // Queries path merchant/ and maps rows with merchantQueryMapper; when several merchants
        // come back, the first one returned is used.
        ContentProviderResolver(packageName, PackageManager(packageManager), contentResolver)
            .query("merchant/", null, merchantQueryMapper).first()
    }

    companion object {
        fun get(context: Context) = MerchantApiComponent(context)
    }
}
