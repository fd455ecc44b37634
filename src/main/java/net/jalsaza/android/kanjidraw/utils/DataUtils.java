/*
 * Loads the "driver" asset line by line into a KanjiExtraData, one JSON array text per line.
 */
package net.jalsaza.android.kanjidraw.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class DataUtils {
	public static void setupExtraData(Context context, KanjiExtraData kanjiExtraData){
		BufferedReader in = null;
        try {
            AssetManager mgr = context.getAssets();
            in = new BufferedReader(
                new InputStreamReader(
                mgr.open("driver"),"UTF-8"));
            String line = null;
            while ((line = in.readLine()) != null) {
            	kanjiExtraData.mData.add(line);
            }
        } catch (IOException ioe) {

        } finally {
        	// If opening the asset failed, in is still null; the close then throws and the empty
        	// catch absorbs it.
        	try {
				in.close();
			} catch (Exception e) {
			} 
        }
	}
}
