package unnamed

import android.app.Dialog
import android.content.Context
import android.widget.ProgressBar

/** The wait shown while a preview loads or prepares a file: a spinner over the screen. */
class LoadingDialog(context: Context) : Dialog(context) {
    init {
        setContentView(ProgressBar(context))
        setCancelable(false)
    }
}
