package br.com.calnolio.selvetix.config.helper

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable

import java.io.IOException

/**
 * Helper para acessar recursos do app de configuração quando o módulo é chamado como biblioteca.
 */
class ExternalResourcesHelper(
    private val context: Context,
    private val externalPackageName: String,
    private val externalResources: Resources) {

    /**
     * Recupera um resource JSON do pacote de configuração quando o módulo é chamado como biblioteca.
     *
     * @param resourceName Nome do resource JSON
     * @return String do resource JSON
     */
    @Throws(IOException::class)
    fun getJsonResource(resourceName: String): String {
        // The fully qualified "package:type/name" form is used, so the null default package is
        // ignored. getIdentifier returns 0 on a miss, and openRawResource(0) then throws
        // NotFoundException, which is mapped to null here.
        val identifier = externalResources.getIdentifier("$externalPackageName:raw/$resourceName", "raw", null)
        val inputStream = try {
            externalResources.openRawResource(identifier)
        } catch (ex: Resources.NotFoundException) {
            null
        }

        if (inputStream != null) {
            // The whole stream is read as UTF-8 text, and use closes it even if reading fails.
            return inputStream.bufferedReader().use { it.readText() }
        }

        //Fallback para arquivo interno da própria biblioteca
        val selfResources = context.resources
        // The fallback uses the unqualified "raw/name" under context.packageName, resolved through
        // this module's own Resources. If it is missing there too, NotFoundException leaves this
        // method.
        val internalIdentifier = selfResources.getIdentifier(
                "raw/$resourceName", "raw", context.packageName)
        val selfInputStream = selfResources.openRawResource(internalIdentifier)
        return selfInputStream.bufferedReader().use { it.readText() }
    }

    /**
     * Recupera um resource de string do pacote de configuração quando o módulo é chamado como biblioteca.
     *
     * @param resourceName Nome do resource String
     * @return string do resource
     */
    fun getStringResource(resourceName: String): String {
        // Each getter below first tries the external package. On NotFoundException it retries with
        // the unqualified "type/name" under context.packageName.
        val identifier = externalResources.getIdentifier("$externalPackageName:string/$resourceName", "string", null)
        return try {
            externalResources.getString(identifier)
        } catch (ex: Resources.NotFoundException) {
            //Fallback para arquivo interno da própria biblioteca
            val selfResources = context.resources
            val internalIdentifier = selfResources.getIdentifier(
                    "string/$resourceName", "string", context.packageName)
            // A resource missing from both packages propagates NotFoundException to the caller.
            selfResources.getString(internalIdentifier)
        }
    }

    /**
     * Recupera um resource booleano do pacote de configuração quando o módulo é chamado como biblioteca.
     *
     * @param resourceName Nome do resource Bool
     * @return Boolean do resource
     */
    fun getBooleanResource(resourceName: String): Boolean {
        val identifier = externalResources.getIdentifier("$externalPackageName:bool/$resourceName", "bool", null)
        return try {
            externalResources.getBoolean(identifier)
        } catch (ex: Resources.NotFoundException) {
            //Fallback para arquivo interno da própria biblioteca
            val selfResources = context.resources
            val internalIdentifier = selfResources.getIdentifier(
                    "bool/$resourceName", "bool", context.packageName)
            selfResources.getBoolean(internalIdentifier)
        }
    }

    /**
     * Recupera um resource inteiro do pacote de configuração quando o módulo é chamado como biblioteca.
     *
     * @param resourceName Nome do resource no formato "nome"
     * @return Int do resource
     */
    fun getIntResource(resourceName: String): Int {
        val identifier = externalResources.getIdentifier("$externalPackageName:integer/$resourceName", "integer", null)
        return try {
            externalResources.getInteger(identifier)
        } catch (ex: Resources.NotFoundException) {
            //Fallback para arquivo interno da própria biblioteca
            val selfResources = context.resources
            val internalIdentifier = selfResources.getIdentifier(
                "integer/$resourceName", "integer", context.packageName
            )
            selfResources.getInteger(internalIdentifier)
        }
    }

    /**
     * Recupera um resource float do pacote de configuração quando o módulo é chamado como biblioteca.
     *
     * @param resourceName Nome do resource no formato "nome"
     * @return Float do resource
     */
    fun getDimensionResource(resourceName: String): Float {
        val identifier = externalResources.getIdentifier("$externalPackageName:dimen/$resourceName", "dimen", null)
        return try {
            // The value is returned in pixels, already scaled by the display metrics of whichever
            // Resources resolved it.
            externalResources.getDimension(identifier)
        } catch (ex: Resources.NotFoundException) {
            //Fallback para arquivo interno da própria biblioteca
            val selfResources = context.resources
            val internalIdentifier = selfResources.getIdentifier(
                "dimen/$resourceName", "dimen", context.packageName
            )
            selfResources.getDimension(internalIdentifier)
        }
    }

    /**
     * Recupera um resource de cor do pacote de configuração quando o módulo é chamado como biblioteca.
     *
     * @param resourceName Nome do resource no formato "nome"
     * @return Color do resource
     */
    fun getColorResource(resourceName: String): Int {
        val identifier = externalResources.getIdentifier("$externalPackageName:color/$resourceName", "color", null)
        return try {
            // With a null theme, the color is resolved without applying any theme.
            externalResources.getColor(identifier, null)
        } catch (ex: Resources.NotFoundException) {
            //Fallback para arquivo interno da própria biblioteca
            val selfResources = context.resources
            val internalIdentifier = selfResources.getIdentifier(
                "color/$resourceName", "color", context.packageName
            )
            selfResources.getColor(internalIdentifier, null)
        }
    }

    /**
     * Recupera um resource drawable do pacote de configuração quando o módulo é chamado como biblioteca.
     *
     * @param resourceName Nome do resource no formato "nome"
     * @return Drawable do resource
     */
    fun getDrawableResource(resourceName: String): Drawable {
        val identifier = externalResources.getIdentifier(
            "$externalPackageName:drawable/$resourceName", "drawable", null)
        return try {
            externalResources.getDrawable(identifier, null)
        } catch (ex: Resources.NotFoundException) {
            //Fallback para arquivo interno da própria biblioteca
            val selfResources = context.resources
            val internalIdentifier = selfResources.getIdentifier(
                "drawable/$resourceName", "drawable", context.packageName
            )
            selfResources.getDrawable(internalIdentifier, null)
        }
    }
}
