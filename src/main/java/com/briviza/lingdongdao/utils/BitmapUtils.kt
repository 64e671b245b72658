package com.briviza.lingdongdao.utils

import android.graphics.Bitmap
import kotlin.math.sqrt

object BitmapUtils {

    /**
     * Scales the bitmap down, keeping its aspect, so it takes at most maxBytes.
     */
    fun scaleBitmap(bitmap: Bitmap, maxBytes: Long): Bitmap {
        if (bitmap.byteCount <= maxBytes) return bitmap
        val scale = sqrt(maxBytes.toDouble() / bitmap.byteCount)
        val width = (bitmap.width * scale).toInt().coerceAtLeast(1)
        val height = (bitmap.height * scale).toInt().coerceAtLeast(1)
        return Bitmap.createScaledBitmap(bitmap, width, height, true)
    }
}
