package com.quanodor.vasya.adapter

import android.graphics.drawable.Drawable
import androidx.recyclerview.widget.RecyclerView
import com.quanodor.vasya.VsApp
import com.bumptech.glide.Glide
import unnamed.CacheFiles
import unnamed.DrawableUtils
import unnamed.FileNameUtils
import unnamed.Logger
import unnamed.MessageItem
import unnamed.dm
import unnamed.im

/**
 * Glide target for a cached image file; if the file fails to load, the image is fetched from
 * mediaUrl and then saved to the cache.
 */
internal class ImageLoadTarget(internal val holder: RecyclerView.ViewHolder, internal val item: MessageItem) : dm<Drawable>() {

    override fun b(resource: Drawable, transition: im<in Drawable>?) {
        (holder as ChatAdapter.VHolder).ivImage!!.setImageDrawable(resource)
        Logger.log("FromFile", "success")
    }

    /**
     * Called when the cached file is missing or unreadable.
     */
    override fun d(errorDrawable: Drawable?) {
        Logger.log("FromFile", "error")
        Glide.with(VsApp.getContext())
                .load(item.mediaUrl)
                .into(object : dm<Drawable>() {
                    override fun b(resource: Drawable, transition: im<in Drawable>?) {
                        (holder as ChatAdapter.VHolder).ivImage!!.setImageDrawable(resource)
                        Logger.log("FromNet", "success")
                        // run() rather than start() runs the save on the calling thread, not on a
                        // new one.
                        Thread {
                            CacheFiles.saveBitmap(VsApp.getContext(), DrawableUtils.toBitmap(resource), FileNameUtils.getFileName(item.mediaUrl))
                        }.run()
                    }

                    override fun d(errorDrawable: Drawable?) {
                        Logger.log("FromNet", "error")
                    }
                })
    }

}
