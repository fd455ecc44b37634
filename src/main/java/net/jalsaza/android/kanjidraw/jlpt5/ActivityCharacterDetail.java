/*
 * Shows one character's details, passed in the "cc" extra, and returns the user's choice to the
 * caller through a result code. onCreate first picks a rank from the score, which sets the accent
 * colour, border, dotted colour and highlight colour. It then fills every text view in one text
 * colour and shows or hides buttons from the intent flags and the bad stroke count. Each button
 * finishes the activity with one of the CHAR_DETAIL_RESULT_* codes, the id-based jump code, or no
 * result. Drawing waits for the first global layout, when the wrapper's height is known and used
 * as the side of a square.
 */
package net.jalsaza.android.kanjidraw.jlpt5;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import net.jalsaza.android.kanjidraw.CharInfoStrokeView;
import net.jalsaza.android.kanjidraw.DottedBackgroundView;
import net.jalsaza.android.kanjidraw.utils.Constants;
import net.jalsaza.android.kanjidraw.utils.DisplayUtils;
import net.jalsaza.android.kanjidraw.utils.StaticUtils;

public class ActivityCharacterDetail extends FragmentActivity {

    //Result codes passed back to the calling activity
    public static final int CHAR_DETAIL_RESULT_NO_ACTION = 0;
    public static final int CHAR_DETAIL_RESULT_NEXT_CHARACTER = 1;
    public static final int CHAR_DETAIL_RESULT_TRY_AGAIN = 2;
    public static final int CHAR_DETAIL_RESULT_EDUCATE = 3;
    /**
     * The try again and drill results also carry the character id under "id" in the result intent.
     */
    public static final int CHAR_DETAIL_RESULT_DRILL = 4;

    /**
     * Colour of the dotted grid; starts as colorPrimary_alpha and is replaced in every rank branch
     * except the unranked, not-new one, which keeps that starting value.
     */
    private int mDottedBackgroundColour = 0;

    private FirebaseAnalytics mFirebaseAnalytics;

    private ApplicationSuper mSuper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_character_info);

        mSuper = (ApplicationSuper) ActivityCharacterDetail.this.getApplicationContext();
        mSuper.initialize();

        //Size the status bar background to the status bar height
        View statusBarBackground = findViewById(R.id.status_bar_bg);
        statusBarBackground.getLayoutParams().height = DisplayUtils.getStatusBarHeight(this);
        statusBarBackground.requestLayout();

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Extras must be present and must hold a ContainerCharacter under "cc"; any boolean flag
        // that is absent reads as false.
        final Bundle extras = getIntent().getExtras();

        final ContainerCharacter containerCharacter = (ContainerCharacter) extras.get("cc");
        boolean isNewCharacter = extras.getBoolean("newCharacter");
        boolean jumpToChar = extras.getBoolean("jumpToChar");
        final boolean showStrokes = extras.getBoolean("showStrokes");
        boolean showClose = extras.getBoolean("showClose");
        boolean showPractice = extras.getBoolean("showPractice");
        boolean showDrill = extras.getBoolean("showDrill");

        setTitle(containerCharacter.getCharacter());

        int defaultBackgroundColour;
        mDottedBackgroundColour = ContextCompat.getColor(this, R.color.colorPrimary_alpha);

        View kanjiDiagramWrapper = findViewById(R.id.kanji_diagram_wrapper);

        int colourAccent;
        int stringRank;
        // Highlight colour for the character inside compounds and example; it stays green for
        // silver and for a new unranked character and is set to white in every other case.
        int characterHighlightColour = R.color.green_standard;
        // Branches are tested in order and the first match wins, so a score above the gold limit
        // never reaches the silver or bronze checks; only an unranked character that is not new
        // gets no border set here.
        if(containerCharacter.getScore() > Constants.SCORE_GOLD_LIMIT) {
            colourAccent = R.color.gold;
            stringRank = R.string.gold;
            characterHighlightColour = R.color.white;
            kanjiDiagramWrapper.setBackgroundResource(R.drawable.border_character_gold);
            mDottedBackgroundColour = ContextCompat.getColor(this, R.color.gold_alpha);
        } else if(containerCharacter.getScore() > Constants.SCORE_SILVER_LIMIT) {
            colourAccent = R.color.silver;
            stringRank = R.string.silver;
            kanjiDiagramWrapper.setBackgroundResource(R.drawable.border_character_silver);
            mDottedBackgroundColour = ContextCompat.getColor(this, R.color.silver_alpha);
        } else if(containerCharacter.getScore() > Constants.SCORE_BRONZE_LIMIT) {
            colourAccent = R.color.bronze;
            stringRank = R.string.bronze;
            characterHighlightColour = R.color.white;
            kanjiDiagramWrapper.setBackgroundResource(R.drawable.border_character_bronze);
            mDottedBackgroundColour = ContextCompat.getColor(this, R.color.bronze_alpha);
        } else {
            colourAccent = R.color.green_standard;
            stringRank = R.string.unranked;
            if(isNewCharacter) {
                kanjiDiagramWrapper.setBackgroundResource(R.drawable.border_character_white);
                mDottedBackgroundColour = ContextCompat.getColor(this, R.color.white);
            } else {
                characterHighlightColour = R.color.white;
            }
        }

        // New characters use white text and title backgrounds whatever their rank.
        if(isNewCharacter) {
            defaultBackgroundColour = getResources().getColor(R.color.white);
        } else {
            defaultBackgroundColour = getResources().getColor(colourAccent);
        }

        final DottedBackgroundView dottedBackgroundView = findViewById(R.id.kanji_dotted_background);
        final CharInfoStrokeView backgroundView = findViewById(R.id.dialog_kanji_background);

        // All five title bars take the shared text colour: white for a new character, the rank
        // colour otherwise.
        findViewById(R.id.dialog_info_title_0).setBackgroundColor(defaultBackgroundColour);
        findViewById(R.id.dialog_info_title_1).setBackgroundColor(defaultBackgroundColour);
        findViewById(R.id.dialog_info_title_2).setBackgroundColor(defaultBackgroundColour);
        findViewById(R.id.dialog_info_title_3).setBackgroundColor(defaultBackgroundColour);
        findViewById(R.id.dialog_info_title_4).setBackgroundColor(defaultBackgroundColour);

        // A new character hides the first title and the trend and keeps its own buttons and
        // heading; any other character hides those two instead.
        if(isNewCharacter) {
            findViewById(R.id.dialog_info_title_0).setVisibility(View.GONE);
            findViewById(R.id.dialog_info_trend).setVisibility(View.GONE);
        } else {
            findViewById(R.id.dialog_new_character_buttons).setVisibility(View.GONE);
            findViewById(R.id.dialog_new_character_title).setVisibility(View.GONE);
        }

        // Jump and close are only made visible here when their flag is set; without it they keep
        // the layout's visibility, though close can still be shown further down.
        if(jumpToChar) {
            findViewById(R.id.dialog_btn_jump_to_char).setVisibility(View.VISIBLE);
        }

        if(showClose) {
            findViewById(R.id.dialog_btn_close).setVisibility(View.VISIBLE);
        }

        TextView rankNewCharacter = findViewById(R.id.dialog_info_rank_or_new_character);
        // One view shows either the new character heading or the rank name.
        rankNewCharacter.setText(getResources().getString(isNewCharacter ? R.string.dialog_new_character_title : stringRank));
        rankNewCharacter.setTextColor(defaultBackgroundColour);

        TextView trendTextView = findViewById(R.id.dialog_info_trend);
        // The trend display is built from three strings: the none text, a circle icon and a cross
        // icon.
        String trend = containerCharacter.getTrendDisplay(getResources().getString(R.string.none), getString(R.string.icon_circle), getString(R.string.icon_xmark));
        trendTextView.setText(trend);
        trendTextView.setTextColor(defaultBackgroundColour);

        TextView numStrokesTextView = findViewById(R.id.dialog_info_stroke);
        numStrokesTextView.setText(String.valueOf(containerCharacter.getStrokeCount()));
        numStrokesTextView.setTextColor(defaultBackgroundColour);

        TextView accuracyTextView = findViewById(R.id.dialog_info_accuracy);
        // Accuracy is shown followed by the counter_post_1 string.
        accuracyTextView.setText(containerCharacter.getAccuracyDisplay() + getResources().getString(R.string.counter_post_1) );
        accuracyTextView.setTextColor(defaultBackgroundColour);

        TextView jgradeView = findViewById(R.id.dialog_info_jgrade);
        jgradeView.setText(String.valueOf(containerCharacter.getGrade()));
        jgradeView.setTextColor(defaultBackgroundColour);

        TextView egradeView = findViewById(R.id.dialog_info_egrade);
        egradeView.setText(containerCharacter.getJlpt());
        egradeView.setTextColor(defaultBackgroundColour);

        TextView englishView = findViewById(R.id.dialog_info_english);
        englishView.setText(containerCharacter.getEnglish());
        englishView.setTextColor(defaultBackgroundColour);

        TextView compoundView = findViewById(R.id.dialog_info_compound);
        // Compounds are turned into a spannable that uses the character and the highlight colour,
        // then drawn in the shared text colour.
        compoundView.setText(
                DisplayUtils.getSpannableString(
                        containerCharacter.getCompounds(),
                        containerCharacter.getCharacter(),
                        getResources().getColor(characterHighlightColour)
                ),
                TextView.BufferType.SPANNABLE);
        compoundView.setTextColor(defaultBackgroundColour);

        TextView onReading = findViewById(R.id.dialog_info_on);
        onReading.setText(containerCharacter.getOnReading());
        onReading.setTextColor(defaultBackgroundColour);

        TextView kunReading = findViewById(R.id.dialog_info_kun);
        kunReading.setText(containerCharacter.getKunReading());
        kunReading.setTextColor(defaultBackgroundColour);

        TextView exampleView = findViewById(R.id.dialog_info_example);
        // Example text is only set when non-empty; otherwise the view keeps its layout text, but
        // it still receives the text colour.
        if(containerCharacter.getExample().length() > 0) {
            exampleView.setText(
                    DisplayUtils.getSpannableString(
                            containerCharacter.getExample(),
                            containerCharacter.getCharacter(),
                            getResources().getColor(characterHighlightColour)
                    ),
                    TextView.BufferType.SPANNABLE);
        }
        exampleView.setTextColor(defaultBackgroundColour);

        //Setup button to jump to this character; the result code is its id plus one
        Button btnJumpToCharacter = findViewById(R.id.dialog_btn_jump_to_char);
        DisplayUtils.setButtonSelector(mSuper, btnJumpToCharacter, colourAccent);
        btnJumpToCharacter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No intent data is attached, so the caller recovers the id by subtracting one,
                // e.g. result 42 means id 41.
                ActivityCharacterDetail.this.setResult(containerCharacter.getId() + 1);
                finish();
            }
        });

        //Setup close button
        Button btnClose = findViewById(R.id.dialog_btn_close);
        DisplayUtils.setButtonSelector(mSuper, btnClose, colourAccent);
        // For a new character or one without bad strokes, closing sets no result, so the caller
        // gets RESULT_CANCELED (0), the same value as CHAR_DETAIL_RESULT_NO_ACTION. In any other
        // case close is forced visible and asks for the next character.
        if(isNewCharacter
                || containerCharacter.getBadStroke() <= 0){
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            btnClose.setVisibility(View.VISIBLE);
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityCharacterDetail.this.setResult(CHAR_DETAIL_RESULT_NEXT_CHARACTER);
                    finish();
                }
            });
        }

        Button btnTryAgain = findViewById(R.id.dialog_btn_try_again);
        DisplayUtils.setButtonSelector(mSuper, btnTryAgain, colourAccent);
        // Try again appears for a character that is not new and has at least one bad stroke, or
        // whenever showPractice is set; a new character opened with showPractice therefore still
        // gets it.
        if( (!isNewCharacter && containerCharacter.getBadStroke() > 0) || showPractice) {
            btnTryAgain.setVisibility(View.VISIBLE);

            btnTryAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("id", containerCharacter.getId());
                    ActivityCharacterDetail.this.setResult(CHAR_DETAIL_RESULT_TRY_AGAIN, resultIntent);
                    finish();
                }
            });

        } else {
            btnTryAgain.setVisibility(View.GONE);
        }

        // Educate and skip get listeners whatever the flags say, and their visibility comes from
        // the layout.
        findViewById(R.id.dialog_btn_educate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityCharacterDetail.this.setResult(CHAR_DETAIL_RESULT_EDUCATE);
                finish();
            }
        });

        findViewById(R.id.dialog_btn_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityCharacterDetail.this.setResult(CHAR_DETAIL_RESULT_NO_ACTION);
                finish();
            }
        });

        Button btnDrill = findViewById(R.id.dialog_btn_drill);
        DisplayUtils.setButtonSelector(mSuper, btnDrill, colourAccent);
        // Drill uses the try again condition plus showDrill, so a new character opened with only
        // showDrill shows drill but not try again.
        if( (!isNewCharacter && containerCharacter.getBadStroke() > 0) || showPractice || showDrill ) {
            btnDrill.setVisibility(View.VISIBLE);

            btnDrill.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("id", containerCharacter.getId());
                    ActivityCharacterDetail.this.setResult(CHAR_DETAIL_RESULT_DRILL, resultIntent);
                    finish();
                }
            });

        } else {
            btnDrill.setVisibility(View.GONE);
        }

        kanjiDiagramWrapper.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // The measured height is the side of the square, and the width is set to match it.
                int rectangleSide = kanjiDiagramWrapper.getMeasuredHeight();
                ViewGroup.LayoutParams layoutParams = kanjiDiagramWrapper.getLayoutParams();
                layoutParams.width = rectangleSide;
                layoutParams.height = rectangleSide;
                kanjiDiagramWrapper.setLayoutParams(layoutParams);

                dottedBackgroundView.showBackground(mDottedBackgroundColour, rectangleSide);

                // Strokes are inset 50dp on each side: the drawn size is the height less 100dp, at
                // an offset of 50dp. Only the animated path also receives getBadStroke().
                if(showStrokes) {
                    backgroundView.showStrokeAnimation(containerCharacter.getStrokes(), defaultBackgroundColour,
                            kanjiDiagramWrapper.getMeasuredHeight() - StaticUtils.dpToPx(ActivityCharacterDetail.this, 100),
                            StaticUtils.dpToPx(ActivityCharacterDetail.this, 50),
                            containerCharacter.getBadStroke()
                    );
                } else {
                    backgroundView.showAllStrokes(
                            containerCharacter.getStrokes(),
                            defaultBackgroundColour,
                            kanjiDiagramWrapper.getMeasuredHeight() - StaticUtils.dpToPx(ActivityCharacterDetail.this, 100),
                            StaticUtils.dpToPx(ActivityCharacterDetail.this, 50)
                    );
                }

                //This listener must be removed
                kanjiDiagramWrapper.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

    }
}
