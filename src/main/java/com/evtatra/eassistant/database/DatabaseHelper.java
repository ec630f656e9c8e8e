/*
 * Holds the single SQLite helper for the database "assistant_latest" at version 1. onCreate builds
 * it from the create-table SQL of four DAOs. The holder class creates the instance lazily on the
 * first getInstance call, using whatever context the static weak reference holds at that moment.
 * Later calls replace the reference but return the same helper.
 */
package com.evtatra.eassistant.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evtatra.eassistant.database.dao.FlowDao;
import com.evtatra.eassistant.database.dao.RandomDao;
import com.evtatra.eassistant.database.dao.StepDao;
import com.evtatra.eassistant.database.dao.VideoEventDao;

import java.lang.ref.WeakReference;

public class DatabaseHelper extends SQLiteOpenHelper {
	private static WeakReference<Context> mWeakReference;

	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                          int version) {
		super(context, name, factory, version);
	}

	public static DatabaseHelper getInstance(WeakReference<Context> context) {
		// Has to be set before the holder class loads, because its initializer reads this
		// reference; a reference already cleared by then gives the helper a null context.
		mWeakReference = context;
		return DatabaseHelper.InstanceHolder.mInstance;
	}

	public static class InstanceHolder {
		public static final DatabaseHelper mInstance = new DatabaseHelper(mWeakReference.get(), "assistant_latest", null, 1);
	}

	//自己清理数据库用
	public void clearDatabase() {
		// Each DAO is fetched with the stored weak reference and empties its own table.
		StepDao.getInstance(mWeakReference).clearTable();
		FlowDao.getInstance(mWeakReference).clearTable();
		RandomDao.getInstance(mWeakReference).clearTable();
		VideoEventDao.getInstance(mWeakReference).clearTable();
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// onCreate only runs when the database file does not exist yet. Each table comes from its DAO.
		db.execSQL(StepDao.CREATE_TABLE_SQL);
		db.execSQL(FlowDao.CREATE_TABLE_SQL);
        db.execSQL(RandomDao.CREATE_TABLE_SQL);
		db.execSQL(VideoEventDao.CREATE_TABLE_SQL);
	}
}
