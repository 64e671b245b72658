package com.briviza.lingdongdao.utils

import jp.wasabeef.glide.transformations.BlurTransformation

/**
 * Blurs the bitmap with radius after scaling it down by sampling.
 */
class GlideBlurTransformation(radius: Int, sampling: Int) : BlurTransformation(radius, sampling)
