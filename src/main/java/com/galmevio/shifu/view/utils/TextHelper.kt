/*
 * One shared instance, reached through getInstance, formats prices with US symbols, so the decimal
 * separator is always "." whatever the device locale. Each call builds its own DecimalFormat from
 * the pattern.
 */
package com.galmevio.shifu.view.utils

import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class TextHelper private constructor() {
    private val symbols = DecimalFormatSymbols(Locale.US)

    // Two decimals, rounded half up: 12.5 gives "12.50"
    fun formatDoubleToPriceString(value: Double): String = format("0.00", value)

    /**
     * Same two-decimal output as formatDoubleToPriceString.
     */
    fun formatDoubleToDecimalFormatString(value: Double): String = formatDoubleToPriceString(value)

    // No zero fraction: 12.0 gives "12", 12.5 gives "12.5"
    fun formatDoubleToDecimalWithoutZeroFormatString(value: Double): String = format("0.##", value)

    /**
     * HALF_UP rounds a tie away from zero: 150.625 gives "150.63", where DecimalFormat's default
     * HALF_EVEN gives "150.62".
     */
    private fun format(pattern: String, value: Double): String =
        DecimalFormat(pattern, symbols).apply { roundingMode = RoundingMode.HALF_UP }.format(value)

    companion object {
        private val instance = TextHelper()

        fun getInstance(): TextHelper = instance
    }
}
