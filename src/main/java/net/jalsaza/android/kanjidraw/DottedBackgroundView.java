/*
 * Draws two dashed guide lines through the centre of a square of the given width, one horizontal
 * and one vertical. showBackground builds both lines from SVG path strings and stores them in
 * mPath, and onDraw paints mPath once it is set.
 */
package net.jalsaza.android.kanjidraw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.larvalabs.svgandroid.SVGParser;

import java.util.ArrayList;
import java.util.List;

import net.jalsaza.android.kanjidraw.jlpt5.ApplicationSuper;

public class DottedBackgroundView extends View {
	ApplicationSuper mSuper;	
	Path mPath = null;
	private final Paint mPaintStatic = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	public DottedBackgroundView(Context context) {
		super(context);
	}
	
	public DottedBackgroundView(Context context, AttributeSet attributes) {
		super(context, attributes);
		mSuper = (ApplicationSuper) context.getApplicationContext();
		

		mPaintStatic.setColor(0x77FFFFFF);
		mPaintStatic.setAntiAlias(true);
		mPaintStatic.setDither(true);
		mPaintStatic.setStyle(Paint.Style.STROKE);
		
		// The dash pattern is 5 units drawn and 20 units skipped, starting at the start of each
		// line.
		DashPathEffect dashPath = new DashPathEffect(new float[]{5,20}, 0);  
		mPaintStatic.setPathEffect(dashPath);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if (mPath != null) {
			canvas.drawPath(mPath, this.mPaintStatic);
		}	
	}
	
	public void showBackground(int colour, int width) {
		this.setVisibility(View.VISIBLE);

		// The width is fixed at 5 and does not follow the app's stroke setting.
		this.mPaintStatic.setStrokeWidth(5);
		
		this.mPaintStatic.setColor(colour);
		
		Path strokePath = new Path();
		
		// Horizontal and vertical centre lines
		List<String> paths = new ArrayList<String>();
		// This uses integer division, so an odd width rounds the centre down. For width 300 it
		// gives "M10,150h280", a line from x=10 to x=290. The vertical line below mirrors it.
		paths.add("M10,"+(width/2)+"h"+(width-20));
		paths.add("M"+(width/2)+",10v"+(width-20));
		
		for (String path : paths) {
			strokePath.addPath(SVGParser.parsePath(path));
		}

		this.mPath = new Path(strokePath);

		this.invalidate();
	}
}
