/*
 * Null-aware string equality: two nulls are equal, and null never equals text.
 */
package text

object StringUtil {
    @JvmStatic
    fun isEqual(a: String?, b: String?): Boolean = a == b
}
