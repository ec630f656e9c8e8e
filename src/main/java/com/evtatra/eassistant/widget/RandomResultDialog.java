/*
 * Dialog that shows a list of random event records through RandomResultListAdapter; the list is
 * handed to the adapter once, when the dialog is constructed.
 */
package com.evtatra.eassistant.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.evtatra.eassistant.R;
import com.evtatra.eassistant.adapter.RandomResultListAdapter;
import com.evtatra.eassistant.request.bean.RandomEventRecordBean;

import java.util.List;

public class RandomResultDialog extends Dialog {

    private List<RandomEventRecordBean> events;
    private LayoutInflater inflater;
    private ListView resultList;
    private Context context;

    public RandomResultDialog(Context context, List<RandomEventRecordBean> events) {
        super(context, R.style.KevinDialogStyle);
        this.context = context;
        this.events = events;
        this.inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.dialog_random_result, null);
        // Views are found on the inflated root rather than on the dialog, so the lookup works
        // before setContentView is called.
        initViews(root);
        setContentView(root);
    }

    private void initViews(View root) {
        resultList = (ListView) root.findViewById(R.id.lsv_random);
        resultList.setAdapter(new RandomResultListAdapter(context, events));
    }
}
