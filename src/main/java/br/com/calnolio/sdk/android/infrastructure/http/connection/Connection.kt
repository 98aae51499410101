/*
 * ConnectionManager implements it: connect builds its client, disconnect cancels its call.
 */
package br.com.calnolio.sdk.android.infrastructure.http.connection

interface Connection {
    fun connect()
    fun disconnect()
}
