/*
 * Lists process steps using two row layouts: an order step containing "-" gets the second-grade
 * layout, and any other step gets the high-grade one. getItemViewType makes that choice, and
 * getView uses it both to inflate or reuse the row and to pick which holder receives the step
 * text. As a result, rows are recycled only into rows of the same type.
 */
package com.evtatra.eassistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtatra.eassistant.R;
import com.evtatra.eassistant.adapter.base.ParentAdapter;
import com.evtatra.eassistant.request.bean.StepListBean;

import java.util.List;

/**
 * 流程步骤适配器
 */



public class HomeStepListAdapter extends ParentAdapter<StepListBean>{

    /**
     * Same list object passed to ParentAdapter; getOrderStep must be non-null for every entry, as
     * both methods call contains on it.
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
    public HomeStepListAdapter(Context context,List<StepListBean> lists) {
        super(lists);
        this.context = context;
        this.steps = lists;
        inflater = LayoutInflater.from(context);
    }



    @Override
    public int getViewTypeCount() {
        return 2;
    }


    @Override
    public int getItemViewType(int position) {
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
        SecondGradeViewHolder secondGradeViewHolder = null;
        HighGradeViewHolder highGradeViewHolder = null;
        // ListView only passes back a convertView of the same type, so the tag cast below matches
        // the holder class.
        int type = getItemViewType(position);
        if(convertView == null){
            if(type == highGradeType){
                highGradeViewHolder = new HighGradeViewHolder();
                convertView = inflater.inflate(R.layout.item_step_list, null);
                highGradeViewHolder.textView = (TextView) convertView.findViewById(R.id.tv_high_grade_step);
                convertView.setTag(highGradeViewHolder);
            }else{
                secondGradeViewHolder = new SecondGradeViewHolder();
                convertView = inflater.inflate(R.layout.item_second_grade_step, null);
                secondGradeViewHolder.textView = (TextView) convertView.findViewById(R.id.tv_second_grade_step);
                convertView.setTag(secondGradeViewHolder);
            }
        }else{
            if(type == highGradeType){
                highGradeViewHolder = (HighGradeViewHolder)convertView.getTag();
            }else{
                secondGradeViewHolder = (SecondGradeViewHolder)convertView.getTag();
            }
        }

        // 赋值
        if(!stepListBean.getOrderStep().contains("-")&&highGradeViewHolder != null){

            highGradeViewHolder.textView.setText(stepListBean.getOrderStep());
        }else if(stepListBean.getOrderStep().contains("-")&&secondGradeViewHolder != null){
            secondGradeViewHolder.textView.setText(stepListBean.getOrderStep());
        }

        return convertView;
    }

    public class HighGradeViewHolder{
        private TextView textView;
    }
    public class SecondGradeViewHolder{
        private TextView textView;
    }



}
