package logging

import android.util.Log

/**
 * The app's one logger, callable from Java as Logger.log(...).
 */
object Logger {
    private const val TAG = "AndroidAuto"

    @JvmStatic
    fun log(message: String) {
        Log.d(TAG, message)
    }
}
