package com.belvimex.cartedecantari;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Places a prebuilt SQLite file from the assets at mPath. onCreate and onUpgrade do nothing, so
 * the schema comes entirely from that file. The static query helpers each open and close their own
 * connection by name rather than using mDataBase.
 */
public class CantariUtils extends SQLiteOpenHelper {

	private static final String TAG = "CantariUtils";

	// The Android's default system path of your application database.
	private String mPath = Constants.DATABASE_PATH + Constants.DATABASE_NAME;

	private final Context mContext;

	private SQLiteDatabase mDataBase;

	public CantariUtils(Context context) {

		// The helper version stays 1. Refreshes of the bundled file are tracked separately, by
		// comparing the "db_version" preference with Constants.DATABASE_VERSION.
		super(context, Constants.DATABASE_NAME, null, 1);
		mContext = context;
	}

	/**
	 * Creates a empty database on the system and rewrites it with your own
	 * database.
	 * */
	public void createDataBase() {

		// The context's own database folder, asked here since the helper may be made before the
		// context has its base.
		mPath = mContext.getDatabasePath(Constants.DATABASE_NAME).getPath();
		boolean dataBaseExist = databaseExists();
		if (dataBaseExist) {
			// Check current db version
			Resources res = mContext.getResources();
			SharedPreferences settings = mContext.getSharedPreferences(res.getText(R.string.app_name)
			        .toString(), Context.MODE_PRIVATE);
			// A missing key reads as 1. An install that has a database but no stored version
			// therefore counts as outdated while DATABASE_VERSION is above 1.
			int dbVersion = settings.getInt("db_version", 1);
			Log.d(Constants.TAG, "db_version = " + dbVersion);
			// The outdated file is deleted and replaced by a fresh copy of the asset. A failed copy
			// is logged and leaves the stored version as it was, so the next launch tries again.
			if (dbVersion < Constants.DATABASE_VERSION) {
				// database does exist, but it is outdated
				this.mContext.deleteDatabase(Constants.DATABASE_PATH + Constants.DATABASE_NAME);
				try {
					this.copyDataBase();
		        } catch (IOException e) {
			        Log.e(TAG, "Error: " + e);
			        return;
		        }

				// Update database version
				SharedPreferences.Editor edit = settings.edit();
				edit.putInt("db_version", Constants.DATABASE_VERSION);

				// A value of 0 means the key was never stored. It is set to 20, the same default
				// that SongActivity reads.
				int ds = settings.getInt("dimensiuni_text", 0);

				if (ds == 0) {
					edit.putInt("dimensiuni_text", 20);
				}
				// After a database refresh, night theme always ends up off.
				boolean tn = settings.getBoolean("tema_noapte", false);
				if (tn) {
					edit.putBoolean("tema_noapte", false);
				}
				edit.commit();
				
			}
		} else {

			// By calling this method and empty database will be created into
			// the default system path
			// of your application so we are gonna be able to overwrite that
			// database with our database.
			this.getReadableDatabase();
			// On first install a failed copy throws Error, while the update path above only logs
			// it.
			try {
				this.copyDataBase();
			} catch (IOException e) {
				throw new Error("Error copying database");
			}
		}
	}

	/**
	 * Check if the database already exist to avoid re-copying the file each
	 * time you open the application.
	 * 
	 * @return true if it exists, false if it doesn't
	 */
	private boolean databaseExists() {

		SQLiteDatabase checkDB = null;
		try {
			// If the file is absent or cannot be opened, openDatabase throws SQLiteException. That
			// exception is caught here and counts as "does not exist".
			checkDB = SQLiteDatabase.openDatabase(mPath, null, SQLiteDatabase.OPEN_READONLY);
		} catch (SQLiteException e) {
			e.printStackTrace();
		}

		if (checkDB != null) {
			checkDB.close();
		}

		// Existence means a read-only open succeeded, not merely that a file is present.
		return (checkDB == null ? false : true);
	}

	/**
	 * Copies your database from your local assets-folder to the just created
	 * empty database in the system folder, from where it can be accessed and
	 * handled. This is done by transfering bytestream.
	 * */
	private void copyDataBase() throws IOException {

		InputStream myInput = mContext.getAssets().open(Constants.DATABASE_NAME);
		// FileOutputStream truncates whatever is at mPath, so the asset replaces the empty
		// database made by getReadableDatabase.
		OutputStream myOutput = new FileOutputStream(mPath);

		byte[] buffer = new byte[1024];
		int length;
		// Copies in 1024-byte chunks until read returns -1 at end of stream.
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}

		myOutput.flush();
		myOutput.close();
		myInput.close();
		
	}

	public void openDataBase() throws SQLException {

		// Opens read-only. This handle is released only in close().
		mDataBase = SQLiteDatabase.openDatabase(mPath, null, SQLiteDatabase.OPEN_READONLY);

	}

	@Override
	public synchronized void close() {

		// mDataBase stays null unless openDataBase was called.
		if (mDataBase != null) {
			mDataBase.close();
		}
		super.close();
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite
	 * .SQLiteDatabase)
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	/*
	 * (non-Javadoc)
	 * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database
	 * .sqlite.SQLiteDatabase, int, int)
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * Returns the cantare text of the first row whose titlu equals inputTitlu exactly. When no row
	 * matches, getString on the empty cursor throws, and "" is returned.
	 */
	public static String getDescription(Context context, String inputTitlu) {
		// Create or open database
		SQLiteDatabase myDB = null;

		Cursor cur = null;
		String description = "";

		try {
			myDB = context.openOrCreateDatabase(Constants.DATABASE_NAME, Context.MODE_PRIVATE, null);
			String query = "SELECT " + "_ID, " + Constants.CANTARE + " FROM cantari where " + Constants.TITLU
			        + " = ? LIMIT 1";
			if (Constants.debug)
				Log.d(Constants.TAG, "We query " + query);
			cur = myDB.rawQuery(query, new String[] { inputTitlu });

			if (cur != null) {
				cur.moveToFirst();
				description = cur.getString(cur.getColumnIndex(Constants.CANTARE));
			}
		} catch (Exception e) {
			Log.e(Constants.TAG, "Exception on quering " + e);
		} finally {
			if (cur != null)
				cur.close();
			if (myDB != null)
				myDB.close();
		}

		return description;
	}

	/**
	 * Substring match on the cautare column. The input is wrapped in %, so empty input matches
	 * every row with a non-null cautare. Any % or _ in the input acts as a wildcard.
	 */
	public static ArrayList<String> getList(Context context, String inputTitlu) {
		// Create or open database
		SQLiteDatabase myDB = null;

		Cursor cur = null;
		ArrayList<String> result = new ArrayList<String>();

		try {
			myDB = context.openOrCreateDatabase(Constants.DATABASE_NAME, Context.MODE_PRIVATE, null);
			String query = "SELECT " + "_ID, " + Constants.TITLU + " FROM cantari where cautare like ? ";
			if (Constants.debug)
				Log.d(Constants.TAG, "We query " + query);
			cur = myDB.rawQuery(query, new String[] { "%" + inputTitlu + "%" });

			// On an empty result getString throws and is caught, so an empty list is returned.
			if (cur != null) {
				cur.moveToFirst();
				do {
					String titlu = cur.getString(cur.getColumnIndex(Constants.TITLU));
					result.add(titlu);
				} while (cur.moveToNext());
			}
		} catch (Exception e) {
			Log.e(Constants.TAG, "Exception on quering " + e);
		} finally {
			if (cur != null)
				cur.close();
			if (myDB != null)
				myDB.close();
		}

		return result;
	}

	/**
	 * All titles in the table's stored order. There is no ORDER BY.
	 */
	public static ArrayList<String> getFullList(Context context) {
		// Create or open database
		SQLiteDatabase myDB = null;

		Cursor cur = null;
		ArrayList<String> result = new ArrayList<String>();

		try {
			myDB = context.openOrCreateDatabase(Constants.DATABASE_NAME, Context.MODE_PRIVATE, null);
			String query = "SELECT " + "_ID, " + Constants.TITLU + " FROM cantari";
			if (Constants.debug)
				Log.d(Constants.TAG, "We query " + query);
			cur = myDB.rawQuery(query, null);

			if (cur != null) {
				cur.moveToFirst();
				do {
					String titlu = cur.getString(cur.getColumnIndex(Constants.TITLU));
					result.add(titlu);
				} while (cur.moveToNext());
			}
		} catch (Exception e) {
			Log.e(Constants.TAG, "Exception on quering " + e);
		} finally {
			if (cur != null)
				cur.close();
			if (myDB != null)
				myDB.close();
		}

		return result;
	}

	/**
	 * Categories 0-3 and subcategories 0-3 map to consecutive row windows. Each start is the
	 * previous start plus the previous count, e.g. 31 + 27 = 58. Together they cover rows 0 to 300
	 * (280 + 21 = 301). Unmatched values leave the window at 0, 0.
	 */
	public static ArrayList<String> getTematicList(Context context, int categorie, int subcategorie) {
		// Create or open database
		SQLiteDatabase myDB = null;

		Cursor cur = null;
		ArrayList<String> result = new ArrayList<String>();

		try {
			int startNr = 0;
			int nrCantari = 0;
			switch (categorie) {
				case 0:
					switch (subcategorie) {
						case 0:
							startNr = 0;
							nrCantari = 31;
							break;
						case 1:
							startNr = 31;
							nrCantari = 27;
							break;
						case 2:
							startNr = 58;
							nrCantari = 14;
							break;
						case 3:
							startNr = 72;
							nrCantari = 10;
							break;
					}

					break;
				case 1:
					switch (subcategorie) {
						case 0:
							startNr = 82;
							nrCantari = 10;
							break;
						case 1:
							startNr = 92;
							nrCantari = 14;
							break;
						case 2:
							startNr = 106;
							nrCantari = 20;
							break;
						case 3:
							startNr = 126;
							nrCantari = 9;
							break;
					}

					break;
				case 2:
					switch (subcategorie) {
						case 0:
							startNr = 135;
							nrCantari = 26;
							break;
						case 1:
							startNr = 161;
							nrCantari = 17;
							break;
						case 2:
							startNr = 178;
							nrCantari = 36;
							break;
						case 3:
							startNr = 214;
							nrCantari = 14;
							break;
					}

					break;
				case 3:
					switch (subcategorie) {
						case 0:
							startNr = 228;
							nrCantari = 17;
							break;
						case 1:
							startNr = 245;
							nrCantari = 29;
							break;
						case 2:
							startNr = 274;
							nrCantari = 6;
							break;
						case 3:
							startNr = 280;
							nrCantari = 21;
							break;
					}

					break;
			}
			myDB = context.openOrCreateDatabase(Constants.DATABASE_NAME, Context.MODE_PRIVATE, null);
			// SQLite "LIMIT offset, count" form. For example, category 1, subcategory 2 gives
			// LIMIT 106, 20, the 107th to 126th rows in table order.
			String query = "SELECT " + "_ID, " + Constants.TITLU + " FROM cantari LIMIT " + startNr + ", " + nrCantari;
			if (Constants.debug)
				Log.d(Constants.TAG, "We query " + query);
			cur = myDB.rawQuery(query, null);

			if (cur != null) {
				cur.moveToFirst();
				do {
					String titlu = cur.getString(cur.getColumnIndex(Constants.TITLU));
					result.add(titlu);
				} while (cur.moveToNext());
			}
		} catch (SQLException e) {
			Log.e(Constants.TAG, "Exception on quering " + e);
		} finally {
			if (cur != null)
				cur.close();
			if (myDB != null)
				myDB.close();
		}

		return result;
	}

	public static void showMessage(Context context, String message){
		int duration = Toast.LENGTH_SHORT;
		Toast toast = Toast.makeText(context, message, duration);
		toast.show();
	}
	
	public static void showLongMessage(Context context, String message){
		int duration = Toast.LENGTH_LONG;
		Toast toast = Toast.makeText(context, message, duration);
		toast.show();
	}
}
