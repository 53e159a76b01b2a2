/*
 * Formats store prices for display. One method shows a yearly price as a per-month amount in the
 * product's currency, and the other gives the percentage a yearly plan saves over a monthly one.
 * Both take prices in micros, as SkuItem reports them.
 */
package app.billing

import java.text.NumberFormat
import java.util.Currency
import kotlin.math.roundToInt
import billing.SkuItem
import i18n.Localizer
import reporting.ErrorReporter

object PriceFormatter {

    /**
     * An unknown currency code falls back to USD. For example, 59,990,000 micros per year gives
     * 4.999 per month, printed with two fraction digits as 5.00. 120,000,000 gives 10.0, and
     * amounts of 10 or more drop fraction digits. The number format follows the default locale.
     */
    fun formatMonthlyPrice(skuDetails: SkuItem, yearlyPriceMicros: Long): String {
        val currencyCode = skuDetails.getPriceCurrencyCode()
        var currency = Currency.getInstance("USD")
        try {
            currency = Currency.getInstance(currencyCode)
        }
        catch (ignored: IllegalArgumentException) { }
        var monthlyPrice = (yearlyPriceMicros.toDouble()/12.0)/1000000.0
        val nf = NumberFormat.getCurrencyInstance()
        nf.maximumFractionDigits = 2
        if(monthlyPrice >= 10){
            nf.maximumFractionDigits = 0
        }
        nf.currency = currency
        var priceStr = nf.format(monthlyPrice)
        // separate a three-letter currency code from the amount that follows it
        val currencyIndex = priceStr.indexOf(currencyCode!!)
        // When the locale prints the code itself, as in USD5.00, a space is inserted to give USD
        // 5.00. A code already followed by a space, or one that ends the string, is left alone.
        if(currencyIndex != -1 && currencyCode.length == 3 && currencyIndex + currencyCode.length < priceStr.length){
            if(priceStr[currencyIndex + currencyCode.length] != ' '){
                priceStr = priceStr.replace(currencyCode, currencyCode+" ")
            }
        }
        return priceStr
    }

    /**
     * Returns the yearly plan's percentage saving against paying monthly, rounded to a whole
     * number. For example, monthly 9,990,000 and yearly 59,990,000 micros give (9,990,000 −
     * 4,999,166.67) / 9,990,000 × 100 ≈ 49.96, shown as Save 50%. A yearly price above twelve
     * monthly payments yields a negative percentage.
     */
    fun formatSavings(monthlyPriceMicros: Long, yearlyPriceMicros: Long): String {
        // Zero would divide by zero, so it is reported and an empty string is returned.
        if(monthlyPriceMicros == 0L){
            ErrorReporter.report(IllegalStateException("monthlyPriceMicros is 0"))
            return ""
        }
        val monthlyPriceMicrosDouble = monthlyPriceMicros.toDouble()
        val discount = (monthlyPriceMicrosDouble-(yearlyPriceMicros.toDouble() / 12.0) ) / monthlyPriceMicrosDouble * 100
        if(discount.isNaN()){
            ErrorReporter.report(IllegalStateException("discount is NaN"))
            return ""
        }
        val discountRounded:Int = discount.roundToInt()
        return Localizer.format("Save {0}%", discountRounded.toString())
    }
}
