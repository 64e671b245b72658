package com.briviza.lingdongdao.utils

import java.util.Calendar

object DateUtil {

    /**
     * Whole local calendar days from the day of time to today (positive for a past time).
     */
    fun getDiffDayWithToday(time: Long): Int =
        Math.round((noonOf(System.currentTimeMillis()) - noonOf(time)) / 86_400_000.0).toInt()

    // Noon of the same local day, so a daylight saving shift cannot change the count.
    private fun noonOf(time: Long): Long = Calendar.getInstance().apply {
        timeInMillis = time
        set(Calendar.HOUR_OF_DAY, 12)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.timeInMillis
}
