/*
 * Keeps purchase records and a text log in a local SQLite database that is opened for writing as
 * soon as the bean is constructed. Callers should call close when they are done. Each purchase row
 * is keyed by the full purchase JSON and stores the product id, a fixed marker and a date string.
 * isPurchased counts only the rows for a product that carry that marker. Log rows store text with
 * the current date appended plus a millisecond timestamp, and getLog returns their text newest
 * first.
 */
package net.jalsaza.android.kanjidraw.jlpt5.billingv31;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Date;

public class PurchaseBean {
	private static final String DATABASE_NAME = "purchasedb";
	private static final String DATABASE_TABLE = "purchase";
	private static final String LOG_TABLE = "log";
	private static final int DATABASE_VERSION = 1;

	static final String PURCHASED_ORDER_ID = "_id";
	static final String PURCHASED_PRODUCT_ID = "product";
	static final String PURCHASED_SECRET = "secret";
	static final String PURCHASED_CREATED = "created";
	private static final String PURCHASED_COLUMNS[]={PURCHASED_ORDER_ID,PURCHASED_PRODUCT_ID,PURCHASED_SECRET,PURCHASED_CREATED};
	
	static final String LOG_TEXT = "text";
	static final String LOG_CREATED = "created";
	private static final String LOG_COLUMNS[]={LOG_TEXT,LOG_CREATED};
	
	private DatabaseHelper mDatabaseHelper;
	private SQLiteDatabase mDb;

	public PurchaseBean(Context context) {
		super();
		this.mDatabaseHelper = new DatabaseHelper(context);
		// On the first run, opening the database triggers the helper's onCreate, which creates
		// both tables.
		this.mDb = this.mDatabaseHelper.getWritableDatabase();
	}

	public void close() {
		this.mDatabaseHelper.close();
	}
	
	public void addPurchase(String originalJson, String productId, long created) {
		ContentValues values = new ContentValues();
		// The whole JSON string is the primary key. Inserting the same JSON twice makes insert
		// fail with -1 and leaves the first row in place.
		values.put(PURCHASED_ORDER_ID, originalJson);
		values.put(PURCHASED_PRODUCT_ID, productId);
		// isPurchased looks for this same marker, so rows written without it are not counted.
		values.put(PURCHASED_SECRET, "orchid");
		// Stored as Date.toString text rather than milliseconds, unlike the log's created column.
		values.put(PURCHASED_CREATED, new Date(created).toString());
		this.mDb.insert(DATABASE_TABLE, null, values);
	}
	
	public void addLog(String originalJson) {
		ContentValues values = new ContentValues();
		values.put(LOG_TEXT,originalJson+" - "+new Date());
		// Milliseconds here let getLog order the entries numerically by time.
		values.put(LOG_CREATED,System.currentTimeMillis());
		this.mDb.insert(LOG_TABLE, null, values);
	}

	public void removePurchase(String productId) {
		// Deletes every row for the product, whatever its order JSON.
		this.mDb.delete(DATABASE_TABLE, PURCHASED_PRODUCT_ID+"=?", 
			new String[]{
				productId
			});
	}
	
	public boolean isPurchased(String productId) {
		boolean result = false;
		// The product id is bound as a parameter. Any matching row with the marker makes the
		// result true.
		Cursor c = this.mDb.rawQuery("select count(*) from "+DATABASE_TABLE+" where "+PURCHASED_SECRET+"='orchid' and "+PURCHASED_PRODUCT_ID+"=?", new String[]{productId});
		if (c.moveToNext()){
			result = c.getInt(0)>0;
		}
		c.close();
		return result;
	}
	
	public ArrayList<String> getLog() {
		ArrayList<String> result = new ArrayList<String>();
		// "order by 2" sorts on the created column, newest first, and only the text column is
		// returned.
		Cursor c = this.mDb.rawQuery("select "+LOG_TEXT+","+LOG_CREATED+" from "+LOG_TABLE+" order by 2 desc", null);
		while(c.moveToNext()){
			result.add(c.getString(0));
		}
		c.close();
		return result;
	}

	/**
	 * This creates/opens the database.
	 */
	private class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context) {
			// Version 1 with an empty onUpgrade, so raising the version would leave existing
			// tables unchanged.
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Runs only when the database file does not exist yet, and creates both the purchase
			// and log tables.
			createPurchaseTable(db);
		}

		private void createPurchaseTable(SQLiteDatabase db) {
			db.execSQL(
					"CREATE TABLE "+DATABASE_TABLE+"("+
							PURCHASED_ORDER_ID+" TEXT PRIMARY KEY, "+
							PURCHASED_PRODUCT_ID+" TEXT, "+
							PURCHASED_SECRET+" TEXT, "+
							PURCHASED_CREATED+" NUMERIC"+
							")"
					);
			db.execSQL(
					"CREATE TABLE "+LOG_TABLE+"("+
							LOG_TEXT+" TEXT, "+
							LOG_CREATED+" NUMERIC"+
							")"
					);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
