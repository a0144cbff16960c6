/*
 * Makes Glide prefer decoding images in ARGB_8888, which uses four bytes per pixel. It registers
 * no extra components.
 */
package com.dalneno.guessprice.adapter

import android.content.Context

import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.module.GlideModule

class GlideConfiguration : GlideModule {
    override fun applyOptions(context: Context, builder: GlideBuilder) {
        // 设置图片的显示格式ARGB_8888(更加清晰)
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888)
    }

    override fun registerComponents(context: Context?, glide: Glide?) {
    }
}
