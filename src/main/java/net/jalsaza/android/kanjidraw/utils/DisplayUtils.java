/*
 * Static screen and layout helpers: read display metrics, convert between pixels and dp, colour
 * text and buttons, and size and pad the drawing canvas container. Most of them read the current
 * display metrics on each call rather than caching them.
 */
package net.jalsaza.android.kanjidraw.utils;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import net.jalsaza.android.kanjidraw.jlpt5.AdjustmentProperties;
import net.jalsaza.android.kanjidraw.jlpt5.ApplicationSuper;
import net.jalsaza.android.kanjidraw.jlpt5.R;

public class DisplayUtils {
	public static SpannableString getSpannableString(String str, String term, int color){
		SpannableString styledText = new SpannableString(str);
		// Colours only the first character of each match. The next search starts one past the
		// match start, so overlapping matches are found. For example, "aXbX" with "X" colours
		// positions 1 and 3.
		for(int index = -1; ; index++){
			index = str.indexOf(term, index);
			if(index < 0)	break;
			styledText.setSpan(new ForegroundColorSpan(color), index, index+1, 0);
        }
        return styledText;
	}
	
	/**
	 * High resolution means at least 921,600 pixels in total (1280×720). Any failure reading the
	 * metrics gives false.
	 */
	public static boolean isHighResolution(Context context){
		try{
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
            if(dm.widthPixels * dm.heightPixels >= (1280 * 720))	return true;
         }catch(Throwable ex){}
		 return false;
	}
	
	public static boolean isHighDensity(Context context){
		try{
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			if (metrics.densityDpi >= 200)	return true;
		}catch(Throwable ex){}
		return false;
	}

	public static int getDensity(Context context){
		return context.getResources().getDisplayMetrics().densityDpi;
	}

	public static int getOrientation(Context context){
		return context.getResources().getConfiguration().orientation;
	}

	public static int getVerticalResolution(Context context){
		return context.getResources().getDisplayMetrics().heightPixels;
	}
	
	public static int getHorizontalResolution(Context context){
		return context.getResources().getDisplayMetrics().widthPixels;
	}
	
	/**
	 * Portrait uses the full width and landscape uses 80% of the height, then divides by 100. For
	 * example, 1080×1920 gives 10.8, while 1920×1080 gives 864 / 100 = 8.64; equal sides take the
	 * height branch.
	 */
	public static float calculateScaler(Context context){
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		float top = (dm.widthPixels < dm.heightPixels ?
                dm.widthPixels : (float) (dm.heightPixels * 0.8));
		return top / 100f;
	}
	
	/**
	 * The distance is truncated to a whole number: points (0,0) and (3,4) give 5, and (0,0) and
	 * (1,1) give 1 rather than 1.414.
	 */
	public static float pointDistance(float [] one, float[] two){
		return (int) (Math.sqrt(Math.pow(two[0] - one[0], 2) + Math.pow(two[1] - one[1], 2)));
	}
	
	/**
	 * Uses the physical dpi on each axis, so the result is the screen diagonal in inches.
	 */
	public static float getDiagonalInches(Context context){
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		float x = dm.widthPixels / dm.xdpi;
		float y = dm.heightPixels / dm.ydpi;
		return (float) Math.sqrt(x * x + y * y);
	}
	
	public static int getScreenHeightInDP(Context context){
		// densityDpi over 160 as a float, e.g. 1920 px at 480 dpi gives 1920 / 3 = 640, and 800 px
		// at 120 dpi gives 800 / 0.75 = 1066.
		return (int) (getVerticalResolution(context) / (getDensity(context) / (float) DisplayMetrics.DENSITY_DEFAULT));
	}

	/**
	 * 60 dp in pixels, e.g. 180 px at density 3.0.
	 */
	public static int getAdHeight(Context context){
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, context.getResources().getDisplayMetrics());
	}

	/**
	 * Picks a background drawable and text colour state list from the gold, silver or bronze
	 * colour resource the caller chose; any other colour falls back to green.
	 */
	public static void setButtonSelector(ApplicationSuper applicationSuper, Button pButton, int characterColour){
		switch(characterColour){
			case R.color.gold:		pButton.setBackgroundResource(R.drawable.button_gold); 		pButton.setTextColor(applicationSuper.goldColorStateList); break;
			case R.color.silver:	pButton.setBackgroundResource(R.drawable.button_silver); 	pButton.setTextColor(applicationSuper.silverColorStateList); break;
			case R.color.bronze:	pButton.setBackgroundResource(R.drawable.button_bronze); 	pButton.setTextColor(applicationSuper.bronzeColorStateList); break;
			default:				pButton.setBackgroundResource(R.drawable.button_green); 	pButton.setTextColor(applicationSuper.defaultColorStateList);
		}
	}

	/**
	 * Adjust the canvas and container for the character
	 */
	public static void adjustCharacterCanvas(ApplicationSuper applicationSuper, int characterHW,
											 int boxDimension, AdjustmentProperties.AdjustmentPropertiesAlign anchorAlign, RelativeLayout container, LinearLayout padded_container) {

		// The container is forced to a square of boxDimension pixels; characterHW is only logged.
		ViewGroup.LayoutParams lp = container.getLayoutParams();
		lp.width = boxDimension;
		lp.height = boxDimension;
		container.setLayoutParams(lp);

		applicationSuper.log("screen width: " + getHorizontalResolution(applicationSuper));
		applicationSuper.log("boxDimension: " + boxDimension);
		applicationSuper.log("mCharacterHW: " + characterHW);

		// Centres the box, less a 5 dp margin on each side. With a 1080 px screen, an 800 px box
		// and 5 dp = 15 px, each side gets 140 - 15 = 125.
		int paddingLeft = (getHorizontalResolution(applicationSuper) - boxDimension) / 2 - StaticUtils.dpToPx(applicationSuper, 5);
		int paddingRight = (getHorizontalResolution(applicationSuper) - boxDimension) / 2 - StaticUtils.dpToPx(applicationSuper, 5);

		switch (anchorAlign) {
			case right:
				// Right or left alignment moves all the horizontal slack to one side, minus both
				// margins. The same example gives 1080 - 800 - 30 = 250 on that side and 0 on the
				// other, the same total as centred.
				paddingLeft = getHorizontalResolution(applicationSuper) - boxDimension - StaticUtils.dpToPx(applicationSuper, 5) * 2;
				paddingRight = 0;
				break;
			case left:
				paddingLeft = 0;
				paddingRight = getHorizontalResolution(applicationSuper) - boxDimension - StaticUtils.dpToPx(applicationSuper, 5) * 2;
				break;
			default:
				break;
		}
		padded_container.setPadding(paddingLeft, 0, paddingRight, 0);

		// This cast requires padded_container to sit inside a ConstraintLayout; the stored bottom
		// margin in dp is converted to pixels.
		ConstraintLayout.LayoutParams bottomContainerLp = (ConstraintLayout.LayoutParams)padded_container.getLayoutParams();
		bottomContainerLp.bottomMargin = StaticUtils.dpToPx(applicationSuper, applicationSuper.ap.getMarginBottom());
	}

	public static int getStatusBarHeight(final Activity activity) {
		int statusBarHeight = 0;
		// Looks up the platform's status bar dimension by name; when the resource is not found the
		// height stays 0.
		int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
		}

		return statusBarHeight;
	}
}
