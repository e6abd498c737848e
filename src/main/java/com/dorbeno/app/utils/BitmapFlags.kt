/*
 * Slices one vertical sprite of square flags into per-ISO bitmaps once and keeps them in a
 * process-wide singleton map for ImageViews. getInstance must run before setDrawableIso is called.
 * The string array's order must match the sprite's row order.
 */
package com.dorbeno.app.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.ArrayMap
import android.widget.ImageView

import androidx.annotation.ArrayRes
import androidx.annotation.DrawableRes

import com.dorbeno.app.R

/**
 * Communicator to Flags sprite,
 * also pooling BitmapImages
 */
class BitmapFlags {

    companion object {
        private var instance: BitmapFlags? = null

        /**
         * Only the first call's context and array id are used; later calls return the existing
         * instance and ignore their arguments.
         */
        fun getInstance(context: Context, @ArrayRes flagsArrayId: Int): BitmapFlags {
            if (instance == null) instance = BitmapFlags(context, flagsArrayId)
            return instance!!
        }
    }

    private val flagsCache = ArrayMap<String, Bitmap?>(262)

    private constructor(context: Context, @ArrayRes flagsArrayId: Int) {
        initBitmapCache(context, flagsArrayId)
    }

    private constructor()

    /**
     * Row n is the square that starts at y = width * n, so with a 32-pixel-wide sprite, n = 3
     * covers rows 96 to 127. A repeated iso overwrites the earlier slice.
     */
    private fun addIconToMap(mainBitmap: Bitmap, iso: String, coefficient: Int): Bitmap {
        flagsCache[iso] = Bitmap.createBitmap(mainBitmap, 0, mainBitmap.width * coefficient,
                mainBitmap.width, mainBitmap.width)
        return flagsCache[iso]!!
    }

    private fun initBitmapCache(context: Context, @ArrayRes flagsArrayId: Int) {
        context.resources.apply {
            val flags = getStringArray(flagsArrayId)

            val mainBitmap = BitmapFactory.decodeResource(this, R.drawable.flags_sprite)
            var index = 0
            flags.forEach {
                addIconToMap(mainBitmap, it, index)
                index++
            }
            mainBitmap.recycle()
        }
    }

    fun setDrawableIso(imageView: ImageView, iso: String?, @DrawableRes defaultSource: Int) {
        if (iso != null && flagsCache.containsKey(iso)) {
            imageView.setImageBitmap(flagsCache[iso])
        } else {
            imageView.setImageResource(defaultSource)
        }
    }
}
