package unnamed

/** The server tab's panel selected last: 1 start, 2 center, 3 end. */
object PanelIndex {
    @JvmStatic
    var index = 1
}
