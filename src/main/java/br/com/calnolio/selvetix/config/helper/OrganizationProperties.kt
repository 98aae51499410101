package br.com.calnolio.selvetix.config.helper

import android.content.Context

/**
 * The organization's own resources (logo, its size, texts) read by name, from the config app when
 * it is installed, else from this module.
 */
class OrganizationProperties(context: Context) : SelveTixProperties(context)
