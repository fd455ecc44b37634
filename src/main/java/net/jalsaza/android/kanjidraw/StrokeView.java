/*
 * Draws kanji strokes from SVG path strings onto an off-screen 1080 by 1920 bitmap that onDraw
 * copies to the view, and scores a user-drawn path against a template stroke. The bitmap, canvas,
 * paints and scale are static, so every instance shares them. clearScreen must run before
 * showStroke or isProperStroke, because it builds the stroke paint, reads the scale and sets
 * mSuper. isProperStroke writes its verdict into the given StrokeCheckContainer and returns
 * nothing.
 */
package net.jalsaza.android.kanjidraw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.PathEffect;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.larvalabs.svgandroid.SVGParser;

import net.jalsaza.android.kanjidraw.jlpt5.ApplicationSuper;
import net.jalsaza.android.kanjidraw.utils.DisplayUtils;
import net.jalsaza.android.kanjidraw.utils.StrokeCheckContainer;

public class StrokeView extends View {

	private static final int STROKE_FG = Color.RED;
	private static final int STROKE_BG = 0xff7e2217;

	/**
	 * Static, so each constructor overwrites it and the most recently created view's context is
	 * the one used.
	 */
	private static Context mCtx;

	private static Bitmap bitmap;
	private static Canvas canvas;
	private static Path path;
	private static Paint bitmapPaint;
	private static Paint gPaint;
	private static PathEffect pe;
	/**
	 * Twice the application scale once clearScreen has run, and 1.0 before that; it sizes the
	 * arrow dash shape and its spacing.
	 */
	private static float scaler = 1.0f;

	ApplicationSuper mSuper;

	/**
	 * Buckets the template's length before scaling: above 35 is medium, above 70 is large,
	 * otherwise small; the bucket picks the minimum allowed scale.
	 */
	private enum Size {
		small, medium, large
	}

	public StrokeView(Context c) {
		super(c);
		mCtx = c;
	}

	public StrokeView(Context c, AttributeSet attrs) {
		super(c, attrs);
		mCtx = c;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The bitmap is created lazily, for a draw that comes before clearScreen or after cleanUp.
		if (bitmap == null) {
			setupCanvasAndBitmap();
		}

		canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
	}

	public void clearScreen(int width, int height) {
		mSuper = (ApplicationSuper) mCtx.getApplicationContext();
		scaler = mSuper.ap.getScale() * 2.0f;
		gPaint = new Paint();
		// Starts in the background colour. showStroke switches it to red for the target stroke and
		// nothing switches it back, so only a new clearScreen restores it for the earlier strokes.
		gPaint.setColor(STROKE_BG);
		gPaint.setAntiAlias(true);
		gPaint.setDither(true);
		gPaint.setStyle(Paint.Style.STROKE);
		gPaint.setStrokeJoin(Paint.Join.ROUND);
		gPaint.setStrokeCap(Paint.Cap.BUTT);
		gPaint.setStrokeWidth(mSuper.ap.getStroke() * 2.0f / 3.0f);

		setupCanvasAndBitmap();

		// Hiding and then showing the view makes it redraw with the new empty bitmap.
		setVisibility(INVISIBLE);
		setVisibility(VISIBLE);
	}

	private void setupCanvasAndBitmap() {

		// Recycling first frees the old pixels. The isRecycled check skips a bitmap that has
		// already been released.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		bitmap = null;
		bitmapPaint = null;
		canvas = null;

		System.gc();

		// The size is fixed and does not depend on the view's or the screen's dimensions.
		bitmap = Bitmap.createBitmap(1080,1920, Bitmap.Config.ARGB_8888);
		bitmapPaint = new Paint(Paint.DITHER_FLAG);
		canvas = new Canvas(bitmap);
	}

	/**
	 * Draws strokes fromStroke through strokeNo inclusive, with a[0] as a uniform scale and a[1],
	 * a[2] as the x and y offset. For example, fromStroke 0 and strokeNo 2 draw svg[0] and svg[1]
	 * in the background colour and svg[2] in red with arrow dashes.
	 */
	public void showStroke(String[] svg, int strokeNo, int fromStroke,
			Float[] a) {

		for (int i = fromStroke; i <= strokeNo; i++) {
			path = new Path();
			if (i == strokeNo) {
				gPaint.setColor(STROKE_FG);
				gPaint.setPathEffect(getPathEffect());
			}

			Matrix m = new Matrix();
			Path p = SVGParser.parsePath(svg[i]);
			// Scaling comes before translating, so the offset is applied in screen units and is
			// not itself scaled.
			m.setScale(a[0], a[0]); // scaling
			p.transform(m);

			m = new Matrix();
			m.setTranslate(a[1], a[2]); // where to draw center
			p.transform(m);
			canvas.drawPath(p, gPaint);
		}
	}

	/**
	 * Scales the template by mScaleXOffYOff and, when mTransparency is below 33, refits it to the
	 * user's bounding box. It then averages the distances between five matching points on the two
	 * paths and compares that average with a tolerance. Early rejections go through markWrong.
	 * Nothing happens when mUserPath is null.
	 */
	public void isProperStroke(StrokeCheckContainer strokeChecker, TextView debugLine) {
		if (strokeChecker.mUserPath != null) {
			Path userDrawnPath = strokeChecker.mUserPath;

			// Load Template and Apply Scaling
			Path templatePath = SVGParser
					.parsePath(strokeChecker.mTemplateSVGPath);

			float scaleW = strokeChecker.mScaleXOffYOff[0];
			// Both axes use index 0, so the template is scaled uniformly.
			float scaleH = strokeChecker.mScaleXOffYOff[0];
			float transX = strokeChecker.mScaleXOffYOff[1];
			float transY = strokeChecker.mScaleXOffYOff[2];
			PathMeasure pmTemplate = new PathMeasure(templatePath, false);

			Size size = Size.small;
			if (pmTemplate.getLength() > 35)
				size = Size.medium;
			if (pmTemplate.getLength() > 70)
				size = Size.large;

			if (ApplicationSuper.DEBUG)
				System.out.println("!!!!!!!!!!!" + "Length: "
						+ pmTemplate.getLength());

			Matrix m = new Matrix();
			m.setScale(scaleW, scaleH); // scaling
			templatePath.transform(m);

			m = new Matrix();
			m.setTranslate(transX, transY); // where to draw center
			templatePath.transform(m);

			// Path Measure
			PathMeasure pmUserDrawn = new PathMeasure(userDrawnPath, false);
			pmTemplate = new PathMeasure(templatePath, false);
			// This is the scaled template's length as a share of the screen width, halved. For
			// example, a length of 540 on a 1080 pixel wide screen gives 0.25.
			float toleranceFactor = pmTemplate.getLength()
					/ DisplayUtils.getHorizontalResolution(mCtx) / 2;
			
			RectF templateRect = new RectF();
			RectF userDrawnRect = new RectF();
			float scaleFactor;
			float tx;
			float ty;
			float t = 0;

			// Only this branch resizes and recentres the template to match what the user drew.
			if (strokeChecker.mTransparency < 33) {
				templatePath.computeBounds(templateRect, true);
				userDrawnPath.computeBounds(userDrawnRect, true);

				// Averages the user-to-template width and height ratios, weighting each by the
				// template's share of width plus height. For example, a 100x50 template and a
				// 60x40 drawing give 0.667 times 0.6 plus 0.333 times 0.8, which is 0.667.
				scaleFactor = (templateRect.width() / (templateRect.width() + templateRect.height())) * (userDrawnRect.width() / templateRect.width())
											+ (templateRect.height() / (templateRect.width() + templateRect.height())) * (userDrawnRect.height() / templateRect.height());

				if (ApplicationSuper.DEBUG) {
					System.out.println("**************************************************");
					System.out.println("Scale calculated: " + scaleFactor);
					System.out.println("Length (T/U): " + pmTemplate.getLength() + "/" + pmUserDrawn.getLength());
				}
				varDump(templateRect, userDrawnRect);

				if (scaleFactor > 2.0){
					markWrong(strokeChecker, "Failing due to scaling too big. (v:" + scaleFactor + ")", debugLine);
					return;
				}

				// A scaleFactor below 1 means the user drew smaller than the template.
				float cutOffScale = 0.1f;
				// Longer strokes demand a larger minimum scale: 0.1 for small, 0.2 for medium and
				// 0.33 for large.
				if (size == Size.medium)
					cutOffScale = 0.2f;
				if (size == Size.large)
					cutOffScale = 0.33f;

				if (scaleFactor < cutOffScale){
					markWrong(strokeChecker, "Failing due to scaling too small. (v:" + scaleFactor + ")", debugLine);
					return;
				}

				// The scale is applied around the origin, which moves the template as well as
				// resizing it; the translation below corrects the position.
				m = new Matrix();
				m.setScale(scaleFactor, scaleFactor);
				templatePath.transform(m);
				templatePath.computeBounds(templateRect, true);

				if (ApplicationSuper.DEBUG) {
					System.out.println("Ratio WH(T/U): " + (templateRect.width() / templateRect.height()) + " / "
								+ (userDrawnRect.width() / userDrawnRect.height()));
				}

				// Compares the two aspect ratios. A template twice as wide as tall against a
				// drawing four times taller than wide gives 2 / 0.25 = 8, which is still accepted.
				float ratioTemplate = (templateRect.width() / templateRect.height()) / (userDrawnRect.width() / userDrawnRect.height());
				if (ratioTemplate > 10 || ratioTemplate < 0.1){
					markWrong(strokeChecker, "Failing due to scaling to width/height ratio comparison. (v:" + (ratioTemplate) + ")", debugLine);
					return;
				}

				varDump(templateRect, userDrawnRect);
				// Sets the template's left edge to the user's left edge plus half the width
				// difference, which puts the centres of the two boxes on the same point; ty does
				// the same vertically.
				tx = userDrawnRect.left - templateRect.left + ((userDrawnRect.width() - templateRect.width()) / 2);
				ty = userDrawnRect.top - templateRect.top + ((userDrawnRect.height() - templateRect.height()) / 2);
				m = new Matrix();
				m.setTranslate(tx, ty);
				templatePath.transform(m);
				varDump(templateRect, userDrawnRect);
				templatePath.computeBounds(templateRect, true);
				varDump(templateRect, userDrawnRect);

			} else {
				// Without a refit these zeros only show up in the debug line.
				tx = 0;
				scaleFactor = 0;
				ty = 0;
			}

			// A refitted comparison gets 50% more tolerance.
			if (strokeChecker.mTransparency < 33)
				toleranceFactor = toleranceFactor * 1.5f;

			// Fetch values, meaning its position.
			pmTemplate.setPath(templatePath, false);
			// Each part is truncated to an int. For example, a base of 20, a factor of 0.375 and a
			// multiplier of 1 give (20 + 7) * 1 = 27.
			int strokeTolerance = (int) (strokeChecker.mStrokeTolerance * ((int) mSuper.ap.getBaseTolerance() + (int) (mSuper.ap
					.getBaseTolerance() * toleranceFactor)));

			if (ApplicationSuper.DEBUG) {
				System.out.println("Length (T/U): " + pmTemplate.getLength() + "/" + pmUserDrawn.getLength());
				System.out.println(strokeChecker.mStrokeTolerance + "/" + (int) mSuper.ap.getBaseTolerance() + "/"
						+ toleranceFactor + "/" + mSuper.ap.getBaseTolerance());
			}

			float[] posTemplate = { 0, 0 };
			float[] posDrawn = { 0, 0 };
			float distance = 0;
			// Samples the start, quarter, middle, three-quarter and end points by length, so a
			// stroke drawn in the wrong direction matches its start against the template's end and
			// scores badly.
			float[] strokeIni = new float[] { 0, .25f, .5f, .75f, 1 };

			for (int i = 0; i < strokeIni.length; i++) {
				t = strokeIni[i];
				pmTemplate.getPosTan(t * pmTemplate.getLength(), posTemplate, null);
				pmUserDrawn.getPosTan(t * pmUserDrawn.getLength(), posDrawn, null);
				distance += DisplayUtils.pointDistance(posTemplate, posDrawn);

				if (ApplicationSuper.DEBUG)
					System.out.println(DisplayUtils.pointDistance(posTemplate, posDrawn));
			}
			if (ApplicationSuper.DEBUG)
				System.out.println("Avg Distance: " + (distance / strokeIni.length) + " Stroke Tolerance: " + strokeTolerance);
			if (debugLine != null)
				debugLine.setText("(ST/U:" + strokeTolerance + "/"
						+ (distance / strokeIni.length) + ")" + " (S/X/Y:"
						+ scaleFactor + "/" + (int) tx + "/"
						+ (int) ty + ")");

			strokeChecker.mAdjustedStrokeTolerance = strokeTolerance;
			strokeChecker.mUserScore = (distance / strokeIni.length);
			// A ratio above 1 means the average distance exceeded the tolerance.
			strokeChecker.mResultScore = strokeChecker.mUserScore / strokeChecker.mAdjustedStrokeTolerance;
			// Only a failure writes mDebug; a pass leaves the previous text in place.
			if (distance / strokeIni.length > strokeTolerance) {
				strokeChecker.mDebug = "Path check failure. (Tolerance:" + strokeTolerance + " vs Calculation: "
						+ (distance / strokeIni.length) + ")";
			}
		}
	}

	/**
	 * Tolerance 1 against a score of 100 gives a result ratio of 100, far above the pass threshold
	 * of 1.
	 */
	private void markWrong(StrokeCheckContainer strokeChecker, String message, TextView debugLine){
		strokeChecker.mAdjustedStrokeTolerance = 1;
		strokeChecker.mUserScore = 100;
		strokeChecker.mResultScore = 100;
		strokeChecker.mDebug = message;
		if (debugLine != null)
			debugLine.setText(message);

		if (ApplicationSuper.DEBUG)
			mSuper.log(strokeChecker.mDebug);
	}

	private void varDump(RectF templateRect, RectF userDrawnRect) {
		if (!ApplicationSuper.DEBUG)
			return;

		System.out
				.println("**************************************************");
		System.out.print("T (x,y)->(x,y): (" + templateRect.left + ","
				+ templateRect.top + ") -> (" + templateRect.right + ","
				+ templateRect.bottom + ") . ");
		System.out.print("U (x,y)->(x,y): (" + userDrawnRect.left + ","
				+ userDrawnRect.top + ") -> (" + userDrawnRect.right + ","
				+ userDrawnRect.bottom + ") . ");
		System.out.println();
		System.out.print("WT/WU): " + templateRect.width() + "/"
				+ userDrawnRect.width() + " . ");
		System.out.print("HT/HU): " + templateRect.height() + "/"
				+ userDrawnRect.height() + " . ");
		System.out.println();
		System.out.println("Factor: " + (userDrawnRect.width() / templateRect.width()) + " vs " + (userDrawnRect.height() / templateRect.height()));
		System.out
				.println("**************************************************");
	}

	/**
	 * Stamps the arrow shape every 20*scaler along the path, turned to follow the path's
	 * direction.
	 */
	public PathEffect getPathEffect() {
		pe = new PathDashPathEffect(makePathDashShape(), 20 * scaler, 0,
				PathDashPathEffect.Style.ROTATE);
		return pe;
	}

	/**
	 * Builds a small arrow pointing along +x, with its tip at x 15 and a head 12 units wide, then
	 * scales it by scaler.
	 */
	public static Path makePathDashShape() {
		Path p = new Path();
		p.moveTo(0, 0);
		p.lineTo(0, -2);
		p.lineTo(7, -1);
		p.lineTo(6, -6);
		p.lineTo(15, 0);
		p.lineTo(6, 6);
		p.lineTo(7, 1);
		p.lineTo(0, 2);
		Matrix m = new Matrix();
		m.setScale(scaler, scaler);
		p.transform(m);
		return p;
	}

	/** Clean up bitmap on exit. */
	public void cleanUp() {
		// onDraw builds a new bitmap if the view is drawn again after this.
		if (bitmap != null) {
			bitmap.recycle();
		}
		bitmap = null;
		canvas = null;
	}
}
