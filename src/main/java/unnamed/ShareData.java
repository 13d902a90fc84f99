package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;

import com.quanodor.vasya.VsApp;

import java.io.File;

/**
 * The picture picked on the share screen: its bitmap, and where it lies (the saved screenshot
 * file or a bundled drawable) as a Uri for the other apps; plus the link a VK post carries.
 */
public class ShareData {

    private final Bitmap bitmap;
    private final Uri uri;

    public ShareData(Bitmap bitmap, String filePath) {
        this.bitmap = bitmap;
        this.uri = Uri.fromFile(new File(filePath));
    }

    public ShareData(Bitmap bitmap, int drawableRes) {
        this.bitmap = bitmap;
        // The android.resource form with package name and resource id addresses the bundled
        // drawable.
        this.uri = Uri.parse("android.resource://" + VsApp.getAppContext().getPackageName() + "/" + drawableRes);
    }

    public Uri getUri() {
        return uri;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getVkLinkTitle() {
        // Read from resources on each call, so it follows the current language.
        return VsApp.getAppContext().getString(com.quanodor.vasya.R.string.share_vk_link_title);
    }

    /** The same link the Twitter text carries. */
    public String getVkLinkUrl() {
        return "https://bit.ly/2EjSpa6";
    }
}
