/*
 * Wraps Glide to load images from any model Glide accepts into ImageViews, app widget RemoteViews,
 * cached files or plain Bitmaps. Most entry points first check isDestroyed and return when the
 * context is null or is a finishing or destroyed Activity. They then build RequestOptions for
 * placeholder, error drawable, scaling and rounding, and start one Glide request. Results reach
 * callers in one of three ways: Glide sets them into the view, a private RequestListener forwards
 * them to a callback, lambda or AppWidgetManager, or a blocking get returns the Bitmap. The view
 * tag is state shared across calls, linking applyToImageView to the delayed retries of
 * ApplyToImageViewListener.
 */
package com.briviza.lingdongdao.utils

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.RemoteViews
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.briviza.lingdongdao.R
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * 图片加载
 */
object ImageLoader {

    /**
     * Single-method callback for a failed load; the callback overload of showOriginImage posts
     * onFail through the view.
     */
    interface OnLoadFailCallback {
        fun onFail()
    }

    /**
     * Result callback for downloadImage; DownloadImageListener maps each outcome to one call, made
     * through ThreadUtils.runOnUiThread.
     */
    interface OnLoadFileCallback {
        fun onFail()
        fun onSuccess(filePath: String)
    }

    /**
     * Loads path with a GlideRoundTransform of 8 and the shared placeholder; a failure goes to
     * ApplyToImageViewListener, which schedules a reload instead of finishing the request.
     */
    fun showImageCenterInside(ctx: Context?, imageView: View, path: Any) {
        if (isDestroyed(ctx)) {
            return
        }
        val options = RequestOptions()
            .centerInside()
            .placeholder(R.drawable.image_selector_placeholder)
            .error(R.drawable.image_selector_placeholder)
            .transform(GlideRoundTransform(ctx, 8))
        imageView.applyToImageView(path, options)
    }

    /**
     * Same flow as showImageCenterInside, but with center-crop options and a GlideRoundTransform
     * of 2.
     */
    fun showImageCenterCrop(ctx: Context?, imageView: View, path: Any) {
        if (isDestroyed(ctx)) {
            return
        }
        val options = RequestOptions()
            .centerCrop()
            .placeholder(R.drawable.image_selector_placeholder)
            .error(R.drawable.image_selector_placeholder)
            .transform(GlideRoundTransform(ctx, 2))
        imageView.applyToImageView(path, options)
    }

    /**
     * A plain load with no scaling or transform; a null view returns before any request starts.
     */
    fun showOriginImage(ctx: Context?, imageView: View?, path: String?) {
        if (isDestroyed(ctx) || imageView == null) {
            return
        }
        val options = RequestOptions()
            .placeholder(R.drawable.image_selector_placeholder)
            .error(R.drawable.image_selector_placeholder)
        // ctx!! cannot throw here, because isDestroyed already returned true for a null ctx.
        Glide.with(ctx!!)
            .load(path)
            .apply(options)
            .into(imageView as ImageView)
    }

    /**
     * Glide.with(imageView) ties the request to the view itself, so no context is checked here;
     * placeholder also serves as the error drawable.
     */
    fun showOriginImage(imageView: ImageView?, path: String?, placeholder: Int = R.drawable.image_selector_placeholder) {
        if (imageView == null) return
        val options = RequestOptions()
            .placeholder(placeholder)
            .error(placeholder)
        Glide.with(imageView)
            .load(path)
            .apply(options)
            .into(imageView)
    }

    /**
     * Loads path scaled with fitCenter, with the shared placeholder for loading and error.
     */
    fun showFitCenterImage(ctx: Context?, imageView: View?, path: String?) {
        if (isDestroyed(ctx)) {
            return
        }
        val options = RequestOptions()
            .placeholder(R.drawable.image_selector_placeholder)
            .error(R.drawable.image_selector_placeholder)
        Glide.with(ctx!!)
            .load(path)
            .fitCenter()
            .apply(options)
            .into(imageView as ImageView)
    }

    /**
     * A view without a context is skipped, and the view must be an ImageView. The view is tagged
     * with the model it loads now, so a pending retry of an older model is dropped.
     */
    private fun View.applyToImageView(path: Any, options: RequestOptions) {
        val context = context ?: return
        tag = path
        Glide.with(context)
            .asDrawable()
            .load(path)
            .apply(options)
            .listener(ApplyToImageViewListener(this, context))
            .into(this as ImageView)
    }

    /**
     * Failure handler for applyToImageView: it treats the view's tag as the record of which model
     * is current and schedules a later reload of the failed model.
     */
    private class ApplyToImageViewListener(
        private val imageView: View,
        private val context: Context
    ) : RequestListener<Drawable> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>,
            isFirstResource: Boolean
        ): Boolean {
            // For String models, a failed request whose model no longer matches a non-null tag is
            // stale, so it is swallowed and nothing is scheduled; other model types skip this
            // check and rely on the delayed one below.
            if (model is String) {
                if (imageView.tag != null && imageView.tag != model) {
                    return true
                }
            }
            // The block given to ThreadUtils.runOnUiThreadDelay with 5000 reloads through
            // applyToImageView, which attaches a new listener of this class. A model that keeps
            // failing is therefore scheduled again after each failure, for as long as the context
            // is alive and the tag still equals it.
            ThreadUtils.runOnUiThreadDelay(5000) {
                if (isDestroyed(context)) {
                    return@runOnUiThreadDelay
                }
                // A view that was given another model since this failure keeps that newer image.
                if (imageView.tag != model) {
                    return@runOnUiThreadDelay
                }
                // The retry uses empty RequestOptions, so it carries none of the first attempt's
                // placeholder, error drawable or round transform; a null model ends the chain.
                imageView.applyToImageView(model ?: return@runOnUiThreadDelay, RequestOptions())
            }
            // Returning true marks the failure as handled, so Glide does not pass it to the target
            // and does not set the error drawable.
            return true
        }

        override fun onResourceReady(
            resource: Drawable?,
            model: Any?,
            target: Target<Drawable>,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            // false lets Glide set the drawable into the ImageView as usual.
            return false
        }
    }

    /**
     * Listener for the callback overload of showOriginImage: on success it resizes the view to the
     * image, and on failure it reports through OnLoadFailCallback.
     */
    private class ShowOriginImageListener(
        private val callback: OnLoadFailCallback,
        private val iv: View
    ) : RequestListener<Drawable> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>?,
            isFirstResource: Boolean
        ): Boolean {
            // With a dead context, false returns the failure to Glide's normal error handling and
            // the callback is skipped.
            if (isDestroyed(iv.context)) {
                return false
            }
            // View.post runs onFail on the UI thread; returning true keeps Glide from also
            // applying the error drawable.
            iv.post {
                callback.onFail()
            }
            return true
        }

        override fun onResourceReady(
            resource: Drawable?,
            model: Any?,
            target: Target<Drawable>?,
            dataSource: DataSource?,
            isFirstResource: Boolean
        ): Boolean {
            // Before Glide sets the image into iv, its layout params take the image's intrinsic
            // size, or keep the view's current size when no drawable arrives.
            val layoutParams = iv.layoutParams
            layoutParams.width = resource?.intrinsicWidth ?: iv.width
            layoutParams.height = resource?.intrinsicHeight ?: iv.height
            iv.layoutParams = layoutParams
            return false
        }

    }

    /**
     * Fallback listener for the failedPath overload of showOriginImage: when path fails, the same
     * view is given failedPath through showRoundCornerImage.
     */
    private class ShowOriginImageFailoverListener(
        private val context: Context,
        private val iv: View?,
        private val failedPath: String?
    ) : RequestListener<Drawable> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>?,
            isFirstResource: Boolean
        ): Boolean {
            // With a dead context, Glide finishes the failure itself and no second load starts.
            if (isDestroyed(context)) {
                return false
            }
            // failedPath gets a single attempt: showRoundCornerImage attaches no listener, so if
            // it also fails, the view only shows that call's error drawable.
            showRoundCornerImage(context, iv, failedPath)
            return true
        }

        override fun onResourceReady(
            resource: Drawable?,
            model: Any?,
            target: Target<Drawable>?,
            dataSource: DataSource?,
            isFirstResource: Boolean
        ): Boolean {
            return false
        }

    }

    /**
     * A null context counts as destroyed, and an Activity counts once it is finishing or
     * destroyed; any other Context, such as an Application, always passes.
     */
    fun isDestroyed(ctx: Context?): Boolean {
        return when {
            ctx == null -> {
                true
            }
            ctx is Activity -> {
                ctx.isFinishing || ctx.isDestroyed
            }
            else -> {
                false
            }
        }
    }

    /**
     * Loads any model with the shared placeholder and error drawable and no scaling or transform.
     */
    fun showLocalImage(ctx: Context?, imageView: View?, path: Any?) {
        if (isDestroyed(ctx)) {
            return
        }
        val options = RequestOptions()
            .placeholder(R.drawable.image_selector_placeholder)
            .error(R.drawable.image_selector_placeholder)
        Glide.with(ctx!!)
            .load(path)
            .apply(options)
            .into(imageView as ImageView)
    }

    /**
     * While the context is alive, ShowOriginImageListener resizes the view to the image's
     * intrinsic size and reports failure through callback in place of the error drawable.
     */
    fun showOriginImage(ctx: Context?, imageView: View, path: Any?, callback: OnLoadFailCallback) {
        if (isDestroyed(ctx)) {
            return
        }
        val options = RequestOptions()
            .placeholder(R.drawable.image_selector_placeholder)
            .error(R.drawable.image_selector_placeholder)
        Glide.with(ctx!!)
            .load(path)
            .apply(options)
            .listener(ShowOriginImageListener(callback, imageView))
            .into(imageView as ImageView)
    }

    /**
     * CenterCrop runs first and GlideRoundTransform with its default radius runs second, because
     * transform with several arguments chains them in order; the options applied afterwards add
     * only the placeholder and error drawable.
     */
    fun showRoundCornerImage(ctx: Context?, imageView: View?, path: String?) {
        if (isDestroyed(ctx)) {
            return
        }
        val options = RequestOptions()
            .placeholder(R.drawable.image_selector_placeholder)
            .error(R.drawable.image_selector_placeholder)
        Glide.with(ctx!!)
            .load(path)
            .transform(CenterCrop(), GlideRoundTransform(ctx))
            .apply(options)
            .into(imageView as ImageView)
    }

    @Synchronized
    fun showOriginImage(ctx: Context?, imageView: View?, path: String?, failedPath: String?) {
        if (isDestroyed(ctx)) {
            return
        }
        // This first attempt sets no placeholder or error drawable; on failure the listener loads
        // failedPath into the same view.
        Glide.with(ctx!!)
            .load(path)
            .transform(CenterCrop(), GlideRoundTransform(ctx))
            .listener(ShowOriginImageFailoverListener(ctx, imageView, failedPath))
            .into(imageView as ImageView)
    }

    /**
     * Fetches path into Glide's disk cache without decoding it and reports the cached file's
     * absolute path through callback; the future from submit is not kept, so the download cannot
     * be cancelled from here.
     */
    fun downloadImage(context: Context?, path: String?, callback: OnLoadFileCallback?) {
        if (isDestroyed(context)) {
            return
        }
        Glide
            .with(context!!)
            .downloadOnly()
            .load(path)
            .listener(DownloadImageListener(callback))
            .submit()
    }

    /**
     * Forwards downloadImage results to the optional callback on the UI thread; a null callback
     * drops them.
     */
    private class DownloadImageListener(
        private val callback: OnLoadFileCallback?
    ) : RequestListener<File> {

        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<File>?,
            isFirstResource: Boolean
        ): Boolean {
            ThreadUtils.runOnUiThread {
                callback?.onFail()
            }
            // true keeps Glide from passing the failure on to the future target.
            return true
        }

        override fun onResourceReady(
            resource: File?,
            model: Any?,
            target: Target<File>?,
            dataSource: DataSource?,
            isFirstResource: Boolean
        ): Boolean {
            // A null File counts as a failure, so callback gets onFail instead of a success with
            // no path.
            if (resource != null) {
                ThreadUtils.runOnUiThread {
                    callback?.onSuccess(resource.absolutePath)
                }
            } else {
                ThreadUtils.runOnUiThread {
                    callback?.onFail()
                }
            }
            return true
        }

    }

    /**
     * Decodes path as an animated GIF with asGif, so a source that is not a GIF fails the load.
     */
    fun showGifImage(ctx: Context?, imageView: View?, path: Any?) {
        Glide.with(ctx!!)
            .asGif()
            .load(path)
            .into(imageView as ImageView)
    }

    /**
     * placeholder also serves as the error drawable; a null view or dead context returns before
     * any request starts.
     */
    fun showOriginImage(ctx: Context?, imageView: ImageView?, path: Any?, placeholder: Int) {
        if (imageView == null || isDestroyed(ctx)) {
            return
        }
        val options = RequestOptions()
            .placeholder(placeholder)
            .error(placeholder)
        Glide.with(ctx!!)
            .load(path)
            .apply(options)
            .into(imageView)
    }

    /**
     * Rounds with GlideRoundTransform at the caller's radius, with placeholder used as both the
     * loading and the error drawable.
     */
    fun showRoundCornerImg(ctx: Context?, imageView: ImageView?, path: Any?, radius: Int, placeholder: Int) {
        if (imageView == null || isDestroyed(ctx)) {
            return
        }
        val options = RequestOptions()
            .placeholder(placeholder)
            .error(placeholder)
            .centerCrop()
            .transform(GlideRoundTransform(ctx, radius))
        Glide.with(ctx!!)
            .load(path)
            .apply(options)
            .into(imageView)
    }

    /**
     * Rounds with GlideRoundedCornersTransform, with radius converted from Int to Float, and uses
     * the shared placeholder rather than one from the caller.
     */
    fun showRoundCornerImg(ctx: Context?, imageView: ImageView?, path: Any?, radius: Int) {
        if (imageView == null || isDestroyed(ctx)) {
            return
        }
        val options = RequestOptions()
            .placeholder(R.drawable.image_selector_placeholder)
            .error(R.drawable.image_selector_placeholder)
            .transform(GlideRoundedCornersTransform(radius.toFloat()))
        Glide.with(ctx!!)
            .load(path)
            .apply(options)
            .into(imageView)
    }

    /**
     * override asks Glide for a result of width by height pixels, rounded at a fixed 16f.
     */
    fun showRoundCornerSizeImg(ctx: Context?, imageView: View?, path: Any?, width: Int, height: Int) {
        if (isDestroyed(ctx)) {
            return
        }
        val options = RequestOptions()
            .placeholder(R.drawable.image_selector_placeholder)
            .error(R.drawable.image_selector_placeholder)
            .transform(GlideRoundedCornersTransform(16f))
            .override(width, height)
        Glide.with(ctx!!)
            .load(path)
            .apply(options)
            .into(imageView as ImageView)
    }

    /**
     * The view's current drawable becomes the placeholder, so the previous image stays visible
     * until the new one is ready. GlideBlurTransformation runs before the 16f rounding, because
     * transform with several arguments chains them in order.
     */
    fun showBlurRoundCornerImg(ctx: Context?, imageView: ImageView, path: Any?, sampling: Int, radius: Int) {
        if (isDestroyed(ctx)) {
            return
        }
        val options = RequestOptions()
            .placeholder(imageView.drawable)
            .transform(
                GlideBlurTransformation(radius, sampling),
                GlideRoundedCornersTransform(16f)
            )
        Glide.with(ctx!!)
            .load(path)
            .apply(options)
            .into(imageView)
    }

    @JvmOverloads
    fun showCircleImage(ctx: Context?, imageView: View?, path: Any?, placeholder: Int = R.drawable.image_selector_placeholder) {
        if (isDestroyed(ctx)) {
            return
        }
        val options = RequestOptions().placeholder(placeholder).error(placeholder)
            .centerCrop().circleCrop()
        Glide.with(ctx!!)
            .load(path)
            .apply(options)
            .into(imageView as ImageView)
    }

    /**
     * withCrossFade fades from the placeholder to the loaded image instead of swapping them at
     * once.
     */
    fun showRecFadeImage(ctx: Context?, imageView: View?, path: Any?) {
        if (isDestroyed(ctx)) {
            return
        }
        val options = RequestOptions().placeholder(R.drawable.image_selector_placeholder).error(R.drawable.image_selector_placeholder)
            .centerCrop()
        Glide.with(ctx!!)
            .load(path)
            .transition(DrawableTransitionOptions.withCrossFade())
            .apply(options)
            .into(imageView as ImageView)
    }

    /**
     * Uses the same cross-fade as showRecFadeImage with centerInside options; imageView must not
     * be null, because of the !! on it.
     */
    fun showRecFadeCenterInsideImage(ctx: Context?, imageView: ImageView?, path: Any?) {
        if (isDestroyed(ctx)) {
            return
        }
        val options = RequestOptions().placeholder(R.drawable.image_selector_placeholder).error(R.drawable.image_selector_placeholder)
            .centerInside()
        Glide.with(ctx!!)
            .load(path)
            .transition(DrawableTransitionOptions.withCrossFade())
            .apply(options)
            .into(imageView!!)
    }

    /**
     * Center-crops path with the shared placeholder; the overload below takes the placeholder from
     * the caller.
     */
    fun showRectImage(ctx: Context?, imageView: View?, path: Any?) {
        if (isDestroyed(ctx)) {
            return
        }
        val options = RequestOptions().placeholder(R.drawable.image_selector_placeholder).error(R.drawable.image_selector_placeholder)
            .centerCrop()
        Glide.with(ctx!!)
            .load(path)
            .apply(options)
            .into(imageView as ImageView)
    }

    fun showRectImage(ctx: Context?, imageView: View?, path: Any?, placeholder: Int) {
        if (isDestroyed(ctx)) {
            return
        }
        val options = RequestOptions().placeholder(placeholder).error(placeholder)
            .centerCrop()
        Glide.with(ctx!!)
            .load(path)
            .apply(options)
            .into(imageView as ImageView)
    }

    /**
     * Delegates to showCircleImage, with placeholder as both placeholder and error drawable.
     */
    fun showHeaderImage(ctx: Context?, imageView: View?, path: Any?, placeholder: Int) {
        showCircleImage(ctx, imageView, path, placeholder)
    }

    /**
     * Receives the circular bitmap from loadRemoteViewCircle, writes it into rv at viewId and
     * sends rv to AppWidgetManager.
     */
    private class LoadRemoteViewCircleListener(
        private val context: Context,
        private val rv: RemoteViews,
        private val viewId: Int,
        private val ids: IntArray?
    ) : RequestListener<Bitmap> {

        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Bitmap>?,
            isFirstResource: Boolean
        ): Boolean {
            // A failed load leaves the widget untouched.
            return false
        }

        override fun onResourceReady(
            resource: Bitmap?,
            model: Any?,
            target: Target<Bitmap>?,
            dataSource: DataSource?,
            isFirstResource: Boolean
        ): Boolean {
            resource?.let { bitmap ->
                rv.setImageViewBitmap(viewId, bitmap)
                val widget = ComponentName(context, WidgetMetaData.PROVIDER_NAME)
                val manager = AppWidgetManager.getInstance(context)
                // With null or empty ids, every widget instance of WidgetMetaData.PROVIDER_NAME
                // receives rv; otherwise only the listed ids do.
                if (ids == null || ids.isEmpty()) {
                    manager?.updateAppWidget(widget, rv)
                } else {
                    manager?.updateAppWidget(ids, rv)
                }
            }
            return false
        }

    }

    /**
     * Upper limit compared with Bitmap.byteCount, in bytes. For example, a 1080x1080 bitmap at 4
     * bytes per pixel is 4,665,600 bytes and stays under it.
     */
    private const val MAX_SIZE = 6000000L

    /**
     * Blocks the calling thread until Glide returns a circular bitmap of size by size; any
     * exception while loading or waiting, including a failed load, gives null.
     */
    fun getCircleBitmap(context: Context,
                        path: String?,
                        size: Int,
                        placeHolder: Int? = null): Bitmap? {
        return try {
            var requestBuilder = Glide.with(context).asBitmap()
                .load(path)
            if (placeHolder != null) {
                requestBuilder = requestBuilder.placeholder(placeHolder)
            }
            requestBuilder.override(size, size).centerCrop()
                .circleCrop()
                .submit()
                .get()
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Asynchronous widget counterpart of getCircleBitmap: the request is only submitted, and
     * LoadRemoteViewCircleListener later updates the widget, so nothing comes back to the caller.
     */
    fun loadRemoteViewCircle(context: Context?,
                             rv: RemoteViews,
                             ids: IntArray?,
                             viewId: Int,
                             path: String?,
                             size: Int,
                             placeHolder: Int) {
        if (isDestroyed(context)) {
            return
        }
        Glide.with(context!!)
            .asBitmap()
            .load(path)
            .placeholder(placeHolder)
            .override(size, size)
            .centerCrop()
            .circleCrop()
            .listener(LoadRemoteViewCircleListener(context, rv, viewId, ids))
            .submit()
    }

    /**
     * Delivers loadRemoteViewBg results to the lambda, where null stands for a failure or a dead
     * context.
     */
    private class LoadRemoteViewBgListener(
        private val listener: ((Bitmap?) -> Unit)? = null,
        private val context: Context,
    ) : RequestListener<Bitmap> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Bitmap>?,
            isFirstResource: Boolean
        ): Boolean {
            ThreadUtils.runOnUiThread {
                listener?.invoke(null)
            }
            return false
        }

        override fun onResourceReady(
            resource: Bitmap?,
            model: Any?,
            target: Target<Bitmap>?,
            dataSource: DataSource?,
            isFirstResource: Boolean
        ): Boolean {
            // The null for a dead context is invoked directly on the thread that runs the
            // listener, while the other outcomes are posted through ThreadUtils.runOnUiThread.
            if (isDestroyed(context)) {
                listener?.invoke(null)
                return false
            }
            ThreadUtils.runOnUiThread {
                resource?.let {
                    listener?.invoke(it)
                    return@runOnUiThread
                }
                listener?.invoke(null)
            }
            return false
        }
    }

    /**
     * Asynchronous loader: caps the longer side at 1080 while keeping the aspect ratio, applies
     * the caller's transformations and reports the Bitmap or null to listener.
     */
    fun loadRemoteViewBg(context: Context?,
                         path: Any?,
                         width: Int,
                         height: Int,
                         transformations: Array<out Transformation<Bitmap>>,
                         listener: ((Bitmap?) -> Unit)? = null) {
        // The explicit null check smart-casts context, so Glide.with needs no !!; listener gets
        // null at once.
        if (context == null || isDestroyed(context)) {
            listener?.invoke(null)
            return
        }

        val aw = 1080
        val ah = 1080

        var dw = width
        var dh = height

        // Example: 2160x1440 is landscape and wider than 1080, so dh becomes 1440*(1080/2160f)=720
        // and dw becomes 1080; 1000x3000 becomes 360x1080; sizes already within 1080, including 0,
        // are kept.
        if (dw >= dh) {
            if (dw > aw) {
                dh = (dh * (aw / dw.toFloat())).toInt()
                dw = aw
            }
        } else {
            if (dh > ah) {
                dw = (dw * (ah / dh.toFloat())).toInt()
                dh = ah
            }
        }

        // The spread passes the caller's transformations, which Glide chains in the order given.
        Glide.with(context)
            .asBitmap()
            .load(path)
            .override(dw, dh)
            .transform(*transformations)
            .listener(LoadRemoteViewBgListener(listener, context))
            .submit()
    }

    /**
     * Forwards loadRemoteViewRoundCorner results to the lambda on the thread that runs the
     * listener, without posting; null means a failure or a dead context.
     */
    private class BoundedRoundCornerListener(
        private val listener: ((Bitmap?) -> Unit)? = null,
        private val context: Context
    ) : RequestListener<Bitmap> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Bitmap>?,
            isFirstResource: Boolean
        ): Boolean {
            listener?.invoke(null)
            return false
        }

        override fun onResourceReady(
            resource: Bitmap?,
            model: Any?,
            target: Target<Bitmap>?,
            dataSource: DataSource?,
            isFirstResource: Boolean
        ): Boolean {
            if (isDestroyed(context)) {
                listener?.invoke(null)
                return false
            }
            listener?.invoke(resource)
            return false
        }
    }

    /**
     * Applies the same 1080 cap as loadRemoteViewBg, then a fixed 16f rounding; any side that is
     * still zero after the cap becomes 200, so 0x500 is requested as 200x500.
     */
    fun loadRemoteViewRoundCorner(context: Context?,
                                  path: Any?,
                                  width: Int,
                                  height: Int,
                                  placeHolder: Int,
                                  listener: ((Bitmap?) -> Unit)? = null) {
        if (context == null || isDestroyed(context)) {
            listener?.invoke(null)
            return
        }

        val aw = 1080
        val ah = 1080

        var dw = width
        var dh = height

        if (dw >= dh) {
            if (dw > aw) {
                dh = (dh * (aw / dw.toFloat())).toInt()
                dw = aw
            }
        } else {
            if (dh > ah) {
                dw = (dw * (ah / dh.toFloat())).toInt()
                dh = ah
            }
        }

        Glide.with(context)
            .asBitmap()
            .load(path)
            .placeholder(placeHolder)
            .override(
                if (dw == 0) 200 else dw,
                if (dh == 0) 200 else dh
            )
            .transform(GlideRoundedCornersTransform(16f))
            .listener(BoundedRoundCornerListener(listener, context))
            .submit()
    }

    /**
     * Same forwarding as BoundedRoundCornerListener, for the square overload that also sets an
     * error drawable.
     */
    private class PlaceholderRoundCornerListener(
        private val listener: ((Bitmap?) -> Unit)? = null,
        private val context: Context
    ) : RequestListener<Bitmap> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Bitmap>?,
            isFirstResource: Boolean
        ): Boolean {
            listener?.invoke(null)
            return false
        }

        override fun onResourceReady(
            resource: Bitmap?,
            model: Any?,
            target: Target<Bitmap>?,
            dataSource: DataSource?,
            isFirstResource: Boolean
        ): Boolean {
            if (isDestroyed(context)) {
                listener?.invoke(null)
                return false
            }
            listener?.invoke(resource)
            return false
        }
    }

    /**
     * override(size) requests size by size, and placeHolder serves as both the placeholder and the
     * error drawable before rounding at radius.
     */
    fun loadRemoteViewRoundCorner(context: Context?,
                                  path: Any?,
                                  size: Int,
                                  radius: Float,
                                  placeHolder: Int,
                                  listener: ((Bitmap?) -> Unit)? = null) {
        if (context == null || isDestroyed(context)) {
            listener?.invoke(null)
            return
        }
        Glide.with(context)
            .asBitmap()
            .override(size)
            .centerCrop()
            .load(path)
            .placeholder(placeHolder)
            .error(placeHolder)
            .transform(GlideRoundedCornersTransform(radius))
            .listener(PlaceholderRoundCornerListener(listener, context))
            .submit()
    }

    /**
     * Same forwarding again, for the square overload without a placeholder.
     */
    private class SizedRoundCornerListener(private val listener: ((Bitmap?) -> Unit)? = null,
                                           private val context: Context) :
        RequestListener<Bitmap> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Bitmap>?,
            isFirstResource: Boolean
        ): Boolean {
            listener?.invoke(null)
            return false
        }

        override fun onResourceReady(
            resource: Bitmap?,
            model: Any?,
            target: Target<Bitmap>?,
            dataSource: DataSource?,
            isFirstResource: Boolean
        ): Boolean {
            if (isDestroyed(context)) {
                listener?.invoke(null)
                return false
            }
            listener?.invoke(resource)
            return false
        }
    }

    /**
     * Same as the overload above, but without a placeholder or error drawable.
     */
    fun loadRemoteViewRoundCorner(context: Context?,
                                  path: Any?,
                                  size: Int,
                                  radius: Float,
                                  listener: ((Bitmap?) -> Unit)? = null) {
        if (context == null || isDestroyed(context)) {
            listener?.invoke(null)
            return
        }
        Glide.with(context)
            .asBitmap()
            .override(size)
            .centerCrop()
            .load(path)
            .transform(GlideRoundedCornersTransform(radius))
            .listener(SizedRoundCornerListener(listener, context))
            .submit()
    }

    /**
     * Forwarding listener for the overload that takes only a radius.
     */
    private class RadiusRoundCornerListener(
        private val listener: ((Bitmap?) -> Unit)? = null,
        private val context: Context,
    ) : RequestListener<Bitmap> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Bitmap>?,
            isFirstResource: Boolean
        ): Boolean {
            listener?.invoke(null)
            return false
        }

        override fun onResourceReady(
            resource: Bitmap?,
            model: Any?,
            target: Target<Bitmap>?,
            dataSource: DataSource?,
            isFirstResource: Boolean
        ): Boolean {
            if (isDestroyed(context)) {
                listener?.invoke(null)
                return false
            }
            listener?.invoke(resource)
            return false
        }
    }

    /**
     * Without override, submit() requests Glide's original size, so the source keeps its
     * dimensions before rounding at radius.
     */
    fun loadRemoteViewRoundCorner(context: Context?,
                                  path: Any?,
                                  radius: Float,
                                  listener: ((Bitmap?) -> Unit)? = null) {
        if (context == null || isDestroyed(context)) {
            listener?.invoke(null)
            return
        }

        Glide.with(context)
            .asBitmap()
            .load(path)
            .transform(GlideRoundedCornersTransform(radius))
            .listener(RadiusRoundCornerListener(listener, context))
            .submit()
    }

    /**
     * Blocking variant: applies the 1080 cap from loadRemoteViewBg, loads a rounded bitmap at that
     * size, and hands one over MAX_SIZE bytes to BitmapUtils.scaleBitmap; any exception gives
     * null.
     */
    fun getRoundCornerBitmap(context: Context?,
                             path: Any?,
                             width: Int,
                             height: Int,
                             radius: Float = 16f): Bitmap? {
        // The elvis return handles null and also smart-casts context for Glide.with.
        context ?: return null
        if (isDestroyed(context)) {
            return null
        }
        val aw = 1080
        val ah = 1080

        var dw = width
        var dh = height

        if (dw >= dh) {
            if (dw > aw) {
                dh = (dh * (aw / dw.toFloat())).toInt()
                dw = aw
            }
        } else {
            if (dh > ah) {
                dw = (dw * (ah / dh.toFloat())).toInt()
                dh = ah
            }
        }

        return try {
            // The size goes to submit rather than override, and zero sides become 200 as in
            // loadRemoteViewRoundCorner; get blocks until the bitmap is ready or the load fails.
            val bitmap = Glide.with(context)
                .asBitmap()
                .load(path)
                .centerCrop()
                .transform(GlideRoundedCornersTransform(radius))
                .submit(
                    if (dw == 0) 200 else dw,
                    if (dh == 0) 200 else dh
                )
                .get()
            // Example: a bitmap whose byteCount is 8,000,000 is over 6,000,000, so it goes to
            // BitmapUtils.scaleBitmap with that limit; smaller ones are returned as they are.
            if (bitmap.byteCount > MAX_SIZE) {
                BitmapUtils.scaleBitmap(bitmap, MAX_SIZE)
            } else {
                bitmap
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 耗时操作
     */
    fun loadRemoteViewBg(context: Context?,
                         path: Any?,
                         width: Int,
                         height: Int,
                         vararg transformations: Transformation<Bitmap>): Bitmap? {
        // This blocking overload is chosen when transformations are passed as separate arguments;
        // passing an Array without spreading it selects the asynchronous overload instead.
        context ?: return null
        if (isDestroyed(context)) {
            return null
        }
        val aw = 1080
        val ah = 1080

        var dw = width
        var dh = height

        // Same cap as the other loaders: 1440x2880 is portrait and taller than 1080, so it becomes
        // 540x1080.
        if (dw >= dh) {
            if (dw > aw) {
                dh = (dh * (aw / dw.toFloat())).toInt()
                dw = aw
            }
        } else {
            if (dh > ah) {
                dw = (dw * (ah / dh.toFloat())).toInt()
                dh = ah
            }
        }

        return try {
            // get waits at most 10 seconds; a TimeoutException, like any other exception, is
            // caught and gives null.
            val bitmap =  Glide.with(context)
                .asBitmap().load(path)
                .override(dw, dh)
                .transform(*transformations)
                .submit()
                .get(10, TimeUnit.SECONDS)
            // A result over MAX_SIZE bytes is passed to BitmapUtils.scaleBitmap with that byte
            // limit.
            if (bitmap.byteCount > MAX_SIZE) {
                BitmapUtils.scaleBitmap(bitmap, MAX_SIZE)
            } else {
                bitmap
            }
        } catch (e: Exception) {
            null
        }
    }

}
