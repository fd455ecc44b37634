/*
 * Runs the stroke-by-stroke drawing practice, one character at a time. onCreate wires the views,
 * then waits for the first layout to learn the drawing area's width before handOff loads a
 * character from the database and the shared extra data. initializeScreen sizes the guide and
 * resets the ink bitmap and stroke index; onResume calls it again, and it does nothing until both
 * a character and a width exist. Touches build one Path per stroke, and on lift checkStroke scores
 * it, either advancing mStroke toward characterCorrect or recording a mistake and opening the
 * detail screen. The detail screen's result (request code 1) decides whether to move on, redraw or
 * stay.
 */
package net.jalsaza.android.kanjidraw.jlpt5;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import net.jalsaza.android.kanjidraw.CharBackgroundView;
import net.jalsaza.android.kanjidraw.DottedBackgroundView;
import net.jalsaza.android.kanjidraw.JalsazaKanjiDrawBean;
import net.jalsaza.android.kanjidraw.StrokeView;
import net.jalsaza.android.kanjidraw.utils.AdUtils;
import net.jalsaza.android.kanjidraw.utils.CanvasTabs;
import net.jalsaza.android.kanjidraw.utils.Constants;
import net.jalsaza.android.kanjidraw.utils.DataUtils;
import net.jalsaza.android.kanjidraw.utils.DisplayUtils;
import net.jalsaza.android.kanjidraw.utils.KanjiDriver;
import net.jalsaza.android.kanjidraw.utils.Popups;
import net.jalsaza.android.kanjidraw.utils.StaticUtils;
import net.jalsaza.android.kanjidraw.utils.StrokeCheckContainer;
import net.jalsaza.android.kanjidraw.utils.ZeroTransparencyId;

/**
 * Practice screen: the learner draws the current character stroke by stroke over the guide. Each
 * stroke is scored when lifted; all strokes right count the character correct, a wrong one is a
 * mistake that opens the character detail screen with that stroke highlighted.
 */
public class ActivityCanvas extends Activity {

    /**
     * Hides the guide while set. Static, so it holds for every canvas until toggled again.
     */
    public static boolean TEST_MODE = false;

    /**
     * The application object, cast in onCreate; it holds the adjustments ap, the study properties
     * sp and the extra character data shared by every screen.
     */
    ApplicationSuper mSuper;
    /**
     * This screen's own bean, opened in onCreate; it is used for picking characters and for
     * marking taught, correct and mistake.
     */
    private JalsazaKanjiDrawBean mDatabase;
    private SharedPreferences mPreferences;

    private StrokeView mStrokeView;
    private CharBackgroundView mBackgroundView;
    private DottedBackgroundView mDottedBackgroundView;
    private ImageView mInkView;
    private RelativeLayout mKanaDiagramWrapper;
    private LinearLayout mWrapperCanvas;
    private ViewGroup mCurrentPanel;
    private ListView mHistoryView;
    private View mOptionsPanel;

    /** Width of the drawing area before the scale is applied; 0 until the first layout. */
    private int mCharacterHW = 0;
    /**
     * Null until the first handOff; each handOff makes a new container, so objects already in
     * mHistory keep the attempt they recorded.
     */
    private ContainerCharacter mCharacter;
    /**
     * Every finished attempt, right or wrong, in order; initializeScreen checks it with
     * List.contains to tell whether mCharacter is already recorded.
     */
    private final ArrayList<ListItem> mHistory = new ArrayList<>();
    /** Index of the stroke being drawn. */
    private int mStroke;
    /**
     * Guide visibility as a percentage, divided by 100 for the view's alpha and also handed to the
     * stroke checker.
     */
    private int mTransparency;
    /** Scale, x and y offset that place the template strokes on the guide. */
    Float[] mScaleXOffYOff;
    /**
     * Created on each ACTION_DOWN, so each stroke is scored on its own.
     */
    private Path mPath;
    /**
     * Square bitmap of rectSide pixels holding the learner's ink; it is replaced on every
     * initializeScreen, which discards the earlier ink.
     */
    private Bitmap mInk;
    /**
     * Null until the first initializeScreen, which makes onCanvasTouch ignore touches before the
     * screen is set up.
     */
    private Canvas mInkCanvas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_canvas);

        mSuper = (ApplicationSuper) getApplicationContext();
        // initialize returns at once after its first call, so calling it from every screen is
        // cheap.
        mSuper.initialize();
        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        View statusBar = findViewById(R.id.status_bar_bg);
        // Sizes the coloured strip behind the status bar to the status bar's height.
        statusBar.getLayoutParams().height = DisplayUtils.getStatusBarHeight(this);
        statusBar.requestLayout();

        mDatabase = new JalsazaKanjiDrawBean(this);
        mDatabase.open();
        // The extra data lives on the application object and outlives this activity, so it is
        // loaded only the first time it is found empty.
        if (mSuper.mKanjiExtraData.isEmpty()) {
            DataUtils.setupExtraData(this, mSuper.mKanjiExtraData);
        }

        mStrokeView = findViewById(R.id.canvas_stroke_view);
        mBackgroundView = findViewById(R.id.jalsaza_kana_background);
        mDottedBackgroundView = findViewById(R.id.kana_dotted_background);
        mInkView = findViewById(R.id.canvas_ink);
        mKanaDiagramWrapper = findViewById(R.id.canvas_kana_diagram_wrapper);
        mWrapperCanvas = findViewById(R.id.wrapper_canvas);
        mCurrentPanel = findViewById(R.id.canvas_current);
        mHistoryView = findViewById(R.id.canvas_history);
        mOptionsPanel = findViewById(R.id.canvas_options);
        // The same starting width as on the adjustments screen, so the adjusted sizes agree.
        int padding = (int) getResources().getDimension(R.dimen.char_info_padding_horizontal);
        mWrapperCanvas.setPadding(padding, 0, padding, 0);

        if (!ApplicationSuper.ADS_REMOVED) {
            ((ViewGroup) findViewById(R.id.ad_container)).addView(AdUtils.setupBannerAd(this, mSuper));
        }

        setupTabs();

        // On return from the adjustments screen, onResume calls initializeScreen, so the new scale
        // and alignment take effect.
        findViewById(R.id.btn_canvas_adjustments).setOnClickListener(v ->
                startActivity(new Intent(this, ActivityCanvasAdjustments.class)));
        // ActivityMain opens the settings for any result above 0.
        findViewById(R.id.btn_canvas_settings).setOnClickListener(v -> {
            setResult(1);
            finish();
        });

        // The listener returns onCanvasTouch's result, so touches it declines are not consumed.
        mStrokeView.setOnTouchListener((v, event) -> onCanvasTouch(event));

        // The index arrives as a string; with no extra, -1 asks handOff to pick a character. A
        // non-numeric string would make Integer.parseInt throw.
        final String index = getIntent().getStringExtra("index");
        // The measured width is 0 before layout, and onResume has already run initializeScreen,
        // which returned early. The listener removes itself on its first call, so handOff runs
        // just once from here.
        mKanaDiagramWrapper.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mKanaDiagramWrapper.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mCharacterHW = mKanaDiagramWrapper.getMeasuredWidth();
                handOff(index == null ? -1 : Integer.parseInt(index));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Picks up changed adjustments and settings, and starts the current character afresh.
        initializeScreen();
    }

    private void setupTabs() {
        TabLayout tabs = findViewById(R.id.canvas_tabs);
        // Tabs are added in the declaration order of CanvasTabs, and the current tab is selected
        // as it is added.
        for (CanvasTabs tab : CanvasTabs.values()) {
            tabs.addTab(tabs.newTab().setText(tab.toString()), tab == CanvasTabs.current);
        }
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab position indexes CanvasTabs.values(), which holds only because the tabs
                // were added in that same order.
                CanvasTabs selected = CanvasTabs.values()[tab.getPosition()];
                mHistoryView.setVisibility(selected == CanvasTabs.history ? View.VISIBLE : View.GONE);
                mCurrentPanel.setVisibility(selected == CanvasTabs.current ? View.VISIBLE : View.GONE);
                mOptionsPanel.setVisibility(selected == CanvasTabs.options ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Moves to a character: -1 picks the next one from the current level (or, when that has
     * none, from every unlocked level) of the active study set.
     */
    public void handOff(int id) {
        // Example: if the current character is 42 and the current-level pick also returns 42, the
        // level has no other character, so the pick is repeated with level 0. If that call also
        // returns 42, the same character is drawn again.
        if (id < 0) {
            int current = mCharacter == null ? -1 : mCharacter.getId();
            id = mDatabase.getRandomNewCharacter(current, mDatabase.getCurrentLevel());
            if (id == current) {
                id = mDatabase.getRandomNewCharacter(current, 0);
            }
            // A negative id means nothing can be picked, so the screen closes.
            if (id < 0) {
                finish();
                return;
            }
        }

        mCharacter = new ContainerCharacter();
        mDatabase.getStatusInfo(mCharacter, id);
        mCharacter.setEnglish(mSuper.mKanjiExtraData.getEnglish(id));
        mCharacter.setCompounds(mSuper.mKanjiExtraData.getCompounds(id));
        mCharacter.setOnReading(mSuper.mKanjiExtraData.getOnReading(id));
        mCharacter.setKunReading(mSuper.mKanjiExtraData.getKunReading(id));
        mCharacter.setExample(mSuper.mKanjiExtraData.getExampleSentence(id));
        try {
            // Reads a public static String[] field of KanjiDriver by reflection, named "s0"
            // followed by the character's hex value. Any failure, such as a missing field, is only
            // logged, and this call leaves the strokes unset.
            mCharacter.setStrokes((String[]) KanjiDriver.class.getField("s0" + StaticUtils.toHexValue(mCharacter.getCharacter())).get(null));
        } catch (Exception e) {
            mSuper.log("No stroke data for " + mCharacter.getCharacter());
        }
        // The last-seen time is updated before the screen is drawn.
        mDatabase.updateLastSeen(id);
        initializeScreen();

        // The first time a character appears, it is marked taught and the detail screen opens with
        // newCharacter true before any drawing.
        if (!mCharacter.isTaught()) {
            mDatabase.markTaught(id);
            showCharacterDetail(true);
        }
    }

    /**
     * Lays out the drawing area from the adjustments, draws the guide (hidden in TEST_MODE) and
     * starts the current character from its first stroke.
     */
    public void initializeScreen() {
        // Both handOff and the first layout must have happened; whichever comes second does the
        // work.
        if (mCharacter == null || mCharacterHW == 0) {
            return;
        }
        // A character already in the history starts again as a new attempt of its own.
        if (mHistory.contains(mCharacter)) {
            // handOff builds a fresh container that is not in the history, so the nested
            // initializeScreen goes on instead of recursing again.
            handOff(mCharacter.getId());
            return;
        }
        // Example: a scale of 0.8 on a 1000 px wide area gives an 800 px square.
        int rectSide = (int) (mSuper.ap.getScale() * mCharacterHW);
        DisplayUtils.adjustCharacterCanvas(mSuper, mCharacterHW, rectSide, mSuper.ap.getAlignmentAsEnum(), mKanaDiagramWrapper, mWrapperCanvas);
        mDottedBackgroundView.showBackground(ContextCompat.getColor(this, R.color.white_alpha), rectSide);

        // Placed as on the adjustments screen, so what the learner adjusted is what is drawn.
        int padding = (int) (0.1f * rectSide);
        // With rectSide 800, padding is 80, so the strokes fit in 720 px and are offset by 40,
        // which centres them. The returned scale and offsets are reused for hints and stroke
        // checks.
        mScaleXOffYOff = mBackgroundView.showAllStrokes(mCharacter.getStrokes(),
                rectSide - padding, padding / 2, Color.WHITE);
        // In TEST_MODE the override defaults to 0, an invisible guide; otherwise the guide
        // visibility defaults to 100, which gives alpha 1.0.
        mTransparency = TEST_MODE ? mPreferences.getInt("zeroTransparencyOverride", 0) : mPreferences.getInt("bkgdVisibility", 100);
        mBackgroundView.setAlpha(mTransparency / 100f);

        // A new attempt starts at stroke 0 with no result colours, so mStrokeColour lines up with
        // the strokes of this attempt only.
        mStroke = 0;
        mCharacter.mStrokeColour.clear();
        mInk = Bitmap.createBitmap(rectSide, rectSide, Bitmap.Config.ARGB_8888);
        mInkCanvas = new Canvas(mInk);
        mInkView.setImageBitmap(mInk);
        // Outside TEST_MODE the hint clears the stroke view itself.
        if (TEST_MODE) {
            // showHint does nothing in TEST_MODE, so the stroke view has to be cleared here.
            mStrokeView.clearScreen(rectSide, rectSide);
        }
        showHint();
        updateCurrentPanel();
    }

    /** Outside TEST_MODE the last hint is cleared and the next stroke is shown as an arrow. */
    private void showHint() {
        // Once every stroke is drawn, no hint is shown.
        if (!TEST_MODE && mStroke < mCharacter.getStrokes().length) {
            mStrokeView.clearScreen(mInk.getWidth(), mInk.getHeight());
            // The current stroke index is passed as both bounds, together with the placement
            // returned by showAllStrokes.
            mStrokeView.showStroke(mCharacter.getStrokes(), mStroke, mStroke, mScaleXOffYOff);
        }
    }

    /**
     * The current character as a history row shows it; in TEST_MODE the character itself is
     * hidden and the zero-transparency setting chooses the meaning, the readings or both.
     */
    private void updateCurrentPanel() {
        // The panel is rebuilt on every call through the history adapter with a one-item list, so
        // it uses the same row layout as the history.
        mCurrentPanel.removeAllViews();
        View v = new ListAdapterCharacterHistory(this, mSuper, R.layout.include_canvas_current,
                Collections.singletonList(mCharacter)).getView(0, null, mCurrentPanel);
        // valueOf throws IllegalArgumentException if the stored text is not the name of a
        // ZeroTransparencyId constant.
        ZeroTransparencyId shown = TEST_MODE
                ? ZeroTransparencyId.valueOf(mPreferences.getString("zeroTransparency", ZeroTransparencyId.both.name()))
                : ZeroTransparencyId.both;
        ((TextView) v.findViewById(R.id.on)).setText(mCharacter.getOnReading());
        ((TextView) v.findViewById(R.id.kun)).setText(mCharacter.getKunReading());
        v.findViewById(R.id.wrapper_character).setVisibility(TEST_MODE ? View.GONE : View.VISIBLE);
        // Example: readings hides the meaning, english hides both readings, and both leaves all
        // three shown.
        v.findViewById(R.id.english).setVisibility(shown == ZeroTransparencyId.readings ? View.GONE : View.VISIBLE);
        v.findViewById(R.id.wrapper_on).setVisibility(shown == ZeroTransparencyId.english ? View.GONE : View.VISIBLE);
        v.findViewById(R.id.wrapper_kun).setVisibility(shown == ZeroTransparencyId.english ? View.GONE : View.VISIBLE);
        mCurrentPanel.addView(v);
    }

    private boolean onCanvasTouch(MotionEvent event) {
        // Returning false before setup or after the last stroke leaves the event unconsumed, and
        // no ink is drawn.
        if (mInkCanvas == null || mStroke >= mCharacter.getStrokes().length) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPath = new Path();
                mPath.moveTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                mPath.lineTo(event.getX(), event.getY());
                // Each move redraws the whole path so far in white onto the ink bitmap, then
                // invalidates the view so it shows.
                mInkCanvas.drawPath(mPath, getInkPaint(Color.WHITE));
                mInkView.invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // The lift point closes the path that checkStroke scores.
                mPath.lineTo(event.getX(), event.getY());
                checkStroke();
                break;
        }
        return true;
    }

    private Paint getInkPaint(int colour) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(colour);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The ink is two thirds of the adjusted stroke width: an adjusted stroke of 12 gives 8.
        paint.setStrokeWidth(mSuper.ap.getStroke() * 2.0f / 3.0f);
        return paint;
    }

    /** Scores the stroke just lifted against the template stroke of the same number. */
    private void checkStroke() {
        // The checker receives the template stroke at the same index as the drawn one, the
        // placement from the guide, and a tolerance parsed from a preference string.
        // Float.parseFloat throws on text that is not a number.
        StrokeCheckContainer strokeChecker = new StrokeCheckContainer();
        strokeChecker.mId = mCharacter.getId();
        strokeChecker.mStroke = mStroke;
        strokeChecker.mScaleXOffYOff = mScaleXOffYOff;
        strokeChecker.mTemplateSVGPath = mCharacter.getStrokes()[mStroke];
        strokeChecker.mUserPath = mPath;
        strokeChecker.mStrokeTolerance = Float.parseFloat(mPreferences.getString("strokeTolerenceV4", Constants.STROKE_TOLERANCE_DEFAULT));
        strokeChecker.mTransparency = mTransparency;
        mStrokeView.isProperStroke(strokeChecker, mCurrentPanel.findViewById(R.id.debug_text));
        // A null debug text is stored as an empty string.
        mCharacter.mDebug = strokeChecker.mDebug == null ? "" : strokeChecker.mDebug;
        // A colour is added for every checked stroke, including a failed one, in stroke order.
        mCharacter.mStrokeColour.add(strokeChecker.getResultColour());

        if (strokeChecker.isProperStroke()) {
            // The kept stroke is redrawn in its result colour.
            mInkCanvas.drawPath(mPath, getInkPaint(Color.parseColor(strokeChecker.getResultColour())));
            mInkView.invalidate();
            mStroke++;
            // Example: with four strokes, the fourth correct stroke brings mStroke to 4, which
            // equals the length, and the character counts as correct.
            if (mStroke == mCharacter.getStrokes().length) {
                characterCorrect();
            } else {
                showHint();
            }
            // Refreshing the panel shows the new stroke colours.
            updateCurrentPanel();
        } else {
            mDatabase.markMistake(mCharacter.getId());
            // getSke is called on the same container after the mistake is marked, before the
            // container goes into the history.
            mDatabase.getSke(mCharacter, mCharacter.getId());
            // The bad stroke is 1-based: a failure at mStroke 0 is stored as stroke 1.
            mCharacter.setBadStroke(mStroke + 1);
            // The attempt enters the history before the detail screen opens. When the learner
            // comes back, onResume's initializeScreen finds it there and starts a fresh attempt.
            addToHistory();
            showCharacterDetail(false);
        }
    }

    private void characterCorrect() {
        // The score is taken before markCorrect so that crossing a limit can be detected: previous
        // score at or below the limit, new score above it.
        int previousScore = mCharacter.getScore();
        mDatabase.markCorrect(mCharacter.getId());
        mDatabase.getSke(mCharacter, mCharacter.getId());
        addToHistory();
        saveDrawing();

        // Gold is checked first, so at most one background popup appears per correct character.
        // Both first-time flags default to true when unset.
        if (mCharacter.getScore() > Constants.SCORE_GOLD_LIMIT && previousScore <= Constants.SCORE_GOLD_LIMIT
                && mSuper.getStateVarBoolean(Constants.FIRST_TIME_BACKGROUND_GOLD, true)) {
            Popups.createBackgroundAdjustGold(this, mSuper);
        } else if (mCharacter.getScore() > Constants.SCORE_SILVER_LIMIT && previousScore <= Constants.SCORE_SILVER_LIMIT
                && mSuper.getStateVarBoolean(Constants.FIRST_TIME_BACKGROUND_SILVER, true)) {
            Popups.createBackgroundAdjustSilver(this, mSuper);
        }
        mSuper.recordAchievements(mDatabase);

        // The next level opens once every character of the current one ranks above bronze's limit.
        int level = mDatabase.getCurrentLevel();
        ContainerLevel containerLevel = new ContainerLevel();
        mDatabase.getLevelInfo(containerLevel, level);
        // The level score is compared with the bronze limit, and a level is unlocked only while
        // one exists above the current one. The study properties' current level moves with the
        // unlock.
        if (containerLevel.getScore() > Constants.SCORE_BRONZE_LIMIT && level < mDatabase.getMaxLevel()) {
            mDatabase.unlockLevel(level + 1);
            mSuper.sp.setCurrentLevel(level + 1);
            Popups.createLevelAchievedPopUp(this, mDatabase.getLevelCharacters(level + 1), level + 1, mSuper.getFontAwesomeSolidTypeface());
        } else {
            // Without an unlock, Popups.nextCharacter is called with 1000; the detail screen's
            // next-character result passes 0.
            Popups.nextCharacter(this, 1000);
        }
    }

    private void addToHistory() {
        mHistory.add(mCharacter);
        // The adapter is rebuilt over the whole history each time a row is added.
        mHistoryView.setAdapter(new ListAdapterCharacterHistory(this, mSuper, R.layout.include_canvas_current, mHistory));
    }

    /** Stores the drawing as <hex>.png, where the character list shows it. */
    private void saveDrawing() {
        // mkdirs is called on every save and is harmless when the folder already exists.
        File dir = new File(mSuper.getMyStoragePath());
        dir.mkdirs();
        // The file name comes only from the character's hex value, so a later correct drawing of
        // the same character replaces the earlier file. PNG is lossless, so the quality value of
        // 100 has no effect, and a write failure is only logged.
        try (FileOutputStream out = new FileOutputStream(new File(dir, StaticUtils.toHexValue(mCharacter.getCharacter()) + ".png"))) {
            mInk.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            mSuper.log("Drawing not saved: " + e.getMessage());
        }
    }

    private void showCharacterDetail(boolean newCharacter) {
        Intent intent = new Intent(this, ActivityCharacterDetail.class);
        intent.putExtra("cc", mCharacter);
        intent.putExtra("newCharacter", newCharacter);
        intent.putExtra("showStrokes", true);
        // Request code 1 is the only code that onActivityResult acts on.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with any other request code, or arriving while no character is loaded, are
        // ignored.
        if (requestCode != 1 || mCharacter == null) {
            return;
        }
        switch (resultCode) {
            case ActivityCharacterDetail.CHAR_DETAIL_RESULT_NEXT_CHARACTER:
                Popups.nextCharacter(this, 0);
                break;
            case ActivityCharacterDetail.CHAR_DETAIL_RESULT_TRY_AGAIN:
                // The id comes from the result data and falls back to the current character when
                // the extra is absent.
                Popups.reloadCharacter(this, data.getIntExtra("id", mCharacter.getId()));
                break;
            case ActivityCharacterDetail.CHAR_DETAIL_RESULT_DRILL:
                // Drilling draws the character again with the guide shown.
                TEST_MODE = false;
                // TEST_MODE is static, so clearing it also leaves the guide shown for later
                // canvases.
                Popups.reloadCharacter(this, data.getIntExtra("id", mCharacter.getId()));
                break;
            case ActivityCharacterDetail.CHAR_DETAIL_RESULT_EDUCATE:
                Popups.educate(this);
                break;
            default:
                // No action: the learner goes on with the current character.
                break;
        }
    }
}
