package unnamed

import android.content.Context

/** The last voice-log upload's id, kept for support to ask for. */
object LogPrefs {
    @JvmStatic
    fun saveLogId(context: Context, id: String) {
        context.getSharedPreferences("log_upload", Context.MODE_PRIVATE).edit().putString("log_id", id).apply()
    }
}
