package com.briviza.lingdongdao.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.fragment.app.Fragment
import com.luck.picture.lib.config.Crop
import com.luck.picture.lib.engine.CropFileEngine
import java.io.File
import java.io.FileOutputStream
import org.json.JSONArray
import org.json.JSONObject

/**
 * PictureSelector's crop step, done here without uCrop: each picture is centre-cropped to the
 * aspect width:height (square when circle, kept whole when no aspect is given) into a JPEG in the
 * cache dir, and the result goes back to the selector as the crop activity result it reads.
 */
class ImageFileCropEngine(private val width: Int, private val height: Int) : CropFileEngine {

    constructor() : this(0, 0)

    // A circle crop is saved as the square around the circle.
    constructor(circle: Boolean) : this(if (circle) 1 else 0, if (circle) 1 else 0)

    override fun onStartCrop(
        fragment: Fragment,
        srcUri: Uri,
        destinationUri: Uri,
        dataSource: ArrayList<String>,
        requestCode: Int
    ) {
        val context = fragment.requireContext()
        val intent = Intent()
        try {
            if (dataSource.size <= 1) {
                val out = crop(context, srcUri)
                intent.putExtra(OUTPUT, Uri.fromFile(out.first))
                intent.putExtra(Crop.EXTRA_OUTPUT_IMAGE_WIDTH, out.second.width)
                intent.putExtra(Crop.EXTRA_OUTPUT_IMAGE_HEIGHT, out.second.height)
            } else {
                // Several pictures: the selector reads a JSON array in the same extra.
                val array = JSONArray()
                dataSource.forEach { path ->
                    val uri = if (path.contains("://")) Uri.parse(path) else Uri.fromFile(File(path))
                    val out = crop(context, uri)
                    array.put(JSONObject().put("outPutPath", out.first.absolutePath)
                        .put("imageWidth", out.second.width).put("imageHeight", out.second.height))
                }
                intent.putExtra(OUTPUT, array.toString())
            }
            fragment.onActivityResult(requestCode, Activity.RESULT_OK, intent)
        } catch (e: Exception) {
            fragment.onActivityResult(requestCode, Crop.RESULT_CROP_ERROR, intent.putExtra(Crop.EXTRA_ERROR, e))
        }
    }

    private fun crop(context: Context, uri: Uri): Pair<File, Bitmap> {
        val source = context.contentResolver.openInputStream(uri)!!.use { BitmapFactory.decodeStream(it) }
            ?: throw IllegalArgumentException("cannot decode $uri")
        var w = source.width
        var h = source.height
        if (width > 0 && height > 0) {
            // The largest centred rectangle with the aspect width:height.
            if (w.toLong() * height > h.toLong() * width) w = h * width / height else h = w * height / width
        }
        val bitmap = Bitmap.createBitmap(source, (source.width - w) / 2, (source.height - h) / 2, w, h)
        val file = File(context.cacheDir, "crop_${System.currentTimeMillis()}_${StringUtils.getRandomString(5)}.jpg")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return file to bitmap
    }

    companion object {
        // The extra Crop.getOutput and the selector's multi-crop result read first.
        private const val OUTPUT = "output"
    }
}
