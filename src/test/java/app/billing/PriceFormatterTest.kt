/*
 * Checks the subscription price texts: the yearly saving against twelve monthly payments, and the
 * monthly price of a yearly one in the details item's currency.
 */
package app.billing

import com.android.billingclient.api.SkuDetails
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PriceFormatterTest {
    /**
     * A details item with only a product id and a currency, which is enough for formatMonthlyPrice
     * to pick the currency sign.
     */
    private fun item(currency: String) =
        SkuDetailsItem(SkuDetails(JSONObject().put("productId", "y").put("price_currency_code", currency).toString()))

    @Test
    fun savingsCompareTwelveMonthsWithTheYear() {
        // Twelve months at 5,000,000 make 60,000,000; a year at 48,000,000 is 12,000,000 less,
        // which is 20% of that, and 72,000,000 is 20% more.
        assertEquals("Save 20%", PriceFormatter.formatSavings(5_000_000, 48_000_000))
        assertEquals("Save -20%", PriceFormatter.formatSavings(5_000_000, 72_000_000))
        assertEquals("", PriceFormatter.formatSavings(0, 48_000_000))
    }

    @Test
    fun monthlyPriceKeepsCentsBelowTenOnly() {
        // The second argument is divided by 12: 59,990,000 gives about 4,999,167, shown as $5.00,
        // while 239,880,000 gives 19,990,000, which is ten or more and so is shown rounded as $20.
        assertEquals("$5.00", PriceFormatter.formatMonthlyPrice(item("USD"), 59_990_000))
        assertEquals("$20", PriceFormatter.formatMonthlyPrice(item("USD"), 239_880_000))
        assertEquals("CHF 5.00", PriceFormatter.formatMonthlyPrice(item("CHF"), 60_000_000))
    }
}
