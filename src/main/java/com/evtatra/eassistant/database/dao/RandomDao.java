/*
 * Stores random events in the "event" table and tags each one with the id of the latest step from
 * StepDao at insert time. The lookups join with the step table, so they return only the newest
 * event that belongs to the current latest step. The single instance comes from the holder class.
 * getInstance also refreshes the static StepDao used for those step ids. Results are updated
 * locally by event id.
 */
package com.evtatra.eassistant.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.evtatra.eassistant.database.DatabaseHelper;
import com.evtatra.eassistant.request.bean.RandomEventBean;

import java.lang.ref.WeakReference;

//随机事件持久化类
public class RandomDao {
	private static final String TABLE_NAME = "event";

	private static final String COLUMN_PRIMARY_KEY = "id";
	private static final String COLUMN_RANDOM_EVENT_ID = "random_event_id";
	private static final String COLUMN_INSTRUCTION_ID = "instruction_id";
	private static final String COLUMN_CODE = "code";
	private static final String COLUMN_NAME = "name";
	private static final String COLUMN_NOTE = "note";
	private static final String COLUMN_RESIDUE_TIME = "residue_time";
	private static final String COLUMN_START_TIME = "start_time";
	private static final String COLUMN_RANDOM_RESULT = "random_result";
	private static WeakReference<Context> mWeakReference;

	/**
	 * Reassigned on every getInstance call, together with the weak context.
	 */
	private static StepDao stepDao;

	private SQLiteDatabase db;

	public static class InstanceHolder {
		public static final RandomDao randomDao = new RandomDao();
	}

	private RandomDao() {
	}

	//建表
	public static final String CREATE_TABLE_SQL = "create table if not exists " + TABLE_NAME + "(id integer primary key autoincrement," +
			COLUMN_RANDOM_EVENT_ID + " varchar," +
			COLUMN_INSTRUCTION_ID + " varchar," +
			COLUMN_CODE + " varchar," +
			COLUMN_NAME + " varchar," +
			COLUMN_NOTE + " varchar," +
			COLUMN_RESIDUE_TIME + " integer," +
			COLUMN_START_TIME + " varchar," +
			COLUMN_RANDOM_RESULT + " integer)";

	private void getDatabaseOperater() {
		db = DatabaseHelper.getInstance(mWeakReference).getWritableDatabase();
	}

	public static RandomDao getInstance(WeakReference<Context> context) {
		mWeakReference = context;
		stepDao = StepDao.getInstance(context);
		return RandomDao.InstanceHolder.randomDao;
	}

	public void clearTable() {
		if (db == null) {
			getDatabaseOperater();
		}
		// Only the event rows are deleted here; the id counter is not reset by this method.
		db.execSQL("delete from event");
	}

	//插入随机事件
	public void insertRandomEvent(RandomEventBean randomEventBean) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_RANDOM_EVENT_ID, randomEventBean.getId());
		// The instruction id comes from StepDao's latest step at the moment of insertion, not from
		// the bean.
		values.put(COLUMN_INSTRUCTION_ID, stepDao.searchLatestStepId());
		values.put(COLUMN_CODE, randomEventBean.getCode());
		values.put(COLUMN_NAME, randomEventBean.getName());
		values.put(COLUMN_NOTE, randomEventBean.getNote());
		values.put(COLUMN_RESIDUE_TIME, randomEventBean.getResidueTime());
		values.put(COLUMN_START_TIME, randomEventBean.getStartTime());
		values.put(COLUMN_RANDOM_RESULT, randomEventBean.getRandomResult());
		if (db == null) {
			getDatabaseOperater();
		}
		db.insert(TABLE_NAME, null, values);
	}

	//查询最新的随机事件(id指针最大)
	public RandomEventBean searchLatestEvent() {
		if (db == null) {
			getDatabaseOperater();
		}
		String instructionId = stepDao.searchLatestStepId();
		// The subquery finds the highest event id among events whose instruction id matches a step
		// row with the latest step id. If no event matches, max returns null and the outer query
		// returns no row.
		String sql = "select *" + "  from " + TABLE_NAME + " where id = " + "(select max(" + TABLE_NAME + ".id) from " + TABLE_NAME + ",step where " +
				TABLE_NAME + "." + COLUMN_INSTRUCTION_ID + " = step." + COLUMN_INSTRUCTION_ID +
				" and step." + COLUMN_INSTRUCTION_ID + " = ?)";
		//没有最新步骤时用-1，查不到任何事件
		Cursor cursor = db.rawQuery(sql, new String[]{TextUtils.isEmpty(instructionId) ? "-1" : instructionId});
		// When there is no row, an empty bean with default values is returned rather than null.
		RandomEventBean eventBean = new RandomEventBean();
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			eventBean.setId(cursor.getString(cursor.getColumnIndex(COLUMN_RANDOM_EVENT_ID)));
			eventBean.setInstructionId(cursor.getString(cursor.getColumnIndex(COLUMN_INSTRUCTION_ID)));
			eventBean.setCode(cursor.getString(cursor.getColumnIndex(COLUMN_CODE)));
			eventBean.setName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
			eventBean.setNote(cursor.getString(cursor.getColumnIndex(COLUMN_NOTE)));
			eventBean.setResidueTime(cursor.getInt(cursor.getColumnIndex(COLUMN_RESIDUE_TIME)));
			eventBean.setStartTime(cursor.getString(cursor.getColumnIndex(COLUMN_START_TIME)));
			eventBean.setRandomResult(cursor.getInt(cursor.getColumnIndex(COLUMN_RANDOM_RESULT)));
			cursor.moveToNext();
		}
		cursor.close();
		return eventBean;
	}

	//搜索最新事件的id(id指针最大)
	public String searchLatestEventId() {
		if (db == null) {
			getDatabaseOperater();
		}
		String latestStepId = stepDao.searchLatestStepId();
		String sql = "select " + COLUMN_RANDOM_EVENT_ID + " from " + TABLE_NAME + " where id = " + "(select max(" + TABLE_NAME + ".id) from " + TABLE_NAME + ",step where " +
				TABLE_NAME + "." + COLUMN_INSTRUCTION_ID + " = step." + COLUMN_INSTRUCTION_ID +
				" and step." + COLUMN_INSTRUCTION_ID + " = ?)";
		//没有最新步骤时用-1，查不到任何事件
		Cursor cursor = db.rawQuery(sql, new String[]{TextUtils.isEmpty(latestStepId) ? "-1" : latestStepId});
		cursor.moveToFirst();
		// Stays empty when no event belongs to the latest step.
		String randomEventId = "";
		while (!cursor.isAfterLast()) {
			randomEventId = cursor.getString(cursor.getColumnIndex(COLUMN_RANDOM_EVENT_ID));
			cursor.moveToNext();
		}
		cursor.close();
		return randomEventId;
	}

	//将事件结果更新到数据库(不往服务器更新)
	public void updateRandomResult(int result, String eventId) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_RANDOM_RESULT, result);
		if (db == null) {
			getDatabaseOperater();
		}
		// Updates every row with this random event id, whichever step it was stored under.
		db.update(TABLE_NAME, values, COLUMN_RANDOM_EVENT_ID + " = ?", new String[]{eventId});
	}
}
