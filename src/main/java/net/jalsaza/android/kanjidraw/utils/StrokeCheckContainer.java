/*
 * Holds one stroke's check data in public fields that callers set. Turns the user score and the
 * adjusted tolerance into a pass flag, a ratio and a colour.
 */
package net.jalsaza.android.kanjidraw.utils;

import android.graphics.Path;

public class StrokeCheckContainer {

    public int mId;
    public Float[] mScaleXOffYOff;
    public String mDebug;
    public String mTemplateSVGPath;
    public Path mUserPath;
    public float mUserScore;
    public float mStrokeTolerance;
    public float mAdjustedStrokeTolerance;
    public float mResultScore;
    public int mTransparency = 100;
    public int mStroke;

    public boolean isProperStroke() {
        // A score equal to the tolerance passes.
        return !(mUserScore > mAdjustedStrokeTolerance);
    }

    public float getResultScore() {
        return mUserScore / mAdjustedStrokeTolerance;
    }

    public String getResultColour() {
        //Add more green if userScore is below adjusted tolerance
        if (mUserScore < mAdjustedStrokeTolerance) {
            // The green branch reads the mResultScore field, which must lie in 0..1 to give two
            // hex digits. For example, 0.5 gives 127 and "#7FFF00".
            return "#" + String.format("%02X", (int) (mResultScore * 255)) + "FF00";
        } else {
            //Add more red if userScore is higher than adjusted tolerance
            float adjustedUserScore = mUserScore - mAdjustedStrokeTolerance;
            if (adjustedUserScore > mAdjustedStrokeTolerance) {
                adjustedUserScore = 1;
            } else {
                adjustedUserScore = adjustedUserScore / mAdjustedStrokeTolerance;
            }
            // With tolerance 10 and score 15, the excess ratio is 0.5, green is 64, and the result
            // is "#FF4000". An excess larger than the tolerance is capped, giving "#FF0000".
            return "#" + "FF" + String.format("%02X", 128 - (int) (adjustedUserScore * 128)) + "00";
        }
    }

}
