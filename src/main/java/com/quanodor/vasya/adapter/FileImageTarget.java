/*
 * Receives Glide's load of a cached image file for one chat row and, on success, puts the drawable
 * into that holder's image view. On failure it starts a second Glide load from the message's image
 * id into a NetworkImageTarget built from this target.
 */
package com.quanodor.vasya.adapter;

import android.graphics.drawable.Drawable;

import com.quanodor.vasya.VsApp;
import com.bumptech.glide.Glide;

import unnamed.ChatMessage;
import unnamed.Logger;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

class FileImageTarget extends SimpleTarget<Drawable> {
    /**
     * holder and message are read again by NetworkImageTarget after a failed file load.
     */
    final ChatAdapter.VHolder holder;
    final ChatMessage message;

    FileImageTarget(ChatAdapter chatAdapter, ChatAdapter.VHolder holder, ChatMessage message) {
        this.holder = holder;
        this.message = message;
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        Logger.log("FromFile", "error");
        Glide.with(VsApp.getAppContext())
             .load(message.getImageId())
             .into(new NetworkImageTarget(this));
    }

    @Override
    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
        holder.ivImage.setImageDrawable(resource);
        Logger.log("FromFile", "success");
    }

}
