/*
 * Keeps video event rows in a local SQLite table named video, tagging each one with the
 * instruction id of the latest step at insert time. getInstance records the context and obtains
 * the shared StepDao, and that call also resets StepDao's static fields. Inserts and lookups ask
 * StepDao.searchLatestStepId for the current step, which depends on the selected flow. The newest
 * event for that step is the row with the highest primary key whose instruction_id matches it. The
 * writable database opens lazily and is kept in db.
 */
package com.evtatra.eassistant.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.evtatra.eassistant.database.DatabaseHelper;
import com.evtatra.eassistant.request.bean.VideoEventBean;

import java.lang.ref.WeakReference;

public class VideoEventDao {
    private SQLiteDatabase db;
    private static final String TABLE_NAME = "video";//表名
    private static final String COLUMN_PRIMARY_KEY = "id";//主键
    private static final String COLUMN_VIDEO_EVENT_ID = "video_event_id";//视频id
    /**
     * Not taken from the bean on insert; it holds the latest step's instruction id, looked up
     * through StepDao.
     */
    private static final String COLUMN_INSTRUCTION_ID = "instruction_id";//步骤id
    private static final String COLUMN_CODE = "code";//编码
    private static final String COLUMN_NAME = "name";//名称
    private static final String COLUMN_NOTE = "note";//备注
    private static final String COLUMN_DEMO_IMG = "demo_img";//示例图片
    private static final String COLUMN_RESIDUE_TIME = "residue_time";//剩余时间
    /**
     * Filled from VideoEventBean.getTime and read back into setTime.
     */
    private static final String COLUMN_VIDEO_DURATION = "video_duration";//视频时长
    private static final String COLUMN_START_TIME = "start_time";//开始时间

    /**
     * 建表语句
     */
    public static final String CREATE_TABLE_SQL = "create table if not exists " +
            TABLE_NAME +
            "(" +
            COLUMN_PRIMARY_KEY + " integer primary key autoincrement," +
            COLUMN_VIDEO_EVENT_ID + " varchar," +
            COLUMN_INSTRUCTION_ID + " varchar," +
            COLUMN_CODE + " varchar," +
            COLUMN_NAME + " varchar," +
            COLUMN_NOTE + " varchar," +
            COLUMN_DEMO_IMG + " varchar," +
            COLUMN_RESIDUE_TIME + " integer," +
            COLUMN_VIDEO_DURATION + " integer," +
            COLUMN_START_TIME + " varchar" +
            ")";

    /**
     * Overwritten by each getInstance call and passed to DatabaseHelper when the database is
     * opened.
     */
    private static WeakReference<Context> mWeakReference;
    private static StepDao stepDao;

    public static class InstanceHolder {
        public static final VideoEventDao videoDao = new VideoEventDao();
    }

    /**
     * Calling StepDao.getInstance here overwrites StepDao's static context, application and
     * FlowDao with this caller's reference.
     */
    public static VideoEventDao getInstance(WeakReference<Context> weakReference){
        mWeakReference = weakReference;
        stepDao = StepDao.getInstance(weakReference);
        return InstanceHolder.videoDao;
    }

    private VideoEventDao() {
    }

    /**
     * 获取数据库操作类
     */
    private void getDatabaseOperater() {
        db = DatabaseHelper.getInstance(mWeakReference).getWritableDatabase();
    }

    /**
     * 清空表
     */
    public void clearTable(){
        if (db == null) getDatabaseOperater();
        String sql = "delete from " + TABLE_NAME;
        db.execSQL(sql);
    }

    /**
     * 存储一条视频信息
     */
    public void insertVideoEvent(VideoEventBean bean) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_VIDEO_EVENT_ID, bean.getId());
        // Links the event to whichever step is latest in the selected flow right now; an empty
        // string is stored when that flow has no step.
        String stepId = stepDao.searchLatestStepId();
        contentValues.put(COLUMN_INSTRUCTION_ID, stepId);
        contentValues.put(COLUMN_CODE, bean.getCode());
        contentValues.put(COLUMN_NAME, bean.getName());
        contentValues.put(COLUMN_NOTE, bean.getNote());
        contentValues.put(COLUMN_DEMO_IMG, bean.getDemoImg());
        contentValues.put(COLUMN_RESIDUE_TIME, bean.getResidueTime());
        contentValues.put(COLUMN_VIDEO_DURATION, bean.getTime());
        contentValues.put(COLUMN_START_TIME, bean.getStartTime());
        // Opened only after the step lookup, which uses StepDao's own database handle.
        if (db == null) {
            getDatabaseOperater();
        }
        db.insert(TABLE_NAME,null,contentValues);
    }

    /**
     * 根据最新步骤的id查到最新一条视频信息
     * @return VideoEventBean
     */
    public VideoEventBean searchLatestEvent() {
        if (db == null) {
            getDatabaseOperater();
        }
        String stepId = stepDao.searchLatestStepId();
        // Joins video to step on instruction_id for the given step and takes the highest video
        // primary key; for videos 4 and 6 on step S it returns row 6.
        String selectSQL = "select *  from " + TABLE_NAME
                + " where " + COLUMN_PRIMARY_KEY + " = (select max("+TABLE_NAME +"."+COLUMN_PRIMARY_KEY+") from "
                +TABLE_NAME+","+StepDao.TABLE_NAME+" where " + TABLE_NAME +"."+COLUMN_INSTRUCTION_ID+" = "+StepDao.TABLE_NAME+"."+StepDao.COLUMN_INSTRUCTION_ID+" and "+StepDao.TABLE_NAME+"."+StepDao.COLUMN_INSTRUCTION_ID+" = ?" +")";
        // An empty step id is replaced by "-1" as the bound argument, so the argument array never
        // holds an empty or null value.
        Cursor cursor = db.rawQuery(selectSQL, new String[]{TextUtils.isEmpty(stepId)?"-1":stepId});
        // Never null: when no row matches, an empty bean with default fields is returned, so
        // callers must check its fields.
        VideoEventBean bean = new VideoEventBean();
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            bean.setId(cursor.getString(cursor.getColumnIndex(COLUMN_VIDEO_EVENT_ID)));
            bean.setInstructionId(cursor.getString(cursor.getColumnIndex(COLUMN_INSTRUCTION_ID)));
            bean.setCode(cursor.getString(cursor.getColumnIndex(COLUMN_CODE)));
            bean.setName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
            bean.setNote(cursor.getString(cursor.getColumnIndex(COLUMN_NOTE)));
            bean.setDemoImg(cursor.getString(cursor.getColumnIndex(COLUMN_DEMO_IMG)));
            bean.setResidueTime(cursor.getInt(cursor.getColumnIndex(COLUMN_RESIDUE_TIME)));
            bean.setStartTime(cursor.getString(cursor.getColumnIndex(COLUMN_START_TIME)));
            bean.setTime(cursor.getInt(cursor.getColumnIndex(COLUMN_VIDEO_DURATION)));
        }
        cursor.close();
        return bean;
    }

    /**
     * 根据最新步骤的id查到最新一条视频的id
     * @return 视频id
     */
    public String searchLatestVideoId() {
        if (db == null) {
            getDatabaseOperater();
        }
        String stepId = stepDao.searchLatestStepId();
        // Same max-id subquery as searchLatestEvent, but returns only the video_event_id column.
        String videoIdSQL = "select " + COLUMN_VIDEO_EVENT_ID + " from " + TABLE_NAME
                + " where " + COLUMN_PRIMARY_KEY + " = (select max("+TABLE_NAME +"."+COLUMN_PRIMARY_KEY+") from "
                +TABLE_NAME+","+StepDao.TABLE_NAME+" where " + TABLE_NAME +"."+COLUMN_INSTRUCTION_ID+" = "+StepDao.TABLE_NAME+"."+StepDao.COLUMN_INSTRUCTION_ID+" and "+StepDao.TABLE_NAME+"."+StepDao.COLUMN_INSTRUCTION_ID+" = ?" +")";
        // Returned as an empty string when the latest step has no video row.
        String videoId = "";
        Cursor cursor = db.rawQuery(videoIdSQL, new String[]{TextUtils.isEmpty(stepId)?"-1":stepId});
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            videoId = cursor.getString(cursor.getColumnIndex(COLUMN_VIDEO_EVENT_ID));
        }
        cursor.close();
        return videoId;
    }
}
