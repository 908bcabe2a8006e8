/*
 * Holds the user table's name, its column names, and the SQL that MySQLiteDatabaseHelper runs to
 * create the table and a unique index on the student number column.
 */
package cn.edu.dalviren.physics.database;

import android.provider.BaseColumns;

/**
 *
 * 表user的结构
 */
public class UserTable implements BaseColumns {
	public static final String TABLE_NAME = "user";
	public static final String COLUMN_NAME_ID = "id";
	public static final String COLUMN_NAME_STUNO = "stuno";
	public static final String COLUMN_NAME_PASSWORD = "password";

	// 创建表
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME + "(" + COLUMN_NAME_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMN_NAME_STUNO
			+ " VARCHAR, " + COLUMN_NAME_PASSWORD + " VARCHAR)";
	/**
	 * The unique index makes UserManager.insertOrReplace overwrite the existing row for a student
	 * number instead of adding a second one. It runs only from MySQLiteDatabaseHelper.onCreate,
	 * when the database file is first created.
	 */
	public static final String CREATE_UNIQUE_INDEX_STUNO = "CREATE UNIQUE INDEX ["
			+ COLUMN_NAME_STUNO
			+ "] ON ["
			+ TABLE_NAME
			+ "] (["
			+ COLUMN_NAME_STUNO + "])";
}
