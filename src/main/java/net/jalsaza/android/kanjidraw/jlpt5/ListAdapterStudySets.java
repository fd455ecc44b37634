/*
 * Draws a mixed list of section headings, empty placeholder rows and study set rows, inflating a
 * new row layout on every getView call. Study set rows share one colour across the checkbox tint,
 * name and count. The colour starts green, turns grey for a locked set and turns white when the
 * set's id is among the selected study sets held by the application object. The selected state is
 * checked last, so it wins over grey.
 */
package net.jalsaza.android.kanjidraw.jlpt5;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonPrimitive;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

public class ListAdapterStudySets extends ArrayAdapter<ListItem> {
	
	private Context ctx;
	private ArrayList<ListItem> studySets;
	
    /**
     * Formats the unlocked percentage with one decimal. For example, 3 unlocked of 12 gives 3 *
     * 100 / 12 = 25, which is shown as "25.0".
     */
    static NumberFormat decNum = new DecimalFormat("##0.0"); 
    String of;

    
	public ListAdapterStudySets(Context context, int textViewResourceId, ArrayList<ListItem> studySets) {
        super(context, textViewResourceId, studySets);
       
        this.ctx = context;
        this.studySets = studySets;
        // Colours and the "of" text are looked up once here rather than on every row.
        white = this.ctx.getResources().getColor(R.color.white);
        green = this.ctx.getResources().getColor(R.color.green_standard);
        grey = this.ctx.getResources().getColor(R.color.disabled_list);
        of = this.ctx.getResources().getString(R.string.of);
        // The application object gives access to the selected study sets through its sp field.
        mSuper = (ApplicationSuper) context.getApplicationContext();
    }
    
    int grey;
    int white;
    int green;
    ApplicationSuper mSuper;
    
	@Override
    public View getView(int position, View convertView, ViewGroup parent) { 
    	
    	int color = green;
    	
    	View v = null;
        ListItem item = studySets.get(position);
        
        // Headings are tested before empty rows, and each returns its own layout at once, so
        // neither reaches the study set cast below.
        if (item.isHeading()){
        	LayoutInflater vi = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.row_header, null);
            TextView name = v.findViewById(R.id.list_heading_text);
            name.setText(((ListHeading)item).getName());
            return v;
        } 
        
        if (item.isEmpty()){
        	LayoutInflater vi = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.row_empty, null);
            return v;
        }
        
        LayoutInflater vi = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        v = vi.inflate(R.layout.row_study_set, null);
        
        // Any item that is neither a heading nor empty is taken to be a ContainerStudySet.
        ContainerStudySet containerItem = (ContainerStudySet) item;
        // Only ids above 10000 with no unlocked characters are greyed, so id 10000 keeps its
        // colour even with zero unlocked.
        if (containerItem.getId() > 10000 && containerItem.getUnlockedCount() == 0){
        	color = grey;
        }
        
        ImageView checkBox = v.findViewById(R.id.row_study_set_checkbox);
        
        // Membership is tested by JsonPrimitive equality on the id, which matches how
        // StudyProperties stores ids.
        if (this.mSuper.sp.getStudySets().contains(new JsonPrimitive(containerItem.getId()))){
        	color = white;
        	checkBox.setImageResource(R.drawable.checkbox_asset_checked);
        }
        
        checkBox.setImageTintList(ColorStateList.valueOf(color));
        
        TextView name = v.findViewById(R.id.row_study_set_name);
        name.setText(containerItem.getName());
        name.setTextColor(color);
        
        TextView count = v.findViewById(R.id.row_study_set_count);
        // A set with no characters shows the "none" text, so the percentage below never divides by
        // zero.
        if (containerItem.getCharacterCount() == 0){
        	count.setText(R.string.none);
        } else {
        	count.setText(containerItem.getUnlockedCount() + of + containerItem.getCharacterCount() + this.ctx.getResources().getString(R.string.study_set_counter) + "  ( " + decNum.format(containerItem.getUnlockedCount() * 100 / containerItem.getCharacterCount()) + " % )");
        }
        count.setTextColor(color);
        
        return v;
     } 
}
