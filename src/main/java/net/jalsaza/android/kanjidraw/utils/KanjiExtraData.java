/*
 * Holds one JSON array string per kanji and reads single fields out of the entry at a given index.
 */
package net.jalsaza.android.kanjidraw.utils;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class KanjiExtraData {
	
	public List<String> mData = new ArrayList<String>();
	/**
	 * The ordinal of each name is the position of that field in every entry's array, so this order
	 * must match the data.
	 */
	private enum Offset {english, compound, on, kun, example};
	public KanjiExtraData(){
		
	}
	
	public boolean isEmpty(){
		return mData.isEmpty();
	}

	public String getEnglish(int index){
		// Each getter parses the entry again; the index must be below mData.size(), and the field
		// must hold a string.
		JsonArray obj = JsonParser.parseString(mData.get(index)).getAsJsonArray();
		return obj.get(Offset.english.ordinal()).getAsString();
	}

	public String getExampleSentence(int index){
		JsonArray obj = JsonParser.parseString(mData.get(index)).getAsJsonArray();
		return obj.get(Offset.example.ordinal()).getAsString();
	}

	public String getOnReading(int index){
		JsonArray obj = JsonParser.parseString(mData.get(index)).getAsJsonArray();
		String on = obj.get(Offset.on.ordinal()).getAsString();
		// An empty reading is shown as a placeholder rather than blank text.
		if(on.isEmpty()){
			on = "ーー"; // place holder for empty reading
		}
		return on;
	}

	public String getKunReading(int index){
		JsonArray obj = JsonParser.parseString(mData.get(index)).getAsJsonArray();
		String kun = obj.get(Offset.kun.ordinal()).getAsString();
		if(kun.isEmpty()){
			kun = "ーー"; // place holder for empty reading
		}
		return kun;
	}

	public String getCompounds(int index){
		JsonArray obj = JsonParser.parseString(mData.get(index)).getAsJsonArray();
		return obj.get(Offset.compound.ordinal()).getAsString();
	}
}
