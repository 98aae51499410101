/*
 * Sorts exceptions by case-sensitive substring checks on their message, and a null message gives
 * false.
 */
package stone.utils.extensions

val Exception.isBrokenPipe: Boolean
    get() = message?.contains("Broken pipe") == true

val Exception.isTimeout: Boolean
    get() = message?.contains("Timeout") == true
