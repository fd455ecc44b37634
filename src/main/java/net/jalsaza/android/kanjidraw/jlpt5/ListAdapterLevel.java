/*
 * Renders a list of level headings and level rows. The constructor stores the database helper in a
 * static field and loads the kd.ttf typeface, the level label and the list colours. getView opens
 * that helper if needed and loads each level's info and character string into its ContainerLevel.
 * It then derives a row colour from the lock state and score, and an icon from that colour. A
 * fresh view is inflated on every call, so convertView is never reused.
 */
package net.jalsaza.android.kanjidraw.jlpt5;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.jalsaza.android.kanjidraw.JalsazaKanjiDrawBean;
import net.jalsaza.android.kanjidraw.utils.Constants;

public class ListAdapterLevel extends ArrayAdapter<ListItem> {
	
	/**
	 * Static, so it is shared by all instances and replaced whenever a new adapter is built.
	 */
	protected static JalsazaKanjiDrawBean kjdb;
	Typeface droidSansJapanese;

	private Context ctx;
	private ArrayList<ListItem> levels;
	private String cLevel = "";
	int cEnabled;
	int cDisabled;
	int cGold;
	int cSilver;
	int cBronze;
	
	public ListAdapterLevel(Context ctx, int textViewResourceId, ArrayList<ListItem> levels, JalsazaKanjiDrawBean kjdb_in) {
		super(ctx, textViewResourceId, levels);
		this.ctx = ctx;
		this.levels = levels;
		kjdb = kjdb_in;
		
		droidSansJapanese = Typeface.createFromAsset(ctx.getAssets(), "kd.ttf");
		cLevel = this.ctx.getResources().getString(R.string.level);
		this.cEnabled = this.ctx.getResources().getColor(R.color.enabled_list);
		this.cDisabled = this.ctx.getResources().getColor(R.color.disabled_list);
		this.cGold = ctx.getResources().getColor(R.color.gold);
		this.cSilver = ctx.getResources().getColor(R.color.silver);
		this.cBronze = ctx.getResources().getColor(R.color.bronze);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View row = null;
		ListItem li = this.levels.get(position);

		// heading
		if (li.isHeading()) {
			ListHeading heading = (ListHeading) li;
	        
	        LayoutInflater vi =(LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        row = vi.inflate(R.layout.row_header, null);
	        
			TextView row_heading_text = row.findViewById(R.id.list_heading_text);
			row_heading_text.setText(heading.getName());

			// Heading rows return here and never touch the database.
			return row;
		}
		
		// level
		ContainerLevel c = (ContainerLevel) li;
	    LayoutInflater vi =(LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    row = vi.inflate(R.layout.row_level, null);
	    
	    if (c != null) {
			
	        // The helper is opened on first use here and left open.
	        if (!kjdb.isOpen()) kjdb.open();
			
	        // The container is passed to getLevelInfo before its lock state and score are read
	        // below.
	        kjdb.getLevelInfo(c, c.getLevel());
	        c.setCharacters(kjdb.getLevelCharacters(c.getLevel()));
	        
	        // determine row colour
	        int rowColour;
	        // Same rule as the character list: locked beats score, then gold, silver and bronze
	        // limits are tested from highest down.
	        if (c.isLocked()) rowColour = this.cDisabled; 
	        else if (c.getScore() <= Constants.SCORE_BRONZE_LIMIT) rowColour = this.cEnabled;
	        else if (c.getScore() > Constants.SCORE_GOLD_LIMIT) rowColour = this.cGold;
	        else if (c.getScore() > Constants.SCORE_SILVER_LIMIT) rowColour = this.cSilver;
	        else if (c.getScore() > Constants.SCORE_BRONZE_LIMIT) rowColour = this.cBronze;
	        else rowColour = this.cEnabled;
	        c.setRowColour(rowColour);
	        
	        // icon
			ImageView row_level_icon = row.findViewById(R.id.row_level_icon);
			// The icon follows from the chosen colour rather than directly from the score.
			row_level_icon.setImageResource(getDrawableResourceId(rowColour));
			
			// level
			TextView row_level_text1 = row.findViewById(R.id.row_level_text1);
			// Level 3, for example, shows the level string, a space and 3.
			row_level_text1.setText(cLevel + " " + c.getLevel());
			row_level_text1.setTextColor(rowColour);
			
			// characters
			TextView row_level_text2 = row.findViewById(R.id.row_level_text2);
			// Locked levels hide their characters behind a question mark.
			row_level_text2.setText(c.isLocked() ? "?" : c.getCharacters());
			row_level_text2.setTextColor(rowColour);
			row_level_text2.setTypeface(droidSansJapanese);
	    }
	    
	    return row;
	}
	
	/**
	 * Maps a row colour back to its medal drawable by comparing it with the stored colour ints.
	 * Gold is tested first, so if two colour resources resolved to the same value the earlier
	 * match wins. The enabled and disabled colours fall through to unranked_192.
	 */
	private int getDrawableResourceId(int rowColour)
	{ 
		if (rowColour == this.cGold) return R.drawable.gold_192;
		if (rowColour == this.cSilver) return R.drawable.silver_192;
		if (rowColour == this.cBronze) return R.drawable.bronze_192;
		return R.drawable.unranked_192;
	}
}
