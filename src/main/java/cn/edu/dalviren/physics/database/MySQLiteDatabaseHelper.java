/*
 * Opens or creates the local SQLite file oeesystem.db at version 1. On first creation it builds
 * the user table and its unique student-number index from the SQL in UserTable.
 */
package cn.edu.dalviren.physics.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 *
 * 用于创建数据库
 */
public class MySQLiteDatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "oeesystem.db";
    private static final int VERSION = 1;

    public MySQLiteDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // The table must exist before an index on it can be created, so these two statements keep
        // this order.
        db.execSQL(UserTable.CREATE_TABLE);
        db.execSQL(UserTable.CREATE_UNIQUE_INDEX_STUNO);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
