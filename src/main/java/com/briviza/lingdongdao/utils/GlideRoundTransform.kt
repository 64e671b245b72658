package com.briviza.lingdongdao.utils

import android.content.Context
import android.content.res.Resources
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

/**
 * Rounds the corners of the bitmap by radiusDp (dp, 4 by default).
 */
class GlideRoundTransform(context: Context?, radiusDp: Int = 4) : RoundedCornersTransformation(
    (radiusDp * (context?.resources ?: Resources.getSystem()).displayMetrics.density + 0.5f).toInt(), 0
)
