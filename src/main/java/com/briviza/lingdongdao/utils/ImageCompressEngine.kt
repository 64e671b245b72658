/*
 * Compresses the selected images with Luban and reports each result to PictureSelector through the
 * key-value callback, keyed by the source. Compression runs when launch is called at the end of
 * the chain.
 */
package com.briviza.lingdongdao.utils

import android.content.Context
import android.net.Uri
import com.luck.picture.lib.engine.CompressFileEngine
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener
import java.io.File
import top.zibin.luban.Luban
import top.zibin.luban.OnNewCompressListener

/**
 * PictureSelector's compression, done with Luban; files under 100 KB are left as they are.
 */
class ImageCompressEngine : CompressFileEngine {

    override fun onStartCompress(context: Context, source: ArrayList<Uri>, call: OnKeyValueResultCallbackListener?) {
        Luban.with(context).load(source).ignoreBy(100)
            .setCompressListener(object : OnNewCompressListener {
                override fun onStart() {
                }

                override fun onSuccess(source: String?, compressFile: File?) {
                    // compressFile may be null, and then a null path goes back for that source.
                    call?.onCallback(source, compressFile?.absolutePath)
                }

                override fun onError(source: String?, e: Throwable?) {
                    // A failed source is reported with a null compressed path, so the selector is
                    // still told about it.
                    call?.onCallback(source, null)
                }
            }).launch()
    }
}
