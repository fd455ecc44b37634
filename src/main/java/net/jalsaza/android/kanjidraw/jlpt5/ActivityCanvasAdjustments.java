/*
 * Lets the user set the size, alignment and vertical position of the drawing square and a sample
 * character, and saves each change at once. onCreate reads the sample stroke data by reflection.
 * It then waits for the first global layout to learn the wrapper's width, which becomes the base
 * side mCharacterHW. Only then are the box and character drawn and the buttons wired. Every button
 * and every vertical drag changes a setting, stores it through setStateVar* on the application
 * object, then calls drawBox before drawCharacter so both layers are rebuilt from the same scale
 * and side.
 */
package net.jalsaza.android.kanjidraw.jlpt5;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import net.jalsaza.android.kanjidraw.CharBackgroundView;
import net.jalsaza.android.kanjidraw.DottedBackgroundView;
import net.jalsaza.android.kanjidraw.utils.Constants;
import net.jalsaza.android.kanjidraw.utils.DisplayUtils;
import net.jalsaza.android.kanjidraw.utils.KanjiDriver;
import net.jalsaza.android.kanjidraw.utils.StaticUtils;

import java.lang.reflect.Field;

public class ActivityCanvasAdjustments extends FragmentActivity {

    private static final int CHARACTER_COLOR = 0x99ffffff;
    private static final float DRIVER_DPI = 480;

    /**
     * Assigned in onCreate from the char_info_padding_horizontal dimension and applied as left and
     * right padding of the canvas wrapper; being public static, it is visible to other classes
     * after this activity has run.
     */
    public static int INITIAL_PADDING;
    /**
     * Base side in pixels of the square area; static, starts at 980 and is replaced by the
     * wrapper's measured width on first layout, and every size calculation here multiplies the
     * scale by it.
     */
    public static int mCharacterHW = 980;

    private ApplicationSuper mSuper;

    private CharBackgroundView backgroundView;
    private DottedBackgroundView dottedBackgroundView;
    private RelativeLayout mKanaDiagramWrapper;
    private LinearLayout mWrapperCanvas;

    private String[] characterStrokes;

    private FirebaseAnalytics mFirebaseAnalytics;

    private static Float[] mScaleXOffYOff = {0f, 0f, 0f};

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_canvas_adjustments);

        // The application context must be an ApplicationSuper, and initialize runs before any
        // setting is read from it.
        mSuper = (ApplicationSuper) ActivityCanvasAdjustments.this.getApplicationContext();
        mSuper.initialize();

        final View statusBarBackground = findViewById(R.id.status_bar_bg);
        statusBarBackground.getLayoutParams().height = DisplayUtils.getStatusBarHeight(this);
        statusBarBackground.requestLayout();

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        setupActionBar();

        try {
            // Looks up a public static field on KanjiDriver by name; if the lookup or the cast
            // throws, the exception is swallowed and characterStrokes stays null.
            Field f = KanjiDriver.class.getField("s05b57"); //name of stroke data
            characterStrokes = (String[]) f.get(KanjiDriver.class);
        } catch (Exception e) {
        }

        final View kanaDiagramWrapper = findViewById(R.id.canvas_kana_diagram_wrapper);
        mKanaDiagramWrapper = findViewById(R.id.canvas_kana_diagram_wrapper);
        dottedBackgroundView = findViewById(R.id.kana_dotted_background);
        backgroundView = findViewById(R.id.jalsaza_kana_background);
        mWrapperCanvas = findViewById(R.id.wrapper_canvas);
        INITIAL_PADDING = (int) mSuper.getResources().getDimension(R.dimen.char_info_padding_horizontal);
        mWrapperCanvas.setPadding(INITIAL_PADDING, 0, INITIAL_PADDING, 0);

        kanaDiagramWrapper.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // The measured width becomes the side, and the same value is written to the height
                // as well.
                mCharacterHW = kanaDiagramWrapper.getMeasuredWidth();

                //Make a square with maximum width
                ViewGroup.LayoutParams layoutParams = kanaDiagramWrapper.getLayoutParams();
                layoutParams.width = mCharacterHW;
                layoutParams.height = mCharacterHW;
                kanaDiagramWrapper.setLayoutParams(layoutParams);

                //The listener must be removed after usage
                kanaDiagramWrapper.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // Drawing and button wiring wait until here so none of them uses the 980 default
                // before the real width is known.
                drawBox();
                drawCharacter();
                setupButtonListeners();
            }
        });
    }

    private void setupActionBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setupButtonListeners() {

        findViewById(R.id.btn_adjustment_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSuper.ap.restoreDefaults(ActivityCanvasAdjustments.this);
                // After restoring defaults, the restored scale and bottom margin are written back
                // to the stored state so later launches see them.
                mSuper.setStateVarFloat(Constants.PREFERENCE_SCALE, mSuper.ap.getScale());
                mSuper.setStateVarInt(Constants.PREFERENCE_MARGIN_BOTTOM, mSuper.ap.getMarginBottom());
                drawBox();
                drawCharacter();
            }
        });

        findViewById(R.id.btn_adjustment_size_down).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tests the size one step smaller before changing anything: at scale 1.0 and width
                // 1000 the candidate is 900 px, and the click is ignored if that is below 250dp
                // converted to pixels.
                int newSize = (int) ((mSuper.ap.getScale() - 0.1f) * mCharacterHW);
                if (newSize < StaticUtils.dpToPx(mSuper, 250)) return; //min size of 250dp
                mSuper.ap.addScale(-0.1f);
                mSuper.setStateVarFloat(Constants.PREFERENCE_SCALE, mSuper.ap.getScale());
                // Stroke width follows the scale at 33 per unit of scale, e.g. scale 0.9 gives
                // 29.7.
                mSuper.ap.setStroke(mSuper.ap.getScale() * 33);
                drawBox();
                drawCharacter();
            }
        });

        findViewById(R.id.btn_adjustment_size_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int newSize = (int) ((mSuper.ap.getScale() + 0.1f) * mCharacterHW);
                // Same check upward: at scale 1.0 and width 1000 the candidate 1100 px is refused
                // when it is wider than the screen's horizontal resolution.
                if (newSize > DisplayUtils.getHorizontalResolution(ActivityCanvasAdjustments.this)) return; //Max size screen width
                mSuper.ap.addScale(0.1f);
                mSuper.setStateVarFloat(Constants.PREFERENCE_SCALE, mSuper.ap.getScale());
                mSuper.ap.setStroke(mSuper.ap.getScale() * 33);
                drawBox();
                drawCharacter();
            }
        });

        findViewById(R.id.btn_adjustment_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each alignment button writes its own value (0, 1 or 2), stores it under
                // PREFERENCE_ALIGN and redraws; drawBox passes it on to adjustCharacterCanvas as
                // an enum.
                mSuper.ap.setAlignment(0);
                mSuper.setStateVarInt(Constants.PREFERENCE_ALIGN, mSuper.ap.getAlignment());
                drawBox();
                drawCharacter();
            }
        });

        findViewById(R.id.btn_adjustment_center).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSuper.ap.setAlignment(1);
                mSuper.setStateVarInt(Constants.PREFERENCE_ALIGN, mSuper.ap.getAlignment());
                drawBox();
                drawCharacter();
            }
        });

        findViewById(R.id.btn_adjustment_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSuper.ap.setAlignment(2);
                mSuper.setStateVarInt(Constants.PREFERENCE_ALIGN, mSuper.ap.getAlignment());
                drawBox();
                drawCharacter();
            }
        });

        findViewById(R.id.btn_adjustment_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each press moves the bottom margin by 10, the up button adding and the down
                // button subtracting, and saves the new value.
                mSuper.ap.addMarginBottom(10);
                mSuper.setStateVarInt(Constants.PREFERENCE_MARGIN_BOTTOM, mSuper.ap.getMarginBottom());
                drawBox();
                drawCharacter();
            }
        });

        findViewById(R.id.btn_adjustment_down).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSuper.ap.addMarginBottom(-10);
                mSuper.setStateVarInt(Constants.PREFERENCE_MARGIN_BOTTOM, mSuper.ap.getMarginBottom());
                drawBox();
                drawCharacter();
            }
        });
    }

    /**
     * Anchor of the single-finger drag; set on ACTION_DOWN and moved only when adjustPosition
     * passes the tolerance.
     */
    float mX = 0, mY = 0;
    private static final float TOUCH_TOLERANCE = 4;
    float mDistance = 0;

    /**
     * Turns vertical drag into bottom margin changes at half speed and reversed sign: 20 px down
     * gives (int)(20 * -0.5) = -10, and 5 px gives -2 because the cast truncates toward zero. A
     * move of at least 4 px on either axis is needed, and the anchor only moves when that happens,
     * so small moves add up until they cross the threshold. Horizontal motion can pass the
     * threshold but never changes the margin.
     */
    private void adjustPosition(float x, float y) {
        float dx = x - mX;
        float dy = y - mY;
        if (Math.abs(dx) >= TOUCH_TOLERANCE || Math.abs(dy) >= TOUCH_TOLERANCE) {
            mSuper.ap.addMarginBottom((int)(dy * -1 * 0.5));
            mSuper.setStateVarInt(Constants.PREFERENCE_MARGIN_BOTTOM, mSuper.ap.getMarginBottom());
            drawBox();
            drawCharacter();
            mX = x;
            mY = y;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        float xPos = event.getX();
        float yPos = event.getY();

        // Multi-touch events are ignored here; every event is still passed to the superclass,
        // whose result is returned.
        if(event.getPointerCount() == 1) {
            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:
                    mX = xPos;
                    mY = yPos;
                    break;

                case MotionEvent.ACTION_MOVE:
                    adjustPosition(xPos, yPos);
                    break;
            }
        }

        return super.onTouchEvent(event);
    }

    private void drawBox() {
        // The square's side is scale times base width, e.g. 0.8 * 1000 = 800 px, and the same
        // value sizes the dotted background.
        int rectSide = (int) (mSuper.ap.getScale() * mCharacterHW);
        DisplayUtils.adjustCharacterCanvas(mSuper, mCharacterHW, rectSide, mSuper.ap.getAlignmentAsEnum(), mKanaDiagramWrapper, mWrapperCanvas);
        dottedBackgroundView.showBackground(ContextCompat.getColor(this, R.color.white_alpha), rectSide);
    }

    private void drawCharacter() {

        int rectSide = (int) (mSuper.ap.getScale() * mCharacterHW);
        // A tenth of the side is kept as margin and halved as the offset, so at 800 px the
        // character is drawn 720 px wide, 40 px in from the edge.
        int padding = (int) (0.1f * rectSide);
        int rectSideMinusPadding = rectSide - padding;

        // Holds the Float array returned by showAllStrokes in the static field.
        mScaleXOffYOff = backgroundView.showAllStrokes(
                characterStrokes
                ,rectSideMinusPadding
                ,padding / 2
                ,CHARACTER_COLOR
        );
    }
}
