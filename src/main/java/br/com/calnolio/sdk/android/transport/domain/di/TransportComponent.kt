/*
 * Wires the shared TransportConfigRepository to the shared environment repository; each is created
 * on first access to its object.
 */
package br.com.calnolio.sdk.android.transport.domain.di

import br.com.calnolio.sdk.android.environment.di.EnvironmentComponent
import br.com.calnolio.sdk.android.transport.domain.repository.TransportConfigRepository

object TransportComponent {

    val transportConfigRepository = TransportConfigRepository(EnvironmentComponent.environmentRepository)
}
