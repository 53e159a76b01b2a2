/*
 * Rounds a Float to the nearest Int; ties go up, so -2.5 gives -2.
 */
package math

import kotlin.math.roundToInt

object MathUtil {
    @JvmStatic
    fun roundToInt(value: Float): Int = value.roundToInt()
}
