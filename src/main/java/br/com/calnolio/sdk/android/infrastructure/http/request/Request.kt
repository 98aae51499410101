/*
 * One unit of work that returns a Response; Http wraps ConnectionManager.execute in one.
 */
package br.com.calnolio.sdk.android.infrastructure.http.request

import br.com.calnolio.sdk.android.infrastructure.http.response.Response

interface Request {
    fun execute(): Response
}
