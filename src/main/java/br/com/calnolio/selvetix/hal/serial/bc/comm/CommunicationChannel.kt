package br.com.calnolio.selvetix.hal.serial.bc.comm

import java.io.IOException
import java.io.InputStream
import kotlinx.coroutines.delay

/** A byte link to an external pinpad. */
interface CommunicationChannel {
    fun setup(properties: Map<String, Any>)
    suspend fun connect()
    suspend fun disconnect()
    suspend fun send(buffer: ByteArray)
    suspend fun send(byte: Byte)
    suspend fun receive(): Byte
}

/** Waits, without blocking the thread, for the next byte, so that a timeout around it works. */
suspend fun InputStream?.receiveByte(): Byte {
    val stream = this ?: throw IOException("Tried to read byte but object inputStream is null")
    while (stream.available() <= 0) {
        delay(10)
    }
    val read = stream.read()
    if (read < 0) throw IOException("End of stream")
    return read.toByte()
}
