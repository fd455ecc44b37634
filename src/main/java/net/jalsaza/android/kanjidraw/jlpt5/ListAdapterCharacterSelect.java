/*
 * Shows characters as selectable tiles, each drawn in the kd.ttf typeface. A tile uses the enabled
 * colour when the item's isClicked flag is set and the disabled colour otherwise. Rows are
 * recycled through a ViewHolder kept in the view's tag.
 */
package net.jalsaza.android.kanjidraw.jlpt5;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapterCharacterSelect extends ArrayAdapter<ListItem> {

	Typeface droidSansJapanese;
	private Context ctx;
	private ArrayList<ListItem> characters;

	int cEnabled;
	int cDisabled;
	
	public static class ViewHolder {
		TextView character;
	}
	
	public ListAdapterCharacterSelect(Context ctx, int textViewResourceId, ArrayList<ListItem> characters) {
		super(ctx, textViewResourceId, characters);
		this.ctx = ctx;
		this.characters = characters;
		droidSansJapanese = Typeface.createFromAsset(ctx.getAssets(), "kd.ttf");
		this.cEnabled = this.ctx.getResources().getColor(R.color.enabled_list);
		this.cDisabled = this.ctx.getResources().getColor(R.color.disabled_list);

	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Every item must be a ContainerCharacter.
		ContainerCharacter c = (ContainerCharacter) this.characters.get(position);
		ViewHolder holder;
		
        // With only one row layout, any recycled view already carries a ViewHolder, so its tag is
        // read without a check.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.ctx).inflate(R.layout.row_character_select, null);
            holder = new ViewHolder();
            holder.character = convertView.findViewById(R.id.text1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
		
        if (c != null) {
			// character
			holder.character.setText(c.getCharacter());
			// The colour is recomputed on every bind, so a recycled view never keeps the previous
			// item's state.
			holder.character.setTextColor(c.isClicked ? this.cEnabled : this.cDisabled);
			holder.character.setTypeface(droidSansJapanese);
        }
        
        return convertView;
	}
}
