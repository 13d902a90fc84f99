// Stand-in for the Facebook SDK's com.facebook.share.widget.ShareDialog (not served here; the real
// one takes the old support library's Fragment).
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhotoContent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shares a post through the Facebook app: its picture is saved to the app's images folder and
 * handed to the Facebook app; its result reaches the callback through the CallbackManager.
 * Without the Facebook app the share fails.
 */
public final class ShareDialog {

    public enum Mode {AUTOMATIC}

    static final String FACEBOOK_PACKAGE = "com.facebook.katana";
    static final int REQUEST_CODE = 0xface;

    private final Fragment fragment;
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Fragment fragment) {
        this.fragment = fragment;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(new Sharer.Result(data != null ? data.getStringExtra("postId") : null));
            } else {
                callback.onCancel();
            }
            return true;
        });
    }

    public void show(SharePhotoContent content, Mode mode) {
        Context context = fragment.requireContext().getApplicationContext();
        try {
            context.getPackageManager().getPackageInfo(FACEBOOK_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            if (callback != null) callback.onError(new FacebookException("The Facebook app is not installed"));
            return;
        }
        File file = new File(context.getFilesDir(), "images/fbshare.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Only the first photo is shared here; the library shares every photo.
            content.getPhotos().get(0).getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.setPackage(FACEBOOK_PACKAGE);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        if (content.getShareHashtag() != null) intent.putExtra(Intent.EXTRA_TEXT, content.getShareHashtag().getHashtag());
        fragment.startActivityForResult(intent, REQUEST_CODE);
    }
}
