/*
 * Stateless helpers that turn SVG path data into a screen-scaled Path, convert a character to hex,
 * join arrays, check for a network, fetch a JSON notice over HTTP and convert between dp and px.
 * getNotification builds a URL from resources and hands it to readJsonFromUrl. That method reads
 * the whole body with readAll and returns null on any failure.
 */
package net.jalsaza.android.kanjidraw.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Path;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.larvalabs.svgandroid.SVGParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.Charset;

import net.jalsaza.android.kanjidraw.jlpt5.ApplicationSuper;
import net.jalsaza.android.kanjidraw.jlpt5.R;

import org.json.JSONObject;

public class StaticUtils {

    public static Path getTranslatedPath( String svgPath, ApplicationSuper as, int screenBackground, boolean displayAlt ) {
        Path unscaledPath = SVGParser.parsePath( svgPath );
        Matrix scalePathMatrix = new Matrix();
        scalePathMatrix.setScale(as.ap.getScale(), as.ap.getScale());
        unscaledPath.transform(scalePathMatrix);
        // setTranslate resets the matrix, so the earlier scale is not applied twice. With
        // displayAlt, the vertical shift is -15 when screenBackground is below 480 and 100
        // otherwise; without it, the shift is the app's y offset. For example, displayAlt with a
        // screenBackground of 320 gives -15.
        scalePathMatrix.setTranslate(0,
                displayAlt ?
                    screenBackground < 480 ?
                        -15.0F :
                        100.0F :
                        as.ap.getyOffset());

        unscaledPath.transform(scalePathMatrix);
        return unscaledPath;
    }

    public static String toHexValue( String content ) {
        //Convert non ascii (kanji) to unicode
        StringBuilder ss = new StringBuilder();
        // Converts only the first char to lowercase hex without padding; for example, "A" gives
        // "41". Empty content throws StringIndexOutOfBoundsException.
        for (int i = 0; i < 1; i++) {
            ss.append(Integer.toHexString(content.charAt(i)));
        }

        return ss.toString();
    }

    public static String[] concatArrays(String first[], String second[]){
        String[] result = new String[first.length + second.length];
        System.arraycopy(first, 0, result, 0, first.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    public static boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager cm =
                (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Checks only that an active network exists.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null;
    }

    public static JSONObject getNotification(Context ctx) {
        // This is a blocking network read. On the main thread Android throws, readJsonFromUrl
        // catches it, and null comes back.
        String url = ctx.getResources().getString(R.string.notification_url) + "?lc=" + ctx.getResources().getString(R.string.locale);
        return readJsonFromUrl( url );
    }

    public static JSONObject readJsonFromUrl(String url) {
        InputStream is = null;
        JSONObject json = null;

        try {
            is = new URL(url).openStream();
            BufferedReader rd = new BufferedReader( new InputStreamReader(is, Charset.forName("UTF-8")));
            String jsonText = readAll( rd );
            // Any failure here, from a bad URL through I/O to malformed JSON, is caught and leaves
            // json null.
            json = new JSONObject(jsonText);
        } catch (Exception e) {
        } finally{
            if(is != null){
                try {
                    is.close();
                } catch (Exception es) {
                }
            }
        }

        return json;
    }

    private static String readAll(Reader rd) throws IOException {
        StringBuilder sb = new StringBuilder();
        int cp;
        while ((cp = rd.read()) != -1) {
            sb.append((char) cp);
        }
        return sb.toString();
    }

    /**
     * Truncates toward zero; for example, 10 dp at density 1.5 gives 15 px.
     */
    public static int dpToPx(Context ctx, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, ctx.getResources().getDisplayMetrics());
    }

    public static int pxToDp(Context ctx, int px) {
        DisplayMetrics displayMetrics = ctx.getResources().getDisplayMetrics();
        // Divides by the density relative to 160 dpi and truncates; for example, 30 px at 240 dpi
        // gives 20 dp.
        return (int) (px / (displayMetrics.densityDpi / 160f));
    }
}
