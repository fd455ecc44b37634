/*
 * Displays one character's details, passed in the intent as a ContainerCharacter under "cc", and
 * reports the user's next step to the caller with a CHAR_DETAIL_RESULT_* code before finishing.
 * onCreate derives a rank and a colour from the score and tints every heading and value with that
 * colour. It hides the sections that do not apply to a new or an already studied character, and it
 * ties each button and the background tap to a result code. The stroke diagram is drawn only after
 * the first layout pass, once the wrapper's measured size is known.
 */
package net.jalsaza.android.kanjidraw.jlpt5;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import net.jalsaza.android.kanjidraw.CharInfoStrokeView;
import net.jalsaza.android.kanjidraw.utils.Constants;
import net.jalsaza.android.kanjidraw.utils.DisplayUtils;
import net.jalsaza.android.kanjidraw.utils.StaticUtils;

public class MainActivityCharacterDetail extends FragmentActivity {

    /**
     * These result codes are set just before finish(); the calling activity reads them to decide
     * what to do next.
     */
    public static final int CHAR_DETAIL_RESULT_NO_ACTION = 0;
    public static final int CHAR_DETAIL_RESULT_NEXT_CHARACTER = 1;
    public static final int CHAR_DETAIL_RESULT_TRY_AGAIN = 2;
    public static final int CHAR_DETAIL_RESULT_EDUCATE = 3;

    private ApplicationSuper mSuper;
	private FirebaseAnalytics mFirebaseAnalytics;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_character_info);

		mSuper = (ApplicationSuper)getApplicationContext();
		mSuper.initialize();

		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		
		Bundle bundle = getIntent().getExtras();
		ContainerCharacter cc = (ContainerCharacter) bundle.get("cc");
		// Missing boolean extras read as false. By default the character is therefore treated as
		// already studied, shown with all strokes at once, and a background tap returns NO_ACTION.
		boolean newCharacter = bundle.getBoolean("newCharacter");
		boolean showStrokes = bundle.getBoolean("showStrokes");
        final boolean gotoNextCharacter = bundle.getBoolean("gotoNextCharacter");

		setTitle(cc.getCharacter());
		
		int dialogTitle = R.string.unranked;
		int accentColour = R.color.green_standard;
		
		// The limits are checked from the highest down with strict greater-than, so a score equal
		// to a limit falls to the next tier. Below the bronze limit, the title stays unranked and
		// the colour green.
		if (cc.getScore() > Constants.SCORE_GOLD_LIMIT) {
			dialogTitle = R.string.gold;
			accentColour = R.color.gold;
		} else if (cc.getScore() > Constants.SCORE_SILVER_LIMIT) {
			dialogTitle = R.string.silver;
			accentColour = R.color.silver;
		} else if (cc.getScore() > Constants.SCORE_BRONZE_LIMIT) {
			dialogTitle = R.string.bronze;
			accentColour = R.color.bronze;
		}

		int colour;
		
		// A new character gets white text and headings instead of the rank colour.
		if (newCharacter) {
			colour = getResources().getColor(R.color.white);
		} else {
			colour = getResources().getColor(accentColour);
		}

		final CharInfoStrokeView backgroundView = findViewById(R.id.dialog_kana_background);
		
		findViewById(R.id.dialog_info_title_0).setBackgroundColor(colour);
		findViewById(R.id.dialog_info_title_1).setBackgroundColor(colour);
		findViewById(R.id.dialog_info_title_2).setBackgroundColor(colour);
		findViewById(R.id.dialog_info_title_3).setBackgroundColor(colour);
		findViewById(R.id.dialog_info_title_4).setBackgroundColor(colour);

		// A new character hides the rank header and the trend and shows the new-character buttons;
		// a studied character does the opposite.
		if (newCharacter) {
			findViewById(R.id.dialog_info_title_0).setVisibility(View.GONE);
			findViewById(R.id.dialog_info_trend).setVisibility(View.GONE);
		} else {
			findViewById(R.id.dialog_new_character_buttons).setVisibility(View.GONE);
			findViewById(R.id.dialog_new_character_title).setVisibility(View.GONE);
		}

		TextView rank = findViewById(R.id.dialog_info_rank_or_new_character);
		rank.setText(getResources().getString(newCharacter ? R.string.dialog_new_character_title : dialogTitle));
		rank.setTextColor(colour);

		TextView trend = findViewById(R.id.dialog_info_trend);
		trend.setText(cc.getTrendDisplay(
                getResources().getString(R.string.none),
                getResources().getString(R.string.star_f),
                getResources().getString(R.string.star_e)));
		trend.setTextColor(colour);

		TextView strokes = findViewById(R.id.dialog_info_stroke);
		strokes.setText(String.valueOf(cc.getStrokeCount()));
		strokes.setTextColor(colour);

		TextView accuracy = findViewById(R.id.dialog_info_accuracy);
		accuracy.setText(cc.getAccuracyDisplay() + getResources().getString(R.string.counter_post_1));
		accuracy.setTextColor(colour);

		TextView jgrade = findViewById(R.id.dialog_info_jgrade);
		jgrade.setText(String.valueOf(cc.getGrade()));
		jgrade.setTextColor(colour);

		TextView egrade = findViewById(R.id.dialog_info_egrade);
		egrade.setText(cc.getJlpt());
		egrade.setTextColor(colour);

		TextView english = findViewById(R.id.dialog_info_english);
		english.setText(cc.getEnglish());
        english.setTextColor(colour);

		TextView compound = findViewById(R.id.dialog_info_compound);
		compound.setText(DisplayUtils.getSpannableString(cc.getCompounds(), cc.getCharacter(), getResources().getColor(R.color.green_standard)), TextView.BufferType.SPANNABLE);
		compound.setTextColor(colour);

		TextView on = findViewById(R.id.dialog_info_on);
		on.setText(cc.getOnReading());
		on.setTextColor(colour);
		
		TextView kun = findViewById(R.id.dialog_info_kun);
		kun.setText(cc.getKunReading());
		kun.setTextColor(colour);

		TextView example = findViewById(R.id.dialog_info_example);
		// An empty example leaves the layout's own text in place and only sets the colour.
		if (cc.getExample().length() > 0) {
			example.setText(DisplayUtils.getSpannableString(cc.getExample(), cc.getCharacter(),getResources().getColor(R.color.green_standard)), TextView.BufferType.SPANNABLE);
		}
        example.setTextColor(colour);

		Button tryAgain = findViewById(R.id.dialog_btn_try_again);

		// Try again is offered only for a studied character with a positive bad-stroke value;
		// otherwise the button is removed from the layout.
		if (!newCharacter && cc.getBadStroke() > 0) {
			tryAgain.setOnClickListener(new View.OnClickListener() {
                @Override
				public void onClick(View v) {
					MainActivityCharacterDetail.this.setResult(CHAR_DETAIL_RESULT_TRY_AGAIN);
					MainActivityCharacterDetail.this.finish();
				}
		    });
        } else {
			tryAgain.setVisibility(View.GONE);
		}
		
		Button educate = findViewById(R.id.dialog_btn_educate);

		educate.setOnClickListener(new View.OnClickListener() {
            @Override
			public void onClick(View v) {
				MainActivityCharacterDetail.this.setResult(CHAR_DETAIL_RESULT_EDUCATE);
				MainActivityCharacterDetail.this.finish();
			}
	    });
		
		Button skip = findViewById(R.id.dialog_btn_skip);
		
		skip.setOnClickListener(new View.OnClickListener() {
            @Override
			public void onClick(View v) {
				MainActivityCharacterDetail.this.setResult(CHAR_DETAIL_RESULT_NO_ACTION);
				MainActivityCharacterDetail.this.finish();
			}
	    });
		
		ViewGroup viewGroupClose = findViewById(R.id.fragment_character_info_wrapper);
		
		viewGroupClose.setOnClickListener(new View.OnClickListener() {
            @Override
			public void onClick(View v) {
				mSuper.log("vg click...");
				// Tapping the background moves on to the next character only when the caller asked
				// for that with gotoNextCharacter.
				MainActivityCharacterDetail.this.setResult(gotoNextCharacter ? CHAR_DETAIL_RESULT_NEXT_CHARACTER : CHAR_DETAIL_RESULT_NO_ACTION);
				MainActivityCharacterDetail.this.finish();
			}
	    });

		final ViewGroup kanaDiagramWrapper = findViewById(R.id.kana_diagram_wrapper);

		ViewTreeObserver vto = kanaDiagramWrapper.getViewTreeObserver();
		
		// Draw the strokes once the wrapper has been measured
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

	        @Override
	        public void onGlobalLayout() {
	        	
	        	// showStrokes chooses between an animated drawing, which also receives the
	        	// bad-stroke value, and a static drawing of all strokes. Both receive the
	        	// wrapper's measured width and its measured height less 25 dp.
	        	if (showStrokes) {
	        		backgroundView.showStrokeAnimation(cc.getStrokes(), 
	            				colour, kanaDiagramWrapper.getMeasuredWidth(), kanaDiagramWrapper.getMeasuredHeight() - StaticUtils.dpToPx(MainActivityCharacterDetail.this, 25), cc.getBadStroke());
	        	} else {
	        		backgroundView.showAllStrokes(cc.getStrokes(), 
        				colour, kanaDiagramWrapper.getMeasuredWidth(), kanaDiagramWrapper.getMeasuredHeight() - StaticUtils.dpToPx(MainActivityCharacterDetail.this, 25));
	        	}
	        	
	        	// The listener removes itself after its first call, so the strokes are drawn once
	        	// and not on every later layout. removeOnGlobalLayoutListener exists only from API
	        	// 16, so older devices use the earlier method name.
	        	if (Build.VERSION.SDK_INT >= 16) {
	        		kanaDiagramWrapper.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		        } else {
		        	kanaDiagramWrapper.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		        }
        }})
        ;

	}
		
}
