/*
 * Builds paths to the images and tts folders under the app's internal files directory, and writes
 * bitmaps as PNG files into the images folder. It also reports the tts folder's total size as a Kb
 * or Mb string, using sizeOf to walk the folder recursively.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import com.quanodor.vasya.VsApp;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;

public class CacheFiles {
    public static String getImagesDirWithSlash(Context context) { return getImagesDir(context) + "/"; }
    public static String getImagesDir(Context context) { return context.getFilesDir() + "/" + "images"; }
    public static String getTtsDirWithSlash(Context context) { return getTtsDir(context) + "/"; }
    public static String getTtsDir(Context context) { return context.getFilesDir() + "/" + "tts"; }

    /**
     * The images folder must already exist, or FileOutputStream fails; every I/O exception is
     * printed and swallowed, so callers get no sign of failure.
     */
    public static void saveBitmap(Context context, Bitmap image, String name) {
        FileOutputStream out = null;
        try {
            String file = getImagesDirWithSlash(context) + name;
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            image.compress(Bitmap.CompressFormat.PNG, 100, out);

            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
    }

    public static String getImagesFolder(Context context) {
        return context.getFilesDir() + "/images";
    }

    public static String getImagesFolderWithSlash(Context context) {
        return context.getFilesDir() + "/images/";
    }

    /**
     * Sums file lengths over the whole subtree; for a plain file it returns just that file's
     * length.
     */
    public static long sizeOf(File file) {
        if (file.isDirectory()) {
            long result = 0;
            File[] children = file.listFiles();
            for (File child : children)
                result += sizeOf(child);
            return result;
        }

        return file.length();
    }

    public static String formatCacheSize(DecimalFormat formatter) {
        File file = new File(CacheFiles.getTtsDir(VsApp.getAppContext()));
        String result;
        long size = sizeOf(file);
        // Integer division truncates: 1,500 bytes becomes 1 Kb, and 3,145,728 bytes becomes 3072,
        // which passes the 1024 check and formats as 3 Mb.
        size /= 1024;
        if (size >= 1024) {
            result = formatter.format(size / 1024.0F);
            result += " Mb";
        }
        else {
            result = formatter.format(size);
            result += " Kb";
        }
        return result;
    }
}
