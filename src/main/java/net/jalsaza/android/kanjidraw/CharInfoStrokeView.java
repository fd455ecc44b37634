/*
 * Plays a character's strokes one after another by revealing each stroke along its length, then
 * replays the whole sequence. showStrokeAnimation scales and centres every stroke with one shared
 * transform and builds one animator per stroke. A PathEvaluator advances a dash effect on
 * mPaintAnimation by the fraction of the stroke already drawn. animationIndex, mPath and mLength
 * are shared by onDraw, the evaluator and the end listener. Each end listener starts the next
 * stroke, and after the last one a delayed Handler post restarts from the first.
 */
package net.jalsaza.android.kanjidraw;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.larvalabs.svgandroid.SVGParser;

import java.util.ArrayList;

import net.jalsaza.android.kanjidraw.jlpt5.ApplicationSuper;
import net.jalsaza.android.kanjidraw.utils.StrokeUtils;

public class CharInfoStrokeView extends View {
    ApplicationSuper mSuper;
	Path mPath = null;
	
	private Paint mPaintAnimation = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mPaintStatic = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	int mColour = Color.WHITE;
	int RED = 0xFFFF0000;
	
	/**
	 * The stroke to draw in red is numbered from 1. The default of -1 matches no stroke, because
	 * animationIndex is never negative.
	 */
	int mStrokeHighlight = -1;
	
	/**
	 * Holds the 1-based number of the stroke now animating, since each start uses a
	 * post-increment. Strokes below it are finished.
	 */
	int animationIndex = 0;
	/**
	 * The length of the stroke now animating. The evaluator reads it, so it must be set before
	 * that stroke's animator starts.
	 */
	private float mLength = 0;
	ArrayList<Path> mPaths = new ArrayList<Path>();
	ArrayList<ValueAnimator> mAnimations = new ArrayList<ValueAnimator>();
	// Runs the delayed replay, so that a new animation or a closed screen can cancel it.
	private final Handler mHandler = new Handler();
	
	public CharInfoStrokeView(Context context) {
		super(context);
		mSuper = (ApplicationSuper) context.getApplicationContext();		
		init();
	}
	
	public CharInfoStrokeView(Context context, AttributeSet attributes) {
		super(context, attributes);
		mSuper = (ApplicationSuper) context.getApplicationContext();
		init();
	}

	protected void init() {

		mPaintAnimation.setColor(Color.WHITE);
		mPaintAnimation.setStrokeWidth(20f);
		mPaintAnimation.setStyle(Paint.Style.STROKE);

		mPaintStatic.setColor(Color.WHITE);
		mPaintStatic.setStrokeWidth(20f);
		mPaintStatic.setStyle(Paint.Style.STROKE);
		
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Finished strokes use mPaintStatic. For example, while the third of three strokes
		// animates, animationIndex is 3, so strokes 0 and 1 are drawn here and stroke 2 is mPath.
		if (animationIndex > 1) {
			for (int i = 0; i < animationIndex-1; i++) {
				if (i+1 == mStrokeHighlight) {
					this.mPaintStatic.setColor(RED);
				}

				canvas.drawPath(mPaths.get(i), this.mPaintStatic);
				
				// The colour is reset after every stroke, so only the highlighted stroke stays
				// red.
				this.mPaintStatic.setColor(mColour);
			}					
		}
		
		if (mPath != null) {
			if (animationIndex == mStrokeHighlight) {
				this.mPaintAnimation.setColor(RED);
			}	
			
			canvas.drawPath(mPath, this.mPaintAnimation);
			
			this.mPaintAnimation.setColor(mColour);
		}	
	}
	
	/**
	 * Draws the whole character at once as mPath, using the same fit and centring as
	 * showStrokeAnimation.
	 */
	public void showAllStrokes(String[] paths, int colour, int width, int border) {
	
		this.mColour = colour;
		
		this.mPaintAnimation.setColor(colour);
		this.mPaintAnimation.setStrokeWidth(mSuper.ap.getStroke()*2.0f/3.0f);
		
		this.mPaintStatic.setColor(this.mColour);
		this.mPaintStatic.setStrokeWidth(mSuper.ap.getStroke()*2.0f/3.0f);
		
		Path strokePath = new Path();
		Matrix transformationMatrix = new Matrix();
		
		for (String path : paths) {
			strokePath.addPath(SVGParser.parsePath(path));
		}
		
		float scale = StrokeUtils.getStandardizedSizeScale(strokePath, width);
		
		mSuper.log("Scale: "+ scale);
		
		transformationMatrix.setScale(scale, scale);
		strokePath.transform(transformationMatrix);
		
		RectF rect = new RectF();
		
		strokePath.computeBounds(rect, true);
		
		float tranX = ((width-rect.width())/2)+border-rect.left; 
		float tranY = ((width-rect.height())/2)+border-rect.top;

	    transformationMatrix = new Matrix();
		transformationMatrix.setTranslate(tranX,tranY);

		strokePath.transform(transformationMatrix);
		
		this.mPath = new Path(strokePath);
	
		this.invalidate();
	}
	
	public void showStrokeAnimation(String[] paths, int colour, int width, int border, int highlightStroke) {
		
		// A view that showed another character drops its strokes and animation chain first.
		stopAnimation();
		mAnimations.clear();
		mPaths.clear();
		animationIndex = 0;

		this.mColour = colour;
		this.mStrokeHighlight = highlightStroke;
		
		this.mPaintAnimation.setColor(colour);
		this.mPaintAnimation.setStrokeWidth(mSuper.ap.getStroke()*2.0f/3.0f);
		
		this.mPaintStatic.setColor(this.mColour);
		this.mPaintStatic.setStrokeWidth(mSuper.ap.getStroke()*2.0f/3.0f);
		
		Path strokePath = new Path();
		Matrix transformationMatrix = new Matrix();
		
		for (String path : paths) {
			strokePath.addPath(SVGParser.parsePath(path));
		}
		
		float scale = StrokeUtils.getStandardizedSizeScale(strokePath, width);
		
		mSuper.log("Scale: "+ scale);
		
		transformationMatrix.setScale(scale, scale);
		strokePath.transform(transformationMatrix);
		
		RectF rect = new RectF();
		
		strokePath.computeBounds(rect, true);
		
		Log.d("[XXXX]",
                "[XXXX] Rect info: "
                        + rect.width() + "x" + rect.height() + " ("
                        + rect.left + "," + rect.top + ")("
                        + rect.right + "," + rect.bottom + ")");
		
		float tranX = ((width-rect.width())/2)+border-rect.left; 
		float tranY = ((width-rect.height())/2)+border-rect.top;
		
		// Each stroke is parsed again on its own but moved with the scale and offsets taken from
		// the merged path. This keeps the separate strokes lined up as the full character.
		for (String path : paths) {
			Path p = new Path();
		
			p.addPath(SVGParser.parsePath(path));
		
			// setScale and setTranslate each reset the matrix, so reusing it applies a pure scale
			// and then a pure translation.
			transformationMatrix.setScale(scale, scale);
			p.transform(transformationMatrix);

		    transformationMatrix.setTranslate(tranX,tranY);
			p.transform(transformationMatrix);
	
			PathMeasure pathMeasure = new PathMeasure(p, false);
			
			// The animator is given mPaintAnimation as its only value. PathEvaluator ignores the
			// values and uses only the fraction.
			ValueAnimator a = ObjectAnimator.ofObject(new PathEvaluator(), this.mPaintAnimation)
			.setDuration((long)pathMeasure.getLength()*2);
		
			a.addListener(animatorListener);
		
			this.mAnimations.add(a);
			this.mPaths.add(p);
		}
			
		// The first stroke is read by index 0, so paths must hold at least one stroke.
		mPath = mPaths.get(animationIndex);
		mLength = new PathMeasure(mPaths.get(animationIndex), false).getLength();
		
		mAnimations.get(animationIndex++).start();
	}
	
	/**
	 * Stops the running stroke and the pending replay. The listeners go first, so no cancelled
	 * animator starts the next stroke.
	 */
	private void stopAnimation() {
		mHandler.removeCallbacksAndMessages(null);
		for (ValueAnimator a : mAnimations) {
			a.removeAllListeners();
			a.cancel();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// The screen holding the view is gone, so the loop ends here.
		stopAnimation();
		super.onDetachedFromWindow();
	}

	/**
	 * Builds a dash pattern of one stroke length on and one stroke length off, so the phase
	 * decides how much of the stroke shows. The phase never falls below the offset.
	 */
	private static PathEffect createPathEffect(float pathLength, float phase, float offset) { 
	    return new DashPathEffect(new float[] { pathLength, pathLength }, 
	        Math.max(phase * pathLength, offset)); 
	    } 

    class PathEvaluator implements TypeEvaluator { 
        @Override
        public Object evaluate(float fraction, Object value, Object endValue) {
            // The phase is (1 - fraction) × length. For a stroke of length 100 at fraction 0.25,
            // the phase is 75, so the first 25 units are visible. At fraction 0 the whole stroke
            // falls in the gap.
            mPaintAnimation.setPathEffect(createPathEffect(mLength, 1.0f - fraction, 1.0f));
            invalidate();

            // The return value is unused. The work is the side effect on the paint and the redraw
            // it triggers.
            return null;
        }
    }
    
	Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
		@Override
		public void onAnimationStart(Animator animation) {
		}

		@Override
		public void onAnimationRepeat(Animator animation) {
		}
		
		@Override
		public void onAnimationEnd(Animator animation) {
			// Start the next stroke. Once the last one ends, restart from the first after 2000 ms,
			// repeating until the view is detached or shows another character.
			if (animationIndex < mAnimations.size()) {
				
				// animationIndex already points at the next stroke because of the earlier
				// post-increment.
				mPath = mPaths.get(animationIndex);
				mLength = new PathMeasure(mPaths.get(animationIndex), false).getLength();
				
				mAnimations.get(animationIndex++).start();
			} else if (animationIndex == mAnimations.size()) {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Resetting to 0 and starting again leaves animationIndex at 1, so onDraw
						// drops the finished strokes and shows only the first stroke animating.
						animationIndex = 0;
						
						mPath = mPaths.get(animationIndex);
						mLength = new PathMeasure(mPaths.get(animationIndex), false).getLength();
						
						mAnimations.get(animationIndex++).start();
					}
				}, 2000);
			}
		}
		
		@Override
		public void onAnimationCancel(Animator animation) {
		}
	};	
}
