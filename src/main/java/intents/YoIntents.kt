package intents

import android.content.Context
import android.content.Intent

object YoIntents {
    /** An intent that opens the app's main screen. */
    @JvmStatic
    fun create(context: Context): Intent =
        checkNotNull(context.packageManager.getLaunchIntentForPackage(context.packageName)) { "No launcher activity" }
}
