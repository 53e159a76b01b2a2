/*
 * Tints a drawable resource with a colour resource.
 */
package drawableutil

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

object DrawableUtil {
    /** The drawable, copied and tinted with the colour resource. */
    @JvmStatic
    fun getTinted(context: Context, drawableId: Int, colorId: Int): Drawable {
        // mutate gives this drawable its own state, so the tint does not reach other drawables
        // from the same resource; a missing drawable throws.
        val drawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, drawableId)!!.mutate())
        DrawableCompat.setTint(drawable, ContextCompat.getColor(context, colorId))
        return drawable
    }
}
