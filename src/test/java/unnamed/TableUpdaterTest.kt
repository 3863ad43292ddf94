/*
 * Runs a TableUpdater over two pages of rows served by npt and checks what it does with each row.
 * Rows with action 0 reach the save callback and rows with action 1 reach the delete callback. The
 * version from the last page is stored under the given key.
 */
package unnamed

import android.app.Application
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TableUpdaterTest {
    /**
     * Row carries only an id and the action value that decides save or delete.
     */
    class Row(val id: String, private val action: Int) : Actionable {
        override fun getAction() = action
    }

    @Test
    fun syncPullsEveryPageAndKeepsItsPosition() = runBlocking {
        MMKV.initialize(RuntimeEnvironment.getApplication())
        // The first request uses an empty npt; the page for "p2" returns an empty npt, which ends
        // the loop after two pages.
        val pages = mapOf(
            "" to TableDiff(listOf(Row("a", 0), Row("b", 0)), "p2", "v1"),
            "p2" to TableDiff(listOf(Row("a", 1)), "", "v2"))
        val saved = mutableListOf<String>()
        val deleted = mutableListOf<String>()
        TableUpdater(
            SimpleUpdateSource<Row>("test.npt", "test.version") { _, npt -> pages.getValue(npt) },
            SimpleUpdateTarget({ rows -> rows.forEach { saved += it.id } }, { _, rows -> rows.forEach { deleted += it.id } })
        ).update()
        assertEquals(listOf("a", "b"), saved)
        // Row "a" is saved from page one and deleted from page two, so a row can appear in both
        // lists.
        assertEquals(listOf("a"), deleted)
        // "v2" comes from the last page, not the first.
        assertEquals("v2", KVStore.getString("test.version"))
    }
}
