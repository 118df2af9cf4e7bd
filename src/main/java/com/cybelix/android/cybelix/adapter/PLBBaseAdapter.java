/*
 * Base for list adapters that keep their rows in mList: the count, items and ids all come from
 * that list, so a subclass only has to build each row's view.
 */
package com.cybelix.android.cybelix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class PLBBaseAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected LayoutInflater mInflater;
    /**
     * Starts empty, so getCount() is 0 until setList is called.
     */
    protected List<T> mList = new ArrayList<T>();

    public PLBBaseAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is simply the row position.
        return i;
    }

    /**
     * Keeps the caller's list object itself, then tells the ListView to redraw from it.
     */
    public void setList(List<T> list) {
        mList = list;
        notifyDataSetChanged();
    }
}
