package unnamed

/** Gets the text a picker dialog confirms (NickEditDialog's name, AreaSelectDialog's "province-city"). */
interface AreaCallback {
    fun onConfirm(name: String)
}
