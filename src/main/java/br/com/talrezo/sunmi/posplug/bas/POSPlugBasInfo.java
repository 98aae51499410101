/*
 * Reads the sticky battery broadcast and turns it into either a charge percentage or a bit-flag
 * status word. Passing a null receiver to registerReceiver returns the last ACTION_BATTERY_CHANGED
 * intent without registering anything. Each public call therefore queries the current state
 * afresh.
 */
package br.com.talrezo.sunmi.posplug.bas;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

public class POSPlugBasInfo {
    private static int percentagemCargaBateria(Intent pBatteryStatus) {
        // Stays -1 when no battery intent is available.
        int percentagem = -1;

        if (pBatteryStatus != null) {
            int level = pBatteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = pBatteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            // Level over scale, scaled to 100 and truncated. For example, level 50 and scale 200
            // give 0.25 * 100 = 25.
            percentagem = (int) (((float) level / (float) scale) * 100.0f);
        }
        return percentagem;
    }

    public static long statusBateria(Context pContexto) {
        long statusBateria = 0L;
        Intent statusBatteryIntent = pContexto.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        if (statusBatteryIntent != null) {
            int status = statusBatteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            // The flags combine by OR. For example, charging on USB at 20% gives 32 | 0x10 | 2 =
            // 50, and a full battery on AC gives 1 | 0x10 = 17.
            if (status == BatteryManager.BATTERY_STATUS_FULL) {
                // bateria cheia
                statusBateria |= 1L;
            } else if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
                // carregando
                statusBateria |= 32L;
            }

            int plugged = statusBatteryIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            // Only AC or USB sets the external-power bit; any other plug value leaves it clear.
            if ((plugged == BatteryManager.BATTERY_PLUGGED_AC || plugged == BatteryManager.BATTERY_PLUGGED_USB)) {
                // alimentado externamente
                statusBateria |= 0x10L;
            }

            int percentagemBateria = percentagemCargaBateria(statusBatteryIntent);
            // faixas de carga: descarregada, muito baixa, baixa
            if(percentagemBateria == 0)
                statusBateria |= 8L;
            else if(percentagemBateria >= 1 && percentagemBateria <= 15)
                statusBateria |= 4L;
            else if(percentagemBateria >= 16 && percentagemBateria <= 25)
                statusBateria |= 2L;
        }

        return statusBateria;
    }

    public static int cargaBateria(Context pContexto) {
        Intent statusBatteryIntent = pContexto.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // Returns -1 when the system gives no battery intent.
        return percentagemCargaBateria(statusBatteryIntent);
    }
}
