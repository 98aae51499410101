/*
 * Wraps an RFCOMM Bluetooth socket as a CommunicationChannel with suspend calls. Callers go
 * through setup, then connect, then send and receive. Disconnect closes the socket and clears both
 * streams, so a later setup builds a new socket. The socket and its two streams are shared state,
 * set together in setup and cleared together in disconnect.
 */
package br.com.calnolio.selvetix.hal.serial.bc.comm

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothSocket
import br.com.calnolio.selvetix.hal.serial.bc.utils.ConcurrentInputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

/**
 * Represents a bluetooth communication channel.
 */
internal class BTCommunicationChannel(
    private val adapter: BluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
) : CommunicationChannel {

    private var socket: BluetoothSocket? = null
    private var outputStream: OutputStream? = null

    internal var inputStream: InputStream? = null

    companion object {

        val UUID_CONNECTION: UUID = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb")

        const val BT_ADDRESS = "BT_ADDRESS"

        const val WAITING_BYTE_TIME = 2000L
    }

    /**
     * Only the first call after construction or disconnect creates the socket. properties must
     * hold a String under BT_ADDRESS, or the cast throws.
     */
    override fun setup(properties: Map<String, Any>) {
        if (socket == null) {
            socket = adapter.getRemoteDevice(properties[BT_ADDRESS] as String)
                ?.createRfcommSocketToServiceRecord(UUID_CONNECTION)

            socket?.let {
                outputStream = it.outputStream
                inputStream = ConcurrentInputStream(it.inputStream)
            }
        }
    }

    /**
     * Throws IOException when setup produced no socket, and leaves an already connected socket as
     * it is.
     */
    override suspend fun connect() {
        socket?.let {
            if (!it.isConnected) {
                it.connect()
            }
        } ?: throw IOException("Tried connect with null socket")
    }

    override suspend fun disconnect() {
        socket?.close()
        socket = null
        inputStream = null
        outputStream = null
    }

    override suspend fun send(buffer: ByteArray) {
        withContext(Dispatchers.IO) {
            outputStream?.write(buffer)
                ?: throw IOException("Tried to write bytes but object outputStream is null")
        }
    }

    override suspend fun send(byte: Byte) {
        withContext(Dispatchers.IO) {
            outputStream?.write(byte.toInt())
                ?: throw IOException("Tried to write byte but object outputStream is null")
        }
    }

    /**
     * The blocking read runs on the IO dispatcher and gives up after WAITING_BYTE_TIME, 2000 ms,
     * when withTimeout throws.
     */
    override suspend fun receive(): Byte = withContext(Dispatchers.IO) {
        withTimeout(WAITING_BYTE_TIME) {
            inputStream.receiveByte()
        }
    }
}
