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

	/**
	 * The context stored here is only used to build the helper the first time InstanceHolder is
	 * touched. It must not be null then. Later calls only replace the reference that the DAOs get
	 * through clearDatabase.
	 */
	public static DatabaseHelper getInstance(WeakReference<Context> context) {
		mWeakReference = context;
		return DatabaseHelper.InstanceHolder.mInstance;
	}

	public static class InstanceHolder {
		/**
		 * This creates one helper for database "assistant_latest", version 1. onUpgrade is empty,
		 * so changing the schema means bumping the version and filling it in.
		 */
		public static final DatabaseHelper mInstance = new DatabaseHelper(mWeakReference.get(), "assistant_latest", null, 1);
	}

	//自己清理数据库用
	public void clearDatabase() {
		// Empties all four tables through their DAOs, which share this helper's database.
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
		// onCreate only runs when the database file does not exist yet. The step and video tables
		// are defined inline here, and the flow and event tables come from their DAOs.
		db.execSQL("create table if not exists step(id integer primary key autoincrement,instruction_id varchar,code varchar,name varchar,note varchar,end_time integer,is_end integer,is_jump integer,is_before_photo integer,is_test_photo integer,order_step varchar,residue_step_time integer,is_pass integer,state integer,end_type integer,flow_no varchar,default_complete_time varchar,step_result integer)");
		db.execSQL(FlowDao.CREATE_TABLE_SQL);
        db.execSQL(RandomDao.CREATE_TABLE_SQL);
		db.execSQL("create table if not exists video(id integer primary key autoincrement,video_event_id varchar,instruction_id varchar,code varchar,name varchar,note varchar,demo_img varchar,residue_time integer,video_duration integer,start_time varchar)");
	}
}
