package net.jalsaza.android.kanjidraw.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

public class BackEndUtils {

	/**
	 * Returns the body as one string. readLine drops line breaks, and the platform default charset
	 * is used.
	 */
	public static String getHtmlFile(Context context, String Url) throws Exception{
		URL url = new URL(Url);
		URLConnection urlConnection = url.openConnection();
		// The reader, and the connection's stream with it, is closed on an error too.
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()))) {
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			return sb.toString();
		}
	}
}
