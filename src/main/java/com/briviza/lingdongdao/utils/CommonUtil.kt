/*
 * Helpers for an Android app: building file paths and saving bitmaps, reshaping bitmaps, launching
 * intents for the web, dialer, camera, stores and settings, day-based time math, and one-time
 * setup of third-party SDKs at startup. The object keeps no mutable state; only the constant day
 * length and the channel-to-store map are shared. The path builders only return a path string, and
 * callers pass it to saveBitmap or saveBitmapToFile to write the file. The picture path and icon
 * export both use getPicInternalPathWithName, so they share the files/widPic folder. The day
 * helpers all measure from getTodayZeroTime.
 */
package com.briviza.lingdongdao.utils

import android.accessibilityservice.AccessibilityServiceInfo
import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Parcel
import android.os.Parcelable
import android.os.Process
import android.provider.MediaStore
import android.provider.Settings
import android.view.accessibility.AccessibilityManager
import android.webkit.WebView
import android.widget.Toast

import com.briviza.lingdongdao.toast
import com.briviza.lingdongdao.bean.AppEntity
import com.briviza.lingdongdao.network.ParamsString
import com.briviza.lingdongdao.service.DaoAccessibilityService
import com.tencent.bugly.crashreport.CrashReport
import com.xuexiang.xupdate.XUpdate

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList

import kotlin.concurrent.thread

object CommonUtil {
	/**
	 * Milliseconds in one day, 86,400,000, which still fits in an Int.
	 */
	const val ONE_DAY_TIME = 1000*60*60*24

	/**
	 * 在本地媒体中扫描新文件
	 * @param context Context
	 * @param filePath String
	 */
	fun scanFile(context: Context, filePath: String) {
		// From Android Q the work goes to Tools.savePhotoToGallery; older versions broadcast a
		// media scan request for the file instead.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			Tools.savePhotoToGallery(context, File(filePath))
		} else {
			// The older path returns quietly for a missing file, so no broadcast is sent.
			if(!File(filePath).exists()) return
			val scanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
			scanIntent.data = Uri.fromFile(File(filePath))
			context.sendBroadcast(scanIntent)
		}
	}

	/**
	 * 分享文本
	 * @param context Context
	 * @param text String
	 */
	fun shareText(context: Context, text: String) {
		// No FLAG_ACTIVITY_NEW_TASK is set, so the context is expected to be an Activity.
		val intent = Intent(Intent.ACTION_SEND)
		intent.putExtra(Intent.EXTRA_TEXT, text)
		intent.type = "text/plain"
		context.startActivity(intent)
	}

	/**
	 * 生成一个图片路径
	 * @return String
	 */
	fun getRandomPhotoPath(context: Context, path: String): String {
		// The extension is taken from the last dot of path, or "png" if there is none: "a/b.jpg"
		// gives "jpg" and "abc" gives "png".
		val ext = path.substringAfterLast(".", "png")
		val randomString = StringUtils.getRandomString(5)
		val currentTime = System.currentTimeMillis()
		val filename = "demo_${randomString}_${currentTime}.$ext"
		// From Android R the app's own DCIM folder is used, and the shared DCIM/widget folder is
		// used only if that folder is null; older versions always use DCIM/widget.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			val folder = context.getExternalFilesDir(Environment.DIRECTORY_DCIM)
				?: File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "widget")
			// mkdir creates only the last level of the folder, and the file itself is never
			// created here.
			if(!folder.exists()) {
				folder.mkdir()
			}
			val file = File(folder, filename)
			return file.absolutePath
		}else {
			val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "widget")
			if(!file.exists()) {
				file.mkdir()
			}
			return "${file}/${filename}"
		}
	}

	/**
	 * Builds a "theme_view_" name with the same extension rule as getRandomPhotoPath and places it
	 * directly in the app's files folder; only the path is returned.
	 */
	fun getInternalFilePath(context: Context, path: String): String {
		val ext = path.substringAfterLast(".", "png")
		val randomString = StringUtils.getRandomString(5)
		val currentTime = System.currentTimeMillis()
		val filename = "theme_view_${randomString}_${currentTime}.$ext"
		val filesDir = context.filesDir
		if(!filesDir.exists()) {
			filesDir.mkdir()
		}
		val file = File(filesDir, filename)
		return file.absolutePath

	}

	/**
	 * Gives a unique-looking name under cache/picCache, a folder the system may clear, unlike the
	 * files/widPic folder used by getPicInternalPath.
	 */
	fun getPicCachePath(context: Context, suffix: String): String {
		//appPrivatePath/cache/picCache/picName.png
		val picName = "cache_pic_${StringUtils.getRandomString(5)}_${System.currentTimeMillis()}.${suffix}"
		val cacheDir = context.cacheDir
		if(!cacheDir.exists()) {
			cacheDir.mkdir()
		}
		// The cache folder is checked first because mkdir here creates only picCache, not its
		// parents.
		val widPicDir = File("${cacheDir.absolutePath}/picCache/")
		if(!widPicDir.exists()) {
			widPicDir.mkdir()
		}
		val result = File(widPicDir, picName)
		return result.absolutePath
	}

	/**
	 * Uses the "temp_pic_" prefix with a random part and the time, so repeated calls give
	 * different names in files/widPic.
	 */
	fun getPicInternalPath(context: Context, suffix: String): String {
		//appPrivatePath/files/widPic/picName.png
		val picName = "temp_pic_${StringUtils.getRandomString(5)}_${System.currentTimeMillis()}.${suffix}"
		return getPicInternalPathWithName(context, picName)
	}

	/**
	 * Stretches the source to exactly inWidth x inHeight, ignoring its aspect ratio, and paints it
	 * into a rounded rectangle inset by boarder pixels; a null bitmap gives null.
	 */
	fun getRoundBitmapByShader(bitmap: Bitmap?, inWidth: Int, inHeight: Int, radius: Int, boarder: Int = 0): Bitmap? {
		if(bitmap == null) {
			return null
		} else {
			val height = bitmap.height
			// Example: a 100x50 source drawn at 200x200 gets scales 2 and 4, so it fills the whole
			// output.
			val scaleWidth = inWidth * 1F / bitmap.width
			val scaleHeight = inHeight * 1F / height
			val matrix = Matrix()
			matrix.setScale(scaleWidth, scaleHeight)
			//创建目标大小的新空位图
			val outputBitmap = Bitmap.createBitmap(inWidth, inHeight, // 宽高 创建与矩形图片相同大小的圆边矩形
				Bitmap.Config.ARGB_8888)

			//创建画布
			val canvas = Canvas(outputBitmap)


			val paint = Paint(Paint.ANTI_ALIAS_FLAG)
			// CLAMP repeats edge pixels if the scaled image falls short of the rectangle.
			val bitmapShader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
			//已经通过Matrix缩放好，所以这里只要lachBitmap图片
			bitmapShader.setLocalMatrix(matrix)
			paint.shader = bitmapShader
			//Rect是从图片的左上角为原点，所以right要减掉bottom,和left组成是的边长
			val rect = RectF(boarder*1F, boarder*1F, (inWidth - boarder)*1F, (inHeight - boarder)*1F)
			//开始绘制
			canvas.drawRoundRect(rect, radius.toFloat(), radius.toFloat(), paint)

			// The green stroke is centered on the same inset rectangle: with boarder 4 on 200x200
			// the rectangle is 4..196 and the stroke covers 2..6 on each side.
			if(boarder>0) {
				val boarderPaint = Paint(Paint.ANTI_ALIAS_FLAG)
				boarderPaint.color = Color.GREEN
				boarderPaint.style = Paint.Style.STROKE
				//绘制边框
				boarderPaint.strokeWidth = boarder.toFloat()
				canvas.drawRoundRect(rect, radius.toFloat(), radius.toFloat(), boarderPaint)
			}

			return outputBitmap
		}
	}


	/**
	 * 保存图片
	 * @param bm Bitmap
	 * @param path String
	 * @param quality Int
	 * @return String
	 */
	fun saveBitmap(bm: Bitmap, path: String, quality: Int = 90): String {
		// Any file already at path is deleted first, so the write starts from an empty file.
		val file = File(path)
		if(file.exists()) {
			file.delete()
		}
		try {
			// The format is always PNG, which is lossless, so quality does not change the output.
			FileOutputStream(file).use { out ->
				bm.compress(Bitmap.CompressFormat.PNG, quality, out)
				out.flush()
			}
			return path
		} catch(e: FileNotFoundException) {
			e.printStackTrace()
		} catch(e: IOException) {
			e.printStackTrace()
		}
		// An empty string tells the caller that nothing was saved.
		return ""
	}

	/**
	 * Does the same write as saveBitmap but reports the result through listener on the calling
	 * thread, and catches every exception, not just I/O ones.
	 */
	fun saveBitmapToFile(bm: Bitmap, path: String, quality: Int = 90, listener: ((Boolean) -> Unit)? = null) {

		val file = File(path)
		if(file.exists()) {
			file.delete()
		}
		try {
			FileOutputStream(file).use { out ->
				bm.compress(Bitmap.CompressFormat.PNG, quality, out)
				out.flush()
			}
			if(listener!=null) {
				listener(true)
			}
		} catch(e: Exception) {
			e.printStackTrace()
			if(listener!=null) {
				listener(false)
			}
		}
	}

	fun copyTextToClipboard(context: Context, text: String) {
		val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
		val clip = ClipData.newPlainText("text", text)
		clipboard.setPrimaryClip(clip)
	}

	/**
	 * A NameNotFoundException means the package is absent, and it gives false.
	 */
	private fun isPkgInstalled(context: Context, pkgName: String): Boolean {
		return try {
			val packageInfo = context.packageManager.getPackageInfo(pkgName, 0)
			packageInfo!=null
		} catch(e: PackageManager.NameNotFoundException) {
			e.printStackTrace()
			false
		}
	}

	/**
	 * fontName is used as a font file path; null, blank, "default" or any load failure gives
	 * Typeface.DEFAULT.
	 */
	fun getFontByName(fontName: String?): Typeface {
		if(fontName==null || fontName.isBlank() || fontName=="default") {
			return Typeface.DEFAULT
		}
		return try {
			Typeface.createFromFile(fontName)
		} catch(e: Exception) {
			Typeface.DEFAULT
		}
	}


	/**
	 * The callback gets false for a blank URL or an exception, which also shows a toast with the
	 * message; it gets true once the chooser has been started.
	 */
	fun openExternalWeb(context: Context, url: String?, callback: ((Boolean) -> Unit)? = null) {
		if(url.isNullOrBlank()) {
			callback?.invoke(false)
			return
		}
		try {
			val intent = Intent()
			intent.action = Intent.ACTION_VIEW
			intent.data = Uri.parse(url.trim())
			// The chooser is shown even when only one app can open the URL.
			context.startActivity(Intent.createChooser(intent, "请选择浏览器"))
			callback?.invoke(true)
		} catch(e: Exception) {
			Toast.makeText(context, e.message, Toast.LENGTH_SHORT).show()
			callback?.invoke(false)
		}
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context; the LauncherUI class is
	 * started by name once the package check passes.
	 */
	fun openWeixin(context: Context) {
		if(!isPkgInstalled(context, "com.tencent.mm")) {
			"请安装微信！".toast(context)
			return
		}
		val intent = Intent()
		intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
		intent.setClassName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
		context.startActivity(intent)
	}

	fun callPhoneNo(context: Context, phone: String) {
		if(phone.isBlank()) return
		// ACTION_DIAL only fills in the number in the dialer, so no call permission is needed.
		val intent = Intent(Intent.ACTION_DIAL)
		intent.data = Uri.parse("tel:$phone")
		context.startActivity(intent)
	}

	fun gotoSystemHome(context: Context) {
		val intent = Intent(Intent.ACTION_MAIN)
		intent.addCategory(Intent.CATEGORY_HOME)
		context.startActivity(intent)
	}

	/**
	 * Rebuilds an object from bytes made by Parcel.marshall; null or empty input gives null.
	 */
	fun <T> toParcelable(bytes: ByteArray?, creator: Parcelable.Creator<T>): T? {
		if(bytes==null || bytes.isEmpty()) {
			return null
		} else {
			val parcel = Parcel.obtain()
			parcel.unmarshall(bytes, 0, bytes.size)
			// unmarshall leaves the read position at the end, so it must be reset before the
			// creator reads.
			parcel.setDataPosition(0)
			val t = creator.createFromParcel(parcel)
			// The parcel goes back to the pool after reading; t does not depend on it.
			parcel.recycle()
			return t
		}
	}

	fun openAppByPackageName(context: Context, name: String?) {
		if(name.isNullOrBlank()) return
		// An app that is gone or has no launcher screen gives no intent, and nothing opens.
		val intent = context.packageManager.getLaunchIntentForPackage(name) ?: return
		context.startActivity(intent)
	}

	/**
	 * Any failure to start the camera, such as no app handling the intent, is ignored.
	 */
	fun openCamera(context: Context) {
		try {
			val intent = Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA)
			context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
		} catch(e: Exception) {

		}
	}

	/**
	 * When writing settings is not allowed, this opens the grant screen for this package and
	 * returns false at once, without waiting for the user's choice.
	 */
	fun isPermissionWriteSettingsGranted(context: Context): Boolean {
		if(!Settings.System.canWrite(context)) {
			val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
			intent.data = Uri.parse("package:${context.packageName}")
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
			context.startActivity(intent)
			return false
		} else {
			return true
		}
	}

	/**
	 * 以今天零点为时间得到时间
	 * 用于计算昨天或其它时间
	 */
	@Synchronized fun getTodayZeroTime(): Long {
		// Formats today's date in the default time zone and parses it back with 00:00:00, which
		// gives local midnight in milliseconds; a failed parse gives the current time.
		val formatDay = SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis())
		val formatTime = "$formatDay 00:00:00"

		return try {
			SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(formatTime)?.time ?: System.currentTimeMillis()
		} catch(e: Exception) {
			System.currentTimeMillis()
		}
	}


	/**
	 * 时间是否是今天
	 */
	@Synchronized fun isToday(time: Long): Boolean {
		//根据格式获取时间
		val format = SimpleDateFormat("yyyy-MM-dd")
		//当前日期
		val formatDay = format.format(System.currentTimeMillis())
		// Both times are formatted as local yyyy-MM-dd strings, so any two moments on the same
		// calendar day match.
		val objectTime = format.format(time)
		return formatDay==objectTime
	}

	/**
	 * 时间转换成距离今天X天
	 * +表示明天  #0表示今天  -表示昨天
	 */
	@Synchronized fun getOtherTimeToToday(time: Long): Long {
		// Rounded down to whole days, so any time yesterday gives -1 and any time today gives 0.
		return (time - getTodayZeroTime()).floorDiv(ONE_DAY_TIME)
	}

	@Synchronized fun getTwoTimesDistance(timeFirst: Long, timeSecond: Long): Long {
		// Plain division truncates toward zero: a gap of -1.5 days gives -1, and any gap under one
		// day gives 0.
		return (timeFirst - timeSecond)/ONE_DAY_TIME
	}

	/**
	 * 今天转换成X日和其它日期相差天数
	 * +表示它的下一天  0表示今天  -表示它的前一天
	 */
	@Synchronized fun getTodayToOtherTime(time: Long): Long {
		// getOtherTimeToToday with the sign reversed: past times give positive values, so any time
		// yesterday gives 1.
		return -getOtherTimeToToday(time)
	}

	//生成一个id
	fun generateId(): Long {
		// The random part is 1,000,000 to 9,999,999 and is then multiplied by 1000, and the last
		// three digits are the current millisecond: 1234567 and a time ending in 042 give
		// 1234567042.
		return ((Math.random()*9000000).toLong() + 1000000)*1000 + System.currentTimeMillis()%1000
	}

	//初始化各种sdk
	fun firstInitSdk(context: Application) {
		// The channel is saved only when none is stored yet, so later launches keep the first
		// value.
		val channelName = StringUtils.getChannelName(context)
		if(Preferences.getAppChannel(context).isNullOrEmpty()) {
			Preferences.setAppChannel(context, channelName)
		}
		//初始化资讯升级接口
		initUpdateConfig(context)
		CrashReport.initCrashReport(context.applicationContext, "YOUR_BUGLY_APP_ID", false)

		//兼容Android 9.0 多进程使用webview
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			// From Android 9 a WebView data folder cannot be shared between processes, so each
			// process other than the main one gets its own suffix.
			val processName = getProcessName(context)
			val packageName = context.packageName
			if(processName!=null) {
				if(packageName!=processName) {
					WebView.setDataDirectorySuffix(processName)
				}
			}
		}

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE)
				as NotificationManager
			// Creating a channel with an existing id does not add a second one, so calling this on
			// every launch is harmless.
			val channel = NotificationChannel("1001", "channel ldd", NotificationManager.IMPORTANCE_DEFAULT)
			notificationManager.createNotificationChannel(channel)
		}
	}

	private fun initUpdateConfig(context: Application) {
		// Sets up the update library with the request parameters from ParamsString, a custom
		// parser and an OkHttp service. A failure shows its message, but code 2004 shows the fixed
		// "已是最新版本！" text instead.
		XUpdate.get().debug(true).isWifiOnly(false).isGet(false).isAutoMode(false).params(
			ParamsString(context).param.toMap()).setOnUpdateFailureListener { e ->
			if(e.code!=2004) {
				context.toast(e.message ?: "")
			} else {
				context.toast("已是最新版本！")
			}
		}.setIUpdateParser(CustomUpdateParse(context)).supportSilentInstall(false).setIUpdateHttpService(OKHttpUpdateHttpService()).init(context)
	}


	//Android 9.0 多进程使用webview
	private fun getProcessName(context: Context?): String? {
		if(context==null) {
			return null
		}
		// A missing ActivityManager gives null, and then no WebView suffix is set.
		val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
			?: return null

		// 遍历运行中的进程，找到包名进程，通过对比进程id来区分不同的进程
		//获取运行中所有进程的集合
		for(processInfo in manager.runningAppProcesses?: listOf()) {
			// The process list is matched by this process's pid; if no entry matches, the result
			// is null.
			if(processInfo!=null && processInfo.pid==Process.myPid()) {
				return processInfo.processName
			}
		}
		return null
	}


	/**
	 * 跳转到应用市场APP详情界面
	 * 优先使用与渠道对应且已安装的应用商店
	 *
	 * @param context The context.
	 * @param pkgName The name of package.
	 */
	fun skipToAppStore(context: Context, pkgName: String = context.packageName) {
		// The channel selects a list of store packages, and the first one that is installed is
		// used; a missing channel or an unknown one leaves marketPkgName null.
		val channel = StringUtils.getChannelName(context)
		val list = marketMap[channel ?: ""]
		val pkgList = context.packageManager.getInstalledPackages(0).let {
			val temp = mutableListOf<String>()
			it.forEach { info ->
				temp.add(info.packageName)
			}
			temp
		}
		// Example: channel "oppo" with only com.heytap.market installed picks that package,
		// because list order sets the priority.
		var marketPkgName: String? = null
		if(list!=null) {
			for(pkg in list) {
				if(pkgList.contains(pkg)) {
					marketPkgName = pkg
					break
				}
			}
		}

		try {
			val intent = Intent(Intent.ACTION_VIEW)
			intent.data = Uri.parse("market://details?id=$pkgName")
			// A null package leaves the intent open to any handler. If the chosen store cannot
			// start, the catch retries without a package, and nothing opens when no app can.
			intent.setPackage(marketPkgName)
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
			context.applicationContext.startActivity(intent)
		} catch(e: Exception) {
			val intent = Intent(Intent.ACTION_VIEW)
			intent.data = Uri.parse("market://details?id=$pkgName")
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
			try {
				context.applicationContext.startActivity(intent)
			} catch(e: Exception) {
				e.printStackTrace()
			}
		}
	}

	/**
	 * Maps a channel name to store package names in order of preference, for skipToAppStore.
	 */
	private val marketMap = mapOf(
		"tencent" to listOf("com.tencent.android.qqdownloader"),
		"huawei" to listOf("com.huawei.appmarket"),
		"oppo" to listOf("com.oppo.market", "com.heytap.market"),
		"vivo" to listOf("com.bbk.appstore"),
		"xiaomi" to listOf("com.xiaomi.market")
	)

	//获取缩放后的图片,居中剪切等比中间放大返回 ，只缩放一次,不用按照宽高各自缩放
	fun getScaleBitmap(bm: Bitmap, width: Int, height: Int): Bitmap {
		// Crops the largest centered region with the target aspect ratio and scales it once with a
		// single factor, so the picture keeps its proportions.
		val oldWidth = bm.width
		val oldHeight = bm.height

		val targetRatio = width*1F/height
		val oldRatio = oldWidth*1f/oldHeight

		val startX: Float
		val startY: Float
		val cutWidth: Int
		val cutHeight: Int
		val scaleRatio: Float

		// A wider target keeps the full width and crops the height: 400x300 into 300x100 has ratio
		// 3 > 1.33, so the scale is 0.75, the crop height 133 and startY 83.
		if(targetRatio > oldRatio) {
			//居中取矩形
			scaleRatio = width*1F/oldWidth
			// x不动，y抽动
			startX = 0F// 不动
			cutWidth = oldWidth
			cutHeight = (oldWidth / targetRatio).toInt()
			startY = (oldHeight - cutHeight)*0.5F
		} else if(targetRatio==oldRatio) {
			startX = 0F
			startY = 0F// 不动
			scaleRatio = height*1F/oldHeight
			cutWidth = oldWidth
			cutHeight = oldHeight
		} else {
			// 居中取矩形
			scaleRatio = height*1F/oldHeight
			// x抽动，y不动
			cutWidth = (targetRatio*oldHeight).toInt()
			cutHeight = oldHeight
			// A narrower target keeps the full height and crops the width: 400x300 into 200x200
			// gives the scale 0.667, crop width 300 and startX 50.
			startX = (oldWidth - cutWidth)*0.5F
			startY = 0F// 不动
		}

		val matrix = Matrix().apply {
			setScale(scaleRatio, scaleRatio)
		}
		// Passing true turns on filtering while the crop is scaled by the matrix.
		return Bitmap.createBitmap(bm, startX.toInt(), startY.toInt(), cutWidth, cutHeight, matrix, true)
	}

	//辅助功能
	fun isAccessibilityEnabled(context: Context): Boolean {
		// Compares the flattened short component name of DaoAccessibilityService with the ids of
		// enabled services that give generic feedback.
		val accessibilityServiceName = ComponentName(context.packageName, DaoAccessibilityService::class.java.name).flattenToShortString()
		val accessibilityManager = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager?
		return (accessibilityManager?.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_GENERIC)?: listOf()).any {
			accessibilityServiceName==it.id
		}
	}

	fun gotoAccessibilitySetting(context: Context) {
		val intent = Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)
		intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
		context.startActivity(intent)
	}

	//通知栏读取
	fun isNotifyReadEnable(context: Context): Boolean {    // Check whether it is allowed to read notifications
		// This secure setting lists enabled notification listeners as component names separated by
		// colons; a null value means none are enabled.
		val setting = Settings.Secure.getString(context.contentResolver, "enabled_notification_listeners")
		setting?.let {
			if(setting.contains(context.packageName)) {
				return true
			}
		}
		return false
	}

	fun gotoNotificationSetting(context: Context) {// Jump to authorization interface
		//不同的手机跳转不一样
		try {
			// If it cannot start, the Settings activity is targeted directly.
			val intent = Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS)
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
			context.startActivity(intent)
		} catch(e: Exception) {
			try {
				val intent = Intent()
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				// This fallback names the Settings activity directly and passes the fragment extra
				// so it opens on notification access.
				val cn = ComponentName("com.android.settings", "com.android.settings.Settings\$NotificationAccessSettingsActivity")
				intent.component = cn
				intent.putExtra(":settings:show_fragment", "NotificationAccessSettings")
				context.startActivity(intent)
			} catch(e: Exception) {
				e.printStackTrace()
			}
		}
	}

	fun getInstalledApp(context: Activity, listener: ((ArrayList<AppEntity>) -> Unit)? = null) {
		// The scan runs on a new background thread, and listener is called on that thread with the
		// finished list, not on the main thread.
		thread {
			val pkgList = ArrayList<AppEntity>()
			val packageManager = context.packageManager
			packageManager.getInstalledPackages(0).forEach {
				val packageName = it?.packageName
				if(packageName.isNullOrBlank()) return@forEach
				val appInfo = it.applicationInfo ?: return@forEach
				//过滤不带图标的
				if(appInfo.icon < 0x00000001) return@forEach
				try {
					val launchIntent = packageManager.getLaunchIntentForPackage(packageName)
					//过滤没有界面的应用
					launchIntent ?: return@forEach
					//过滤没有名称的
					val labelName = appInfo.loadLabel(packageManager).toString()
					if(labelName.isBlank()) return@forEach
					//过滤没有图标的
					val appIcon = appInfo.loadIcon(packageManager) ?: return@forEach
					// Apps are kept only if they have an icon resource, a launch intent, a
					// non-blank label and an icon that Tools.drawableToFile can save; the icon
					// file is named by package, so later scans overwrite it.
					val path = Tools.drawableToFile(appIcon, getPicInternalPathWithName(context, "temp_pic_$packageName.png")) ?: return@forEach
					pkgList.add(AppEntity(labelName, packageName, path))
				} catch(e: Exception) {
				}
			}
			// An exception for one app only drops that app; the rest of the list is still
			// delivered.
			listener?.invoke(pkgList)
		}
	}

	/**
	 * Returns a path under files/widPic, making the folder one level at a time; the file itself is
	 * not created.
	 */
	fun getPicInternalPathWithName(context: Context, fileName: String): String {
		//appPrivatePath/files/widPic/picName.png
		val filesDir = context.filesDir
		if(!filesDir.exists()) {
			filesDir.mkdir()
		}
		val widPicDir = File("${filesDir.absolutePath}/widPic/")
		if(!widPicDir.exists()) {
			widPicDir.mkdir()
		}
		val result = File(widPicDir, fileName)
		return result.absolutePath
	}
}
