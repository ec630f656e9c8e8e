/*
 * Maps FlowBean objects to rows of the "flow" table and looks them up by flow number or newest id.
 * The single instance comes from the holder class. getInstance stores the weak context that
 * DatabaseHelper needs when the writable database is first opened. Each method opens that database
 * lazily if it is not cached yet. Queries copy cursor rows into a fresh bean, so the last matching
 * row wins.
 */
package com.evtatra.eassistant.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.evtatra.eassistant.database.DatabaseHelper;
import com.evtatra.eassistant.request.bean.FlowBean;

import java.lang.ref.WeakReference;

public class FlowDao {
	private static final String TABLE_NAME = "flow";

	private static final String COLUMN_VEH_TYPE = "veh_type";
	public static final String COLUMN_FLOW_NO = "flow_no";
	private static final String COLUMN_PROCESS = "process";
	private static final String COLUMN_ANNOUNCE = "announce";
	private static final String COLUMN_APPOINT_DATE = "appoint_date";
	private static final String COLUMN_VIN = "vin";
	private static final String COLUMN_LICENSE_PLATE = "license_plate";
	private static final String COLUMN_RESIDUE_TIME = "residue_time";
	/**
	 * Static and overwritten on every getInstance call; it is read only when the database is first
	 * opened.
	 */
	private static WeakReference<Context> mWeakReference;

	/**
	 * Cached writable database, opened on the first method call that needs it.
	 */
	private SQLiteDatabase db;

	public static class InstanceHolder {
		public static final FlowDao flowDao = new FlowDao();
	}

	private FlowDao() {
	}

	//建表
	public static final String CREATE_TABLE_SQL = "create table if not exists " + TABLE_NAME + "(id integer primary key autoincrement," +
			COLUMN_VEH_TYPE + " varchar," +
			COLUMN_FLOW_NO + " varchar," +
			COLUMN_PROCESS + " integer," +
			COLUMN_ANNOUNCE + " varchar," +
			COLUMN_APPOINT_DATE + " varchar," +
			COLUMN_VIN + " varchar," +
			COLUMN_LICENSE_PLATE + " varchar," +
			COLUMN_RESIDUE_TIME + " integer)";

	public static FlowDao getInstance(WeakReference<Context> context) {
		mWeakReference = context;
		return FlowDao.InstanceHolder.flowDao;
	}

	public void clearTable() {
		if (db == null) {
			getDatabaseOperater();
		}
		// Deleting from sqlite_sequence resets the id counter for every AUTOINCREMENT table in
		// this database, not only "flow". The next inserted id then starts again at 1.
		db.execSQL("delete from flow");
		db.execSQL("delete from sqlite_sequence");
	}

	//获取可写数据库
	public void getDatabaseOperater() {
		db = DatabaseHelper.getInstance(mWeakReference).getWritableDatabase();
	}

	//插入流程
	public void insertFlow(FlowBean flowBean) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_VEH_TYPE, flowBean.getVehType());
		values.put(COLUMN_FLOW_NO, flowBean.getFlowNo());
		values.put(COLUMN_PROCESS, flowBean.getProcess());
		values.put(COLUMN_ANNOUNCE, flowBean.getAnnounce());
		values.put(COLUMN_APPOINT_DATE, flowBean.getAppointDate());
		values.put(COLUMN_VIN, flowBean.getVin());
		values.put(COLUMN_LICENSE_PLATE, flowBean.getLicensePlate());
		// A residue time of 0 is left out. On insert the column stays null, which getInt later
		// reads back as 0.
		if (flowBean.getResidueTime() != 0) {
			values.put(COLUMN_RESIDUE_TIME, flowBean.getResidueTime());
		}
		if (db == null) {
			getDatabaseOperater();
		}
		db.insert(TABLE_NAME, null, values);
	}

	//根据流水号查询对应大流程
	public FlowBean searchFlowByFlowNo(String flowNo) {
		if (db == null) {
			getDatabaseOperater();
		}
		// A null or empty flow number returns null without querying.
		if (!TextUtils.isEmpty(flowNo)) {
			String sql = "select * from " + TABLE_NAME + " where " + COLUMN_FLOW_NO + " = ?";
			Cursor cursor = db.rawQuery(sql, new String[]{flowNo});
			FlowBean flowBean = new FlowBean();
			cursor.moveToFirst();
			// If several rows share this flow number, the bean ends up holding the last row's
			// values.
			while (!cursor.isAfterLast()) {
				flowBean.setVehType(cursor.getString(cursor.getColumnIndex(COLUMN_VEH_TYPE)));
				flowBean.setFlowNo(cursor.getString(cursor.getColumnIndex(COLUMN_FLOW_NO)));
				flowBean.setProcess(cursor.getInt(cursor.getColumnIndex(COLUMN_PROCESS)));
				flowBean.setAnnounce(cursor.getString(cursor.getColumnIndex(COLUMN_ANNOUNCE)));
				flowBean.setAppointDate(cursor.getString(cursor.getColumnIndex(COLUMN_APPOINT_DATE)));
				flowBean.setVin(cursor.getString(cursor.getColumnIndex(COLUMN_VIN)));
				flowBean.setLicensePlate(cursor.getString(cursor.getColumnIndex(COLUMN_LICENSE_PLATE)));
				flowBean.setResidueTime(cursor.getInt(cursor.getColumnIndex(COLUMN_RESIDUE_TIME)));
				cursor.moveToNext();
			}
			cursor.close();
			// No match leaves the flow number unset, so null is returned. A stored row with an
			// empty flow number is treated as no match as well.
			if (!TextUtils.isEmpty(flowBean.getFlowNo())) {
				return flowBean;
			} else return null;
		}else return null;
	}

	//搜索最新大流程，根据id最大来判断
	public FlowBean searchLatestFlow() {
		if (db == null) {
			getDatabaseOperater();
		}
		// Returns the row with the highest id. An empty table yields an empty FlowBean rather than
		// null.
		String sql = "select * from " + TABLE_NAME + " where id = " + "(select max(id) from " + TABLE_NAME + ")";
		Cursor cursor = db.rawQuery(sql, null);
		FlowBean flowBean = new FlowBean();
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			flowBean.setVehType(cursor.getString(cursor.getColumnIndex(COLUMN_VEH_TYPE)));
			flowBean.setFlowNo(cursor.getString(cursor.getColumnIndex(COLUMN_FLOW_NO)));
			flowBean.setProcess(cursor.getInt(cursor.getColumnIndex(COLUMN_PROCESS)));
			flowBean.setAnnounce(cursor.getString(cursor.getColumnIndex(COLUMN_ANNOUNCE)));
			flowBean.setAppointDate(cursor.getString(cursor.getColumnIndex(COLUMN_APPOINT_DATE)));
			flowBean.setVin(cursor.getString(cursor.getColumnIndex(COLUMN_VIN)));
			flowBean.setLicensePlate(cursor.getString(cursor.getColumnIndex(COLUMN_LICENSE_PLATE)));
			flowBean.setResidueTime(cursor.getInt(cursor.getColumnIndex(COLUMN_RESIDUE_TIME)));
			cursor.moveToNext();
		}
		cursor.close();
		return flowBean;
	}

	//根据流水号来更新大流程的数据
	public void updateFlowByFlowNo(FlowBean flowBean) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_VEH_TYPE, flowBean.getVehType());
		values.put(COLUMN_FLOW_NO, flowBean.getFlowNo());
		values.put(COLUMN_PROCESS, flowBean.getProcess());
		values.put(COLUMN_ANNOUNCE, flowBean.getAnnounce());
		values.put(COLUMN_APPOINT_DATE, flowBean.getAppointDate());
		values.put(COLUMN_VIN, flowBean.getVin());
		values.put(COLUMN_LICENSE_PLATE, flowBean.getLicensePlate());
		// Because 0 is left out, an update keeps the stored residue time instead of overwriting it
		// with 0.
		if (flowBean.getResidueTime() != 0) {
			values.put(COLUMN_RESIDUE_TIME, flowBean.getResidueTime());
		}
		if (db == null) {
			getDatabaseOperater();
		}
		// Updates every row with this flow number; if none match, nothing changes.
		db.update(TABLE_NAME, values, COLUMN_FLOW_NO + " = ?", new String[]{flowBean.getFlowNo()});
	}
}
