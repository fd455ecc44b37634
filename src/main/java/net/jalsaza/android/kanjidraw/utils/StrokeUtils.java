/*
 * Grades a user-drawn stroke against a template stroke. isProperStroke scales the user path and
 * takes its bounding box. It resizes the template so its larger side matches and moves it to the
 * same top-left corner. It then samples both paths at the same length fractions and compares the
 * mean point distance with a tolerance that grows with stroke length. getBoundingBox underpins the
 * resizing and placing steps.
 */
package net.jalsaza.android.kanjidraw.utils;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.Log;
import android.widget.TextView;

import net.jalsaza.android.kanjidraw.jlpt5.ApplicationSuper;

public class StrokeUtils {


    /**
     * The sampled fractions run 0, 0.1 … 0.9, so the end point is never sampled.
     */
    private static final int SAMPLES = 10;


    /**
     * Uses three offset ranges: below 21, 21 to 35, and 36 up. The result is lowercase hex with no
     * prefix. For example, 1 gives 9312, "2460", and 21 gives 12881, "3251".
     */
    public static String getUTFCharacterFromStrokeNumber( int strokeNumber ) {
        int charNr = 0;
        if ( strokeNumber < 21) {
            charNr = 9311 + strokeNumber;
        } else if( strokeNumber < 36) {
            charNr = 12860 + strokeNumber;
        } else {
            charNr = 12941 + strokeNumber;
        }

        return Integer.toString( charNr, 16);
    }

    /**
     * Compares two svg paths and returns boolean if it's a passing match or not
     * @param as
     * @param usePath
     * @param template
     * @param tolerance factor applied to the tolerance
     * @param check receives the average distance text
     * @return true if it's a passing stroke match
     */
    public static boolean isProperStroke(ApplicationSuper as, Path usePath, Path template, float tolerance, TextView check) {
        Matrix scalePathMatrix = new Matrix();
        scalePathMatrix.setScale(as.ap.getScale(), as.ap.getScale());
        // Transforms usePath in place, so the caller's path is left scaled.
        usePath.transform(scalePathMatrix);

        //determine drawn stroke position & size
        Rect drawnRect = getBoundingBox(usePath);
        int largestDim = drawnRect.height() > drawnRect.width() ? drawnRect.height() : drawnRect.width();

        //stretch stroke -> copy left/top position
        Path templateStandardized = getStandardizedSize(template, largestDim);
        // Both steps work on copies, so template itself is not changed.
        templateStandardized = translateToStroke(templateStandardized, drawnRect.left, drawnRect.top);

        PathMeasure templatePM = new PathMeasure(templateStandardized, false);
        PathMeasure usePathPM = new PathMeasure(usePath, false);

        float dst[] = {0.0f, 0.0f};
        float dst2[] = {0.0f, 0.0f};

        float averageDistance = 0;
        for (int i = 0; i < SAMPLES; i++) {

            float fraction = i / (float) SAMPLES;
            // Points are matched by proportion of each path's own length, so paths of different
            // lengths still pair start with start.
            usePathPM.getPosTan(usePathPM.getLength() * fraction, dst, null);
            templatePM.getPosTan(fraction * templatePM.getLength(), dst2, null);
            averageDistance += pointDistance(dst, dst2);
        }

        // For example, a 540 px stroke on a 1080 px wide screen gives 0.25.
        float strokeLengthFactor = usePathPM.getLength() / DisplayUtils.getHorizontalResolution(as) / 2 ;

        // Computes tolerance × base × (1 + factor) and truncates it. For example, base 20, factor
        // 0.25 and tolerance 1 give 25.
        int adjustedTolerance = (int) (tolerance * (as.ap.getBaseTolerance() + strokeLengthFactor * as.ap.getBaseTolerance()));

        averageDistance = averageDistance / SAMPLES;
        // Writes the mean to the given TextView, so check must not be null.
        check.setText("Avg: "+averageDistance);
        return !(averageDistance > adjustedTolerance );
    }

    public static float pointDistance(float dst1[], float dst2[]) {
        double d = Math.pow(dst2[0] - dst1[0], 2) + Math.pow(dst2[1] - dst1[1], 2);
        // Truncates the Euclidean distance to a whole number; for example, (0,0) to (1,1) gives 1.
        return (int) Math.sqrt(d);
    }


    /**
     * Gives the same factor that getStandardizedSize uses, computed on a copy without resizing
     * anything.
     */
    public static float getStandardizedSizeScale(Path path, float largestDim) {
        Path clone = new Path( path );
        Rect r = getBoundingBox(clone);
        int biggest = r.height() > r.width() ? r.height() : r.width();
        return largestDim / (float) biggest;
    }


    public static Path getStandardizedSize(Path path, float largestDim) {

        Path clone = new Path( path );
        Rect r = getBoundingBox(clone);
        int biggest = r.height() > r.width() ? r.height() : r.width();
        // Sets the larger bounding side to largestDim. A single point gives biggest 0 and a
        // non-finite factor.
        float scaleFactor = largestDim / (float) biggest;
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(scaleFactor, scaleFactor);
        clone.transform(scaleMatrix);
        r = getBoundingBox(clone);
        Log.d("[XXXX]", "[XXXX] Rect info: "+r.width()+"x"+r.height()+" ("+r.left+","+r.top+")("+r.right+","+r.bottom+")");
        return clone;
    }

    public static Path translateToStroke(Path path, float destLeft, float destTop) {

        Path clone = new Path(path);
        Matrix translateMatrix = new Matrix();
        // Measured on the original, which has the same bounds as the copy.
        Rect r = getBoundingBox( path );
        float diffx = destLeft - r.left;
        float diffy = destTop - r.top;

        translateMatrix.setTranslate(diffx, diffy);
        clone.transform(translateMatrix);
        return clone;
    }

    public static Rect getBoundingBox(Path path) {
        // Only parts inside the 0..1920 square count toward the bounds.
        Region clip = new Region(0, 0, 1920, 1920);
        Region region = new Region();
        // The region is filled from the line's one-pixel outline: an open straight stroke fills
        // no area of its own.
        Paint outline = new Paint();
        outline.setStyle(Paint.Style.STROKE);
        outline.setStrokeWidth(1);
        Path filled = new Path();
        outline.getFillPath(path, filled);
        region.setPath(filled, clip);
        return region.getBounds();
    }

    public static void writePoints(Path intersect, float i) {
        float dst1[] = {0.0f, 0.0f};

        PathMeasure templatePM = new PathMeasure(intersect, false);
        templatePM.getPosTan(templatePM.getLength() * i, dst1, null);

    }
}
