/*
 * Writes a string to a caller-supplied file stream and reads a file stream back into one string.
 * Both use the platform default charset.
 */
package net.jalsaza.android.kanjidraw.utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class FileUtils {
	public static void writeDataToFile(FileOutputStream pFileOutputStream, String pData){
		OutputStreamWriter outputStreamWriter;
		try {
			outputStreamWriter = new OutputStreamWriter(pFileOutputStream);
			BufferedWriter bufferedWriter = new BufferedWriter(outputStreamWriter);
			bufferedWriter.write(pData);
			bufferedWriter.flush();
			// Closing the writers also closes the caller's FileOutputStream, so it cannot be
			// reused after this call.
			bufferedWriter.close();
			outputStreamWriter.close();
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Line breaks are dropped: "ab\ncd" comes back as "abcd". A null stream gives an empty string,
	 * and the stream is left open.
	 */
	public static String readFromFileInputStream(FileInputStream inputStream){
		StringBuffer buffer = new StringBuffer();
		if ( inputStream != null ) {
			try {
				InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
				BufferedReader bufferreader = new BufferedReader(inputStreamReader);
				String line = null;
				line = bufferreader.readLine();
				while (line != null) {

					buffer.append(line);
					line = bufferreader.readLine();
				}	
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Throwable e) {
				// Any other failure returns what was read so far
			}
		}
		return buffer.toString();
	}
}
