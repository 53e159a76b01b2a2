package i18n

/**
 * The app's texts are English and keyed by themselves; "{0}", "{1}" in a pattern take the arguments.
 */
object Localizer {
    @JvmStatic
    fun get(key: String): String = key

    @JvmStatic
    fun localize(key: String): String = key

    @JvmStatic
    fun translate(key: String): String = key

    @JvmStatic
    fun find(key: String): String? = key

    @JvmStatic
    fun format(pattern: String, vararg args: Any?): String {
        var s = pattern
        for (i in args.indices) s = s.replace("{$i}", args[i].toString())
        return s
    }
}
