/*
 * Shows a history of drawn characters newest first, inflating a fresh include_canvas_current view
 * for every position. Each row shows the strokes as coloured stroke-number glyphs, the character
 * and its English meaning. A details area opens ActivityCharacterDetail for that character through
 * the hosting ActivityCanvas.
 */
package net.jalsaza.android.kanjidraw.jlpt5;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.jalsaza.android.kanjidraw.utils.StrokeUtils;

public class ListAdapterCharacterHistory extends ArrayAdapter<ListItem>{
	
	private Context mCtx;
	private ActivityCanvas mActivity;
	private ApplicationSuper mSuper;
	private List<ListItem> mCharacters;
	/**
	 * Index of the last item, fixed at construction, and getView maps positions through it: with 5
	 * items mTotal is 4, so position 0 shows index 4 and position 4 shows index 0. The list size
	 * is expected to stay as it was when the adapter was built.
	 */
	private int mTotal;

	public ListAdapterCharacterHistory(Context context, ApplicationSuper sharedData, int layoutResourceId,
			List<ListItem> data) {
		
		super(context, layoutResourceId, data);
		mCtx = context;
        mSuper = sharedData;
		// The context must be an ActivityCanvas; the cast fails otherwise.
		mActivity = (ActivityCanvas) context;
        mCharacters = data;
        mTotal = data.size() - 1;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// items are shown in reverse order, newest first

		final ContainerCharacter cc = (ContainerCharacter) mCharacters.get(mTotal - position);

	    // convertView is ignored, so each call builds a new row.
	    LayoutInflater vi =(LayoutInflater)mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    View v = vi.inflate(R.layout.include_canvas_current, null);
	    
	    // stroke number
	    TextView stroke_number = v.findViewById(R.id.stroke_number);
	    StringBuilder builder = new StringBuilder();
	    int len = cc.mStrokeColour.size();
	    int counter = 0;
	    // One coloured glyph per stroke colour, and the pre-increment makes stroke numbers
	    // 1-based: two colours give the glyphs for strokes 1 and 2, each in its own colour.
	    while (counter < len) {
	    	String clr = cc.mStrokeColour.get(counter);
	    	builder.append("<font color='" + clr + "'>&#x" + StrokeUtils.getUTFCharacterFromStrokeNumber(++counter) + ";</font>");
	    }
	    stroke_number.setText(Html.fromHtml(builder.toString()));
	
	    // character
	    TextView character = v.findViewById(R.id.character);
	    character.setText(cc.getCharacter());
	    LinearLayout wrapperCharacter = v.findViewById(R.id.wrapper_character);
		wrapperCharacter.setVisibility(View.VISIBLE);

	    // text
	    TextView english = v.findViewById(R.id.english);
	    english.setText(cc.getEnglish());
	    LinearLayout kun = v.findViewById(R.id.wrapper_kun);
	    // Kun and on readings are hidden in history rows, leaving only the character and its
	    // English text.
	    kun.setVisibility(View.GONE);
	    LinearLayout on = v.findViewById(R.id.wrapper_on);
	    on.setVisibility(View.GONE);
	    
		// details option
		TextView cd_details = v.findViewById(R.id.btn_cd_details);
		cd_details.setText(mCtx.getResources().getString(R.string.icon_info));
		cd_details.setTypeface(mActivity.mSuper.getFontAwesomeSolidTypeface());
		
		LinearLayout wrapper_details = v.findViewById(R.id.wrapper_details);
		wrapper_details.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View view) {
			  		Intent intent = new Intent(mCtx, ActivityCharacterDetail.class);
			  		intent.putExtra("cc", cc);
			  		intent.putExtra("newCharacter", false);
			  		intent.putExtra("showStrokes", true);
			  		intent.putExtra("showClose", true);
					intent.putExtra("showPractice", true);
			  		// Started for a result with request code 1, so the hosting ActivityCanvas
			  		// receives the outcome.
			  		mActivity.startActivityForResult(intent, 1);
	            }
		});

        // Debug text is shown only when ApplicationSuper.DEBUG is set and the item has non-blank
        // debug content.
        if (ApplicationSuper.DEBUG && !cc.mDebug.isBlank()) {        	       	
	    		((TextView) v.findViewById(R.id.debug_text)).setText(cc.mDebug);
	    		v.findViewById(R.id.wrapper_debug).setVisibility(View.VISIBLE);
        }
        
        return v;

	}
}
