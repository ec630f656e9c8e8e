/*
 * Stores and reads workflow step rows in a local SQLite table named step, linked to flows through
 * flow_no. The shared instance comes from getInstance, which must run before the latest-step
 * lookups because it fills the static application and FlowDao references they read. Each public
 * method opens the writable database lazily and keeps it in db until closeDatabase clears it. The
 * latest-step lookups take the selected flow number from the application, or fall back to the
 * newest flow and store it as the selection. They then pick the step row with the highest id in
 * that flow.
 */
package com.evtatra.eassistant.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.evtatra.eassistant.TApplication;
import com.evtatra.eassistant.database.DatabaseHelper;
import com.evtatra.eassistant.request.bean.StepBean;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class StepDao {

    /**
     * Writable database handle shared by all methods; it is null before first use and after
     * closeDatabase, and the next call that checks it reopens it.
     */
    private SQLiteDatabase db;
    /**
     * Replaced on every getInstance call; the latest-step lookups use it to read and store the
     * selected flow number.
     */
    private static TApplication application;
    /**
     * Used only as a fallback to get the newest flow's number when the application has no selected
     * flow.
     */
    private static FlowDao flowDao;
    public static final String TABLE_NAME = "step";//数据库表名
    public static final String COLUMN_ID = "id";//主键
    /**
     * Filled from StepBean.getId on insert; the three update methods match rows by this column
     * rather than by the primary key, so every row sharing a value is updated together.
     */
    public static final String COLUMN_INSTRUCTION_ID = "instruction_id";//步骤id
    public static final String COLUMN_CODE = "code";//步骤编号
    public static final String COLUMN_NAME = "name";//步骤名称
    public static final String COLUMN_NOTE = "note";//步骤备注
    public static final String COLUMN_END_TIME = "end_time";//结束时间
    public static final String COLUMN_IS_END = "is_end";//是否结束
    public static final String COLUMN_IS_JUMP = "is_jump";//是否跳转
    public static final String COLUMN_IS_BEFORE_PHOTO = "is_before_photo";//是否拍照(之前)
    public static final String COLUMN_IS_TEST_PHOTO = "is_test_photo";//是否测试拍照
    /**
     * Stored as varchar and read back with getString, so ordering by this column would compare
     * text, not numbers.
     */
    public static final String COLUMN_ORDER_STEP = "order_step";//序号
    public static final String COLUMN_RESIDUE_STEP_TIME = "residue_step_time";//剩余执行时间
    public static final String COLUMN_IS_PASS = "is_pass";//是否合格
    public static final String COLUMN_STATE = "state";//步骤状态
    public static final String COLUMN_END_TYPE = "end_type";//结束类型
    /**
     * Joined to flow.flow_no in the latest-step queries, so a step is found only if its flow_no
     * matches a flow row.
     */
    public static final String COLUMN_FLOW_NO = "flow_no";//步骤对应的流程的流水号
    public static final String COLUMN_DEFAULT_COMPLETE_TIME = "default_complete_time";//预计完成时间
    public static final String STEP_RESULT = "step_result";//步骤结果

    //建表语句
    public static final String CREATE_TABLE_SQL = "create table if not exists " +
            TABLE_NAME +
            "(" +
            COLUMN_ID + " integer primary key autoincrement," +
            COLUMN_INSTRUCTION_ID + " varchar," +
            COLUMN_CODE + " varchar," +
            COLUMN_NAME + " varchar," +
            COLUMN_NOTE + " varchar," +
            COLUMN_END_TIME + " integer," +
            COLUMN_IS_END + " integer," +
            COLUMN_IS_JUMP + " integer," +
            COLUMN_IS_BEFORE_PHOTO + " integer," +
            COLUMN_IS_TEST_PHOTO + " integer," +
            COLUMN_ORDER_STEP + " varchar," +
            COLUMN_RESIDUE_STEP_TIME + " integer," +
            COLUMN_IS_PASS + " integer," +
            COLUMN_STATE + " integer," +
            COLUMN_END_TYPE + " integer," +
            COLUMN_FLOW_NO + " varchar," +
            COLUMN_DEFAULT_COMPLETE_TIME + " varchar," +
            STEP_RESULT + " integer" +
            ")";

    /**
     * Context used to reach DatabaseHelper; each getInstance call overwrites it, so the most
     * recent caller's context is the one used when the database is next opened.
     */
    private static WeakReference<Context> mWeakReference;

    /**
     * Holder idiom: the single StepDao is created on first access to InstanceHolder, and class
     * loading makes that creation thread-safe.
     */
    public static class InstanceHolder {
        public static final StepDao stepDao = new StepDao();
    }

    /**
     * Always returns the same instance but overwrites the static context, application and FlowDao
     * on each call; the referent must still be alive, because its application context is taken at
     * once.
     */
    public static StepDao getInstance(WeakReference<Context> weakReference) {
        mWeakReference = weakReference;
        application = (TApplication) mWeakReference.get().getApplicationContext();
        flowDao = FlowDao.getInstance(weakReference);
        return InstanceHolder.stepDao;
    }

    private StepDao() {

    }

    /**
     * 清空表
     */
    public void clearTable() {
        // Opens the database on first use, since db stays null until some method calls
        // getDatabaseOperater.
        if (db == null) getDatabaseOperater();
        String sql = "delete from " + TABLE_NAME;
        db.execSQL(sql);
    }

    /**
     * 获取数据库操作类
     */
    public void getDatabaseOperater() {
        // Asks DatabaseHelper for the writable database using the stored context reference and
        // keeps it for reuse by later calls.
        db = DatabaseHelper.getInstance(mWeakReference).getWritableDatabase();
    }

    /**
     * 关闭数据库
     */
    public void closeDatabase() {
        // The null check makes a second close do nothing; clearing the field lets the next method
        // call reopen the database.
        if (db != null) {
            db.close();
            db = null;
        }
    }

    /**
     * 向数据库添加步骤数据
     */
    public void insertStep(StepBean bean) {
        // The primary key is left out, so SQLite assigns the next autoincrement id; the
        // latest-step queries rely on that id growing with each insert.
        ContentValues values = new ContentValues();
        values.put(COLUMN_INSTRUCTION_ID, bean.getId());
        values.put(COLUMN_CODE, bean.getCode());
        values.put(COLUMN_NAME, bean.getName());
        values.put(COLUMN_NOTE, bean.getNote());
        values.put(COLUMN_END_TIME, bean.getEndTime());

        values.put(COLUMN_IS_END, bean.getIsEnd());
        values.put(COLUMN_IS_JUMP, bean.getIsJump());

        values.put(COLUMN_IS_BEFORE_PHOTO, bean.getIsBeforePhoto());
        values.put(COLUMN_IS_TEST_PHOTO, bean.getIsTestPhoto());

        values.put(COLUMN_IS_PASS, bean.getIsPass());

        values.put(COLUMN_END_TYPE, bean.getEndType());
        values.put(COLUMN_FLOW_NO, bean.getFlowNo());

        values.put(COLUMN_STATE, bean.getState());
        values.put(COLUMN_RESIDUE_STEP_TIME, bean.getResidueStepTime());
        values.put(COLUMN_ORDER_STEP, bean.getOrderStep());
        values.put(COLUMN_DEFAULT_COMPLETE_TIME, bean.getDefaultCompleteTime());
        values.put(STEP_RESULT, bean.getStepResult());

        if (db == null) {
            getDatabaseOperater();
        }

        if (db != null)
            db.insert(TABLE_NAME, null, values);
    }

    /**
     * 查询所有的步骤
     *
     * @return list
     */
    public List<StepBean> queryAll() {
        if (db == null) getDatabaseOperater();
        String sql = "select * from " + TABLE_NAME;
        Cursor cursor = db.rawQuery(sql, null);
        List<StepBean> list = new ArrayList<>();
        // Visits every row; on an empty table moveToFirst fails and isAfterLast is true at once,
        // so an empty list is returned.
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
                .moveToNext()) {
            StepBean bean = new StepBean();
            bean.setId(cursor.getString(cursor.getColumnIndex(COLUMN_INSTRUCTION_ID)));
            bean.setCode(cursor.getString(cursor.getColumnIndex(COLUMN_CODE)));
            bean.setName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
            bean.setNote(cursor.getString(cursor.getColumnIndex(COLUMN_NOTE)));

            bean.setOrderStep(cursor.getString(cursor.getColumnIndex(COLUMN_ORDER_STEP)));

            bean.setIsBeforePhoto(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_BEFORE_PHOTO)));
            bean.setIsTestPhoto(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_TEST_PHOTO)));

            // Columns declared integer are read with getInt, so a null value in the row comes back
            // as 0.
            bean.setEndTime(cursor.getInt(cursor.getColumnIndex(COLUMN_END_TIME)));
            bean.setIsPass(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_PASS)));
            bean.setIsEnd(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_END)));
            bean.setIsJump(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_JUMP)));
            bean.setResidueStepTime(cursor.getInt(cursor.getColumnIndex(COLUMN_RESIDUE_STEP_TIME)));
            bean.setState(cursor.getInt(cursor.getColumnIndex(COLUMN_STATE)));
            bean.setStepResult(cursor.getInt(cursor.getColumnIndex(STEP_RESULT)));
            list.add(bean);
        }
        // Closing after the loop releases the cursor; the list holds only copied values, not the
        // cursor.
        cursor.close();
        return list;
    }

    /**
     * 查询当前执行中的步骤
     *
     * @return StepBean
     */
    public StepBean searchLatestStep() {
        // Stays null unless the query finds a row with a non-empty instruction_id.
        StepBean bean = null;
        if (db == null) {
            getDatabaseOperater();
        }
        String retName = application.getSelectedName();
        // With no selection, the newest flow's number becomes the selection, so later lookups
        // reuse it without asking FlowDao again.
        if (TextUtils.isEmpty(retName)) {
            String flowNo = flowDao.searchLatestFlow().getFlowNo();
            application.setSelectedName(flowNo);
        }
        retName = application.getSelectedName();
        // The subquery joins step to flow on flow_no, keeps the selected flow, and takes the
        // largest step id; for steps 3, 7 and 9 in that flow it returns row 9. With no match, max
        // is null and the outer query returns no rows.
        String stepSQL = "select * from " + TABLE_NAME + " where " + COLUMN_ID + " = (select max(" + StepDao.TABLE_NAME + "." + StepDao.COLUMN_ID + ") from " + StepDao.TABLE_NAME + ",flow" +
                " where " + StepDao.TABLE_NAME + "." + StepDao.COLUMN_FLOW_NO + " = flow.flow_no" +
                " and flow.flow_no = ?)";
        // A null selection is bound as an empty string, so the argument array never holds null.
        Cursor cursor = db.rawQuery(stepSQL, new String[]{retName != null ? retName : ""});
        // Filled only when a row is returned; otherwise it keeps its default empty fields.
        StepBean bean1 = new StepBean();
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
                .moveToNext()) {
            bean1.setId(cursor.getString(cursor.getColumnIndex(COLUMN_INSTRUCTION_ID)));
            bean1.setCode(cursor.getString(cursor.getColumnIndex(COLUMN_CODE)));
            bean1.setName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
            bean1.setNote(cursor.getString(cursor.getColumnIndex(COLUMN_NOTE)));

            bean1.setEndTime(cursor.getInt(cursor.getColumnIndex(COLUMN_END_TIME)));

            bean1.setIsEnd(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_END)));
            bean1.setIsJump(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_JUMP)));

            bean1.setIsBeforePhoto(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_BEFORE_PHOTO)));
            bean1.setIsTestPhoto(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_TEST_PHOTO)));

            bean1.setIsPass(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_PASS)));
            bean1.setEndType(cursor.getString(cursor.getColumnIndex(COLUMN_END_TYPE)));
            bean1.setFlowNo(cursor.getString(cursor.getColumnIndex(COLUMN_FLOW_NO)));
            bean1.setState(cursor.getInt(cursor.getColumnIndex(COLUMN_STATE)));
            bean1.setResidueStepTime(cursor.getInt(cursor.getColumnIndex(COLUMN_RESIDUE_STEP_TIME)));
            bean1.setOrderStep(cursor.getString(cursor.getColumnIndex(COLUMN_ORDER_STEP)));
            bean1.setDefaultCompleteTime(cursor.getString(cursor.getColumnIndex(COLUMN_DEFAULT_COMPLETE_TIME)));
            bean1.setStepResult(cursor.getInt(cursor.getColumnIndex(STEP_RESULT)));
        }
        cursor.close();
        // Treats a blank instruction_id as not found, so an empty or missing row yields null
        // rather than an empty bean.
        if (!TextUtils.isEmpty(bean1.getId())) {
            bean = bean1;
        }
        return bean;
    }

    /**
     * 查询最新步骤的id
     */
    public String searchLatestStepId() {
        if (db == null) {
            getDatabaseOperater();
        }
        // Resolves the selected flow the same way as searchLatestStep, storing the newest flow's
        // number when none is set.
        String retName = application.getSelectedName();
        if (TextUtils.isEmpty(retName)) {
            String flowNo = flowDao.searchLatestFlow().getFlowNo();
            application.setSelectedName(flowNo);
        }
        retName = application.getSelectedName();
        // Same max-id subquery as searchLatestStep, but returns only the instruction_id of that
        // row.
        String stepIdSQL = "select " + COLUMN_INSTRUCTION_ID + " from " + TABLE_NAME + " where " + COLUMN_ID + " = (select max(" + StepDao.TABLE_NAME + "." + StepDao.COLUMN_ID + ") from " + StepDao.TABLE_NAME + ",flow" +
                " where " + StepDao.TABLE_NAME + "." + StepDao.COLUMN_FLOW_NO + " = flow.flow_no" +
                " and flow.flow_no = ?)";
        // Returned unchanged as an empty string when the flow has no step row.
        String stepId = "";
        Cursor cursor = db.rawQuery(stepIdSQL, new String[]{retName != null ? retName : ""});
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            stepId = cursor.getString(cursor.getColumnIndex(COLUMN_INSTRUCTION_ID));
        }
        cursor.close();
        return stepId;
    }


    /**
     * 更新步骤对应的流程的流水号
     *
     * @param bean StepBean
     */
    public void updateFlowNoByInstructionId(StepBean bean, String retName) {
        // Rewrites flow_no on every row whose instruction_id equals the bean's id; no row matching
        // leaves the table unchanged.
        ContentValues values = new ContentValues();
        values.put(COLUMN_FLOW_NO, retName);
        if (db == null) getDatabaseOperater();
        if (db != null) db.update(TABLE_NAME, values, COLUMN_INSTRUCTION_ID + " = ?", new String[]{bean.getId()});
    }

    /**
     * 更新步骤结果
     *
     * @param instructionId 当前步骤
     * @param stepResult    步骤结果
     */
    public void updateResultByStepId(String instructionId, int stepResult) {
        if (db == null) {
            getDatabaseOperater();
        }
        ContentValues values = new ContentValues();
        values.put(STEP_RESULT, stepResult);
        // Sets step_result on every row with this instruction_id; the count of changed rows is
        // discarded, so an unknown id fails silently.
        db.update(TABLE_NAME, values, COLUMN_INSTRUCTION_ID + " = ?", new String[]{instructionId});
    }

    /**
     * 更新步骤状态
     */
    public void updateStateByStepId(String stepId, int state) {
        if (db == null) {
            getDatabaseOperater();
        }
        ContentValues values = new ContentValues();
        values.put(COLUMN_STATE, state);
        // Sets state on every row whose instruction_id equals stepId; other columns are left as
        // they are.
        db.update(TABLE_NAME, values, COLUMN_INSTRUCTION_ID + " = ?", new String[]{stepId});
    }
}
