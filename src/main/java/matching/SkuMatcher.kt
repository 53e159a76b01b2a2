package matching

/**
 * Whether a purchase's SKU is the given catalog SKU.
 */
object SkuMatcher {
    @JvmStatic
    fun matches(sku: String?, catalogSku: String?): Boolean = sku != null && sku == catalogSku
}
