/*
 * Static helpers for two jobs. One turns a URL or file name into a name that never starts with a
 * digit. The other turns tagged text into display form: text uses paired markers (<color>, <bold>,
 * <cursive>, <speech>), styleText strips them and uses indexesOf to place underline, italic and
 * bold spans, and extractSpeech pulls out the speech sections. The split helpers cut text on fixed
 * separators, and canRenderText checks whether drawing a string changes any pixel.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;

import androidx.core.content.ContextCompat;

import com.quanodor.vasya.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileNameUtils {
    static String VERSION_PREFIX = "v";
    /**
     * Applied with String.matches to a single character, so it only tests for one digit.
     */
    static String DIGITS_PATTERN = "\\d+";

    // Start and end positions of each tag pair, measured in the text with the tags removed.
    static ArrayList<Integer> indexesOf(String str, String p) {
        ArrayList<Integer> indexes = new ArrayList<Integer>();
        String tmpSentence;
        // Each pass removes the opening tag and then the closing tag, so later pairs are measured
        // in text already free of earlier ones: "ab<bold>cd<bold>e" records 2 and 4, leaves
        // "abcde" and returns [2, 4]. A final unmatched tag records -1 as its end.
        for(String tmpStr = str; tmpStr.contains(p); tmpStr = tmpSentence.replaceFirst(p, "")) {
            int index1 = tmpStr.indexOf(p);
            indexes.add(index1);
            tmpSentence = tmpStr.replaceFirst(p, "");
            int index2 = tmpSentence.indexOf(p);
            indexes.add(index2);
        }
        return indexes;
    }

    // Draws the text on a blank bitmap; if no pixel changed, the text cannot be rendered.
    public static boolean canRenderText(Context context, String text) {
        float scale = context.getResources().getDisplayMetrics().density;
        Bitmap emptyBitmap = Bitmap.createBitmap(200, 80, Bitmap.Config.ARGB_8888);
        // The copy is taken before drawing, so it stays blank and serves as the reference.
        Bitmap textBitmap = emptyBitmap.copy(Bitmap.Config.ARGB_8888, false);
        Canvas cs = new Canvas(emptyBitmap);

        Paint tPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tPaint.setColor(Color.rgb(0, 0, 0));
        // Size is 14 density-independent units, for example 28 pixels at density 2.0.
        tPaint.setTextSize((int) (14 * scale));

        Rect bounds = new Rect();
        tPaint.getTextBounds(text, 0, text.length(), bounds);
        int x = (emptyBitmap.getWidth() - bounds.width()) / 2;
        // Centres the text horizontally; y is the baseline, half the text height below the
        // bitmap's middle.
        int y = (emptyBitmap.getHeight() + bounds.height()) / 2;

        cs.drawText(text, x, y, tPaint);

        // True means drawing changed nothing, as with a text of only spaces.
        boolean cannotRenderText = textBitmap.sameAs(emptyBitmap);

        textBitmap.recycle();
        emptyBitmap.recycle();

        return !cannotRenderText;
    }


    public static String prefixNumericPath(String path) {
        String ret = "";

        StringBuilder sb = new StringBuilder(ret);

        if(path.startsWith("http")) {
            String[] parts = path.split("/");

            String firstChar = parts[parts.length - 1].substring(0, 1);
            if(firstChar.matches(DIGITS_PATTERN)){
                sb.append(VERSION_PREFIX);
                sb.append(parts[parts.length - 1]);
            } else {
                sb.append(parts[parts.length - 1]);
            }
            ret = sb.toString();
        } else {
            String firstChar = path.substring(0,1);
            if (firstChar.matches(DIGITS_PATTERN)){
                ret = VERSION_PREFIX+path;
            } else {
                ret = path;
            }
        }

        return ret;
    }

    public static String baseNameOf(String path) {
        String ret = "";

        StringBuilder sb = new StringBuilder(ret);

        if (path.startsWith("http")) {
            String[] parts = path.split("/");

            String lastPart = parts[parts.length - 1];
            String firstChar = lastPart.substring(0, lastPart.indexOf("."));
            if (firstChar.substring(0, 1).matches(DIGITS_PATTERN)) {
                sb.append(VERSION_PREFIX);
                sb.append(parts[parts.length - 1].substring(0, parts[parts.length - 1].indexOf(".")));
            } else {
                sb.append(parts[parts.length - 1].substring(0, parts[parts.length - 1].indexOf(".")));
            }
            ret = sb.toString();
        } else {
            String firstChar = path.substring(0, 1);

            if (firstChar.matches(DIGITS_PATTERN)) {
                ret = VERSION_PREFIX + path.substring(0, path.indexOf("."));
            } else {
                ret = path.substring(0, path.indexOf("."));
            }
        }

        return ret;
    }

    /**
     * Tagged sections land at odd indexes: "Hi <speech>one<speech> and <speech>two<speech>" splits
     * into ["Hi ", "one", " and ", "two"] and yields "one, two".
     */
    public static String extractSpeech(String text) {
        String[] parts = text.split("<speech>");
        StringBuilder speechBuilder = new StringBuilder("");
        String speechText = null;
        for(int k = 0; k < parts.length; k++) {
            if(k % 2 == 1) {
                speechText = parts[k].replaceAll("<color>", "").replaceAll("<bold>", "").replaceAll("<cursive>", "");
                speechBuilder.append(speechText);
                // With 4 or 5 parts, index 1 gets a comma and index 3, the last section, does not.
                if(k < parts.length - 2) {
                    speechBuilder.append(", ");
                }
            }
        }
        return speechBuilder.toString();
    }

    public static SpannableStringBuilder styleText(final Context context, String text) {
        String parsedText = text.replaceAll("<color>","").
                replaceAll("<bold>", "").
                replaceAll("<cursive>", "").replaceAll("<speech>","");
        SpannableStringBuilder sb = new SpannableStringBuilder(parsedText);

        if (text.contains("<color>")) {
            // Removing the other tag kinds here, and <color> inside indexesOf, makes the indexes
            // match parsedText; the cursive and bold blocks do the same.
            String colorText = text.replaceAll("<bold>","").
                    replaceAll("<cursive>", "").replaceAll("<speech>","");
            ArrayList<Integer> underLineIndexes = FileNameUtils.indexesOf(colorText, "<color>");
            for (int k = 0; k < underLineIndexes.size(); k += 2) {
                int color = ContextCompat.getColor(context, R.color.span_underline);
                UnderlineColorSpan colorSpan =
                        new UnderlineColorSpan(color);
                sb.setSpan(
                        colorSpan, underLineIndexes.get(k), underLineIndexes.get(k+1), 0);
            }
        }

        if (text.contains("<cursive>")) {
            String cursiveText = text.replaceAll("<bold>","").
                    replaceAll("<color>", "").replaceAll("<speech>","");
            ArrayList<Integer> fontIndexes = FileNameUtils.indexesOf(cursiveText, "<cursive>");
            for (int k = 0; k < fontIndexes.size(); k += 2) {
                StyleSpan fontSpan = new StyleSpan(Typeface.ITALIC);
                sb.setSpan(
                        fontSpan, fontIndexes.get(k), fontIndexes.get(k+1), 0);
            }

        }

        if (text.contains("<bold>")) {
            String boldText = text.replaceAll("<color>","").
                    replaceAll("<cursive>", "").replaceAll("<speech>","");
            ArrayList<Integer> boldIndexes = FileNameUtils.indexesOf(boldText, "<bold>");
            for (int k = 0; k < boldIndexes.size(); k += 2) {
                StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
                sb.setSpan(
                        boldSpan, boldIndexes.get(k), boldIndexes.get(k+1), 0);
            }
        }

        return sb;
    }


    public static List<String> splitSemicolons(String text) {
        // Arrays.asList gives a fixed-size list backed by the array, so set works but add or
        // remove throws.
        List<String> semicolonStrs = Arrays.asList(text.split(";"));
        for(int k = 0; k < semicolonStrs.size(); k++) {
            semicolonStrs.set(k, semicolonStrs.get(k).trim());
        }
        return semicolonStrs;
    }

    public static String[] splitGroups(String text) {
        // The separator has no regex metacharacters; text without it comes back as a one-element
        // array.
        String[] groups = text.split(";;;");
        return groups;
    }

    public static String[] splitTokens(String text) {
        // Logs the piece count, then splits again for the return value.
        Logger.log("splitLength", "" + text.split("///").length);
        return text.split("///");
    }
}
