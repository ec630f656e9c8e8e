/*
 * Lists test steps using two row layouts, chosen by whether the order step contains "-".
 * High-grade rows show only the order step. Second-level rows show the name, duration, start and
 * end times, a result label from getIsPass and a state label from getState. getItemViewType picks
 * the layout and getView uses the same type to inflate or reuse the row, so the holder found in
 * the tag matches the branch taken.
 */
package com.evtatra.eassistant.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtatra.eassistant.R;
import com.evtatra.eassistant.adapter.base.ParentAdapter;
import com.evtatra.eassistant.request.bean.StepListBean;

import java.util.List;

/**
 * 测试步骤列表适配器<br/>
 */
public class TestStepListAdapter extends ParentAdapter<StepListBean> {

    /**
     * Same list object passed to ParentAdapter; every getOrderStep must be non-null because
     * contains is called on it.
     */
    private List<StepListBean> steps;
    private Context context;
    private LayoutInflater inflater;

    // 步骤是二级的
    final int secondGradeType = 0;
    // 步骤是高等级的
    final int highGradeType = 1;

    /**
     * 构造方法
     *
     * @param lists
     */
    public TestStepListAdapter(Context context, List<StepListBean> lists) {
        super(lists);
        this.context = context;
        this.steps = lists;
        inflater = LayoutInflater.from(context);
    }

	/**
	 * There are two view types: getItemViewType returns secondGradeType for order steps containing
	 * "-" and highGradeType otherwise.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}


	@Override
	public int getItemViewType(int position) {
        // For example "3-2" maps to secondGradeType (0) and "3" to highGradeType (1).
        StepListBean step = steps.get(position);
        // 步骤编号含“-”的是二级步骤
        if(step.getOrderStep().contains("-")){
            return secondGradeType;
        }else{
            return highGradeType;
        }
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        StepListBean stepListBean = steps.get(position);
        SecondLevelViewHolder secondLevelViewHolder = null;
        HighGradeViewHolder highGradeViewHolder = null;
        // Only one of the two holders gets set below, and that alone decides which of the later
        // fill branches run.
        int type = getItemViewType(position);
        if(convertView == null){
            if(type == highGradeType){
                highGradeViewHolder = new HighGradeViewHolder();
                convertView = inflater.inflate(R.layout.item_step_list, null);
                highGradeViewHolder.textView = (TextView) convertView.findViewById(R.id.tv_high_grade_step);
                convertView.setTag(highGradeViewHolder);
            }else{
                secondLevelViewHolder = new SecondLevelViewHolder();
                // Second-level rows here use a different layout from HomeStepListAdapter's, with
                // six text fields.
                convertView = inflater.inflate(R.layout.item_second_level_step, null);
                secondLevelViewHolder.endTimeText= (TextView) convertView.findViewById(R.id.tv_step_end_time);
                secondLevelViewHolder.startTimeText= (TextView) convertView.findViewById(R.id.tv_step_start_time);
                secondLevelViewHolder.nameText= (TextView) convertView.findViewById(R.id.tv_step_name);
                secondLevelViewHolder.timeText= (TextView) convertView.findViewById(R.id.tv_step_time);
                secondLevelViewHolder.stateText= (TextView) convertView.findViewById(R.id.tv_test_state_show);
                secondLevelViewHolder.resultText= (TextView) convertView.findViewById(R.id.tv_test_result_show);
                convertView.setTag(secondLevelViewHolder);
            }
        }else{
            if(type == highGradeType){
                highGradeViewHolder = (HighGradeViewHolder)convertView.getTag();
            }else{
                secondLevelViewHolder = (SecondLevelViewHolder)convertView.getTag();
            }
        }

        // 赋值
        if(highGradeViewHolder != null){

            highGradeViewHolder.textView.setText(stepListBean.getOrderStep());
        }
        if(secondLevelViewHolder != null){
            secondLevelViewHolder.nameText.setText(stepListBean.getName());
            // getResidueTime is shown in minutes, e.g. 15 gives "步骤时长:15分钟".
            secondLevelViewHolder.timeText.setText("步骤时长:" + stepListBean.getResidueTime() +"分钟");
            // TextUtils.isEmpty treats null and "" alike, so a missing time shows "-".
            if(TextUtils.isEmpty(stepListBean.getEndTime())) {
                secondLevelViewHolder.endTimeText.setText("结束时间: -");
            }else {
                secondLevelViewHolder.endTimeText.setText("结束时间: "+stepListBean.getEndTime());
            }
            if(TextUtils.isEmpty(stepListBean.getStartTime())) {
                secondLevelViewHolder.startTimeText.setText("开始时间: -");
            }else {
                secondLevelViewHolder.startTimeText.setText("开始时间: "+stepListBean.getStartTime());
            }

        }

        // 完成，失败， 未开始
        if(stepListBean.getIsPass() == 1 && secondLevelViewHolder != null ){
            secondLevelViewHolder.resultText.setText("完成");
            secondLevelViewHolder.resultText.setTextColor(Color.BLUE);
        }else if(stepListBean.getIsPass() == 2 && secondLevelViewHolder != null ){
            secondLevelViewHolder.resultText.setText("失败");
            secondLevelViewHolder.resultText.setTextColor(Color.RED);
        }else if(stepListBean.getIsPass() == 0 && secondLevelViewHolder != null ){
            secondLevelViewHolder.resultText.setText("-");
            secondLevelViewHolder.resultText.setTextColor(Color.BLUE);
        }


        // 未开始【0、1】，正在进行【2】，已完成【4】
        if(stepListBean.getState() == 0  && secondLevelViewHolder != null){
            secondLevelViewHolder.stateText.setText("未开始");
        }else if(stepListBean.getState() == 1 && secondLevelViewHolder != null){
            secondLevelViewHolder.stateText.setText("未开始");
        }else if(stepListBean.getState() == 2 && secondLevelViewHolder != null){
            secondLevelViewHolder.stateText.setText("正在进行");
        }else if(stepListBean.getState() == 4  && secondLevelViewHolder != null){
            secondLevelViewHolder.stateText.setText("已完成");
        }
        // A high-grade row skips every second-level field, since each of those checks requires
        // secondLevelViewHolder.
        return convertView;
    }

    public class HighGradeViewHolder{
        private TextView textView;
    }
    public class SecondLevelViewHolder{
        private TextView nameText;
        private TextView timeText;
        private TextView stateText;
        private TextView resultText;
        private TextView startTimeText;
        private TextView endTimeText;
    }

}
