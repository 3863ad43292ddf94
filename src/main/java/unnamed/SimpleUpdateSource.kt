/*
 * An UpdateSource that fetches diffs through the supplied suspend call and keeps its npt and
 * version strings in KVStore under the two given keys. A value that was never stored reads back as
 * an empty string.
 */
package unnamed

class SimpleUpdateSource<T : Actionable>(
    private val keyNpt: String,
    private val keyVersion: String,
    private val call: suspend (String, String) -> TableDiff<T>
) : UpdateSource<T> {

    override suspend fun loadDiff(npt: String, version: String): TableDiff<DiffItem<T>> =
        call.invoke(version, npt).let {
            TableDiff(
                it.items.map { action -> DiffItem(action.action, action) },
                it.npt, it.version
            )
        }

    override fun setNpt(newNPT: String) {
        KVStore.setString(keyNpt, newNPT)
    }

    override fun getNpt(): String = KVStore.getString(keyNpt) ?: ""

    override fun setVersion(version: String) {
        KVStore.setString(keyVersion, version)
    }

    override fun getVersion(): String = KVStore.getString(keyVersion) ?: ""
}
