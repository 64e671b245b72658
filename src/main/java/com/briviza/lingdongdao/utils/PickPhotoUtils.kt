/*
 * Opens the PictureSelector gallery from a BaseActivity to pick images, audio or mixed media, and
 * turns the picked LocalMedia into a single file path. Every picker first checks the camera
 * permission and a storage permission with RxPermissions. If both are granted, it builds a
 * selector with the Glide image engine and optional crop and compress engines, then returns
 * results either under a requestCode or to an OnResultCallbackListener. If not, it asks for the
 * permissions, in some methods after an XPopup confirm dialog, and on a grant calls itself again
 * with the same arguments. No state is kept between calls.
 */
package com.briviza.lingdongdao.utils

import android.Manifest
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.luck.picture.lib.style.PictureSelectorStyle
import com.lxj.xpopup.XPopup
import com.briviza.lingdongdao.R
import com.briviza.lingdongdao.base.BaseActivity
import com.briviza.lingdongdao.toast
import com.tbruyelle.rxpermissions3.RxPermissions

/**
 * Singleton with no mutable fields, so its methods can be called from any activity without setup.
 */
object PickPhotoUtils {
    //照片
    const val PERMISSION_CAMERA = Manifest.permission.CAMERA
    /**
     * Storage permission checked by every picker except the compress/cropEnable callback overload,
     * which replaces it with READ_MEDIA_IMAGES on API 33 and above.
     */
    const val PERMISSION_WS = Manifest.permission.WRITE_EXTERNAL_STORAGE

    /**
     * Results arrive through onActivityResult under requestCode, default CHOOSE_REQUEST (188). Camera and
     * storage permission must both be granted already, otherwise a confirm dialog explains first.
     * Every parameter after context has a default here and in the compress/cropEnable overload, so
     * a call must pass an argument that only one of them has.
     */
    fun pickPhoto(
        context: BaseActivity,
        maxNum: Int = 1,
        cropWidth: Int = 0,
        cropHeight: Int = 0,
        requestCode: Int = PictureConfig.CHOOSE_REQUEST
    ) {
        // A new RxPermissions is built for each call; isGranted answers at once, so the check and
        // the gallery launch happen in the same call.
        val rxPermissions = RxPermissions(context)
        // Both permissions must already be granted to open the gallery; one missing permission is
        // enough to take the dialog path.
        if (rxPermissions.isGranted(PERMISSION_CAMERA) && rxPermissions.isGranted(
                PERMISSION_WS
            )
        ) {
            //已授权
            val cropFlag = if (cropHeight <= 0 && cropWidth <= 0) 0 else 1
            // cropFlag is 0 only when both sizes are zero or negative, so cropWidth=300 with
            // cropHeight=0 still gives 1 and builds ImageFileCropEngine(300, 0). Compression is on
            // for every pick here, unlike the width/height callback overload, where it follows
            // cropFlag. maxNum == 1 selects SINGLE mode, and any other value, including 0, selects
            // MULTIPLE. Paging is enabled only below Android 11 (API 30).
            PictureSelector.create(context)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideEngine.createGlideEngine())
                .setSelectorUIStyle(PictureSelectorStyle())
                .setMaxSelectNum(maxNum)
                .setSelectionMode(if (maxNum == 1) SelectModeConfig.SINGLE else SelectModeConfig.MULTIPLE)
                .isWithSelectVideoImage(false)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .isDirectReturnSingle(true)
                .setCropEngine(if (cropFlag == 0) null else ImageFileCropEngine(cropWidth, cropHeight))
                .setCompressEngine(ImageCompressEngine())
                .isDisplayCamera(false)
                .isPageStrategy(Build.VERSION.SDK_INT < Build.VERSION_CODES.R)
                .forResult(requestCode)
        } else {
            // The cancel lambda is empty, so tapping the disagree button only closes the dialog
            // and nothing is requested or shown.
            XPopup.Builder(context)
                .asConfirm(
                    "温馨提示",
                    "我们需要您同意授权相册、存储权限，才可以选择照片上传给我们",
                    "不同意",
                    "同意",
                    {
                        // Both permissions are requested together, and the subscriber gets one
                        // Boolean for the pair. On true, the recursive call passes the isGranted
                        // check and opens the gallery. On false, a toast is shown and there is no
                        // further retry.
                        rxPermissions.request(PERMISSION_CAMERA, PERMISSION_WS)
                            .subscribe { granted ->
                                if (granted) {
                                    //同意申请权限
                                    pickPhoto(context, maxNum, cropWidth, cropHeight, requestCode)
                                } else {
                                    "请同意相关权限！".toast(context)
                                }
                            }
                    },
                    {},
                    false
                ).show()
        }
    }

    /**
     * Same flow as the size-based overload, but crop and compression are switched separately by
     * flags. Crop uses ImageFileCropEngine() with no sizes, and both engines stay off by default.
     */
    fun pickPhoto(
        context: BaseActivity,
        maxNum: Int = 1,
        compress: Boolean = false,
        cropEnable: Boolean = false,
        requestCode: Int = PictureConfig.CHOOSE_REQUEST
    ) {
        val rxPermissions = RxPermissions(context)
        if (rxPermissions.isGranted(PERMISSION_CAMERA) && rxPermissions.isGranted(
                PERMISSION_WS
            )
        ) {
            //已授权
            PictureSelector.create(context)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideEngine.createGlideEngine())
                .setSelectorUIStyle(PictureSelectorStyle())
                .setMaxSelectNum(maxNum)
                .setSelectionMode(if (maxNum == 1) SelectModeConfig.SINGLE else SelectModeConfig.MULTIPLE)
                .isWithSelectVideoImage(false)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .isDirectReturnSingle(true)
                .setCropEngine(if (cropEnable) ImageFileCropEngine() else null)
                .setCompressEngine(if (compress) ImageCompressEngine() else null)
                .isDisplayCamera(false)
                .isPageStrategy(Build.VERSION.SDK_INT < Build.VERSION_CODES.R)
                .forResult(requestCode)
        } else {
            // Same explanation dialog as the first overload; its accept button requests the
            // permissions and then calls this overload again with compress and cropEnable
            // unchanged.
            XPopup.Builder(context)
                .asConfirm(
                    "温馨提示",
                    "我们需要您同意授权相册、存储权限，才可以选择照片上传给我们",
                    "不同意",
                    "同意",
                    {
                        rxPermissions.request(PERMISSION_CAMERA, PERMISSION_WS)
                            .subscribe { granted ->
                                if (granted) {
                                    //同意申请权限
                                    pickPhoto(context, maxNum, compress, cropEnable, requestCode)
                                } else {
                                    "请同意相关权限！".toast(context)
                                }
                            }
                    },
                    {},
                    false
                ).show()
        }
    }

    /**
     * Picks one audio item and delivers it to callBack, not to onActivityResult. No crop or
     * compress engine is set. It still checks the camera and storage permissions, like the image
     * pickers.
     */
    fun pickAudio(context: BaseActivity, callBack: OnResultCallbackListener<LocalMedia>) {
        val rxPermissions = RxPermissions(context)
        if (rxPermissions.isGranted(PERMISSION_CAMERA) && rxPermissions.isGranted(
                PERMISSION_WS
            )
        ) {
            //已授权
            PictureSelector.create(context)
                .openGallery(SelectMimeType.ofAudio())
                .setImageEngine(GlideEngine.createGlideEngine())
                .setSelectorUIStyle(PictureSelectorStyle())
                .setMaxSelectNum(1)
                .setSelectionMode(SelectModeConfig.SINGLE)
                .isWithSelectVideoImage(false)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .isDirectReturnSingle(true)
                .isDisplayCamera(false)
                .isPageStrategy(Build.VERSION.SDK_INT < Build.VERSION_CODES.R)
                .forResult(callBack)
        } else {
            // The dialog text refers to audio; accepting requests the same two permissions and
            // then calls pickAudio again with the same callBack.
            XPopup.Builder(context)
                .asConfirm(
                    "温馨提示",
                    "我们需要您同意授权相册、存储权限，才可以选择音频上传给我们",
                    "不同意",
                    "同意",
                    {
                        rxPermissions.request(PERMISSION_CAMERA, PERMISSION_WS)
                            .subscribe { granted ->
                                if (granted) {
                                    //同意申请权限
                                    pickAudio(context, callBack)
                                } else {
                                    "请同意相关权限！".toast(context)
                                }
                            }
                    },
                    {},
                    false
                ).show()
        }
    }

    /**
     * Single pick from SelectMimeType.ofAll(), delivered to callBack, with no crop or compress
     * engine. It reuses the same permission pair and the same dialog text as pickAudio.
     */
    fun pickAudioAndVideo(context: BaseActivity, callBack: OnResultCallbackListener<LocalMedia>) {
        val rxPermissions = RxPermissions(context)
        if (rxPermissions.isGranted(PERMISSION_CAMERA) && rxPermissions.isGranted(
                PERMISSION_WS
            )
        ) {
            //已授权
            PictureSelector.create(context)
                .openGallery(SelectMimeType.ofAll())
                .setImageEngine(GlideEngine.createGlideEngine())
                .setSelectorUIStyle(PictureSelectorStyle())
                .setMaxSelectNum(1)
                .setSelectionMode(SelectModeConfig.SINGLE)
                .isWithSelectVideoImage(false)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .isDirectReturnSingle(true)
                .isDisplayCamera(false)
                .isPageStrategy(Build.VERSION.SDK_INT < Build.VERSION_CODES.R)
                .forResult(callBack)
        } else {
            XPopup.Builder(context)
                .asConfirm(
                    "温馨提示",
                    "我们需要您同意授权相册、存储权限，才可以选择音频上传给我们",
                    "不同意",
                    "同意",
                    {
                        rxPermissions.request(PERMISSION_CAMERA, PERMISSION_WS)
                            .subscribe { granted ->
                                if (granted) {
                                    //同意申请权限
                                    pickAudioAndVideo(context, callBack)
                                } else {
                                    "请同意相关权限！".toast(context)
                                }
                            }
                    },
                    {},
                    false
                ).show()
        }
    }

    /**
     * The only picker whose storage permission depends on the API level, and the only one whose
     * dialog and toast texts come from string resources. Because compress and cropEnable have
     * defaults before a required callBack, a call that omits them must name callBack.
     */
    fun pickPhoto(
        context: BaseActivity,
        compress: Boolean = false,
        cropEnable: Boolean = false,
        callBack: OnResultCallbackListener<LocalMedia>
    ) {
        val rxPermissions = RxPermissions(context)
        // From API 33 (TIRAMISU) the check and the request use READ_MEDIA_IMAGES; below that they
        // use WRITE_EXTERNAL_STORAGE, the same as the other pickers.
        val storagePermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Manifest.permission.READ_MEDIA_IMAGES
        } else {
            PERMISSION_WS
        }
        if (rxPermissions.isGranted(PERMISSION_CAMERA) && rxPermissions.isGranted(
                storagePermission
            )
        ) {
            //已授权
            PictureSelector.create(context)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideEngine.createGlideEngine())
                .setSelectorUIStyle(PictureSelectorStyle())
                .setMaxSelectNum(1)
                .setSelectionMode(SelectModeConfig.SINGLE)
                .isWithSelectVideoImage(false)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .isDirectReturnSingle(true)
                .setCropEngine(if (cropEnable) ImageFileCropEngine() else null)
                .setCompressEngine(if (compress) ImageCompressEngine() else null)
                .isDisplayCamera(false)
                .isPageStrategy(Build.VERSION.SDK_INT < Build.VERSION_CODES.R)
                .forResult(callBack)
        } else {
            // The dialog buttons work as in the other pickers, with title, message and button
            // labels read from the activity's resources.
            XPopup.Builder(context)
                .asConfirm(
                    context.getString(R.string.kind_tips),
                    context.getString(R.string.pop_open_photo_tip),
                    context.getString(R.string.pop_disagree),
                    context.getString(R.string.pop_agree),
                    {
                        // Requests storagePermission rather than PERMISSION_WS, so the permission
                        // granted matches the one isGranted checks when the method runs again.
                        rxPermissions.request(PERMISSION_CAMERA, storagePermission)
                            .subscribe { granted ->
                                if (granted) {
                                    //同意申请权限
                                    pickPhoto(context, compress, cropEnable, callBack)
                                } else {
                                    context.getString(R.string.pop_no_permission_tip)
                                        .toast(context)
                                }
                            }
                    },
                    {},
                    false
                ).show()
        }
    }

    /**
     * Callback overload of the size-based picker. Here compression is tied to cropFlag, so a call
     * with no crop size returns neither a cropped nor a compressed file. Since callBack comes
     * after parameters with defaults, it has to be passed by name whenever any of them is omitted.
     */
    fun pickPhoto(
        context: BaseActivity,
        maxNum: Int = 1,
        cropWidth: Int = 0,
        cropHeight: Int = 0,
        callBack: OnResultCallbackListener<LocalMedia>
    ) {
        val rxPermissions = RxPermissions(context)
        if (rxPermissions.isGranted(PERMISSION_CAMERA) && rxPermissions.isGranted(
                PERMISSION_WS
            )
        ) {
            //已授权
            val cropFlag = if (cropHeight <= 0 && cropWidth <= 0) 0 else 1
            PictureSelector.create(context)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideEngine.createGlideEngine())
                .setSelectorUIStyle(PictureSelectorStyle())
                .setMaxSelectNum(maxNum)
                .setSelectionMode(if (maxNum == 1) SelectModeConfig.SINGLE else SelectModeConfig.MULTIPLE)
                .isWithSelectVideoImage(false)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .isDirectReturnSingle(true)
                .setCropEngine(if (cropFlag == 0) null else ImageFileCropEngine(cropWidth, cropHeight))
                .setCompressEngine(if (cropFlag == 0) null else ImageCompressEngine())
                .isDisplayCamera(false)
                .isPageStrategy(Build.VERSION.SDK_INT < Build.VERSION_CODES.R)
                .forResult(callBack)
        } else {
            // No explanation dialog on this path: the system permission prompt appears directly,
            // and on a grant the picker is opened again with the same sizes and callback.
            rxPermissions.request(PERMISSION_CAMERA, PERMISSION_WS)
                .subscribe { granted ->
                    if (granted) {
                        //同意申请权限
                        pickPhoto(context, maxNum, cropWidth, cropHeight, callBack)
                    } else {
                        "请同意相关权限！".toast(context)
                    }
                }
        }
    }

    /**
     * Picks the most processed path available, in this order: the crop output, then the compress
     * output, then realPath, then a version-dependent fallback. For example, a media item with a
     * blank cutPath but compressPath "/x/a.jpg" returns "/x/a.jpg". A null media returns null.
     */
    fun getPickPhotoPath(media: LocalMedia?): String? {
        if (media == null) return null
        val path = when {
            // isNullOrBlank().not() already proves the value is non-null, so the elvis to "" only
            // satisfies the nullable type.
            media.cutPath.isNullOrBlank().not() -> {
                media.cutPath ?: ""
            }

            media.compressPath.isNullOrBlank().not() -> {
                media.compressPath ?: ""
            }

            media.realPath.isNullOrBlank().not() -> {
                media.realPath ?: ""
            }

            else -> {
                // Below Android 10 (API 29) the raw path is used; from API 29 on, availablePath is
                // used.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    media.path ?: ""
                } else {
                    media.availablePath ?: ""
                }
            }
        }
        // A result ending in ".0" is reported as null, the same as a null media, so callers should
        // treat null as "no usable path".
        return if (path.endsWith(".0")) {
            null
        } else path
    }

    /**
     * Reads the selector result from an onActivityResult Intent and converts only its first item,
     * even after a multi-select. A null or empty list gives "" rather than null, so callers may
     * get "" here and null from the LocalMedia overload.
     */
    fun getPickPhotoPath(data: Intent?): String? {
        val resultList = PictureSelector.obtainSelectorList(data)
        return if (resultList.isNullOrEmpty()) "" else {
            getPickPhotoPath(resultList.firstOrNull())
        }
    }

    /**
     * Always a single image, with ImageFileCropEngine(true) and compression both set, and the
     * result returned under requestCode. When a permission is missing, this picker requests it
     * directly without the explanation dialog.
     */
    fun pickCirclePhoto(context: BaseActivity, requestCode: Int = PictureConfig.CHOOSE_REQUEST) {
        val rxPermissions = RxPermissions(context)
        if (rxPermissions.isGranted(PERMISSION_CAMERA) && rxPermissions.isGranted(
                PERMISSION_WS
            )
        ) {
            //已授权
            PictureSelector.create(context)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideEngine.createGlideEngine())
                .setSelectorUIStyle(PictureSelectorStyle())
                .setMaxSelectNum(1)
                .setSelectionMode(SelectModeConfig.SINGLE)
                .isWithSelectVideoImage(false)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .isDirectReturnSingle(true)
                .setCropEngine(ImageFileCropEngine(true))
                .setCompressEngine(ImageCompressEngine())
                .isDisplayCamera(false)
                .isPageStrategy(Build.VERSION.SDK_INT < Build.VERSION_CODES.R)
                .forResult(requestCode)
        } else {
            // On a grant, the recursive call rechecks the permissions and opens the gallery with
            // the same requestCode; on a denial it shows a toast and does not retry.
            rxPermissions.request(PERMISSION_CAMERA, PERMISSION_WS)
                .subscribe { granted ->
                    if (granted) {
                        //同意申请权限
                        pickCirclePhoto(context, requestCode)
                    } else {
                        "请同意相关权限！".toast(context)
                    }
                }
        }
    }

    /**
     * Callback form of pickCirclePhoto, with the same fixed crop and compress settings and single
     * selection; the result goes to callBack instead of onActivityResult.
     */
    fun pickCirclePhoto(
        context: BaseActivity,
        callBack: OnResultCallbackListener<LocalMedia>
    ) {
        val rxPermissions = RxPermissions(context)
        if (rxPermissions.isGranted(PERMISSION_CAMERA) && rxPermissions.isGranted(
                PERMISSION_WS
            )
        ) {
            //已授权
            PictureSelector.create(context)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideEngine.createGlideEngine())
                .setSelectorUIStyle(PictureSelectorStyle())
                .setMaxSelectNum(1)
                .setSelectionMode(SelectModeConfig.SINGLE)
                .isWithSelectVideoImage(false)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .isDirectReturnSingle(true)
                .setCropEngine(ImageFileCropEngine(true))
                .setCompressEngine(ImageCompressEngine())
                .isDisplayCamera(false)
                .isPageStrategy(Build.VERSION.SDK_INT < Build.VERSION_CODES.R)
                .forResult(callBack)
        } else {
            // Requests the permissions directly without a dialog, then calls this method again
            // with the same callBack on a grant, or shows a toast on a denial.
            rxPermissions.request(PERMISSION_CAMERA, PERMISSION_WS)
                .subscribe { granted ->
                    if (granted) {
                        //同意申请权限
                        pickCirclePhoto(context, callBack)
                    } else {
                        "请同意相关权限！".toast(context)
                    }
                }
        }
    }


}
