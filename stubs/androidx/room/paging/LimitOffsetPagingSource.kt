// Stands in for androidx.room:room-paging 2.6.1, which no registry here serves (only 2.8, made for another Room): the
// PagingSource that Room's generated DAOs return for a query. It pages with LIMIT and OFFSET, from the start at each
// refresh, and turns invalid once one of its tables changes.
package androidx.room.paging

import android.database.Cursor
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.withContext

abstract class LimitOffsetPagingSource<Value : Any>(
    private val sourceQuery: RoomSQLiteQuery,
    private val db: RoomDatabase,
    vararg tables: String
) : PagingSource<Int, Value>() {
    private val observer = object : InvalidationTracker.Observer(tables) {
        override fun onInvalidated(tables: Set<String>) = invalidate()
    }
    private val observing = AtomicBoolean(false)

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Value> =
        withContext(db.queryExecutor.asCoroutineDispatcher()) {
            if (observing.compareAndSet(false, true)) db.invalidationTracker.addWeakObserver(observer)
            val offset = params.key ?: 0
            val query = RoomSQLiteQuery.acquire(
                "SELECT * FROM ( ${sourceQuery.sql} ) LIMIT ${params.loadSize} OFFSET $offset", sourceQuery.argCount
            )
            query.copyArgumentsFrom(sourceQuery)
            val rows = try {
                db.query(query).use { convertRows(it) }
            } finally {
                query.release()
            }
            if (invalid) LoadResult.Invalid()
            else LoadResult.Page(rows, null, if (rows.size < params.loadSize) null else offset + rows.size)
        }

    override fun getRefreshKey(state: PagingState<Int, Value>): Int? = null

    protected abstract fun convertRows(cursor: Cursor): List<Value>
}
