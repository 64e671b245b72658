/*
 * Opens DisplayActivity and checks that the texts on screen are exactly the back label, the
 * display option title and its description, in that order.
 */
package com.briviza.lingdongdao

import com.briviza.lingdongdao.activity.DisplayActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DisplayActivityTest {

    @Test
    fun opensWithItsLayout() {
        val act = Robolectric.buildActivity(DisplayActivity::class.java).setup().get()
        assertEquals(listOf(R.string.back_label, R.string.home_option_display, R.string.display_des).map { act.getString(it) }, act.screenTexts())
    }
}
