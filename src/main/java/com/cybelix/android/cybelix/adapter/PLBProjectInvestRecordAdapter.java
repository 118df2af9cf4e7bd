/*
 * Backs the list of investments made in one project. Each PLBProjectInvestRecordModel becomes a
 * row showing the investor name, the amount with the yuan unit, the investment way and the time.
 * Rows are recycled through a tagged ViewHolder.
 */
package com.cybelix.android.cybelix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybelix.android.cybelix.R;
import com.cybelix.android.cybelix.domain.PLBProjectInvestRecordModel;

public class PLBProjectInvestRecordAdapter extends PLBBaseAdapter<PLBProjectInvestRecordModel> {
    private int textwidth;

    public PLBProjectInvestRecordAdapter(Context context) {
        super(context);
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    static class ViewHolder {
        public TextView invest_name;
        public TextView invest_money;
        public TextView invest_way;
        public TextView invest_time;
    }

    @Override
    public int getCount() {
        return mList.isEmpty() ? 0 : mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The item id equals the position, so it does not follow an item if the list changes.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PLBProjectInvestRecordModel investRecordModel = mList.get(position);
        View view;
        ViewHolder holder;
        // The tag check decides between reusing a row and inflating a new one. Only rows inflated
        // here carry a ViewHolder, so the cast is safe for rows this adapter built.
        if (convertView != null && convertView.getTag() != null) {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        } else {
            view = mInflater.inflate(R.layout.view_project_invest_record_cell, null);
            holder = new ViewHolder();
            holder.invest_name = (TextView) view.findViewById(R.id.invest_name);
            holder.invest_time = (TextView) view.findViewById(R.id.invest_time);
            holder.invest_money = (TextView) view.findViewById(R.id.invest_money);
            holder.invest_way = (TextView) view.findViewById(R.id.invest_way);

            view.setTag(holder);
        }
        holder.invest_name.setText(investRecordModel.USR_NAME);
        // The amount is shown as stored, followed by the yuan unit: 1000 becomes "1000 元".
        holder.invest_money.setText(investRecordModel.INVEST_AMT + " 元");
        holder.invest_way.setText(investRecordModel.TZ_WAY);
        holder.invest_time.setText(investRecordModel.INVEST_TIME);
        return view;
    }
}
