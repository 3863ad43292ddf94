package unnamed

import android.widget.TextView

/** Kotlin extension forms of TextViewUtilsKt's helpers. */
fun TextView.setNumberText(number: Int) = TextViewUtilsKt.setNumberText(this, number)

fun TextView.applyNumberFont() = TextViewUtilsKt.applyNumberFont(this)
