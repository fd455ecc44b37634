/*
 * Renders a character list that mixes section headings and character rows, using two row layouts.
 * The constructor loads the kd.ttf typeface, the label fragments and the list colours, and fills a
 * KanjiExtraData store via DataUtils.setupExtraData. getView looks each character up in that store
 * by id, writes the compounds and English text back into the ContainerCharacter, and picks a row
 * colour from its locked state and score. Each layout keeps its view holder under its own tag key,
 * so a recycled view is reused only for the same kind of row.
 */
package net.jalsaza.android.kanjidraw.jlpt5;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.jalsaza.android.kanjidraw.utils.Constants;
import net.jalsaza.android.kanjidraw.utils.DataUtils;
import net.jalsaza.android.kanjidraw.utils.KanjiExtraData;

public class ListAdapterCharacter extends ArrayAdapter<ListItem> {

	/**
	 * Filled once in the constructor; getView reads compounds and English meanings from it by
	 * character id.
	 */
	private KanjiExtraData mKanjiExtraData = new KanjiExtraData();
	Typeface droidSansJapanese;
	private Context ctx;
	private ArrayList<ListItem> characters;
	private String none;
	private String starF;
	private String starE;
	/**
	 * Prefix, middle and suffix strings placed around the stroke count and accuracy; the gr_
	 * fields do the same for grade and JLPT level, and co_mid sits between English and compounds.
	 */
	private String sk_pre;
	private String sk_mid;
	private String sk_post;
	private String gr_pre;
	private String gr_mid;
	private String gr_post;
	private String co_mid;
	
	int cEnabled;
	int cDisabled;
	int cGold;
	int cSilver;
	int cBronze;
	
	/**
	 * Holder for heading rows, stored under the R.id.TAG_HEADING tag key.
	 */
	protected class ViewHolderHeading {
		TextView text1;
	}
	
	/**
	 * Holder for character rows, stored under the R.id.TAG_ROW tag key.
	 */
	protected class ViewHolderItem {
		TextView character;
		TextView text1;
		TextView text2;
		TextView text3;
		TextView text4;
		ImageView user_img;
	}
	
	public ListAdapterCharacter(Context ctx, int textViewResourceId, ArrayList<ListItem> characters) {
		super(ctx, textViewResourceId, characters);
		this.ctx = ctx;
		this.characters = characters;
		droidSansJapanese = Typeface.createFromAsset(ctx.getAssets(), "kd.ttf");
		
		none = this.ctx.getResources().getString(R.string.none);
		starF = this.ctx.getResources().getString(R.string.star_f);
		starE = this.ctx.getResources().getString(R.string.star_e);
		sk_pre = this.ctx.getResources().getString(R.string.counter_pre_1);
		sk_mid = this.ctx.getResources().getString(R.string.counter_mid_1);
		sk_post = this.ctx.getResources().getString(R.string.counter_post_1);
		gr_pre = this.ctx.getResources().getString(R.string.counter_pre_2);
		gr_mid = this.ctx.getResources().getString(R.string.counter_mid_2);
		gr_post = this.ctx.getResources().getString(R.string.counter_post_2);
		co_mid = this.ctx.getResources().getString(R.string.counter_mid_3);
		this.cEnabled = this.ctx.getResources().getColor(R.color.enabled_list);
		this.cDisabled = this.ctx.getResources().getColor(R.color.disabled_list);
		this.cGold = ctx.getResources().getColor(R.color.gold);
		this.cSilver = ctx.getResources().getColor(R.color.silver);
		this.cBronze = ctx.getResources().getColor(R.color.bronze);

		// initialise kanji extra data
		DataUtils.setupExtraData(this.ctx, mKanjiExtraData);

	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ListItem li = this.characters.get(position);
		
        // heading
        if (li.isHeading()) {
        	ListHeading heading = (ListHeading) li;
        	ViewHolderHeading holder = null;
            
        	// A recycled view is reused only if it carries a heading holder; a recycled character
        	// row has nothing under this key, so a new row_header is inflated instead.
        	if (convertView != null && convertView.getTag(R.id.TAG_HEADING) != null) {
		            holder = (ViewHolderHeading)convertView.getTag(R.id.TAG_HEADING);
	        } else {
		            convertView = LayoutInflater.from(this.ctx).inflate(R.layout.row_header, null);
		            holder = new ViewHolderHeading();
		            holder.text1 = convertView.findViewById(R.id.list_heading_text);
		            convertView.setTag(R.id.TAG_HEADING, holder);	        
            }

	            holder.text1.setText(heading.getName());
	            
		} else {

	        // Every non-heading item must be a ContainerCharacter.
	        ContainerCharacter c = (ContainerCharacter) li;
	        ViewHolderItem holder = null;
	        

	        // A recycled heading row has no TAG_ROW holder, so it goes to the inflate branch
	        // rather than being filled as a character row.
	        if (convertView != null && convertView.getTag(R.id.TAG_ROW) != null) {
	            holder = (ViewHolderItem)convertView.getTag(R.id.TAG_ROW);
	        } else {
	            convertView = LayoutInflater.from(this.ctx).inflate(R.layout.row_character, null);
	            holder = new ViewHolderItem();
	            holder.character = convertView.findViewById(R.id.character);
	            holder.text1 = convertView.findViewById(R.id.text1);
	            holder.text2 = convertView.findViewById(R.id.text2);
	            holder.text3 = convertView.findViewById(R.id.text3);
	            holder.text4 = convertView.findViewById(R.id.text4);
	            holder.user_img = convertView.findViewById(R.id.user_img1);
	            convertView.setTag(R.id.TAG_ROW, holder);	        
	        }
	        
	        if (c != null && holder != null) {
				
		        // prepare text
				c.setCompounds(mKanjiExtraData.getCompounds(c.getId()));
				c.setEnglish(mKanjiExtraData.getEnglish(c.getId()));
		        
		        // determine row colour
		        int rowColour;
		        // Locked beats any score. Otherwise gold is tested before silver and silver before
		        // bronze, so a score above several limits takes the highest colour it passes. A
		        // score at or below the bronze limit keeps the enabled colour.
		        if (c.isLocked()) rowColour = this.cDisabled;
		        else if (c.getScore() <= Constants.SCORE_BRONZE_LIMIT) rowColour = this.cEnabled;
		        else if (c.getScore() > Constants.SCORE_GOLD_LIMIT) rowColour = this.cGold;
		        else if (c.getScore() > Constants.SCORE_SILVER_LIMIT) rowColour = this.cSilver;
		        else if (c.getScore() > Constants.SCORE_BRONZE_LIMIT) rowColour = this.cBronze;
		        else rowColour = this.cEnabled;
		        // The chosen colour is stored on the item as well as applied to the views.
		        c.setRowColour(rowColour);
		        
		        // set values
				holder.character.setText(c.getCharacter());
				holder.character.setTextColor(rowColour);
				holder.character.setTypeface(droidSansJapanese);

				// Stroke count and accuracy are joined only by the three counter_*_1 strings, with
				// no separators added here.
				holder.text1.setText(sk_pre + c.getStrokeCount() + sk_mid + c.getAccuracyDisplay() + sk_post);
				holder.text1.setTextColor(rowColour);
				
				holder.text2.setText(gr_pre + c.getGrade() + gr_mid + c.getJlpt() + gr_post);
				holder.text2.setTextColor(rowColour);
				
				holder.text3.setText(c.getEnglish() + co_mid + c.getCompounds());
				holder.text3.setTextColor(rowColour);		
		
				// The item builds its trend text from the none, full-star and empty-star strings.
				holder.text4.setText(c.getTrendDisplay(none, starF, starE));
				holder.text4.setTextColor(rowColour);
				
				// The image path is parsed as a URI and loaded straight into the thumbnail view.
				holder.user_img.setImageURI(Uri.parse(c.getImagePath()));
				
	        }
	        return convertView;
		}
		return convertView;
	}
}
