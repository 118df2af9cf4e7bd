/*
 * Backs a ListView of the user's investment records. getView binds each PLBMeInvestReocrdModel to
 * a row and reuses rows through a tagged ViewHolder. Each row gets an icon chosen by product type,
 * plus the bid name, payment status, time and the amount shown with a leading minus.
 */
package com.cybelix.android.cybelix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybelix.android.cybelix.R;
import com.cybelix.android.cybelix.domain.PLBMeInvestReocrdModel;

public class PLBMeInvestRecordAdapter extends PLBBaseAdapter<PLBMeInvestReocrdModel> {

    public PLBMeInvestRecordAdapter(Context context) {
        super(context);
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Caches the row's child views, so a recycled row skips the findViewById calls.
     */
    static class ViewHolder {
        public ImageView CELL_INVEST_TYPE_IMAGE;
        public TextView CELL_INVEST_NAME;
        public TextView CELL_INVEST_TIME;
        public TextView CELL_INVEST_MONEY;
        public TextView CELL_INVEST_STATE;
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
        // The id is just the position, so ids shift whenever the inherited mList changes order or
        // size.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PLBMeInvestReocrdModel investReocrdModel = mList.get(position);
        View view;
        ViewHolder holder;
        // A convertView is reused only when it carries a ViewHolder tag; otherwise a fresh row is
        // inflated and tagged, so the cast below always sees a holder.
        if (convertView != null && convertView.getTag() != null) {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        } else {
            view = mInflater.inflate(R.layout.view_me_invest_record_cell, null);
            // setMinimumHeight takes pixels, so 78 here is a pixel value, not dp.
            view.setMinimumHeight(78);
            holder = new ViewHolder();
            holder.CELL_INVEST_TYPE_IMAGE = (ImageView) view.findViewById(R.id.me_invest_cell_type_image);
            holder.CELL_INVEST_NAME = (TextView) view.findViewById(R.id.me_invest_cell_name);
            holder.CELL_INVEST_STATE = (TextView) view.findViewById(R.id.me_invest_cell_state);
            holder.CELL_INVEST_TIME = (TextView) view.findViewById(R.id.me_invest_cell_time);
            holder.CELL_INVEST_MONEY = (TextView) view.findViewById(R.id.me_invest_cell_money);

            view.setTag(holder);
        }

        // Every branch sets an image, so a recycled row never keeps the previous record's icon.
        // Types other than the four listed fall back to the same icon as "信用宝".
        if (investReocrdModel.PRD_TYPE.equals("信用宝")) {
            holder.CELL_INVEST_TYPE_IMAGE.setImageResource(R.drawable.type_xin_r);
        } else if (investReocrdModel.PRD_TYPE.equals("新手标")) {
            holder.CELL_INVEST_TYPE_IMAGE.setImageResource(R.drawable.type_new_r);
        } else if (investReocrdModel.PRD_TYPE.equals("债权转让")) {
            holder.CELL_INVEST_TYPE_IMAGE.setImageResource(R.drawable.type_zai_r);
        } else if (investReocrdModel.PRD_TYPE.equals("抵押宝")) {
            holder.CELL_INVEST_TYPE_IMAGE.setImageResource(R.drawable.type_dybao_r);
        } else {
            holder.CELL_INVEST_TYPE_IMAGE.setImageResource(R.drawable.type_xin_r);
        }
        holder.CELL_INVEST_NAME.setText(investReocrdModel.BID_NAME);
        holder.CELL_INVEST_STATE.setText(investReocrdModel.PAY_STATUS);
        holder.CELL_INVEST_TIME.setText(investReocrdModel.INVEST_TIME);
        // The amount gets a minus prefix whatever its value: a TINVEST_ATM of 500 shows as "-500".
        holder.CELL_INVEST_MONEY.setText("-" + investReocrdModel.TINVEST_ATM);
        return view;
    }
}
