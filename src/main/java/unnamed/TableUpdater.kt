/*
 * Pulls paged diffs from an UpdateSource and writes each page to an UpdateTarget on the IO
 * dispatcher. After each page it stores the new version and next-page token (npt), and it keeps
 * going until that token is empty. An updating flag stops a second run from starting while one is
 * active. Afterwards the pending list is saved and cleared.
 */
package unnamed

import android.text.TextUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TableUpdater<T>(private val mSource: UpdateSource<T>,
                      private val mTarget: UpdateTarget<T>) {
    val logger = Logger(TableUpdater::class.java.simpleName)
    @Volatile
    private var updating = false
    private val pendingList = mutableListOf<DiffItem<T>>()

    suspend fun update() {
        // This is a cheap check before switching dispatchers; updateDiff checks the flag again
        // under the lock.
        if (updating) return
        withContext(Dispatchers.IO) {
            updateDiff()
        }
    }

    suspend fun updateDiff() {
        synchronized(this) {
            if (updating) return
            updating = true
        }

        logger.log()
        withContext(Dispatchers.IO) {
            try {
                do {
                    // Example: a page that returns npt "p2" loops again, and a page with an empty
                    // npt ends the loop.
                    val syncInformation = mSource.loadDiff(mSource.getNpt(), mSource.getVersion())
                    mTarget.saveDiff(syncInformation.items)
                    mSource.setVersion(syncInformation.version)
                    mSource.setNpt(syncInformation.npt)
                } while (!TextUtils.isEmpty(mSource.getNpt()))
            } catch (e: Exception) {
                // An exception stops paging, and version and npt keep their values from the last
                // saved page.
                e.printStackTrace()
            }
            logger.log("updateDiff finished.")
        }

        updating = false
        updatePendingList()
    }

    private suspend fun updatePendingList() {
        if (pendingList.isEmpty()) {
            return
        }
        if (updating) return
        updating = true

        withContext(Dispatchers.IO) {
            mTarget.saveDiff(pendingList)
        }
        pendingList.clear()
        updating = false
    }
}
