package br.com.calnolio.selvetix.config.helper

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources

/**
 * Classe semelhante a classe [SelveTixProperties], porém para manter separado os recursos de configuração,
 * dos recursos genéricos da aplicação que é chamada como biblioteca.
 *
 * Esta classe não deve ser herdada.
 */
internal class FeatureFlagProperties(private val context: Context) {

    /**
     * Resolved once, on first use. If the config app is not installed, this is this module's own
     * Resources, so both lookups below query the same object.
     */
    private val resources: Resources by lazy {
        getConfigAppResources()
    }

    private fun getConfigAppResources(): Resources {
        return try {
            context.packageManager.getResourcesForApplication("br.com.calnolio.selvetix.config")
        } catch (ex: PackageManager.NameNotFoundException) {
            context.resources
        }
    }

    fun getString(key: String): String {
        // The name is always qualified with the config package, even when resources is the
        // fallback. A miss gives identifier 0, which then throws and is caught below.
        val identifier = resources.getIdentifier("br.com.calnolio.selvetix.config:string/$key", "string", null)
        return try {
            resources.getString(identifier)
        } catch (ex: Resources.NotFoundException) {
            //Fallback para arquivo interno da própria biblioteca
            val selfResources = context.resources
            val internalIdentifier = selfResources.getIdentifier("string/$key", "string", context.packageName)
            // A key missing in both lookups propagates NotFoundException.
            selfResources.getString(internalIdentifier)
        }
    }

    fun getBoolean(key: String): Boolean {
        val identifier = resources.getIdentifier("br.com.calnolio.selvetix.config:bool/$key", "bool", null)
        return try {
            resources.getBoolean(identifier)
        } catch (ex: Resources.NotFoundException) {
            //Fallback para arquivo interno da própria biblioteca
            val selfResources = context.resources
            val internalIdentifier = selfResources.getIdentifier("bool/$key", "bool", context.packageName)
            selfResources.getBoolean(internalIdentifier)
        }
    }

    @Suppress("unused")
    fun getInt(key: String): Int {
        val identifier = resources.getIdentifier("br.com.calnolio.selvetix.config:integer/$key", "integer", null)
        return try {
            resources.getInteger(identifier)
        } catch (ex: Resources.NotFoundException) {
            //Fallback para arquivo interno da própria biblioteca
            val selfResources = context.resources
            val internalIdentifier = selfResources.getIdentifier(
                "integer/$key", "integer", context.packageName
            )
            selfResources.getInteger(internalIdentifier)
        }
    }
}
