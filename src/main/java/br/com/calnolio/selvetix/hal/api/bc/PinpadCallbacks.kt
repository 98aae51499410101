package br.com.calnolio.selvetix.hal.api.bc

import java.util.concurrent.CountDownLatch

/** What the pinpad asks of the screen while it runs a command. */
class PinpadCallbacks {
    /** Application menu: (current index, title, items, where the choice goes). */
    var onMenu: ((Int, String, Array<MenuItem>, MenuResult) -> Unit)? = null

    /** Number of PIN digits typed so far; -1 when the PIN entry ends. */
    var onPinEntry: ((Int) -> Unit)? = null

    class MenuItem(val label: String, val aid: String)

    class MenuResult {
        private val done = CountDownLatch(1)
        var code = -1
            private set
        var index = -1
            private set

        fun setResult(code: Int, index: Int) {
            this.code = code
            this.index = index
            done.countDown()
        }

        fun await(): MenuResult = apply { done.await() }
    }
}
