package unnamed

/** A width and height in pixels (e.g. the box an image card is shown in). */
class ImageSize {
    var width: Int = 0
    var height: Int = 0

    operator fun component1() = width

    operator fun component2() = height
}
