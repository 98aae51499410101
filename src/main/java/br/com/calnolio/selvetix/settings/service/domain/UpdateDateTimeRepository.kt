/*
 * Runs two steps in a fixed order: PHC is configured with this terminal's activation data, then
 * the date-time server is asked for the time. The server's callback answer becomes a suspending
 * result before the system clock is set.
 */
package br.com.calnolio.selvetix.settings.service.domain

import android.content.Context
import android.os.SystemClock
import br.com.calnolio.sdk.android.activation.data.repository.datetime.ServerDateTimeRepository
import br.com.calnolio.sdk.android.activation.data.repository.phc.PHCConfigurationRepository
import br.com.calnolio.sdk.android.activation.domain.model.api.request.Activation
import br.com.calnolio.sdk.android.environment.data.EnvironmentRepository
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * Sets the terminal's clock from the date-and-time server, whose hosts PHC gives for this terminal
 * (stone code, model, serial number).
 */
internal class UpdateDateTimeRepository(
    private val context: Context,
    private val stoneCode: String,
    private val manufacturerModel: String,
    private val serialNumber: String
) {

    suspend fun updateDateTime() {
        // Comes first, so the date-time request below runs only after PHC has been told which
        // terminal this is.
        PHCConfigurationRepository(EnvironmentRepository())
            .configure(Activation(Activation.PinPadInfo(manufacturerModel, serialNumber), stoneCode))
        // Bridges the success and failure callbacks to the coroutine. A failure is rethrown from
        // updateDateTime and the clock is left unchanged.
        val response = suspendCoroutine { continuation ->
            ServerDateTimeRepository().getDateTime(
                { continuation.resume(it) },
                { continuation.resumeWithException(it) }
            )
        }
        // Applies the server's time to the system clock as milliseconds since the epoch.
        SystemClock.setCurrentTimeMillis(response.dateTime.time)
    }
}
