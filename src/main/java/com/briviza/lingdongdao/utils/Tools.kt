/*
 * Writes images out. One method copies an existing file into the shared Pictures collection
 * through MediaStore, and the other renders a drawable to a PNG file.
 */
package com.briviza.lingdongdao.utils

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.os.Environment
import android.provider.MediaStore
import java.io.File
import java.io.FileOutputStream

object Tools {

    /**
     * Inserts the image into MediaStore (Pictures) and writes its bytes there.
     */
    fun savePhotoToGallery(context: Context, file: File) {
        if (!file.exists()) return
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, file.name)
            // Only a .png extension, in any letter case, is typed image/png. Every other file is
            // labelled image/jpeg.
            put(MediaStore.Images.Media.MIME_TYPE, if (file.extension.equals("png", true)) "image/png" else "image/jpeg")
            put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
        }
        val resolver = context.contentResolver
        // A null insert result ends the call quietly, with nothing written.
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return
        // The whole file is read into memory before it is written to the new entry.
        resolver.openOutputStream(uri)?.use { it.write(file.readBytes()) }
    }

    /**
     * Draws the drawable into a bitmap and saves it as PNG at path; null on failure.
     */
    fun drawableToFile(drawable: Drawable, path: String): String? = try {
        // A drawable with no intrinsic size reports -1, so the bitmap falls back to at least 1×1
        // pixel.
        val width = drawable.intrinsicWidth.coerceAtLeast(1)
        val height = drawable.intrinsicHeight.coerceAtLeast(1)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        drawable.setBounds(0, 0, width, height)
        drawable.draw(Canvas(bitmap))
        File(path).parentFile?.mkdirs()
        FileOutputStream(path).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        path
    } catch (e: Exception) {
        null
    }
}
