/*
 * Environments EnvironmentRepository reads by exact name; an unknown name makes valueOf throw.
 */
package br.com.calnolio.sdk.android.commons.domain

enum class EnvironmentEnum {
    PRODUCTION,
    CERTIFICATION,
    SANDBOX,
    INTERNAL_HOMOLOG,
    STAGING
}
