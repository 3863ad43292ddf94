/*
 * Thin key-value access over MMKV's default instance, which is fetched again on each read of mmkv.
 * The typed getters pass their default through, and put picks the setter from the value's runtime
 * type.
 */
package unnamed

import com.tencent.mmkv.MMKV

/** The app's key-value store over the default MMKV. */
object KVStore {
    val instance get() = this

    val mmkv: MMKV get() = MMKV.defaultMMKV()

    fun mmkv(): MMKV = mmkv

    @JvmOverloads
    fun getString(key: String, def: String? = null): String? = mmkv.getString(key, def)

    fun putString(key: String, value: String?) = mmkv.putString(key, value)

    fun setString(key: String, value: String?) = putString(key, value)

    fun getBoolean(key: String, def: Boolean): Boolean = mmkv.getBoolean(key, def)

    fun putBoolean(key: String, value: Boolean) = mmkv.putBoolean(key, value)

    fun getInt(key: String, def: Int = 0): Int = mmkv.getInt(key, def)

    fun putInt(key: String, value: Int) = mmkv.putInt(key, value)

    /** The post channel notification choice shown next under [key]. */
    fun putPushType(key: String, type: Int) = putInt(key, type)

    /**
     * Booleans and Ints keep their type; anything else is stored as its toString. So put(key, 5L)
     * stores the string "5", which must be read back with getString.
     */
    fun put(key: String, value: Any) = when (value) {
        is Boolean -> putBoolean(key, value)
        is Int -> putInt(key, value)
        else -> putString(key, value.toString())
    }

    fun putValue(key: String, value: Any) = put(key, value)
}
