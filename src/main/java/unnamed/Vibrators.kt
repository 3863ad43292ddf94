/*
 * Runs one-shot vibrations through the system Vibrator, which the factory looks up once per call.
 */
package unnamed

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator

/** A one-shot vibration through the system Vibrator. */
class Vibrators private constructor(private val vibrator: Vibrator?) {
    fun vibrate(millis: Long) {
        // A null service (the safe cast in of failed) or hardware without a vibrator makes this
        // return without vibrating.
        if (vibrator?.hasVibrator() != true) return
        // From API 26 a one-shot VibrationEffect at default amplitude is used; older devices take
        // the bare duration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(millis, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            @Suppress("DEPRECATION")
            vibrator.vibrate(millis)
        }
    }

    companion object {
        fun of(context: Context) = Vibrators(context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator)
    }
}
