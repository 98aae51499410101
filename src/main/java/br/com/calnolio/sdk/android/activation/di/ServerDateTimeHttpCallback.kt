/*
 * Function object that takes an HTTP Response and logs its status at debug level through the
 * repository's shared logger; it does nothing else.
 */
package br.com.calnolio.sdk.android.activation.di

import br.com.calnolio.sdk.android.activation.data.repository.datetime.ServerDateTimeRepository
import br.com.calnolio.sdk.android.infrastructure.http.response.Response

/** Logs each answer of the date-time server. */
internal object ServerDateTimeHttpCallback : (Response) -> Unit {
    override fun invoke(response: Response) {
        ServerDateTimeRepository.logger.debug("date-time server answered {}", response.status)
    }
}
