/*
 * Renders one row per vehicle, showing its type and plate, test date, announcement, selection
 * icon, test status and test-process label. Tapping a row's info area selects that row. The
 * adapter sets the select flags directly on the list items and then calls notifyDataSetChanged, so
 * every row redraws its icon from those flags. A ViewHolder stored in each row's tag caches the
 * child views so recycled rows skip the lookups. Choosing a vehicle whose isTest is 2 also pops up
 * a warning dialog.
 */
package com.evtatra.eassistant.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtatra.eassistant.R;
import com.evtatra.eassistant.adapter.base.ParentAdapter;
import com.evtatra.eassistant.interfaces.ChooseVehicleCallBack;
import com.evtatra.eassistant.request.bean.VehicleListBean;
import com.evtatra.eassistant.util.ScrollTextView;
import com.evtatra.eassistant.util.ToastUtil;
import com.evtatra.eassistant.widget.TypicalTypeDialog;

import java.util.List;

public class VehicleListAdapter extends ParentAdapter<VehicleListBean> {
	
	private LayoutInflater inflater;
	private Context context;
	private TypicalTypeDialog dialog;
	private ChooseVehicleCallBack callBack;
	/**
	 * The same list reference that is passed to super; selectItem changes the flags on these items
	 * in place.
	 */
	private List<VehicleListBean> vehicleList;
	public VehicleListAdapter(Context context, ChooseVehicleCallBack callBack,
			List<VehicleListBean> vehicleList) {
		super(vehicleList);
		this.context = context;
		this.callBack = callBack;
		this.vehicleList = vehicleList;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vHolder = null;
		if (convertView == null) {
			vHolder = new ViewHolder();
			// Inflated with a null parent, so layout params from a parent are not applied to the
			// row root.
			convertView = inflater.inflate(R.layout.item_vehicle_list, null);
			vHolder.selectIcon = (ImageView) convertView.findViewById(R.id.ic_vehicle_isSelect);
			vHolder.vehicleType = (ScrollTextView) convertView.findViewById(R.id.tv_vehicle_type);
			vHolder.appointDate = (TextView) convertView.findViewById(R.id.tv_appoint_date);
			vHolder.announce = (TextView) convertView.findViewById(R.id.tv_announce);
			vHolder.announceLayout = (RelativeLayout) convertView.findViewById(R.id.rl_announce);
			vHolder.cantTestText = (TextView) convertView.findViewById(R.id.tv_cant_test);
			vHolder.levelInstruction = (TextView) convertView.findViewById(R.id.tv_level_instruction_label);
			vHolder.vehicleInfoLayout = (RelativeLayout) convertView.findViewById(R.id.rl_vehicle_info);
			// The holder goes into the tag so that a recycled convertView takes the else branch
			// and reuses these references.
			convertView.setTag(vHolder);
			
		} else {
			vHolder = (ViewHolder) convertView.getTag();		
		}
		vHolder.vehicleType.setText(vehicleList.get(position).getVehType()+"("+vehicleList.get(position).getLicensePlate()+")");
		vHolder.appointDate.setText("检测时间:"+vehicleList.get(position).getDate());
		// Announcements longer than 10 characters are cut to their first 10, trimmed, and shown
		// with "...". A tap then shows the full text in a toast. For example, a 15-character text
		// shows 10 characters (or fewer after trimming).
		if (vehicleList.get(position).getAnnounce().length() > 10) {
			String substring = vehicleList.get(position).getAnnounce().substring(0, 10).trim();
			vHolder.announce.setText("公告信息:"+substring+"...");
			vHolder.announce.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ToastUtil.getInstance(context).show2("公告信息："+vehicleList.get(position).getAnnounce());
				}
			});
		} else {
			vHolder.announce.setText("公告信息:"+vehicleList.get(position).getAnnounce());
			// Clearing the listener matters because a recycled row may still carry the toast
			// listener from a long announcement.
			vHolder.announce.setOnClickListener(null);
		}

		if (vehicleList.get(position).isSelect()) {
			vHolder.selectIcon.setImageResource(R.drawable.ic_vehicle_chose);
		} else {
			vHolder.selectIcon.setImageResource(R.drawable.ic_vehicle_unchoose);
		}
		// isTest 1 means selectable with no notice. isTest 2 means a test is in progress: the
		// notice is shown and the row stays selectable. Any other value greys the row, shows a
		// "not yet test time" notice and hides the icon.
		if (vehicleList.get(position).isTest()==1) {
			vHolder.announceLayout.setBackgroundColor(Color.parseColor("#88c8fe"));
			vHolder.cantTestText.setVisibility(View.GONE);
			vHolder.selectIcon.setVisibility(View.VISIBLE);
		} else if(vehicleList.get(position).isTest()==2) {
			vHolder.announceLayout.setBackgroundColor(Color.parseColor("#88c8fe"));
			vHolder.cantTestText.setVisibility(View.VISIBLE);
			vHolder.cantTestText.setText("检测正在进行中");
			vHolder.selectIcon.setVisibility(View.VISIBLE);
		}else {
			vHolder.announceLayout.setBackgroundColor(Color.GRAY);
			vHolder.cantTestText.setVisibility(View.VISIBLE);
			vHolder.cantTestText.setText("未到检测时间");
			vHolder.selectIcon.setVisibility(View.GONE);
		}

		// Values 1 to 4 pick one of four labels. Any other value leaves the label text as it was.
		if (vehicleList.get(position).getTestProcess() == 1) {
			vHolder.levelInstruction.setText("直连测试");
		} else if (vehicleList.get(position).getTestProcess() == 2) {
			vHolder.levelInstruction.setText("转发测试");
		} else if (vehicleList.get(position).getTestProcess() == 3) {
			vHolder.levelInstruction.setText("直连复测");
		} else if (vehicleList.get(position).getTestProcess() == 4) {
			vHolder.levelInstruction.setText("转发复测");
		}

		//选择可以测试的车型
		vHolder.vehicleInfoLayout.setOnClickListener(new View.OnClickListener() {

			// The listener is rebuilt on every getView call, so its captured position always
			// matches the row being bound.
			@Override
			public void onClick(View v) {
				//若是选择isTest为2的车型,进行弹框提示
				if (vehicleList.get(position).isTest() == 2) {
					// The dialog is kept in a field so that its confirm listener can dismiss it;
					// confirming does nothing else.
					dialog = new TypicalTypeDialog(context).setTitleText("警告").setMessageText("当前车型检测流程已有手机操作中，若继续选择此车型，将强行切换到本机上开始检测余下流程！").setConfirmListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.show();
				}
				// Selection happens right away, without waiting for the dialog to be answered.
				selectItem(position);
			}

			// Clears the flag on every item except the tapped one. The tapped item is set and
			// passed to the callback only if its isTest is not 0. Example: three items and
			// position 1 with isTest 1 give flags false, true, false and one callback. If isTest
			// is 0, every flag is cleared and no callback fires.
			private void selectItem(int position) {
				for (int i = 0; i < vehicleList.size(); i++) {
					if (i == position && vehicleList.get(position).isTest() != 0) {
						vehicleList.get(i).setSelect(true);
						callBack.onVehicleChosen(vehicleList.get(i));
					} else {
						vehicleList.get(i).setSelect(false);
					}
				}
				// Rebinds every visible row so that the icons follow the new flags.
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
	
	/**
	 * Child views of one row, filled once when the row is inflated.
	 */
	public class ViewHolder {
		public ImageView selectIcon;
		public ScrollTextView vehicleType;
		public TextView appointDate;
		public TextView announce;
		public RelativeLayout announceLayout;
		public TextView cantTestText;
		public TextView levelInstruction;
		public RelativeLayout vehicleInfoLayout;

	}

}
