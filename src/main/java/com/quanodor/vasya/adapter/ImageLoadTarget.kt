package com.quanodor.vasya.adapter

import android.graphics.drawable.Drawable
import com.quanodor.vasya.VsApp
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import unnamed.CacheFiles
import unnamed.DrawableUtils
import unnamed.FileNameUtils
import unnamed.Logger
import unnamed.MessageItem

/**
 * Glide target for a cached image file; if the file fails to load, the image is fetched from
 * the item's detail (its URL) and then saved to the cache.
 */
internal class ImageLoadTarget(internal val holder: ChatAdapter.VHolder, internal val item: MessageItem) : SimpleTarget<Drawable>() {

    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        holder.ivImage!!.setImageDrawable(resource)
        Logger.log("FromFile", "success")
    }

    /**
     * Called when the cached file is missing or unreadable.
     */
    override fun onLoadFailed(errorDrawable: Drawable?) {
        Logger.log("FromFile", "error")
        Glide.with(VsApp.getAppContext())
                .load(item.detail)
                .into(object : SimpleTarget<Drawable>() {
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        holder.ivImage!!.setImageDrawable(resource)
                        Logger.log("FromNet", "success")
                        // The conversion and the save run on a new thread, off the UI thread.
                        Thread {
                            CacheFiles.saveBitmap(VsApp.getAppContext(), DrawableUtils.toBitmap(resource), FileNameUtils.prefixNumericPath(item.detail))
                        }.start()
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        Logger.log("FromNet", "error")
                    }
                })
    }

}
