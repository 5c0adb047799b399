/*
 * Turns a "HH:mm" time into today's timestamp in the device's time zone, with seconds and
 * milliseconds zeroed.
 */
package com.galmevio.shifu.view.utils

import java.util.Calendar

object TimeParser {
    /**
     * Today at the given "HH:mm", in milliseconds.
     */
    fun getCurrentTimeStamp(time: String): Long {
        // Throws unless the text starts with two ":"-separated integers; further numeric parts are
        // parsed but their values are dropped.
        val (hours, minutes) = time.split(":").map { it.toInt() }
        return Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, hours)
            set(Calendar.MINUTE, minutes)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.timeInMillis
    }
}
