/*
 * Fills each row of an achievements list from a ContainerAchievement, choosing a medal icon, a
 * text colour and a date line for it. The constructor resolves the list colours from resources
 * once. getView then picks the icon by matching the item id against two fixed id arrays. It picks
 * the text colour from whether the item is achieved and whether its id equals one of the silver or
 * gold achievement id resources. Unachieved rows get a faded icon, the disabled colour and a
 * placeholder in place of the date.
 */
package net.jalsaza.android.kanjidraw.jlpt5;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.jalsaza.android.kanjidraw.JalsazaKanjiDrawBean;

/**
 * Adapter over the achievement list; every item it is asked to draw is read as a
 * ContainerAchievement.
 */
public class ListAdapterAchievement extends ArrayAdapter<ListItem> {
	private Context ctx;
	/**
	 * Same list handed to the superclass; getView reads items from it by position.
	 */
	private ArrayList<ListItem> achievements;
	
	/**
	 * Colour ints resolved once in the constructor, so getView only compares and applies them and
	 * does no colour lookups per row.
	 */
	int cEnabled;
	int cDisabled;
	int cGold;
	int cSilver;
	int cBronze;
	
	public ListAdapterAchievement(Context ctx, int textViewResourceId, ArrayList<ListItem> achievements, JalsazaKanjiDrawBean kjdb) {
		super(ctx, textViewResourceId, achievements);
		this.ctx = ctx;
		this.achievements = achievements;
		this.cEnabled = ctx.getResources().getColor(R.color.enabled_list);
		this.cDisabled = this.ctx.getResources().getColor(R.color.disabled_list);
		this.cGold = ctx.getResources().getColor(R.color.gold);
		this.cSilver = ctx.getResources().getColor(R.color.silver);
		this.cBronze = ctx.getResources().getColor(R.color.bronze);

	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// The item at this position must be a ContainerAchievement; a null entry passes the cast
		// and is handled by the check below.
		ContainerAchievement a = (ContainerAchievement) this.achievements.get(position);
	    
	    // A recycled row is reused as is and only refilled below; a fresh row_achievement layout
	    // is inflated only when there is none to reuse.
	    if (row == null) {
	    		LayoutInflater vi =(LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    		row = vi.inflate(R.layout.row_achievement, null);
	    }
	    
	    if (a != null) {
			// determine row colour
			
			Integer [] silverIds = { 25,
					1035, 1040, 1060, 1075, 1090, 1105, 1120, 1150, 1180, 1195
					};
			List<Integer> silverList = Arrays.asList(silverIds);
			// Ids in this set get the silver icon: id 25 or 1035 gives silver_192, while an id in
			// neither set keeps unranked_192.
			Set<Integer> silverSet = new HashSet<Integer>(silverList);
			
			int icon = R.drawable.unranked_192;
			if (silverSet.contains(a.getId()))	icon = R.drawable.silver_192;
			
			Integer [] goldIds = { 10, 30,
					1050, 1070, 1080, 1100, 1110, 1130, 1140, 1160, 1170, 1190
			};
			List<Integer> goldList = Arrays.asList(goldIds);
			Set<Integer> goldSet = new HashSet<Integer>(goldList);
			
			// The gold test runs after the silver one, so an id listed in both arrays would end
			// with the gold icon; id 10 gives gold_192.
			if (goldSet.contains(a.getId()))	icon = R.drawable.gold_192;

			int rowColour;
			// Unachieved items always use the disabled colour, whatever their id; the silver and
			// gold overrides below apply only once an item is achieved.
			if (!a.isAchieved()) rowColour = this.cDisabled; else {
				
				// Achieved items keep the enabled colour unless their id equals one of the id
				// resources compared below, and silver ids are tested first. The colour comes from
				// those integer resources while the icon comes from the literal arrays above, so
				// the two are chosen independently and must be kept in step by hand.
				rowColour = this.cEnabled;

				// override for silver
				if (a.getId() == ctx.getResources().getInteger(R.integer.ACHIEVEMENT_SILVER_CHARACTER_10_ID)) {
					rowColour = this.cSilver;
				} else if (a.getId() == ctx.getResources().getInteger(R.integer.ACHIEVEMENT_SILVER_CHARACTER_20_ID)) {
					rowColour = this.cSilver;
				} else if (a.getId() == ctx.getResources().getInteger(R.integer.ACHIEVEMENT_SILVER_CHARACTER_40_ID)) {
					rowColour = this.cSilver;
				} else if (a.getId() == ctx.getResources().getInteger(R.integer.ACHIEVEMENT_SILVER_CHARACTER_80_ID)) {
					rowColour = this.cSilver;
				} else if (a.getId() == ctx.getResources().getInteger(R.integer.ACHIEVEMENT_SILVER_CHARACTER_150_ID)) {
					rowColour = this.cSilver;
				} else if (a.getId() == ctx.getResources().getInteger(R.integer.ACHIEVEMENT_SILVER_CHARACTER_300_ID)) {
					rowColour = this.cSilver;
				} else if (a.getId() == ctx.getResources().getInteger(R.integer.ACHIEVEMENT_SILVER_LEVEL_1_ID)) {
					rowColour = this.cSilver;
				} else if (a.getId() == ctx.getResources().getInteger(R.integer.ACHIEVEMENT_SILVER_LEVEL_10_ID)) {
					rowColour = this.cSilver;
				} else if (a.getId() == ctx.getResources().getInteger(R.integer.ACHIEVEMENT_SILVER_LEVEL_20_ID)) {
					rowColour = this.cSilver;
				} else if (a.getId() == ctx.getResources().getInteger(R.integer.ACHIEVEMENT_SILVER_LEVEL_40_ID)) {
					rowColour = this.cSilver;
				} else if (a.getId() == ctx.getResources().getInteger(R.integer.ACHIEVEMENT_SILVER_LEVEL_100_ID)) {
					rowColour = this.cSilver;
					
				// override for gold
				} else if (a.getId() == ctx.getResources().getInteger(R.integer.ACHIEVEMENT_GOLD_CHARACTER_1_ID)) {
					rowColour = this.cGold;
				} else if (a.getId() == ctx.getResources().getInteger(R.integer.ACHIEVEMENT_GOLD_CHARACTER_10_ID)) {
					rowColour = this.cGold;
				} else if (a.getId() == ctx.getResources().getInteger(R.integer.ACHIEVEMENT_GOLD_CHARACTER_20_ID)) {
					rowColour = this.cGold;
				} else if (a.getId() == ctx.getResources().getInteger(R.integer.ACHIEVEMENT_GOLD_CHARACTER_40_ID)) {
					rowColour = this.cGold;
				} else if (a.getId() == ctx.getResources().getInteger(R.integer.ACHIEVEMENT_GOLD_CHARACTER_80_ID)) {
					rowColour = this.cGold;
				} else if (a.getId() == ctx.getResources().getInteger(R.integer.ACHIEVEMENT_GOLD_CHARACTER_150_ID)) {
					rowColour = this.cGold;
				} else if (a.getId() == ctx.getResources().getInteger(R.integer.ACHIEVEMENT_GOLD_CHARACTER_300_ID)) {
					rowColour = this.cGold;
				} else if (a.getId() == ctx.getResources().getInteger(R.integer.ACHIEVEMENT_GOLD_LEVEL_1_ID)) {
					rowColour = this.cGold;
				} else if (a.getId() == ctx.getResources().getInteger(R.integer.ACHIEVEMENT_GOLD_LEVEL_10_ID)) {
					rowColour = this.cGold;
				} else if (a.getId() == ctx.getResources().getInteger(R.integer.ACHIEVEMENT_GOLD_LEVEL_20_ID)) {
					rowColour = this.cGold;
				} else if (a.getId() == ctx.getResources().getInteger(R.integer.ACHIEVEMENT_GOLD_LEVEL_40_ID)) {
					rowColour = this.cGold;
				} else if (a.getId() == ctx.getResources().getInteger(R.integer.ACHIEVEMENT_GOLD_LEVEL_80_ID)) {
					rowColour = this.cGold;
				}
			}
			
			// icon
			ImageView row_level_icon = row.findViewById(R.id.row_level_icon);
			row_level_icon.setImageResource(icon);
			// Unachieved items show their icon at quarter opacity (0.25) rather than full.
			row_level_icon.setAlpha(a.isAchieved() ? 1.0F : 0.25F);
			
			// title
			TextView row_level_text1 = row.findViewById(R.id.row_level_text1);
			row_level_text1.setText(a.getName());
			row_level_text1.setTextColor(rowColour);
			
			// date
			TextView row_level_text2 = row.findViewById(R.id.row_level_text2);
			// The date appears only for achieved items; the others show the literal N/A.
			row_level_text2.setText(a.isAchieved() ? a.getDate() : "N/A");
			row_level_text2.setTextColor(rowColour);
	    }
	    
	    return row;
	}
}
