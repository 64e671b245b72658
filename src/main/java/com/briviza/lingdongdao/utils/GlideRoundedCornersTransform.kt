package com.briviza.lingdongdao.utils

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

/**
 * Rounds the corners of the bitmap by radius pixels.
 */
class GlideRoundedCornersTransform(radius: Float) : RoundedCornersTransformation(radius.toInt(), 0)
