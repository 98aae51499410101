package br.com.calnolio.selvetix.hal.serial.bc.utils

import java.io.InputStream

/** Lets one reader and one poller of available() share a socket stream. */
class ConcurrentInputStream(private val stream: InputStream) : InputStream() {
    @Synchronized
    override fun read(): Int = stream.read()

    @Synchronized
    override fun available(): Int = stream.available()

    override fun close() = stream.close()
}
