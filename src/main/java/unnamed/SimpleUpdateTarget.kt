/*
 * Splits diff entries into an insert-or-update batch and a delete batch on the Default dispatcher,
 * then passes each batch to its injected callback on the IO dispatcher.
 */
package unnamed

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SimpleUpdateTarget<T> constructor(
    private val insertOrUpdateCall: suspend (List<T>) -> Unit,
    private val deleteCall: suspend (logic: Boolean, List<T>) -> Unit
) : UpdateTarget<T> {

    override suspend fun saveDiff(diffs: List<DiffItem<T>>) = withContext(Dispatchers.Default) {
        val deleteList = ArrayList<T>()
        val insertOrUpdateList = ArrayList<T>()

        // type 0: insert or update, type 1: delete, anything else is ignored
        diffs.forEach {
            if (it.type == 0) {
                insertOrUpdateList.add(it.data)
            } else if (it.type == 1) {
                deleteList.add(it.data)
            }
        }

        // Both callbacks run even when their list is empty. The insert batch goes before the
        // delete batch. The delete callback always gets false as its logic flag, and an exception
        // from the insert call skips the delete.
        withContext(Dispatchers.IO) {
            insertOrUpdateCall(insertOrUpdateList)
            deleteCall.invoke(false, deleteList)
        }
    }
}
