/*
 * Wraps the Bluetooth socket of a connected pinpad; the socket is set at construction and handed
 * out unchanged.
 */
package stone.utils;

import android.bluetooth.BluetoothSocket;

/**
 * A pinpad connected over Bluetooth.
 */
public class PinpadObject {

    private final BluetoothSocket bluetoothSocket;

    public PinpadObject(BluetoothSocket bluetoothSocket) {
        this.bluetoothSocket = bluetoothSocket;
    }

    public BluetoothSocket getBluetoothSocket() {
        return bluetoothSocket;
    }
}
