package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;
import com.quanodor.vasya.VsApp;

import java.io.File;

/**
 * Shares a post through the Facebook app: its picture is saved to the images folder and handed to
 * the app; the app's result reaches the callback through the CallbackManager. Without the
 * Facebook app the share fails.
 */
public class FbShareDialog {

    public enum Mode {AUTOMATIC}

    static final String FACEBOOK_PACKAGE = "com.facebook.katana";
    static final int REQUEST_CODE = 0xface;

    private final Fragment fragment;
    private FacebookCallback<Sharer.Result> callback;

    public FbShareDialog(Fragment fragment) {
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

    public void show(FbSharePhotoContent content, Mode mode) {
        try {
            VsApp.getAppContext().getPackageManager().getPackageInfo(FACEBOOK_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            if (callback != null) callback.onError(new FacebookException("The Facebook app is not installed"));
            return;
        }
        CacheFiles.saveBitmap(VsApp.getAppContext(), content.photos.get(0).bitmap, "fbshare.jpg");
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.setPackage(FACEBOOK_PACKAGE);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(CacheFiles.getImagesDirWithSlash(VsApp.getAppContext()) + "fbshare.jpg")));
        if (content.hashtag != null) intent.putExtra(Intent.EXTRA_TEXT, content.hashtag.hashtag);
        fragment.startActivityForResult(intent, REQUEST_CODE);
    }
}
