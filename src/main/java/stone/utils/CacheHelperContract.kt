package stone.utils

/**
 * Values the SDK keeps between runs, by key.
 */
interface CacheHelperContract {
    fun save(key: String, value: String)

    fun save(key: String, value: Long)

    fun save(key: String, value: Boolean)

    fun readString(key: String): String

    fun readLong(key: String): Long

    fun readBoolean(key: String): Boolean
}
