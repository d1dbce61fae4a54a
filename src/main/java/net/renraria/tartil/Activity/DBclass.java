package net.renraria.tartil.Activity;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.mobyan.logApi.logError;
import net.renraria.tartil.R;

/**
 *
 * <h2>کلاس کار با دیتابیس</h2>
 * <p>
 * این کلاس قابلیت انجام انواع اپلیکیشن های دیتابیس را دارد
 * </p>
 *
 */
@SuppressLint("NewApi")
public class DBclass extends SQLiteOpenHelper {
	SQLiteDatabase DB;
	Context context;
	String DBname, DBpath;
	boolean DataExit;
	int Version;
	String[] FieldName;
	String[] FieldType;
	
	
	

	/**
	 * Db version is read from R.string.databaseVersion
	 * @param c
	 * (Context) Context ==> instance of class
	 * @param n
	 * (String) Db name
	 * @param f
	 * (CursorFactory) CursorFactory ==> default mode for factory used for creating cursor
	 * @param ft
	 * (String[]) field names
	 * @param type
	 * (String[]) field types
	 * @param de
	 * (boolean) data exist flag
	 */
	public DBclass(Context c, String n, SQLiteDatabase.CursorFactory f, String[] ft,String[] type,
			boolean de) {
		// The version is parsed from a string resource, so a non-numeric value throws
		// NumberFormatException here, before any field is set.
		super(c, n, f, Integer.valueOf(c.getResources().
						getString(R.string.databaseVersion)));
					
		// Only this constructor sets FieldName and FieldType. Insert and Edit read them, so they
		// need an instance built this way.
		FieldName = ft;
		FieldType = type;
		DataExit = de;
		context = c;
	}
	public DBclass(Context c, String DBP, String DBN,
			boolean de) {
		// DBpath and DBname are joined with no separator in between, so DBP must end with a path
		// separator.
		super(c, DBN, null,Integer.valueOf(c.getResources().getString(R.string.databaseVersion)));
				
		Version = Integer.valueOf(c.getResources().
				getString(R.string.databaseVersion));
		
		DataExit = de;
		context = c;
		DBname = DBN;
		DBpath=DBP;
		
	}
	
	/**
	 * check Db exit and create it
	 * */
	public void createDataBase() throws IOException {

		try {
		boolean dbExist = checkDataBase();
		if (!dbExist) {
			// Opening through the helper creates the file and its folder in the app's database
			// directory. This gives the copy below a target when DBpath points there.
			this.getReadableDatabase().close();

			try {

				copyDataBase();

			} catch (IOException e) {
				throw new Error("Error copying database");
			}
		}
		} catch (Exception ex) {
			// Every exception, including one from checkDataBase, is logged and swallowed here;
			// callers never see a failure.
			logError.getInstance().LogError(ex);
		}
	}

	/**
	 * Empty on purpose: the schema comes from the asset copied by createDataBase, not from here.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		
	}
	
	/**
	 * Raising databaseVersion does nothing to the existing data, because no migration runs.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
								
	}

	
	/**
	 * @param titlews
	 * (String) titlews table name
	 * @param content
	 * (String[]) content to insert in table
	 * use ==> Db.Insert(TableName,Content);	
	 */
	public void Insert(String titlews, String[] content) throws Exception {
		try {
			SQLiteDatabase db = this.getWritableDatabase();

			ContentValues values = new ContentValues();

			// FieldType supplies the column names. content must have at least FieldType.length
			// entries; otherwise the out-of-bounds exception is logged and thrown, and no row is
			// inserted.
			for (int i = 0; i < FieldType.length; i++) {
				values.put(FieldType[i], content[i]); // content to insert
														// into the table
			}
			db.insertOrThrow(titlews, null, values);
		} catch (Exception ex) {
			logError.getInstance().LogError(ex);
			throw ex;
		}
	}
	
	/**
	 * @param titlews
	 * (String) table name to insert
	 * @param columname
	 * ([]String) column name of table
	 * @param content
	 * ([]String) content to insert 
	 * */
	public void InsertTextType(String titlews, String[] columname, String[] content) throws Exception {
		try {
			SQLiteDatabase db = this.getWritableDatabase();
	
			ContentValues values = new ContentValues();
	
	
			// content must be at least as long as columname; otherwise nothing is inserted and the
			// error is logged and thrown.
			for (int i = 0; i < columname.length; i++) {
				values.put(columname[i], content[i]); 
			}
			db.insertOrThrow(titlews, null, values);
		} catch (Exception ex) {
			logError.getInstance().LogError(ex);
			throw ex;
		}
	}
	/**
	 * Replace value
	 * @param titlews table name
	 * @param cv (ContentValue) Key-value
	 * */
	public void InsertValues(String titlews, ContentValues cv)
			throws Exception {

		SQLiteDatabase db = this.getWritableDatabase();

		// replace deletes any row that conflicts on a unique key, then inserts cv.
		db.replace(titlews, null, cv);
	}
	
	/**
	 * @param titlews
	 * (String) table name to select
	 * @param Sql
	 * (String) select without where
	 * @param availablefieldf
	 * ([]String) field want to select
	 * */
	
	public Cursor SelectDistinct(String titlews, String Sql, String[] availablefieldf) throws Exception {

		SQLiteDatabase db = this.getReadableDatabase();
		// The first argument true makes the query DISTINCT. Sql is a WHERE clause without the
		// keyword and has no bind arguments.
		Cursor crsr = db.query(true,titlews, availablefieldf, Sql, null, null, null,
				null, null);
		return crsr;
	}
	
	/**
	 * Select all rows of a table ordered by FullName
	 * (Sql and availablefieldf are not used)
	 * @param titlews
	 * (String) table name to select
	 * */
	public Cursor SelectAllOrderByFullName(String titlews, String Sql, String[] availablefieldf) throws Exception {

		SQLiteDatabase db = this.getReadableDatabase();
		// Sql and availablefieldf are ignored. The table must have a FullName column. COLLATE
		// UNICODE is Android's locale-aware collator.
		Cursor crsr = db.rawQuery("SELECT * FROM " + titlews
				+ " ORDER BY FullName COLLATE UNICODE", null);
		return crsr;
	}
	
	
	/**
	 * @param titlews
	 * (String) name of table to select
	 * @param Sql
	 * (String) select without where
	 * @param availablefields
	 * (String[]) field want to select
	 * @param oBy
	 * (String) order by column name
	 * */

	public Cursor SelectDistinctOrderBy(String titlews, String Sql,
			String[] availablefields, String oBy) throws Exception {

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor crsr = db.query(true,titlews, availablefields, Sql, null, null,
				null, oBy, null);
		return crsr;
	}
	
	/**
	 * @param titlews
	 * (String) table name
	 * @param Sql
	 * (String) Where string
	 * @param availablefieldf
	 * ([]String) field to select
	 * */
	public Cursor Select(String titlews, String Sql, String[] availablefieldf)
			throws Exception {

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor crsr = db.query(titlews, availablefieldf, Sql, null, null, null,
				null, null);
		return crsr;
	}
	
	 /**
	 * @param titlews 
	 * (String) Table name
	 * @param Sql
	 * (String) Where string
	 * @param availablefields
	 * (String[]) Cursor field
	 * @param oBy
	 * (String) name of column to use order by
	 * */
	public Cursor SelectByOrderBy(String titlews, String Sql,
			String[] availablefields, String oBy) throws Exception {

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor crsr = db.query(titlews, availablefields, Sql, null, null, null,
				oBy);
		return crsr;
	}
	
	/**
	 * @param titlews
	 * (String) Table name
	 * @param Sql
	 * (String) Where without string
	 * @param availablefields
	 * (String[]) Cursor field
	 * @param gBy
	 * (String) name of column to use group by
	 * */
	public Cursor SelectGroupBy(String titlews, String Sql,
			String[] availablefields, String gBy) throws Exception {

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor crsr = db
				.query(titlews, availablefields, Sql, null, gBy, null, null);
		return crsr;
	}

	/**
	 * @param titlews
	 * (String) table name
	 * @param Sql
	 * (String) where table string
	 * @param availablefieldf
	 * (String[]) field to select
	 * */
	public Cursor SelectByTable(String titlews, String Sql,
			String[] availablefieldf) throws Exception {

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor crsr = db.query(titlews, availablefieldf, Sql, null, null, null,
				null, null);
		return crsr;
	}
	
	/**
	 * @param Sql
	 * (String) select full string query in db
	 * */
	public Cursor SelectFullQuery(String Sql) throws Exception {
		SQLiteDatabase db = this.getReadableDatabase();
		// Sql runs verbatim with no bind arguments.
		Cursor crsr = db.rawQuery(Sql, null);
		return crsr;
	}
	
	/**
	 * @param titlews
	 * (String) name of table to select
	 * @param content
	 * ([]String) content be save
	 * @param sql
	 * (String) Where without string
	 * */
	public void Edit(String titlews, String[] content,String sql)
			throws Exception {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		
		// FieldName entries are the values, keyed by FieldType. content becomes the where
		// arguments, so sql needs one ? per entry.
		for (int i = 0; i < FieldType.length; i++) {
			values.put(FieldType[i], FieldName[i]);
		}
		db.update(titlews, values, sql, content);
	}
	

    /**
     * Update table
     * @param titlews 
     * (String) table name
     * @param cv
     * (ContentValues) 
     * @param sql
     *          (String) Condition of update
     * use ==> Db.Update(TableName,Content,Condition);            
     */
    public void Update(String titlews,ContentValues cv,String sql) throws Exception{
        SQLiteDatabase db = this.getWritableDatabase();
        // The update is committed only if it returns normally. endTransaction in finally rolls it
        // back on an exception.
        db.beginTransaction();
        try {
            db.update(titlews, cv, sql, null);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

	
	/**
	 * @param titlews
	 * (String) Table name
	 * @param content
	 * ([]String[]) value of Where Clause
	 * @param whereClause
	 * (String) Where Clause(Example : pID = ?)
	 * use ==> Db.Delete(TableName,id,pID = ?);	
	 */
	public void Delete(String titlews, String[] content,String whereClause)
			throws Exception {

		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(titlews, whereClause, content);
	}
	
	
	/**
	 * Delete a database
	 * */
	public void DeleteDB()
	{    
	    // The boolean result of delete is not checked.
	    File file = new File(DBpath + DBname);
	    file.delete();
	    
	   
	}
	
	public void Delete1(String titlews, String[] content,String whereClause)
			throws Exception {

		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(titlews, whereClause, content);
	}


	

	/**
	 * copy db from assets folder
	 * */
	private void copyDataBase() throws IOException {
		InputStream myInput = null;
		OutputStream myOutput = null;
		try {
		
		// Open your local db as the input stream
		myInput = context.getAssets().open(DBname);

		// Path to the just created empty db
		String outFileName = DBpath + DBname;

		// Open the empty db as the output stream
		myOutput = new FileOutputStream(outFileName);

		// transfer bytes from the input file to the output file
		byte[] buffer = new byte[1024];
		int length;
		// read returns -1 at end of stream. It returns 0 only for an empty buffer, so the loop
		// stops at end of input.
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}

		// Close the streams
		myOutput.flush();
		myOutput.close();
		myInput.close();
		} catch (Exception ex) {
			logError.getInstance().LogError(ex);
			if (myOutput != null)
				myOutput.close();
			if (myInput != null)
				myInput.close();
			// no database is left behind by a failed copy, so the next open copies again
			new File(DBpath + DBname).delete();
		}

	}

	/**
	 * open db
	 * */
	public void openDataBase() throws SQLException {

		try {
		try {
			// Copies the asset first if no openable file exists at DBpath + DBname.
			createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Open the database
		String myPath = DBpath + DBname;
		// This handle is separate from the one the helper manages; close() releases both.
		DB = SQLiteDatabase.openDatabase(myPath, null,
				SQLiteDatabase.OPEN_READWRITE);
		} catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}

	}


	@Override
	public synchronized void close() {

		if (DB != null)
			DB.close();

		super.close();

	}

	private boolean checkDataBase() throws Exception {

		SQLiteDatabase checkDB = null;

		try {
			String myPath = DBpath + DBname;
			// A SQLiteException here means the file is missing or unreadable, and checkDataBase
			// returns false.
			checkDB = SQLiteDatabase.openDatabase(myPath, null,
					SQLiteDatabase.OPEN_READWRITE);
			checkDB.getVersion();
		} catch (SQLiteException e) {
			// database doesn't exist yet.
		}
		if (checkDB != null) {
			checkDB.close();
		}
		return checkDB != null;
	}

	

}
