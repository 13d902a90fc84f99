package com.quanodor.vasya.adapter;

import android.graphics.drawable.Drawable;

import com.quanodor.vasya.VsApp;

import unnamed.CacheFiles;
import unnamed.ChatMessage;
import unnamed.DrawableUtils;
import unnamed.FileNameUtils;
import unnamed.Logger;
import unnamed.dm;
import unnamed.im;

/**
 * Glide target used after the file load fails. It loads from the network, shows the result and
 * writes it to the image cache.
 */
class NetworkImageTarget extends dm<Drawable> {
    final FileImageTarget fileTarget;

    NetworkImageTarget(FileImageTarget fileImageTarget) {
        this.fileTarget = fileImageTarget;
    }

    @Override
    public void d(Drawable errorDrawable) {
        Logger.log("FromNet", "error");
    }

    @Override
    public void b(Drawable resource, im<? super Drawable> transition) {
        fileTarget.holder.ivImage.setImageDrawable(resource);
        Logger.log("FromNet", "success");
        final ChatMessage message = fileTarget.message;
        // run() executes the Runnable on the calling thread, so the bitmap save happens
        // synchronously, not on a new thread.
        new Thread(() -> CacheFiles.saveBitmap(VsApp.getAppContext(),
                                                            DrawableUtils.toBitmap(resource),
                                                            FileNameUtils.getFileName(message.getImageId())))
                .run();
    }
}
