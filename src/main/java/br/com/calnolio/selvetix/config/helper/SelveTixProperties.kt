package br.com.calnolio.selvetix.config.helper

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.drawable.Drawable

import java.io.IOException

import org.slf4j.LoggerFactory

/**
 * Classe com funcionalidade de leitura de arquivos de resources quando a aplicação é chamada como biblioteca
 *
 * Esta classe deve ser herdada por todas as classes que precisam acessar os recursos de forma dinâmica
 * quando a biblioteca é chamada de forma externa.
 */
open class SelveTixProperties(private val context: Context) {

    companion object {
        private val logger = LoggerFactory.getLogger("SelveTixProperties")
    }

    /**
     * Resolved once, on first access, from the config app. It falls back to this module's
     * resources when that package is not installed. Subclasses share this instance with
     * resourcesHelper.
     */
    val resources: Resources by lazy {
        getConfigAppResources()
    }

    /**
     * Created lazily, so the first resource call also triggers the package lookup.
     */
    private val resourcesHelper by lazy {
        ExternalResourcesHelper(context, "br.com.calnolio.selvetix.config", resources)
    }

    private fun getConfigAppResources(): Resources {
        return try {
            context.packageManager.getResourcesForApplication("br.com.calnolio.selvetix.config")
        } catch (ex: PackageManager.NameNotFoundException) {
            context.resources
        }
    }

    @Throws(IOException::class)
    fun getJsonResource(resourceName: String): String {
        return resourcesHelper.getJsonResource(resourceName)
    }

    fun getStringResource(resourceName: String): String {
        return resourcesHelper.getStringResource(resourceName)
    }

    fun getBooleanResource(resourceName: String): Boolean {
        return resourcesHelper.getBooleanResource(resourceName)
    }

    fun getIntResource(resourceName: String): Int {
        return resourcesHelper.getIntResource(resourceName)
    }

    fun getDimensionResource(resourceName: String): Float {
        return resourcesHelper.getDimensionResource(resourceName)
    }

    fun getColorResource(resourceName: String): Int {
        return resourcesHelper.getColorResource(resourceName)
    }

    fun getDrawableResource(resourceName: String): Drawable {
        return resourcesHelper.getDrawableResource(resourceName)
    }

    /**
     * Recupera um resource do pacote de configuração de acordo com o tipo de [defaultValue].
     * @param flag Nome do resource
     * @param defaultValue valor padrão, usado apenas para determinar o tipo do resource
     *
     * @return Valor do resource. Null se o resource não foi achado ou se o tipo não é suportado.
     */
    @Deprecated("Use FeatureFlagProperties instead")
    fun <T> getFeatureFlagDefaultResource(flag: String, defaultValue: T): T? {
        // Only the runtime type of defaultValue selects the getter, and its value is never
        // returned. A null defaultValue falls into the unsupported branch. The casts are unchecked
        // because T is erased.
        try {
            when (defaultValue) {
                is Boolean -> {
                    return getBooleanResource(flag) as T
                }
                is Int -> {
                    return getIntResource(flag) as T
                }
                is String -> {
                    return getStringResource(flag) as T
                }
                else -> logger.error("Requested type is not supported. Only Boolean, Int and String are supported."
                        + " Returning null")
            }
        } catch (e: Exception) {
            // Any failure, including a resource missing from both packages, is logged and yields
            // null instead of throwing.
            logger.error("Error to convert type, returning null", e)
            return null
        }
        // Reached only for unsupported types, after the error is logged.
        return null
    }
}
