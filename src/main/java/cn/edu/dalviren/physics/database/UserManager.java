/*
 * Reads and writes the user table through a database handle given by the caller, mapping rows to
 * UserInfo objects. Lookup by student number, a full listing, an insert that replaces an existing
 * row with the same student number, and deletion by student number all use this one handle.
 */
package cn.edu.dalviren.physics.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.edu.dalviren.physics.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 表user的操作类
 */
public class UserManager {

	private SQLiteDatabase database;

	public UserManager(SQLiteDatabase database)
	{
		this.database = database;
	}


	/**
	 * Returns null when no row matches. If several rows matched, the loop would keep the last one,
	 * but the unique index on the student number allows at most one.
	 */
	public UserInfo query(String stuNO)
	{
		Cursor cursor = database.rawQuery("SELECT * FROM " + UserTable.TABLE_NAME + " WHERE " + UserTable.COLUMN_NAME_STUNO + " = ?", new String[] {stuNO});
		UserInfo user = null;
		while (cursor.moveToNext()) {
			user = new UserInfo();
			user.setId(cursor.getString(cursor.getColumnIndex(UserTable.COLUMN_NAME_ID)));
			user.setStuNO(cursor.getString(cursor.getColumnIndex(UserTable.COLUMN_NAME_STUNO)));
			user.setPassword(cursor.getString(cursor.getColumnIndex(UserTable.COLUMN_NAME_PASSWORD)));
		}
		cursor.close();

		return user;
	}

	public List<UserInfo> query()
	{
		Cursor cursor = database.rawQuery("SELECT * FROM " + UserTable.TABLE_NAME, null);
		// An empty table yields null rather than an empty list, so callers must check for null;
		// AccountsAdapter's getCount treats a null list as zero rows.
		List<UserInfo> userList = null;

		if (cursor.getCount() != 0) {
			userList = new ArrayList<UserInfo>();
			UserInfo user = null;
			while (cursor.moveToNext()) {
				user = new UserInfo();
				String id = cursor.getString(cursor.getColumnIndex(UserTable.COLUMN_NAME_ID));
				String stuNO = cursor.getString(cursor
						.getColumnIndex(UserTable.COLUMN_NAME_STUNO));
				String password = cursor.getString(cursor.getColumnIndex(UserTable.COLUMN_NAME_PASSWORD));
                user.setId(id);
				user.setStuNO(stuNO);
				user.setPassword(password);
				userList.add(user);
			}
		}

		cursor.close();

		return userList;
	}

	public boolean insertOrReplace(UserInfo user)
	{
		ContentValues values = new ContentValues();
		values.put(UserTable.COLUMN_NAME_STUNO, user.getStuNO());
		values.put(UserTable.COLUMN_NAME_PASSWORD, user.getPassword());
		// REPLACE relies on the unique index on the student number: an existing row with that
		// number is deleted and a new one inserted, so the id changes. The method returns false
		// only when the database reports -1.
		long id = database.replace(UserTable.TABLE_NAME, null, values);

		return id != -1;
	}

	public boolean delete(String stuNO)
	{
		int count = database.delete(UserTable.TABLE_NAME, UserTable.COLUMN_NAME_STUNO + " = ?", new String[] {stuNO});

		// True when at least one row was removed; an unknown student number gives false.
		return count != 0;
	}
}
