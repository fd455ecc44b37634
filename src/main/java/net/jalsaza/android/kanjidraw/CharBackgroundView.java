/*
 * Draws every stroke of one character as a single grey outline path, fitted into a square area of
 * the given width. showAllStrokes parses each SVG path string and merges the results into one
 * path. It scales that path by a factor from StrokeUtils, then translates it so its bounding box
 * sits in the middle of the square, shifted by the border. It stores the result in mPath and
 * invalidates the view, and onDraw paints mPath once it is set.
 */
package net.jalsaza.android.kanjidraw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.larvalabs.svgandroid.SVGParser;

import net.jalsaza.android.kanjidraw.jlpt5.ApplicationSuper;
import net.jalsaza.android.kanjidraw.utils.StrokeUtils;

public class CharBackgroundView extends View {
	ApplicationSuper mSuper;	
	Path mPath = null;
	private Paint mPaintStatic = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	public CharBackgroundView(Context context) {
		super(context);
	}
	
	public CharBackgroundView(Context context, AttributeSet attributes) {
		super(context, attributes);
		mSuper = (ApplicationSuper) context.getApplicationContext();
		
		mPaintStatic.setColor(0xFF999999);
		mPaintStatic.setAntiAlias(true);
		mPaintStatic.setDither(true);
		mPaintStatic.setStyle(Paint.Style.STROKE);
		mPaintStatic.setStrokeJoin(Paint.Join.ROUND);
		mPaintStatic.setStrokeCap(Paint.Cap.ROUND);	
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if (mPath != null) {
			canvas.drawPath(mPath, this.mPaintStatic);
		}	
	}
	
	/**
	 * Returns {scale, tranX, tranY}, the scale followed by the translation, so a caller can place
	 * other paths in the same space. For example, with width 200, border 10 and scaled bounds of
	 * width 150 at left 5, tranX = (200-150)/2 + 10 - 5 = 30, which moves the left edge to 35.
	 */
	public Float[] showAllStrokes(String[] paths, int width, int border, int colour) {
		Float[] res = {
				0f, 0f, 0f
		};
		
		this.setVisibility(View.VISIBLE);

		// Set stroke width
		this.mPaintStatic.setStrokeWidth(mSuper.ap.getStroke());
		
		// Set color
		this.mPaintStatic.setColor(colour);
		
		Path strokePath = new Path();
		Matrix transformationMatrix = new Matrix();
		
		for (String path : paths) {
			strokePath.addPath(SVGParser.parsePath(path));
		}
		
		float scale = StrokeUtils.getStandardizedSizeScale(strokePath, width);
		
		transformationMatrix.setScale(scale, scale);
		strokePath.transform(transformationMatrix);
		
		RectF rect = new RectF();
		
		// The bounds are taken after scaling, so the centring uses the scaled size and not the raw
		// SVG coordinates.
		strokePath.computeBounds(rect, true);
		mSuper.log(rect.right+" : "+rect.left);		
		
		
		float tranX = ((width-rect.width())/2)+border-rect.left; 
				
		float tranY = ((width-rect.height())/2)+border-rect.top;
		
	    transformationMatrix = new Matrix();
		transformationMatrix.setTranslate(tranX,tranY);

		// The path is already scaled, so this second transform only moves it.
		strokePath.transform(transformationMatrix);

		this.mPath = new Path(strokePath);

		this.invalidate();
		
		res[0] = scale;
		res[1] = tranX;
		res[2] = tranY;
		
		return res;
	}
}
