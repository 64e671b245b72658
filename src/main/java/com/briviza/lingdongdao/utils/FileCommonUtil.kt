/*
 * Stores and reloads a list of AppEntity as JSON in one fixed file under the app's private files
 * directory, and copies photos into per-widget folders there. Loading, saving and photo copying
 * run on newly started threads, so their results come back through callbacks on those threads
 * rather than as return values. The path helpers create any missing directories before returning,
 * so callers can write straight to the returned path. Lower-level helpers read UTF-8 text line by
 * line, write bytes with a forced sync, copy files through channels and extract zip archives.
 */
package com.briviza.lingdongdao.utils

import android.content.Context
import com.google.gson.reflect.TypeToken
import com.briviza.lingdongdao.bean.AppEntity
import com.briviza.lingdongdao.toJson
import rxhttp.wrapper.utils.GsonUtil
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.nio.ByteBuffer
import java.nio.channels.FileChannel
import java.nio.charset.StandardCharsets
import java.util.zip.ZipFile
import kotlin.concurrent.thread

object FileCommonUtil {

    /**
     * 读取raw资源文件内容
     * @param inputStream raw文件流
     * @return 文件文本内容
     */
    private fun readRawFile(inputStream: InputStream): String? {
        // Each line is appended with "\n", so "a\r\nb" comes back as "a\nb\n" with one trailing
        // newline added; a read error gives null rather than partial text.
        val inputReader = InputStreamReader(inputStream, StandardCharsets.UTF_8)
        val bufReader = BufferedReader(inputReader)
        var line: String?
        val result = StringBuilder()
        try {
            while (bufReader.readLine().also { line = it } != null) {
                result.append(line)
                result.append("\n")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
        return result.toString()
    }

    /**
     * 读取文本文件内容
     * @param strFilePath 文本文件路径
     * @return 文件文本内容
     */
    private fun readTxtFile(strFilePath: String?): String? {
        // Null comes back for a blank path, a missing file or any read exception, and callers
        // cannot tell these apart; an existing empty file gives "".
        if (strFilePath.isNullOrBlank()) return null
        var content = "" //文件内容字符串
        val sb = StringBuilder()
        //打开文件
        val file = File(strFilePath)
        //如果path是传递过来的参数，可以做一个非目录的判断
        if (!file.exists()) {
            return null
        }
        try {
            // use closes the input stream even when reading throws; lines are rejoined with "\n"
            // just as in readRawFile.
            FileInputStream(strFilePath).use { instream ->
                val inputReader = InputStreamReader(instream, StandardCharsets.UTF_8)
                val buffReader = BufferedReader(inputReader)
                var line: String?
                while (buffReader.readLine().also { line = it } != null) {
                    sb.append(line).append("\n")
                }
            }
            content = sb.toString()
        } catch (e: Exception) {
            return null
        }
        return content
    }

    /**
     * 将字节写入目标文件并同步到磁盘
     */
    private fun writeBytes2File(bytes: ByteArray, target: File): File {
        // outputStream() truncates an existing file so the new bytes replace the old content;
        // force(true) pushes content and metadata to storage before the channel closes.
        target.outputStream().channel.use { channel ->
            channel.write(ByteBuffer.wrap(bytes))
            channel.force(true)
        }
        return target
    }

    /**
     * Reads and parses on a new thread and calls the listener on that thread. A missing, empty or
     * unparseable file gives null. With a null context nothing is read and the listener is never
     * called.
     */
    fun getAppListFromFile(context: Context?, listener: (list: List<AppEntity>?) -> Unit) {
        thread {
            val appStr = if (context == null) {
                ""
            } else {
                readTxtFile(getAppListSavePath(context).absolutePath)
            }
            if (appStr.isNullOrBlank()) {
                if (context != null) {
                    listener(null)
                }
            } else {
                try {
                    // The TypeToken carries the generic List<AppEntity> type so Gson builds
                    // AppEntity elements rather than untyped maps.
                    val list = GsonUtil.fromJson<List<AppEntity>>(appStr, object : TypeToken<List<AppEntity>>() {}.type)
                    if (context != null) {
                        listener(list)
                    }
                } catch (e: Exception) {
                    if (context != null) {
                        listener(null)
                    }
                }
            }
        }
    }

    /**
     * Serializes and overwrites the file on a new thread; there is no completion callback, so the
     * caller is not told when the write has finished.
     */
    fun saveAppListToFile(context: Context, list: List<AppEntity>) {
        thread {
            val appStr = list.toJson()
            // toByteArray encodes as UTF-8 by default, matching the UTF-8 decoding in readTxtFile.
            val bytes = appStr.toByteArray()
            writeBytes2File(bytes, getAppListSavePath(context))
        }
    }

    /**
     * Resolves to filesDir/widData/app_list_sdx; mkdir creates one level only, which works because
     * filesDir is made first.
     */
    private fun getAppListSavePath(context: Context): File {
        val configDir = context.filesDir
        if (!configDir.exists()) configDir.mkdir()
        val dataDir = File("${configDir.absolutePath}/widData/")
        if (!dataDir.exists()) dataDir.mkdir()
        return File(dataDir, "app_list_sdx")
    }

    fun deleteAppListFile(context: Context) {
        // Removes only the list file; the widData folder stays.
        getAppListSavePath(context).delete()
    }

    /*
     *
     *  解压缩部分
     *
     */

    /**
     * 删除文件夹下面的文件，然后删除此文件夹
     */
    private fun deleteDir(file: File) {
        // Only files directly inside are removed; if subfolders remain, the final delete leaves
        // the folder in place because File.delete removes only empty directories.
        if (!file.exists() || !file.isDirectory) return
        file.listFiles()?.forEach { if (it.isFile) it.delete() }
        file.delete()//如要保留文件夹，只删除文件，请注释这行
    }

    @Throws(IOException::class)
    private fun unZipFile(archive: String?, decompressDir: String, isDeleteZip: Boolean = false) {
        if (archive.isNullOrBlank()) return
        val file = File(archive)
        val zipFile = ZipFile(file)
        val entries = zipFile.entries()
        while (entries.hasMoreElements()) {
            val entry = entries.nextElement()
            val entryName = entry.name
            val entryPath = "${decompressDir}/${entryName}"
            if (entry.isDirectory) {
                //如果是文件夹，就创建个文件夹
                val dir = File(entryPath)
                if (!dir.exists()) {
                    dir.mkdirs()
                }
                continue
            }
            val targetFile = File(decompressDir)
            if (!targetFile.exists()) {
                targetFile.mkdirs()
            }
            val subStr = entryName.substring(entryName.lastIndexOf("/") + 1, entryName.length)
            val bos = BufferedOutputStream(FileOutputStream("${decompressDir}/${subStr}"))
            val bis = BufferedInputStream(zipFile.getInputStream(entry))
            // Copies in 1024-byte chunks until read returns -1 at the end of the entry.
            val buffer = ByteArray(1024)
            var count = bis.read(buffer)
            while (count != -1) {
                bos.write(buffer, 0, count)
                count = bis.read(buffer)
            }
            bos.close()
        }
        zipFile.close()
        if (isDeleteZip) {
            val zip = File(archive)
            if (zip.exists()) zip.delete()
        }
    }

    /**
     * 复制文件
     */
    private fun copyFile(src: File?, destPath: String?): Boolean {
        // Returns false for a missing source, a blank destination, or failure to remove an
        // existing destination or create the new one; createNewFile needs the parent directory to
        // exist already.
        if (src == null || !src.exists()) return false
        if (destPath.isNullOrBlank()) return false
        val dest = File(destPath)
        try {
            if (dest.exists() && !dest.delete()) return false
            if (!dest.createNewFile()) return false
        } catch (e: IOException) {
            e.printStackTrace()
            return false
        }
        var srcIn: FileChannel? = null
        var dstOut: FileChannel? = null
        try {
            srcIn = FileInputStream(src).channel
            dstOut = FileOutputStream(dest).channel
            // Transfers from position 0 for the source's full size; the finally block closes both
            // channels whether or not this throws.
            srcIn.transferTo(0, srcIn.size(), dstOut)
        } catch (ioe: IOException) {
            ioe.printStackTrace()
            return false
        } finally {
            try {
                srcIn?.close()
                dstOut?.close()
            } catch (ioe: IOException) {
                ioe.printStackTrace()
            }
        }
        return true
    }

    /**
     * 获取相册副本保存目录地址
     */
    fun getCopyPhotoSaveDir(context: Context, widDir: String): String {
        // Result is filesDir/photoCopy/<widDir>; mkdirs creates every missing level, unlike the
        // single-level mkdir used for widData.
        val configDir = context.filesDir
        if (!configDir.exists()) configDir.mkdir()
        val dataDir = File("${configDir.absolutePath}/photoCopy/${widDir}/")
        if (!dataDir.exists()) {
            dataDir.mkdirs()
        }
        return dataDir.absolutePath
    }

    /**
     * 获取相册副本保存路径
     */
    private fun getCopyPhotoSavePath(context: Context, srcPathOrSuffix: String, widDir: String): String {
        // Keeps the text after the file name's last dot as the extension, e.g. "/a/photo.png" gives
        // "png" and the ".jpg" passed below gives "jpg"; with no dot in the name it falls back to "jpg".
        val suffix = File(srcPathOrSuffix).name.substringAfterLast(".", "jpg")
        // Joins the result of StringUtils.getRandomString(5), the current time in milliseconds and
        // the suffix, e.g. copy_<text>_<millis>.png.
        val fileName = "copy_${StringUtils.getRandomString(5)}_${System.currentTimeMillis()}.${suffix}"
        val copyDirFile = File(getCopyPhotoSaveDir(context, widDir), fileName)
        return copyDirFile.absolutePath
    }

    /**
     * Only builds a fresh .jpg path in the widget's copy folder and creates that folder; no file
     * is written.
     */
    fun getCopyPhotoSavePath(context: Context, widDir: String): String {
        return getCopyPhotoSavePath(context, ".jpg", widDir)
    }

    /**
     * 复制文件到副本目录
     */
    fun copyFile(context: Context, widgetAlias: String, srcPath: String, callback: (copyPath: String) -> Unit) {
        // Runs on a new thread; the callback runs there with the copy's absolute path, or "" on
        // any failure.
        thread {
            try {
                val target = getCopyPhotoSavePath(context, srcPath, widgetAlias)
                // A failed copy gives the empty string, as an exception does.
                callback(if (copyFile(File(srcPath), target)) target else "")
            } catch (e: Exception) {
                callback("")
            }
        }
    }

}
