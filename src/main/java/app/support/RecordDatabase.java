/*
 * Wraps one SQLite table whose rows hold an auto-increment _id, a name and an addtime text. open()
 * must run before any query, because it creates the helper and the writable db that every other
 * method uses; close() releases them.
 */
package app.support;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * 调用 open() 时会自动创建数据表，使用完毕后记得调用 close() 关闭数据库连接
 */
public class RecordDatabase {
	public static final String KEY_ROWID = "_id";
	public static final String KEY_NAME = "name";
	public static final String KEY_ADDTIME = "addtime";

	private static final String TAG = "DatabaseUtil";

	private static final String DB_NAME = "db_data";
	private static final int DB_VERSION = 1;

	private static final String TABLE = "data";
	private static final String CREATE_TABLE = "create table data (_id integer primary key autoincrement, name text not null, addtime text not null);";

	private final Context context;

	private OpenHelper dbHelper;
	private SQLiteDatabase db;

	public static class OpenHelper extends SQLiteOpenHelper {
		public OpenHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			Log.i(TAG, "Creating DataBase: " + CREATE_TABLE);

			// Runs only when the database file is first created. onUpgrade just logs, so a version
			// bump leaves the table as it was.
			db.execSQL(CREATE_TABLE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion);
		}
	}

	public RecordDatabase(Context context) {
		this.context = context;
	}

	public void close() {
		dbHelper.close();
	}

	public boolean deleteById(long id) {
		return db.delete(TABLE, KEY_ROWID + "=" + id, null) > 0;
	}

	public boolean deleteAll() {
		// The where clause 1 is true for every row, so this removes them all, and it returns true
		// only if at least one row existed.
		return db.delete(TABLE, " 1 ", null) > 0;
	}

	public Cursor fetchById(long id) throws SQLException {
		// The cursor is left on its first row, the only possible match since _id is the primary
		// key. When nothing matches, moveToFirst leaves it with no current row.
		Cursor cursor = db.query(true, TABLE, new String[] { KEY_ROWID, KEY_NAME, KEY_ADDTIME },
				KEY_ROWID + "=" + id, null, null, null, null, null);

		if (cursor != null) {
			cursor.moveToFirst();
		}

		return cursor;
	}

	public Cursor fetchAll() {
		// Rows come back sorted by addtime compared as text, largest first.
		return db.query(TABLE, new String[] { KEY_ROWID, KEY_NAME, KEY_ADDTIME }, null, null, null, null,
				KEY_ADDTIME + " desc");
	}

	public long insert(String name, String addtime) {
		ContentValues values = new ContentValues();
		values.put(KEY_NAME, name);
		values.put(KEY_ADDTIME, addtime);

		return db.insert(TABLE, null, values);
	}

	public RecordDatabase open() throws SQLException {
		dbHelper = new OpenHelper(context);
		db = dbHelper.getWritableDatabase();

		return this;
	}

	public boolean updateName(int id, String name) {
		ContentValues values = new ContentValues();
		values.put(KEY_NAME, name);

		return db.update(TABLE, values, KEY_ROWID + "=" + id, null) > 0;
	}

}
