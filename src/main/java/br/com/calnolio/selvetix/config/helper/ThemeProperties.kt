/*
 * Builds a SelveTixTheme out of colour pairs read from the configuration package's resources.
 * getTheme calls getThemeColor once per theme slot. Each call reads a base colour name, plus the
 * same name with "_dark" appended, through one ExternalResourcesHelper. That helper uses the
 * configuration app's Resources when that package is installed, and this context's own Resources
 * otherwise. A colour missing from the configuration package falls back to this module's colour of
 * the same name.
 */
package br.com.calnolio.selvetix.config.helper

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources

import br.com.calnolio.selvetix.config.helper.theme.SelveTixTheme
import br.com.calnolio.selvetix.config.helper.theme.ThemeColor

/**
 * Classe responsável por recuperar os recursos do tema do aplicativo de configuração
 */
internal class ThemeProperties(private val context: Context) {

    /**
     * Lazy, so the package lookup runs only when getTheme first needs a colour, and then only once
     * per instance; every later colour read reuses the same helper.
     */
    private val configAppResourcesHelper by lazy {
        ExternalResourcesHelper(context, "br.com.calnolio.selvetix.config", getConfigAppResources())
    }

    /**
     * When the configuration package is not installed, NameNotFoundException is caught and this
     * context's Resources are returned. In that case the helper's first lookup also runs against
     * this module.
     */
    private fun getConfigAppResources(): Resources {
        return try {
            context.packageManager.getResourcesForApplication("br.com.calnolio.selvetix.config")
        } catch (ex: PackageManager.NameNotFoundException) {
            context.resources
        }
    }

    /**
     * For colorName "help", this reads "help" as primaryColor and "help_dark" as primaryDarkColor.
     * If either name exists in neither package, getColor throws Resources.NotFoundException out of
     * this method.
     */
    private fun getThemeColor(colorName: String): ThemeColor {
        return ThemeColor(
                primaryColor = configAppResourcesHelper.getColorResource(colorName),
                primaryDarkColor = configAppResourcesHelper.getColorResource("${colorName}_dark")
        )
    }

    /**
     * Each slot needs both its base and its _dark colour, so a single missing name makes the whole
     * call fail. A new slot needs both resources defined in at least one of the two packages.
     */
    fun getTheme(): SelveTixTheme {
        return SelveTixTheme(
            body = getThemeColor("body"),
            borderHigh = getThemeColor("border_high"),
            borderLow = getThemeColor("border_low"),
            borderMedium = getThemeColor("border_medium"),
            help = getThemeColor("help"),
            helpHigh = getThemeColor("help_high"),
            helpHover = getThemeColor("help_hover"),
            helpOverlay = getThemeColor("help_overlay"),
            helpOverlayHover = getThemeColor("help_overlay_hover"),
            info = getThemeColor("info"),
            infoHigh = getThemeColor("info_high"),
            infoHover = getThemeColor("info_hover"),
            infoOverlay = getThemeColor("info_overlay"),
            infoOverlayHover = getThemeColor("info_overlay_hover"),
            negative = getThemeColor("negative"),
            negativeHigh = getThemeColor("negative_high"),
            negativeHover = getThemeColor("negative_hover"),
            negativeOverlay = getThemeColor("negative_overlay"),
            negativeOverlayHover = getThemeColor("negative_overlay_hover"),
            neutral = getThemeColor("neutral"),
            neutralHigh = getThemeColor("neutral_high"),
            neutralHover = getThemeColor("neutral_hover"),
            neutralLow = getThemeColor("neutral_low"),
            neutralOverlay = getThemeColor("neutral_overlay"),
            neutralOverlayHover = getThemeColor("neutral_overlay_hover"),
            onColor = getThemeColor("on_color"),
            onColorHigh = getThemeColor("on_color_high"),
            onColorLow = getThemeColor("on_color_low"),
            onColorOverlay = getThemeColor("on_color_overlay"),
            onColorOverlayHover = getThemeColor("on_color_overlay_hover"),
            positive = getThemeColor("positive"),
            positiveHigh = getThemeColor("positive_high"),
            positiveHover = getThemeColor("positive_hover"),
            positiveOverlay = getThemeColor("positive_overlay"),
            positiveOverlayHover = getThemeColor("positive_overlay_hover"),
            primary = getThemeColor("primary"),
            primaryHigh = getThemeColor("primary_high"),
            primaryHover = getThemeColor("primary_hover"),
            primaryOverlay = getThemeColor("primary_overlay"),
            primaryOverlayHover = getThemeColor("primary_overlay_hover"),
            surface = getThemeColor("surface"),
            surfaceHigh = getThemeColor("surface_high"),
            surfaceHighHover = getThemeColor("surface_high_hover"),
            surfaceHover = getThemeColor("surface_hover"),
            surfacePrimary = getThemeColor("surface_primary"),
            surfacePrimaryHover = getThemeColor("surface_primary_hover"),
            warning = getThemeColor("warning"),
            warningHigh = getThemeColor("warning_high"),
            warningHover = getThemeColor("warning_hover"),
            warningOverlay = getThemeColor("warning_overlay"),
            warningOverlayHover = getThemeColor("warning_overlay_hover")
        )
    }
}
