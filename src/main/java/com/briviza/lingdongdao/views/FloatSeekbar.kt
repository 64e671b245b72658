/*
 * Provides a labeled seek bar with minus and plus buttons that maps a 0..100 progress onto a size
 * between minSize and totalSize, shows it with a "px" suffix, and reports it through a callback.
 * XML attributes supply the label, starting progress and range. The starting value is only
 * displayed, while button taps and user drags go through updateSize, which updates the label and
 * invokes the callback.
 */
package com.briviza.lingdongdao.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.SeekBar
import android.widget.TextView
import com.briviza.lingdongdao.R
import com.briviza.lingdongdao.dp
import kotlin.math.max
import kotlin.math.min

class FloatSeekbar @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attributeSet, defStyleAttr, defStyleRes) {

    private var labelTv: TextView? = null
    private var callback: ((size: Int) -> Unit)? = null

    /**
     * totalSize is the value at progress 100 and minSize the value at progress 0. init replaces
     * both with the XML values or the 40dp and 20dp defaults.
     */
    private var totalSize = 40f
    private var minSize = 20f

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.custom_float_progress_layout, this)

        val styleAble = context.obtainStyledAttributes(attributeSet, R.styleable.FloatSeekbar)

        val label = styleAble.getString(R.styleable.FloatSeekbar_sizeTitle)
        val defaultProgress = styleAble.getInteger(R.styleable.FloatSeekbar_defaultProgress, 30)
        // getDimension returns pixels, which matches the "px" shown in the label.
        totalSize = styleAble.getDimension(R.styleable.FloatSeekbar_totalSize, 40.dp.toFloat())
        minSize = styleAble.getDimension(R.styleable.FloatSeekbar_minSize, 20.dp.toFloat())

        view.findViewById<TextView>(R.id.progress_label_tv).text = label


        this.labelTv = view.findViewById(R.id.progress_num_tv)

        val seekbar = view.findViewById<SeekBar>(R.id.progress_sb)
        view.findViewById<View>(R.id.progress_minus_iv)?.setOnClickListener {
            // Setting progress in code reaches onProgressChanged with fromUser false, which
            // returns early, so updateSize is called here directly and runs once per tap.
            val progress = max(seekbar.progress - 1, 0)
            seekbar?.progress = progress
            updateSize(progress)
        }
        view.findViewById<View>(R.id.progress_add_iv)?.setOnClickListener {
            val progress = min(seekbar.progress + 1, 100)
            seekbar?.progress = progress
            updateSize(progress)
        }

        seekbar?.progress = defaultProgress
        labelTv?.text = "${percentToValue(defaultProgress)}px"

        seekbar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Skipping non-user changes keeps button taps and the default progress from
                // reporting a second time.
                if (!fromUser) return
                updateSize(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }

        })
        styleAble.recycle()
    }


    private fun updateSize(progress: Int) {
        val currentSize = percentToValue(progress)
        labelTv?.text = "${currentSize}px"
        callback?.invoke(currentSize)
    }

    /**
     * Holds a single callback, so a later call replaces the earlier one.
     */
    fun setOnSizeChangeCallback(callback: (size: Int) -> Unit) {
        this.callback = callback
    }

    // Maps a 0..100 progress onto the range minSize..totalSize.
    private fun percentToValue(percent: Int): Int {
        // For example, with minSize 40px and totalSize 80px, progress 30 gives 0.3 * 40 + 40 = 52.
        // Fractions are truncated by toInt.
        return ((percent / 100f) * (totalSize - minSize) + minSize).toInt()
    }
}
