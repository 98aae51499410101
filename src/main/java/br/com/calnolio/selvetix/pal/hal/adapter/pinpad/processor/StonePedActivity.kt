package br.com.calnolio.selvetix.pal.hal.adapter.pinpad.processor

import android.app.Activity
import android.os.Bundle
import android.widget.TextView
import br.com.calnolio.selvetix.pal.hal.R

/**
 * Tela do PED: exibe a máscara dos dígitos do PIN e pode ser encerrada externamente.
 */
class StonePedActivity : Activity() {


    companion object {

        const val EMPTY = ""
        const val MASK_CHAR = '*'

        /**
         * Recebe a quantidade de dígitos digitados
         */
        var onShowPinEntry: ((textLen: Int) -> Unit)? = null

        /**
         * Encerra a tela
         */
        var onClosePed: (() -> Unit)? = null

    }

    private var closePed: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.nokeyboard)
        super.onCreate(savedInstanceState)
    }

    /**
     * The callbacks live in the companion, so each resume rebinds them to this instance's view.
     */
    override fun onResume() {

        val view = findViewById<TextView>(R.id.input)

        /**
         * Mostra um MASK_CHAR por dígito digitado
         */
        onShowPinEntry = {
            runOnUiThread {
                // A count of zero or less clears the field. For example, 4 shows "****".
                view?.text = if (it <= 0) EMPTY else String().padEnd(it, MASK_CHAR)
            }
        }

        val close: () -> Unit = {
            runOnUiThread {
                finishAndRemoveTask()
            }
        }
        closePed = close
        onClosePed = close

        super.onResume()
    }

    /**
     * Only onShowPinEntry is cleared here, so onClosePed can still finish the screen while paused.
     */
    override fun onPause() {
        onShowPinEntry = null
        super.onPause()

        /**
         * Removendo a animação de transição
         */
        overridePendingTransition(0, 0)
    }

    override fun onDestroy() {
        if (onClosePed === closePed) onClosePed = null
        closePed = null
        super.onDestroy()
    }

}
