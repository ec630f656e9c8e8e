/*
 * Base list adapter that reads from one List reference. Subclasses supply only getView.
 */
package com.evtatra.eassistant.adapter.base;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * 适配器基类：持有构造时或setLists传入的列表(不复制)，子类只需实现getView
 */
public abstract class ParentAdapter<T> extends BaseAdapter {

    private List<T> lists;

    /**
     * The list must not be null: getCount and getItem dereference it directly.
     */
    public ParentAdapter(List<T> lists) {
        this.lists = lists;
    }

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged for the list view to
     * redraw.
     */
    public void setLists(List<T> lists) {
        this.lists = lists;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public T getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable when items move.
        return position;
    }
}
