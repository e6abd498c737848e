/*
 * Configures Glide's image caching when Glide builds its instance. The memory cache and bitmap
 * pool take the sizes that MemorySizeCalculator derives for the device. Decoded files go to an
 * on-disk LRU cache in the app's external files directory.
 */
package com.dorbeno.app.di

import android.content.Context
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory
import com.bumptech.glide.load.engine.cache.LruResourceCache
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator
import java.io.File

@GlideModule
class AppGlideModule : com.bumptech.glide.module.AppGlideModule() {
    // 10Mb
    private val DISC_CACHE_SIZE = 10 * 1024 * 1024L

    override fun applyOptions(context: Context, builder: GlideBuilder) {
        super.applyOptions(context, builder)

        val calculator = MemorySizeCalculator.Builder(context).build()
        val memCacheSize = calculator.memoryCacheSize
        val bmpPoolSize = calculator.bitmapPoolSize

        // Multiplying by 1.0 keeps the calculated sizes unchanged, so both caches use exactly the
        // calculator's defaults.
        builder.setMemoryCache(LruResourceCache((memCacheSize * 1.0).toLong()))
        builder.setBitmapPool(LruBitmapPool((bmpPoolSize * 1.0).toLong()))

        // The folder sits under the app-specific external storage, in an "image-cache" subfolder.
        val diskCacheDir =
            File(context.getExternalFilesDir(null), "image-cache").path
        builder.setDiskCache(DiskLruCacheFactory(diskCacheDir, DISC_CACHE_SIZE))
    }
}
