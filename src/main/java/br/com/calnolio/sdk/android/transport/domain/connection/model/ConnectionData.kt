/*
 * Holds the settings for one connection: timeouts measured in timeUnit, plus mutable header and
 * query maps that callers extend through addHeader and addQuery. Because getDefaultHeaders is a
 * default-argument expression, each instance built without explicit headers gets its own fresh
 * map, and the feature toggle is read at construction time.
 */
package br.com.calnolio.sdk.android.transport.domain.connection.model

import br.com.calnolio.sdk.android.transport.FeatureToggleConfig
import java.util.concurrent.TimeUnit

data class ConnectionData(
  val connectTimeout: Int = 10,
  val readTimeout: Int = 60,
  val timeUnit: TimeUnit = TimeUnit.SECONDS,
  val headers: MutableMap<String, String> = getDefaultHeaders(),
  val queries: MutableMap<String, String> = mutableMapOf()
) {

  companion object {
    private fun getDefaultHeaders(): MutableMap<String, String> =
      mutableMapOf(
        "Content-Type" to "application/xml"
      ).apply {
        addHttpCompression(this)
      }

    private fun addHttpCompression(defaultHeaders: MutableMap<String, String>){
      // With the toggle on, both request and response are marked gzip; with it off, only
      // Accept-Encoding is set, to identity, and no Content-Encoding header exists.
      if (FeatureToggleConfig.isFlagHTTPCompressionEnabled()){
        defaultHeaders["Content-Encoding"] = "gzip"
        defaultHeaders["Accept-Encoding"] = "gzip"
      } else {
        defaultHeaders["Accept-Encoding"] = "identity"
      }
    }
  }

  /**
   * Overwrites any existing key, so this can replace a default such as Content-Type.
   */
  fun addHeader(key: String, value: String) {
    headers[key] = value
  }

  fun addQuery(key: String, value: String){
    queries[key] = value
  }
}
