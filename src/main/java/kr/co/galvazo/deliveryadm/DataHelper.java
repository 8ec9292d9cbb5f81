/*
 * Wraps a local SQLite database with four tables: address master, address detail, address group
 * and company. The constructor opens the database through the nested helper, creating it on first
 * use, and stores it in a static field. As a result the static query method works only after some
 * instance has been built, and all instances share the handle opened last. The insert helpers
 * build ContentValues and pass them to insert, which runs each row in its own transaction; update
 * and delete call the database directly.
 */
package kr.co.galvazo.deliveryadm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;

import kr.co.galvazo.util.Dlog;
import kr.co.galvazo.util.StringUtils;

public class DataHelper {
	static final String JUSO_MASTER_TABLE_NAME = "juso_master";
	static final String JUSO_DETAIL_TABLE_NAME = "juso_detail";
	static final String JUSO_GROUP_TABLE_NAME = "juso_group";
	static final String Company_TABLE_NAME = "company";
	private static final String DATABASE_NAME = "zcalladm.db";
	/**
	 * Raising this number makes onUpgrade run on the next open, and it drops all four tables with
	 * their data.
	 */
	private static final int DATABASE_VERSION = 1;
	
	/**
	 * Keyed by mcode alone, so inserting an existing mcode fails; SQLiteDatabase.insert reports
	 * that as -1 instead of throwing.
	 */
	private static final String JUSO_MASTER_CREATE =
			" CREATE TABLE IF NOT EXISTS juso_master (" + 
			"    mcode       TEXT NOT NULL," + 
			"    sido        TEXT NOT NULL," + 
			"    gugun       TEXT NOT NULL," + 
			"    dong        TEXT NOT NULL," + 
			"    ri          TEXT NULL," +
			"    jm_int1\t\tINTEGER DEFAULT 1," + 
			"    jm_int2\t\tINTEGER DEFAULT 0," + 
			"    jm_int3\t\tINTEGER DEFAULT 0," + 
			"    jm_text1\tTEXT NULL," + 
			"    jm_text2\tTEXT NULL," + 
			"    jm_text3\tTEXT NULL,"	+ 
			"    PRIMARY KEY (mcode)" +
			"  ) ";
	
	/**
	 * The key is the pair (mcode, dcode), so one mcode can have many detail rows but never two
	 * with the same dcode.
	 */
	private static final String JUSO_DETAIL_CREATE =
			" CREATE TABLE IF NOT EXISTS juso_detail (" + 
			"    mcode       TEXT NOT NULL," + 
			"    dcode       TEXT NOT NULL," + 
			"    apt         TEXT NULL," + 
			"    bunji       TEXT NULL," +
			"    newdong     TEXT NULL," + 
			"    newbunji    TEXT NULL," + 
			"    gno         INTEGER DEFAULT 0," + 
			"    jd_int1\t\tINTEGER DEFAULT 0," + 
			"    jd_int2\t\tINTEGER DEFAULT 0," + 
			"    jd_int3\t\tINTEGER DEFAULT 0," + 
			"    jd_text1\tTEXT NULL," + 
			"    jd_text2\tTEXT NULL," + 
			"    jd_text3\tTEXT NULL,"	+ 
			" \tPRIMARY KEY (mcode , dcode)" +
			"  ) ";
	
	private static final String JUSO_GROUP_CREATE = 
			" CREATE TABLE IF NOT EXISTS juso_group (" +
				"    gno         INTEGER NOT NULL," + 
				"    gname       TEXT NOT NULL," + 
				"    jg_int1     INTEGER DEFAULT 0," + 
				"    jg_int2\t\tINTEGER DEFAULT 0," + 
				"    jg_int3\t\tINTEGER DEFAULT 0," + 
				"    jg_text1\tTEXT NULL," + 
				"    jg_text2\tTEXT NULL," + 
				"    jg_text3\tTEXT NULL,"	+ 
				" \tPRIMARY KEY (gno)" +
				"  ) ";
	
	/**
	 * No primary key and all columns nullable, so inserting the same company twice stores two
	 * rows; insertCompany never writes etc1 to etc5, which stay null.
	 */
	private static final String COMPANY_CREATE = 
			" CREATE TABLE IF NOT EXISTS company (" + 
				"    companyid\tTEXT NULL," + 
				"    companyname\tTEXT NULL," + 
				"    companytel\tTEXT NULL," + 
				"    companytype\tTEXT NULL," + 
				"    companyaddr1\tTEXT NULL," + 
				"    companyaddr2\tTEXT NULL," + 
				"    companyaddr3\tTEXT NULL," + 
				"    companyincome\tTEXT NULL," + 
				"    companyx\tTEXT NULL," + 
				"    companyy\tTEXT NULL," + 
				"    vanid\tTEXT NULL," + 
				"    vancompany\tTEXT NULL," + 
				"    companymoney\tTEXT NULL," + 
				"    etc1\tTEXT NULL," + 
				"    etc2\tTEXT NULL," + 
				"    etc3\tTEXT NULL," + 
				"    etc4\tTEXT NULL," + 
				"    etc5\tTEXT NULL" + 
				"  ) ";
	
	/**
	 * Static, so it is shared by every DataHelper and by the static query method, and each new
	 * instance overwrites it with its own helper's handle.
	 */
	private static SQLiteDatabase database;
	OpenHelper openHelper ;
	private Context context;
	
	/**
	 * onCreate runs only when the database file does not yet exist; IF NOT EXISTS in each
	 * statement also keeps a repeated run from failing.
	 */
	private static class OpenHelper extends SQLiteOpenHelper{
		public OpenHelper(Context context){
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}
		
		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(JUSO_MASTER_CREATE);
			db.execSQL(JUSO_DETAIL_CREATE);
			db.execSQL(JUSO_GROUP_CREATE);
			db.execSQL(COMPANY_CREATE);
		}
		
		@Override
		public void onOpen(SQLiteDatabase db) {
			super.onOpen(db);
		}

		/**
		 * Any version change drops every table and rebuilds it empty, so cached rows must be
		 * loaded again afterwards.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
			Dlog.i("DB Upgrade", "Upgrading db from version"  + oldVersion + " to" + newVersion +", which will destroy all old data");
			db.execSQL("DROP TABLE IF EXISTS juso_master");
			db.execSQL("DROP TABLE IF EXISTS juso_detail");
			db.execSQL("DROP TABLE IF EXISTS juso_group");
			db.execSQL("DROP TABLE IF EXISTS company");
			onCreate(db);
		}
	}
	
	/**
	 * getWritableDatabase creates or upgrades the file if needed, and it does so on the calling
	 * thread.
	 */
	public DataHelper(Context context) {
		this.context =context;
		openHelper = new OpenHelper(this.context);
		database = openHelper.getWritableDatabase();
	}
	
	/**
	 * Every field is stored as text, including the coordinates and money amount.
	 */
	public void insertCompany(String companyid, String companyname, String companytel, String companytype, String companyaddr1
			,String companyaddr2, String companyaddr3, String companyincome, String companyx, String companyy, String vanid
			,String vancompany, String companymoney){
		ContentValues values = new ContentValues();
		values.clear();
		values.put("companyid", companyid);
		values.put("companyname", companyname);
		values.put("companytel", companytel);
		values.put("companytype", companytype);
		values.put("companyaddr1", companyaddr1);
		values.put("companyaddr2", companyaddr2);
		values.put("companyaddr3", companyaddr3);
		values.put("companyincome", companyincome);
		values.put("companyx", companyx);
		values.put("companyy", companyy);
		values.put("vanid", vanid);
		values.put("vancompany", vancompany);
		values.put("companymoney", companymoney);
		 
		 insert(Company_TABLE_NAME, values);
	}
	
	/**
	 * jm_int1 is set to 1 explicitly, which matches the column default.
	 */
	public void insertMaster(String mCode, String Sido, String Gugun, String Dong, String Ri){
		ContentValues values1 = new ContentValues();
		values1.clear();
		values1.put("mcode", mCode);
		values1.put("sido", Sido);
		values1.put("gugun", Gugun);
		values1.put("dong", Dong);
		values1.put("ri", Ri);
		values1.put("jm_int1", 1);
		
		insert(JUSO_MASTER_TABLE_NAME, values1);
	}
	
	/**
	 * gno arrives as a string for an INTEGER column; SQLite affinity stores numeric text such as
	 * "12" as the integer 12.
	 */
	public void insertDetail(String mCode, String dCode, String apt, String bunji, String newdong, String newbunji, String gno){
		ContentValues values1 = new ContentValues();
		values1.clear();
		values1.put("mcode", mCode);
		values1.put("dcode", dCode);
		values1.put("apt", apt);
		values1.put("bunji", bunji);
		values1.put("newdong", newdong);
		values1.put("newbunji", newbunji);
		values1.put("gno", gno);
		
		insert(JUSO_DETAIL_TABLE_NAME, values1);
	}
	
	/**
	 * If either argument is empty, both columns get the placeholder x instead of the given values.
	 */
	public void insertGroup(String gno, String gname){
		ContentValues values1 = new ContentValues();
		values1.clear();
		
		if(StringUtils.isEmpty(gno) || StringUtils.isEmpty(gname)){
			values1.put("gno", "x");
			values1.put("gname", "x");
		}else{
			values1.put("gno", gno);
			values1.put("gname", gname);
		}
		
		insert(JUSO_GROUP_TABLE_NAME, values1);
	}

	/**
	 * Fields and values are paired by index, so updateValues must be at least as long as
	 * updateFields or the loop throws ArrayIndexOutOfBoundsException; the affected row count is
	 * not passed back.
	 */
	public void update(String tableName, String[] updateFields, String[] updateValues, String selection, String[] selectionArgs)
	{
		ContentValues values = new ContentValues();
		values.clear();
		
		for(int i = 0; i < updateFields.length; i++){
			values.put(updateFields[i], updateValues[i]);
		}

		long l = update(tableName, values, selection, selectionArgs);
	}

	/**
	 * A null where clause deletes every row; the number of rows removed is returned.
	 */
	public int deleteAll(String table_name)
	{
		return delete(table_name, null, null);
	}

	/**
	 * Reads through the static handle, which is set only in the constructor, so a DataHelper must
	 * exist before this is called; the caller owns the returned cursor and must close it.
	 */
	public static Cursor query(String table_name, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables(table_name);
		
		return sqlBuilder.query(database, projection, selection, selectionArgs, null, null, sortOrder);
	}
	
	/**
	 * Each call commits its own single-row transaction and returns the new row id, or -1 when the
	 * insert fails, for example on a duplicate key.
	 */
	public long insert(String table_name, ContentValues values){
		long count;
		
		database.beginTransaction();
		try{
			count = database.insert(table_name, null, values);
			database.setTransactionSuccessful();
		}finally{
			database.endTransaction();
		}
		
		return count;
		
	}
	
	public int update(String table_name,ContentValues values,String selection, String[] selectionArgs){
		return database.update(table_name,values,selection, selectionArgs);
	}
	
	public int delete(String table_name,String selection, String[] selectionArgs){
		
		return database.delete(table_name,selection, selectionArgs);
	}
	
	/**
	 * Closes the database opened by this instance's helper; the static handle is not cleared, so
	 * query needs a newly constructed DataHelper after this.
	 */
	public void close(){
		if(openHelper != null)
			openHelper.close();
	}
}
