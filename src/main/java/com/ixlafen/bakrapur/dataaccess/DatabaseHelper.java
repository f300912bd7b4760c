/*
 * Provides one process-wide SQLite database that is seeded from a bundled asset file of the same
 * name. The first getInstance call checks whether the database at the app's database path opens
 * and reports version 5. If it does not, the asset is copied over it. The helper is then built and
 * a writable handle is cached in a static field, which getDatabase returns. Later getInstance
 * calls skip all of this and return the same instance, whatever name or context they pass.
 */
package com.ixlafen.bakrapur.dataaccess;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DatabaseHelper extends SQLiteOpenHelper{

	/**
	 * Set once by initialize; every later getInstance returns this object, even when it is asked
	 * for a different database name.
	 */
	private static DatabaseHelper instance = null;
	
	private Context context = null;
	
	/**
	 * Static, so getDatabase returns the handle opened in initialize no matter which instance it
	 * is called on.
	 */
	private static SQLiteDatabase sqliteDb = null;
	
	/**
	 * Must equal the version stored in the asset database, because checkDatabase treats any other
	 * version as missing and triggers a fresh copy.
	 */
	private static final int DATABASE_VERSION = 5;
	
	private static String DB_PATH = "";
	
	private static String DB_PATH_PREFIX = "/data/data/";
	
	private static String DB_PATH_SUFFIX = "/databases/";
	
	private static final String TAG = "DatabaseHelper";
	
	/**
	 * Public constructor
	 * @param aContext application context. 
	 * @param databaseName desired database name 
	 * @param factory custom Cursor Factory
	 * @param version
	 */
	public DatabaseHelper(Context aContext, String databaseName, SQLiteDatabase.CursorFactory factory, int version) {
		super(aContext, databaseName, factory, version);
		
		context = aContext;
		Log.i(TAG, "Create or Open Database : " + databaseName);	
	}
	
	/**
	 * initializes static instance of this class and sets up the database
	 * @param aContext application context. 
	 * @param databaseName desired database name
	 */
	private static void initialize(Context aContext, String databaseName){
		if(instance == null){
			// If the copy fails, for example because no such asset exists, the error is only
			// logged and the helper still opens the path, where SQLiteOpenHelper makes an empty
			// database whose onCreate adds nothing.
			if(!checkDatabase(aContext, databaseName)){
				try{
					copyDatabase(aContext, databaseName);
				}catch(Exception e){
					Log.e(TAG, "Database does not exists and there is no copy of database in asset directory");
				}
			}
			Log.i(TAG, "Creating database instance ....");
			instance = new DatabaseHelper(aContext, databaseName, null, DATABASE_VERSION);
			// Opened after the copy so that the copied file is the one SQLiteOpenHelper opens and
			// version-checks against DATABASE_VERSION.
			sqliteDb = instance.getWritableDatabase();
			Log.i(TAG, "Database instance created!");
		}
	}
	
	public static final DatabaseHelper getInstance(Context aContext, String databaseName)
    {		
		initialize(aContext, databaseName);
		return instance;
    }
	
	public SQLiteDatabase getDatabase(){
		
		return sqliteDb;
	}
	
	public void copyDatabase(String databaseName) throws IOException{
		
		copyDatabase(context, databaseName);
	}
	
	private static void copyDatabase(Context aContext, String databaseName) throws IOException{
		// The asset name equals the database name, so "bakrapur" is read from assets/bakrapur.
		InputStream myInput = aContext.getAssets().open(databaseName);
		
		String outFileName = getDatabasePath(aContext, databaseName);
		
		String dataDir = new File(outFileName).getParent();
		
		// if directory does not exists form it.
		File dbFile = new File(dataDir);
		if(!dbFile.exists()){
			// mkdir creates only the last directory, so the parent of the databases directory must
			// already exist.
			dbFile.mkdir();
		}
		
		Log.i(TAG, "Copying local database into : " + outFileName);
		// FileOutputStream truncates an existing file, so an old database with the wrong version
		// is replaced entirely.
		OutputStream myOutput = new FileOutputStream(outFileName);
		
		// Copy the data from assest to created empty database
		byte[] buffer = new byte[1024];
		
		int length;
		
		// read returns -1 at the end of the stream, which ends the loop; data moves in chunks of
		// up to 1024 bytes.
		while((length = myInput.read(buffer)) > 0){
			myOutput.write(buffer, 0, length);
		}
		
		myOutput.flush();
		myOutput.close();
		myInput.close();
		Log.i(TAG, "Database (" + databaseName + ") copied successfully!");
	}
	
	public boolean checkDatabase(String databaseName){
		return checkDatabase(context, databaseName);
	}
	
	/**
	 * Returns true only when the file opens read-only and its version is exactly 5; a version-4
	 * file gives false, so it is recopied. A missing file makes openDatabase throw
	 * SQLiteException, which is caught and also gives false.
	 */
	private static boolean checkDatabase(Context aContext, String databaseName){
		boolean result = false; 
		try{
			String myPath = getDatabasePath(aContext, databaseName);
			Log.i(TAG, "Trying to conntect to : " + myPath);
			SQLiteDatabase checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
			Log.i(TAG, "Database " + databaseName + " found!");
			if(checkDB != null){
				int version = checkDB.getVersion();
				checkDB.close();
				if(version == DATABASE_VERSION){
					result = true;
				}
			}
		}catch(SQLiteException e){
			Log.i(TAG, "Database " + databaseName + " does not exists!");
		}
		return result;
	}
	
	public String getDatabasePath(String databaseName){
		return getDatabasePath(context, databaseName);
	}
	
	private static String getDatabasePath(Context aContext, String databaseName){
		// The path SQLiteOpenHelper opens, e.g. "/data/data/p/databases/bakrapur" for "bakrapur" in
		// package "p". The result is also kept in the static DB_PATH.
		DB_PATH = aContext.getDatabasePath(databaseName).getPath();
		return DB_PATH;
	}

	

	/**
	 * Left empty because the tables come from the copied asset rather than from SQL run here.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.i(TAG, "OnCreate :: Called ");		
	}

	/**
	 * Only logs; no schema change is made when the stored version differs.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i(TAG, "OnCreate :: Upgrade ");	
	}
}
