/*
 * Builds Glide image loads for ImageViews, taking the placeholder, error, fallback and corner
 * radius from an ImageType. onCreate ties the shared request manager to an activity or fragment,
 * and onDestroy drops it. Loads made between those calls use that manager; any other load falls
 * back to the view's context and logs a warning.
 */
package com.dorbeno.app.utils

import android.view.View
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.dorbeno.android.core.extensions.warning
import com.dorbeno.app.common.entity.ImageType
import com.dorbeno.app.di.GlideApp
import com.dorbeno.app.di.GlideRequests

/** Loader of images using Glide library*/
class ImageIconsLoader {

    private var glideRequests: GlideRequests? = null

    /**
     * The fallback manager is not stored, so every load before onCreate or after onDestroy creates
     * a new one and warns again.
     */
    private fun glideRequest(view: View, block: (GlideRequests) -> Unit) {
        var glide = glideRequests
        if (glide == null) {
            glide = GlideApp.with(view.context)
            glide.warning("glideRequests not initialized. Used instance from current context")
        }
        block(glide)
    }

    fun load(imageView: ImageView, imageUrl: String?, imageType: ImageType, isRequireRounding: Boolean = false) {
        glideRequest(imageView) { glideRequests ->
            glideRequests.load(imageUrl)
                    .placeholder(imageType.stubDrawableRes)
                    .error(imageType.error)
                    .fallback(imageType.fallback)
                    .apply {
                        // CenterCrop runs first, so the corners are rounded on the already cropped
                        // image.
                        if (isRequireRounding) transform(CenterCrop(), RoundedCorners(imageType.cornerRadius))
                        else transform(CenterCrop())
                    }
                    .into(imageView)
        }
    }

    fun loadByPath(imageView: ImageView, imagePath: String?, imageType: ImageType, isRequireRounding: Boolean = false) {
        when {
            // Null or blank paths skip Glide entirely and show the stub at once.
            imagePath.isNullOrBlank() -> {
                imageView.setImageResource(imageType.stubDrawableRes)
            }
            else -> {
                load(imageView, imagePath, imageType, isRequireRounding)
            }
        }
    }

    fun onCreate(activity: AppCompatActivity) {
        glideRequests = GlideApp.with(activity)
    }

    fun onCreate(fragment: Fragment) {
        glideRequests = GlideApp.with(fragment)
    }

    fun onDestroy() {
        glideRequests = null
    }
}
