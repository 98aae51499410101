/*
 * Runs the terminal file store and the battery query on Robolectric's application context. The
 * file test writes at an offset, reads size, reads back and deletes, checking the negative codes
 * returned for bad offsets and missing files. The battery test posts a sticky
 * ACTION_BATTERY_CHANGED intent, which statusBateria and cargaBateria then read as the latest
 * battery state.
 */
package br.com.talrezo.sunmi.files;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;

import br.com.talrezo.sunmi.files.implementation.Files;
import br.com.talrezo.sunmi.posplug.bas.POSPlugBasInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TerminalFilesAndBatteryTest {
    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void filesAreWrittenReadAndDeleted() {
        Files files = new Files(context);
        assertEquals(0, files.fileWriteEx("t.dat", 2, 3, "abc".getBytes()));
        // Writing three bytes at offset 2 of a new file gives size 5, so the two bytes before the
        // offset count.
        assertEquals(5, files.fileSize("t.dat"));
        byte[] read = new byte[10];
        // Asking for 10 bytes from offset 2 returns 3, the bytes actually present.
        assertEquals(3, files.fileReadEx("t.dat", 2, 10, read));
        assertEquals("abc", new String(read, 0, 3));
        // A negative offset gives -8, while an offset at the file's end gives -212, the same code
        // as a missing file.
        assertEquals(-8, files.fileReadEx("t.dat", -1, 1, read));
        assertEquals(-212, files.fileReadEx("t.dat", 5, 1, read));
        assertEquals(0, files.fileDel("t.dat"));
        assertEquals(-212, files.fileReadEx("t.dat", 0, 1, read));
        assertEquals(-212, files.fileSizeFromAssets("none.bin"));
    }

    @Test
    public void batteryStatusBitsAndCharge() {
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_LEVEL, 12).putExtra(BatteryManager.EXTRA_SCALE, 100)
            .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
            .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB);
        // Both readers take their data from this sticky intent, so it must be sent before the
        // calls below.
        context.sendStickyBroadcast(battery);
        // The status is a bitwise OR of flags, 32 | 0x10 | 4 for this intent; level 12 over scale
        // 100 comes back as charge 12.
        assertEquals(32 | 0x10 | 4, POSPlugBasInfo.statusBateria(context));
        assertEquals(12, POSPlugBasInfo.cargaBateria(context));
    }
}
