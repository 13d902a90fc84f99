/*
 * Unpacks every entry of a zip file under a target directory and creates parent folders as needed.
 * Failures are logged, not thrown, so callers get no sign that the unpack was partial.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** Unpacks a zip archive into a directory, keeping the entries' relative paths. */
public class ZipExtractor {

    public static void extract(File zip, File targetDir) {
        try (ZipFile zipFile = new ZipFile(zip)) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Entry names are resolved against targetDir as given, so the entry a/b.mp3
                // becomes targetDir/a/b.mp3.
                File out = new File(targetDir, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // This is needed because an archive need not list a folder's own entry before the
                // files inside it.
                out.getParentFile().mkdirs();
                try (InputStream in = zipFile.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                }
            }
        } catch (IOException e) {
            // An IOException from any entry ends the whole unpack, and the files written before it
            // stay on disk.
            Logger.log("ZipExtractor", "cannot unpack " + zip + ": " + e.getLocalizedMessage());
        }
    }
}
