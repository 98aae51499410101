package br.com.calnolio.selvetix.pal.hal.adapter.pinpad.processor

import android.content.Context
import android.content.Intent

/**
 * The pinpad's PIN entry callback: opens [StonePedActivity] at the first digit typed, shows one
 * mask character per digit, and closes the screen when the entry ends (a negative count).
 */
class PedDisplay(private val context: Context) : (Int) -> Unit {
    private var shown = false

    override fun invoke(length: Int) {
        if (length < 0) {
            shown = false
            StonePedActivity.onClosePed?.invoke()
            return
        }
        if (!shown) {
            shown = true
            context.startActivity(Intent(context, StonePedActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
        StonePedActivity.onShowPinEntry?.invoke(length)
    }
}
