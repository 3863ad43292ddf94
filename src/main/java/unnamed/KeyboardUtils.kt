package unnamed

/** The soft keyboard helpers under the name some screens use. */
typealias KeyboardUtils = ViewUtils
