/*
 * Builds MainActivity under Robolectric, so every test gets a fresh activity, then finds cards by
 * their position in the list and drives their buttons. Card 0 is priced per piece at 240; card 1
 * is priced per 100 g at 120.50, with the old price shown struck through.
 */
package com.galmevio.shifu

import android.os.Looper
import android.text.Spanned
import android.text.style.StrikethroughSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * Content view, then the ScrollView at child 0, then its LinearLayout of cards.
     */
    private fun card(index: Int): View =
        ((activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(0) as ViewGroup).getChildAt(index)

    private fun View.text(id: Int) = findViewById<TextView>(id).text

    private fun View.click(id: Int) {
        findViewById<View>(id).performClick()
        // ConstraintLayout 1.1.3 hands the Group's visibility to its views on the next layout
        findViewById<View>(R.id.group_amount).requestLayout()
        // Runs the posted layout so that the visibility checks below see it.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The resource id the minus button's drawable came from, which tells the delete icon from the
     * reduce icon.
     */
    private fun View.minusIcon() = shadowOf(findViewById<ImageView>(R.id.btn_minus).drawable).createdFromResId

    private fun View.shows(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun addButtonShowsThePrice() {
        assertEquals("240 UAH pc", card(0).text(R.id.btn_add_to_basket).toString())
        // 20 percent off 120.50 for 100 g: the old price struck through, then the price
        val discounted = card(1).text(R.id.btn_add_to_basket) as Spanned
        // 120.50 / 0.8 = 150.625, shown rounded half up as 150.63.
        assertEquals("150.63 UAH (100 g) 120.50 UAH (100 g)", discounted.toString())
        // The span covers "150.63 UAH (100 g)", exactly 18 characters, and none of the current
        // price.
        assertEquals(listOf(0 to 18), discounted.getSpans(0, discounted.length, StrikethroughSpan::class.java)
            .map { discounted.getSpanStart(it) to discounted.getSpanEnd(it) })
    }

    @Test
    fun amountControlsChangeTheTotal() {
        val pieces = card(0)
        pieces.click(R.id.btn_add_to_basket)
        pieces.click(R.id.btn_plus)
        // Add sets 1 piece and plus makes 2, so 2 × 240 = 480.
        assertEquals("480 UAH (2 pc)", pieces.text(R.id.tv_amount).toString())

        // 120.50 for each 100 g, 100 g at least
        val grams = card(1)
        assertEquals("120.50 UAH (100 g)", grams.text(R.id.tv_amount).toString())
        grams.click(R.id.btn_add_to_basket)
        assertEquals(listOf(true, false), listOf(grams.shows(R.id.tv_amount), grams.shows(R.id.btn_add_to_basket)))
        // At the minimum amount, the minus button shows the delete icon.
        assertEquals(R.drawable.ic_delete_white, grams.minusIcon())
        grams.click(R.id.btn_plus)
        // Two 100 g steps: 2 × 120.50 = 241.00 and 2 × 150.625 = 301.25.
        assertEquals("301.25 UAH g 241.00 UAH (200 g)", grams.text(R.id.tv_amount).toString())
        assertEquals(R.drawable.btn_reduce, grams.minusIcon())
        grams.click(R.id.btn_minus)
        assertEquals("150.63 UAH g 120.50 UAH (100 g)", grams.text(R.id.tv_amount).toString())
        assertEquals(R.drawable.ic_delete_white, grams.minusIcon())
        // Minus at 100 g, the minimum, hides the amount and brings back the add button.
        grams.click(R.id.btn_minus)
        assertEquals(listOf(false, true), listOf(grams.shows(R.id.tv_amount), grams.shows(R.id.btn_add_to_basket)))
    }
}
