/*
 * Holds the one EnvironmentRepository that is shared, created on first access to this object.
 */
package br.com.calnolio.sdk.android.environment.di

import br.com.calnolio.sdk.android.environment.data.EnvironmentRepository

object EnvironmentComponent {

    val environmentRepository = EnvironmentRepository()
}
