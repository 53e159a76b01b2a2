package text

object NumberFormat2 {
    /** Writes an integer in plain decimal digits, whatever the locale. */
    @JvmStatic
    fun formatInt(value: Int): String = value.toString()
}
