/*
 * Last step of the chat image fallback: it receives the network load started by FileImageTarget
 * and shows it in that target's holder. It then writes the bitmap to the image cache under the
 * prefixNumericPath name, the same name ChatAdapter uses to build the cache file path. A failed
 * load is only logged, and the image view stays as the bind left it.
 */
package com.quanodor.vasya.adapter;

import android.graphics.drawable.Drawable;

import com.quanodor.vasya.VsApp;

import unnamed.CacheFiles;
import unnamed.DrawableUtils;
import unnamed.FileNameUtils;
import unnamed.Logger;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

class NetworkImageTarget extends SimpleTarget<Drawable> {
    final FileImageTarget fileTarget;

    NetworkImageTarget(FileImageTarget fileImageTarget) {
        this.fileTarget = fileImageTarget;
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        Logger.log("FromNet", "error");
    }

    @Override
    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
        // The drawable goes to fileTarget's holder, the row that started the file load.
        fileTarget.holder.ivImage.setImageDrawable(resource);
        Logger.log("FromNet", "success");
        new Thread(() -> CacheFiles.saveBitmap(VsApp.getAppContext(),
                                                            DrawableUtils.toBitmap(resource),
                                                            FileNameUtils.prefixNumericPath(fileTarget.message.getImageId())))
                .run();
    }
}
