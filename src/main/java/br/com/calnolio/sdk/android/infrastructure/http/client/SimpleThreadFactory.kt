package br.com.calnolio.sdk.android.infrastructure.http.client

import java.util.concurrent.ThreadFactory

/** Daemon threads named after the HTTP client, so a pending request never keeps the process alive. */
class SimpleThreadFactory : ThreadFactory {
    override fun newThread(runnable: Runnable): Thread =
        Thread(runnable, "sdk-http").apply { isDaemon = true }
}
