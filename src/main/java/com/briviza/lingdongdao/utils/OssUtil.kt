/*
 * Uploads a local file to Alibaba OSS in two network steps. A form post to the app server, sent
 * with the given type, returns an OssBean holding the endpoint, bucket and server filename. An
 * OSSClient built on that endpoint then puts the file under that filename plus the file's own
 * suffix, and each request is signed by a provider that blocks on a call to the server's sign
 * endpoint. uploadFile reports through a callback, while syncUploadFile suspends for the first
 * step, blocks on the put, and returns the object name or throws.
 */
package com.briviza.lingdongdao.utils

import android.content.Context
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider
import com.alibaba.sdk.android.oss.model.ObjectMetadata
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.luck.picture.lib.utils.MediaUtils
import com.briviza.lingdongdao.base.BaseApi
import com.briviza.lingdongdao.base.ResponseParser
import com.briviza.lingdongdao.bean.AuthBean
import com.briviza.lingdongdao.bean.OssBean
import com.briviza.lingdongdao.network.ParamsString
import rxhttp.RxHttp
import rxhttp.asClass
import rxhttp.asResponse
import rxhttp.toParser
import java.io.File
import java.io.Serializable
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

/**
 * @description 阿里OSS上传
 */
class OssUtil private constructor() : Serializable {
    /**
     * A flat list where a suffix is usually followed by its MIME type; getMimeTypeByPath tests
     * every entry as a suffix, and ".ogg" has no type after it.
     */
    private val audioTypeArray = arrayOf(
        ".amr", "audio/amr",
        ".wav", "audio/x-wav",
        ".mp3", "audio/mpeg",
        ".ogg"
    )
    /**
     * Both fields live on the single instance, so getStsToken overwrites them on each call rather
     * than allocating new ones; syncGetStsToken builds its own.
     */
    private var metadata: ObjectMetadata? = null
    private var put: PutObjectRequest? = null

    /**
     * The JVM creates mInstance when this holder is first used, which happens on the first
     * getInstance call.
     */
    private object SingletonHolder {
        val mInstance: OssUtil = OssUtil()
    }

    companion object {
        @JvmStatic
        fun getInstance(): OssUtil = SingletonHolder.mInstance
    }

    /**
     * Java serialization calls this on deserialization, so any deserialized copy is replaced by
     * the existing instance.
     */
    private fun readResolve(): Any = getInstance()

    /**
     * 开始上传文件
     */
    fun uploadFile(
        context: Context, path: String?,
        type: Int, callback: (success: Boolean, msg: String) -> Unit
    ) {
        // A blank path or a missing file fails at once, before any network call.
        if (path.isNullOrBlank() || !File(path).exists()) {
            callback(false, "上传文件路径不存在！")
            return
        }
        // A failed request or parse goes to the error lambda, which passes its message, or an
        // empty string, to the callback.
        RxHttp.postForm(BaseApi.getOssFileName)
            .addAll(ParamsString(context).add("type", type.toString()).param)
            .asResponse<OssBean>()
            .subscribe({
                // A null or blank endpoint stops here.
                if (it.endpoint.isNullOrBlank()) {
                    callback(false, "返回信息为空！")
                    return@subscribe
                }
                // Only hands off here; the final callback comes from the upload in getStsToken.
                getStsToken(context, it, path, callback)
            }, {
                callback(false, it.message ?: "")
            })
    }

    fun getStsToken(
        context: Context, bean: OssBean,
        path: String, callback: (success: Boolean, msg: String) -> Unit
    ) {
        // The OSS SDK calls signContent with the string to sign. setSync makes the request run on
        // the calling thread, so result is set before it is returned. A blank auth or a failed
        // request falls back to the unsigned content, and empty content returns an empty string.
        val provider = object : OSSCustomSignerCredentialProvider() {
            override fun signContent(content: String?): String {
                if (content.isNullOrBlank()) return ""
                var result = ""
                RxHttp.get(BaseApi.getOssSignContent)
                    .add("content", content)
                    .setSync()
                    .asClass<AuthBean>()
                    .subscribe({
                        result = if (it.content?.auth.isNullOrBlank()) {
                            content
                        } else it.content?.auth ?: ""
                    }, {
                        result = content
                    })
                return result
            }
        }
        // A new client is made for each upload, because the endpoint comes from the server's
        // reply.
        val client = OSSClient(context, bean.endpoint, provider)
        if (metadata == null) {
            metadata = ObjectMetadata()
        }
        // Set on every call because the same metadata object is reused between uploads.
        metadata!!.contentType = getMimeTypeByPath(path)
        // The key is the server filename plus the file name's suffix. For example filename "abc"
        // and "/x/a.png" give "abc.png", and a file name with no dot gives "abc.jpg".
        val objectName = bean.filename + "." +
                File(path).name.substringAfterLast(".", "jpg")
        // The first call builds the request, and later calls overwrite every field of the same
        // object.
        if (put == null) {
            put = PutObjectRequest(bean.bucket, objectName, path, metadata)
        } else {
            put!!.bucketName = bean.bucket
            put!!.objectKey = objectName
            put!!.uploadFilePath = path
            put!!.metadata = metadata
        }
        // On success the callback receives the object key, not a full URL.
        client.asyncPutObject(put, object : OSSCompletedCallback<PutObjectRequest?, PutObjectResult?> {
            override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?) {
                callback(true, objectName)
            }

            override fun onFailure(
                request: PutObjectRequest?,
                clientException: ClientException?,
                serviceException: ServiceException?
            ) {
                // Only the client exception's message is passed, so a failure that carries just a
                // service exception reports an empty message.
                callback(false, clientException?.message ?: "")
            }
        })
    }

    /**
     * 同步上传,需不在主线程调用
     */
    @OptIn(ExperimentalStdlibApi::class)
    @Throws(ClientException::class, ServiceException::class)
    suspend fun syncUploadFile(context: Context, path: String?, type: Int): String {
        // Thrown as a plain Exception, not one of the declared OSS exceptions.
        if (path.isNullOrBlank() || !File(path).exists()) {
            throw Exception("上传文件路径不存在！")
        }
        // await suspends until the server replies, and typeOf gives the parser the OssBean type at
        // runtime. Unlike uploadFile, this path does not check the endpoint.
        val bean = RxHttp.postForm(BaseApi.getOssFileName)
            .addAll(ParamsString(context).add("type", type.toString()).param)
            .toParser(ResponseParser<OssBean>(typeOf<OssBean>().javaType))
            .await()
        return syncGetStsToken(context, bean, path)
    }

    @Throws(ClientException::class, ServiceException::class)
    private fun syncGetStsToken(context: Context, bean: OssBean, path: String): String {
        val provider = object : OSSCustomSignerCredentialProvider() {
            override fun signContent(content: String?): String {
                if (content.isNullOrBlank()) return ""
                var result = ""
                RxHttp.get(BaseApi.getOssSignContent)
                    .add("content", content)
                    .setSync()
                    .asClass<AuthBean>()
                    .subscribe({
                        result = if (it.content?.auth.isNullOrBlank()) {
                            content
                        } else it.content?.auth ?: ""
                    }, {
                        result = content
                    })
                return result
            }
        }
        val client = OSSClient(context, bean.endpoint, provider)
        val metadata = ObjectMetadata().apply {
            contentType = getMimeTypeByPath(path)
        }
        val objectName = bean.filename + "." +
                File(path).name.substringAfterLast(".", "jpg")
        val put = PutObjectRequest(bean.bucket, objectName, path, metadata).apply {
            this.bucketName = bean.bucket
            this.objectKey = objectName
            this.uploadFilePath = path
            this.metadata = metadata
        }
        // putObject blocks the calling thread, and its ClientException or ServiceException
        // propagates to the caller of syncUploadFile.
        client.putObject(put)
        return objectName
    }

    /**
     * 获取文件类型
     */
    private fun getMimeTypeByPath(path: String): String {
        // A blank path yields an empty content type.
        if (path.isBlank()) return ""
        var contentType = ""
        for (index in audioTypeArray.indices) {
            if (path.endsWith(audioTypeArray[index])) {
                // The first matching suffix wins and takes the type that follows it, so "song.mp3"
                // gives "audio/mpeg"; a suffix with no type after it, such as ".ogg", gives "audio/ogg".
                val paired = audioTypeArray.getOrNull(index + 1)
                contentType = if (paired?.contains("/") == true) paired else "audio" + audioTypeArray[index].replace(".", "/")
                break
            }
        }
        // No audio suffix matched, so the type is taken from the picture library's lookup on the
        // path, as for "photo.png".
        if (contentType.isEmpty()) {
            contentType = MediaUtils.getMimeTypeFromMediaUrl(path)
        }
        return contentType
    }
}
