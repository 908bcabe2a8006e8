/*
 * Keeps timetable items in one SQLite table at a fixed file path and reads them back. refreshDB
 * replaces the whole table with a given list. query, queryAll and queryAll2 read the rows for one
 * zid as a single cell, a sorted list or a 7 by 11 grid. The read methods need the table that only
 * refreshDB creates; tabIsExist reports whether it exists. Each method opens and closes its own
 * database handle, so no connection is shared between calls.
 */
package cn.edu.dalviren.kebiao.ctrl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.edu.dalviren.kebiao.entity.KebiaoItem;

import java.util.ArrayList;
import java.util.List;

public class KbDBHelper {
	private static final String DB_PATH = "//data//data//cn.edu.dalviren//kebiao.db";
	private static final String DB_TABLE = "kebiao";
	/**
	 * week and jid are integer columns; queryAll2 uses them as 1-based grid coordinates.
	 */
	private static final String DB_CREAT = "CREATE TABLE kebiao (zid INTEGER,week INTEGER,jid INTEGER," +
			"kcmc varchar(30),krls varchar(15),room varchar(15),type varchar(15),kind varchar(15)," +
			"testType varchar(15),testDate varchar(50),mark varchar(6))";
	
	/**
	 * Dropping and recreating the table removes every earlier row, for all zid values, before the
	 * list is inserted. The method returns true whenever it completes; SQLite exceptions propagate
	 * to the caller.
	 */
	public static boolean refreshDB(List<KebiaoItem> list) {
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DB_PATH, null);
	    db.execSQL("DROP TABLE IF EXISTS " + DB_TABLE);
	    db.execSQL(DB_CREAT);
	    
	    // All inserts run in one transaction, so they are committed together.
	    // SQLiteDatabase.insert returns -1 on error instead of throwing, so a row that fails is
	    // skipped without notice.
	    db.beginTransaction();
		for (int i=0; i<list.size(); i++) {
			KebiaoItem model=list.get(i);
			ContentValues cv = new ContentValues();
			cv.put("zid", model.getZid());
			cv.put("jid", model.getJid());
			cv.put("week", model.getWeek());
			cv.put("kcmc", model.getKcmc());
			cv.put("krls", model.getKrls());
			cv.put("room", model.getRoom());
			cv.put("type", model.getType());
			cv.put("kind", model.getKind());
			cv.put("testType", model.getTestType());
			cv.put("testDate", model.getTestDate());
			cv.put("mark", model.getMark());
			db.insert(DB_TABLE, null, cv);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
	    db.close();
	    return true;
	}
	
	public static boolean tabIsExist() {
        boolean result = false;
        // Any exception, including one from opening the file, leaves result false.
        try {
            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DB_PATH, null);
            // count(*) always yields exactly one row, so count is 1 when the table exists and 0
            // when it does not.
            String sql = "select count(*) as c from sqlite_master where type ='table' and name ='" + DB_TABLE + "' ";
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count >0) {
                    result = true;
                }
            }
            if(null != cursor){
                cursor.close();
            }
            db.close();
        } catch(Exception e) {
            
        }
        return result;
    }
	
	/**
	 * The returned item always carries the requested zid, week and jid. When no row matches, its
	 * text fields keep KebiaoItem's defaults. When several rows match, only the first is read.
	 */
	public static KebiaoItem query(int zid, int week, int jid) {
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DB_PATH, null);
		Cursor cr = db.query(DB_TABLE, new String[]{"kcmc", "krls", "room", "type", "kind","testType","testDate","mark"},
				String.format("zid=%d and week=%d and jid=%d", zid, week, jid), null, null, null, null);
		KebiaoItem model = new KebiaoItem();
		model.setJid(jid);
		model.setWeek(week);
		model.setZid(zid);
		if (cr.getCount()>0 && cr.moveToFirst()) {
			model.setKcmc(cr.getString(cr.getColumnIndex("kcmc")));
			model.setKrls(cr.getString(cr.getColumnIndex("krls")));
			model.setRoom(cr.getString(cr.getColumnIndex("room")));
			model.setType(cr.getString(cr.getColumnIndex("type")));
			model.setKind(cr.getString(cr.getColumnIndex("kind")));
			model.setTestType(cr.getString(cr.getColumnIndex("testType")));
			model.setTestDate(cr.getString(cr.getColumnIndex("testDate")));
			model.setMark(cr.getString(cr.getColumnIndex("mark")));
		}
		if(cr!=null) cr.close();
		db.close();
		return model;
	}

	/**
	 * Rows come back ordered by week, then jid. For example, (2,1), (1,2) and (1,1) are returned
	 * as (1,1), (1,2), (2,1). The list is empty when zid has no rows.
	 */
	public static List<KebiaoItem> queryAll(int zid) {
		long t=System.currentTimeMillis();
		List<KebiaoItem> list = new ArrayList<KebiaoItem>();
		
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DB_PATH, null);
		Cursor cr = db.query(DB_TABLE,
				new String[]{"week", "jid", "kcmc", "krls", "room", "type", "kind","testType","testDate","mark"},
				String.format("zid=%d", zid), null, null, null, "week asc,jid asc");
		if (cr.getCount()>0 && cr.moveToFirst()) {
			do {
				KebiaoItem model = new KebiaoItem();
				model.setZid(zid);
				model.setWeek(cr.getInt(cr.getColumnIndex("week")));
				model.setJid(cr.getInt(cr.getColumnIndex("jid")));
				model.setKcmc(cr.getString(cr.getColumnIndex("kcmc")));
				model.setKrls(cr.getString(cr.getColumnIndex("krls")));
				model.setRoom(cr.getString(cr.getColumnIndex("room")));
				model.setType(cr.getString(cr.getColumnIndex("type")));
				model.setKind(cr.getString(cr.getColumnIndex("kind")));
				model.setTestType(cr.getString(cr.getColumnIndex("testType")));
				model.setTestDate(cr.getString(cr.getColumnIndex("testDate")));
				model.setMark(cr.getString(cr.getColumnIndex("mark")));
				list.add(model);
				// Prints week, jid and kcmc of each row to standard output.
				System.out.println(model.getWeek()+" "+model.getJid()+" "+model.getKcmc());
			} while (cr.moveToNext());
		}
		if(cr!=null) cr.close();
		db.close();
		// Prints the elapsed milliseconds for the whole query.
		System.out.println("新接口1查询耗时："+(System.currentTimeMillis()-t));
		return list;
	}

	public static KebiaoItem[][] queryAll2(int zid) {
		long t=System.currentTimeMillis();
		
		// The grid is indexed [week-1][jid-1], so week 3, jid 5 lands in item[2][4]. A week
		// outside 1..7 or a jid outside 1..11 throws ArrayIndexOutOfBoundsException. If two rows
		// share the same week and jid, the later one overwrites the earlier.
		KebiaoItem[][] item = new KebiaoItem[7][11];
		
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DB_PATH, null);
		Cursor cr = db.query(DB_TABLE,
				new String[]{"week", "jid", "kcmc", "krls", "room", "type", "kind","testType","testDate","mark"},
				String.format("zid=%d", zid), null, null, null, "week asc,jid asc");
		if (cr.getCount()>0 && cr.moveToFirst()) {
			do {
				KebiaoItem model = new KebiaoItem();
				model.setZid(zid);
				model.setWeek(cr.getInt(cr.getColumnIndex("week")));
				model.setJid(cr.getInt(cr.getColumnIndex("jid")));
				model.setKcmc(cr.getString(cr.getColumnIndex("kcmc")));
				model.setKrls(cr.getString(cr.getColumnIndex("krls")));
				model.setRoom(cr.getString(cr.getColumnIndex("room")));
				model.setType(cr.getString(cr.getColumnIndex("type")));
				model.setKind(cr.getString(cr.getColumnIndex("kind")));
				model.setTestType(cr.getString(cr.getColumnIndex("testType")));
				model.setTestDate(cr.getString(cr.getColumnIndex("testDate")));
				model.setMark(cr.getString(cr.getColumnIndex("mark")));
				item[model.getWeek()-1][model.getJid()-1]=model;
			} while (cr.moveToNext());
		}
		
		// fill empty slots with blank items
		for(int i=0;i<7;i++)
			for(int j=0;j<11;j++){
				// Blank items carry only their coordinates and zid, so callers always get a full
				// grid with no nulls.
				if(item[i][j]==null){
					KebiaoItem model = new KebiaoItem();
					model.setJid(j+1);
					model.setWeek(i+1);
					model.setZid(zid);
					item[i][j]=model;
				}
			}
		
		if(cr!=null) cr.close();
		db.close();
		System.out.println("新接口2查询耗时："+(System.currentTimeMillis()-t));
		return item;
	}
}
