/*
 * Lists random-event test records; each row shows the event name with a status suffix and a
 * success or failure icon chosen from the record's result code.
 */
package com.evtatra.eassistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtatra.eassistant.R;
import com.evtatra.eassistant.adapter.base.ParentAdapter;
import com.evtatra.eassistant.request.bean.RandomEventRecordBean;

import java.util.List;

/**
 * 随机事件结果列表适配器<br/>
 */
public class RandomResultListAdapter extends ParentAdapter<RandomEventRecordBean> {


	private List<RandomEventRecordBean> records;
	private LayoutInflater inflater;

	/**
	 * 构造方法
	 *
	 * @param lists
	 */
	public RandomResultListAdapter(Context context, List<RandomEventRecordBean> lists) {
		super(lists);
		// Same list object given to ParentAdapter; getView reads records from it by position.
		records = lists;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_random_list, null);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_random_name);
			holder.resultIcon = (ImageView) convertView.findViewById(R.id.ic_result_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RandomEventRecordBean recordBean = records.get(position);
		// Results 0 (unknown) and 2 (failed) both use the failure icon, and only 1 uses the
		// success icon.
		if (recordBean.getResult() == 0) {
			holder.nameText.setText(recordBean.getName() + "测试结果未知");
			holder.resultIcon.setImageResource(R.drawable.random_failure_list);
		} else if (recordBean.getResult() == 1) {
			holder.nameText.setText(recordBean.getName() + "已完成");
			holder.resultIcon.setImageResource(R.drawable.random_success_list);
		} else if (recordBean.getResult() == 2) {
			holder.nameText.setText(recordBean.getName() + "测试失败");
			holder.resultIcon.setImageResource(R.drawable.random_failure_list);
		}
		// Any other result code sets neither text nor icon, so a recycled row keeps the previous
		// record's text and icon.
		return convertView;
	}

	public class ViewHolder {
		private TextView nameText;
		private ImageView resultIcon;
	}
}
