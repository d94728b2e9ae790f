package com.belvimex.cartedecantari;

import android.graphics.Color;

public class Constants {

	public final static String TAG = "Carte de cantari";
	/**
	 * Follows the generated BuildConfig.DEBUG and gates the verbose query logging.
	 */
	public final static boolean debug = BuildConfig.DEBUG;

	public final static int STAR = 0;
	public final static int COLOR_BABYBLUE = Color.rgb(137, 207, 240); 

	// Database fields
	public static final String CANTARE = "cantare";

	public static final String TITLU = "titlu";

	// Intent information
	public static final String MODE = "mode";
	public static final String TAB = "tab";

	// The database starts in assets and its moved here after the first load

	// The Android's default system path of your application database.
	public static final String DATABASE_PATH = "/data/data/com.belvimex.cartedecantari/databases/";
	/**
	 * The same name is used for the asset file and for the on-device database.
	 */
	public static final String DATABASE_NAME = "cantari.db";
	/**
	 * Raising this makes createDataBase replace an installed database with the asset copy on next
	 * launch.
	 */
	public static final int DATABASE_VERSION = 7;
	
	public static final String CHANGELOG = "changelog.txt";

}
