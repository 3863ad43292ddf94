package unnamed

/**
 * One page of an incremental table sync: the changed rows, the cursor of the next page (empty after the
 * last page) and the table version it brings the local copy to.
 */
data class TableDiff<T>(val items: List<T>, val npt: String, val version: String)

/** A changed row and what happened to it: type 0 inserted or updated, 1 deleted (its Actionable action). */
data class DiffItem<T>(val type: Int, val data: T)

/** Where the changes come from, and where the sync position (cursor and version) is kept. */
interface UpdateSource<T> {
    suspend fun loadDiff(npt: String, version: String): TableDiff<DiffItem<T>>
    fun setNpt(newNPT: String)
    fun getNpt(): String
    fun setVersion(version: String)
    fun getVersion(): String
}

/** Where the changes are written. */
interface UpdateTarget<T> {
    suspend fun saveDiff(diffs: List<DiffItem<T>>)
}
