/*
 * Stores received push messages in one SQLite table, gcmmessage, through a thin wrapper whose
 * generic insert, update, query and delete calls take a table name and hand it straight to the
 * database. The constructor opens a writable database at once, so the helper callbacks run then:
 * onCreate builds the table on first use, onUpgrade drops and rebuilds it, and onOpen tries to add
 * the messagetime column on every open. insertGCM depends on that column, because it writes
 * messagetime next to the columns the create statement defines.
 */
package kr.co.galvazo.deliveryadm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;

import kr.co.galvazo.util.Dlog;

public class GCMDB {
	private static final String DATABASE_NAME = "zcalladm_gcm.db";
    private static final int DATABASE_VERSION = 1;

    public static final String GCM_MESSAGE_TABLE_NAME = "gcmmessage";
	private Context context = null;
	
	/**
	 * Each GCMDB has its own, so closing one leaves the others' open.
	 */
	private SQLiteDatabase database;
	OpenHelper openHelper;
	
	/**
	 * messagetime is not created here; onOpen adds it after the table exists.
	 */
	private static final String GCM_MESSAGE_CREATE = 
			" CREATE TABLE IF NOT EXISTS gcmmessage ("+
			"    _id INTEGER PRIMARY KEY AUTOINCREMENT ," +
			"    msrl  \t\tTEXT NULL," +
			"    datetime    TEXT NULL," +
			"    ridertel    TEXT NULL," +
			"    ridername    TEXT NULL," +
			"    gcmmsg      TEXT NULL," +
			"    msg_check   TEXT NULL," +
			"    message1\tTEXT NULL," +
			"    message2\tTEXT NULL," +
			"    message3\tTEXT NULL," +
			"    message4\tTEXT NULL," +
			"    message5\tTEXT NULL" +
			" ) ";
	
	public GCMDB(Context context) {
    	this.context = context;
    	openHelper = new OpenHelper(this.context);
        // Opening here can create or upgrade the file, so construction may do disk work.
        database = openHelper.getWritableDatabase();
    }
	
	//GCM DB insert
    public long insertGCM(String key1, String msrl, String datetime, String ridertel, String ridername, String gcmmsg, String msg_check, String messagetime) {
    	ContentValues values = new ContentValues();
    	
    	values.clear();
    	// key1 is stored in the message1 column; message2 to message5 are never written here.
    	values.put("message1", key1);
    	values.put("msrl", msrl);
    	values.put("datetime", datetime);
    	values.put("ridertel", ridertel);
    	values.put("ridername", ridername);
    	values.put("gcmmsg", gcmmsg);
    	values.put("msg_check", msg_check);
    	values.put("messagetime", messagetime);
    	
    	return insert(GCM_MESSAGE_TABLE_NAME, values);
    }
    
    /**
     * Pairs updateFields[i] with updateValues[i], so updateValues must be at least as long as
     * updateFields, and the row count from the inner update is not returned.
     */
    public void update(String tableName, String[] updateFields, String[] updateValues, String selection, String[] selectionArgs) {
    	long l = -1;
    	ContentValues values = new ContentValues();
    	
    	values.clear();
    	for (int i = 0; i < updateFields.length; i++) {
    		values.put(updateFields[i], updateValues[i]);
    	}
    	
    	l = update(tableName, values, selection, selectionArgs);
    }
    
    /**
     * A null where clause matches every row, so the table is emptied and the deleted count is
     * returned.
     */
    public int deleteAll(String table_name) {
    	return delete(table_name, null, null);
    }

    /**
     * Runs a plain query with no grouping or having clause; the caller owns and must close the
     * returned cursor.
     */
    public Cursor query (String table_name, 
							    String[] projection, 
							    String selection, 
							    String[] selectionArgs, 
							    String sortOrder) {
		SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables(table_name);

		return sqlBuilder.query(database, projection, selection, selectionArgs, null, null, sortOrder);
    }
    
    public long insert(String table_name, ContentValues values) {
    	long count = 0;
    	database.beginTransaction();
    	try {
    		// SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
    		count = database.insert(table_name, null, values);
    		database.setTransactionSuccessful();
    	} finally {
    		database.endTransaction();
    	}
		return count;
    }
    
    public int update (String table_name,
    	        		ContentValues values,
			            String selection,
			            String[] selectionArgs) {
		return database.update(table_name, values, selection, selectionArgs);
    }

    public int delete (String table_name, String selection, String[] selectionArgs) {
		return database.delete(table_name, selection, selectionArgs);
    }
    
    /**
     * Closes the helper, which closes the database opened in the constructor.
     */
    public void close() {
    	if(openHelper != null) {
			openHelper.close();
		}
    }
    
    private static class OpenHelper extends SQLiteOpenHelper {
    	public OpenHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}
    	
    	@Override
        public void onCreate(SQLiteDatabase db) {
    		db.execSQL(GCM_MESSAGE_CREATE);
        }
    	
    	@Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Dlog.i("DB Upgrade", 
            		"Upgrading db from version" + 
                    oldVersion + " to" + 
                    newVersion + ", which will destroy all old data");
            
            // Every stored message is lost, then the table is rebuilt without messagetime, which
            // onOpen adds back.
            db.execSQL("DROP TABLE IF EXISTS gcmmessage");
            onCreate(db);
        }
    	
    	@Override
    	public void onOpen(SQLiteDatabase db) {
			super.onOpen(db);
			// adds the messagetime column; fails harmlessly once it already exists
			try {
				String sql = "ALTER TABLE gcmmessage ADD COLUMN messagetime TEXT NULL;";
				db.execSQL(sql);
			} catch(Exception e) {}
		}
    }
}
