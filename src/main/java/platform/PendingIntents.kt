package platform

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

object PendingIntents {
    /** A PendingIntent that starts the activity; immutable from Android 6.0 (API 23), where the flag exists. */
    @JvmStatic
    fun get(context: Context, requestCode: Int, intent: Intent, flags: Int): PendingIntent {
        val immutable = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0
        return PendingIntent.getActivity(context, requestCode, intent, flags or immutable)
    }
}
