package br.com.calnolio.sdk.android.activation.di

import br.com.calnolio.sdk.android.transport.domain.connection.ConnectionManager
import br.com.calnolio.sdk.android.transport.domain.connection.model.ConnectionData
import br.com.calnolio.sdk.android.transport.domain.model.EndpointType
import br.com.calnolio.sdk.android.transport.domain.repository.CommonPriorityHostRepository
import br.com.calnolio.sdk.android.transport.domain.request.Http

/**
 * Provides an instance of the Http class configured for handling server date-time
 * requests. It includes a JSON content type header and a callback for responses.
 */
internal object ServerDateTimeHttpProvider : () -> Http {

    /**
     * Every call builds a new ConnectionData and Http. Headers added to one instance are never
     * seen by another, and hosts come from the DATETIME endpoint repository.
     */
    override fun invoke(): Http = ConnectionData()
        .also { it.addHeader("Content-Type", "application/json") }.run {
        Http(
            connectionManager = ConnectionManager(
                repository = CommonPriorityHostRepository(
                    endpointType = EndpointType.DATETIME
                ),
                connection = this,
                responseCallback = ServerDateTimeHttpCallback
            )
        )
    }
}
