/*
 * Backs a ListView of the user's account transactions. Each row shows the transaction type as its
 * title, along with status and time. getView gives the amount a sign based on the type, then picks
 * an icon from the type and, for some types, from whether the status is "成功" (success). Rows are
 * recycled through a tagged ViewHolder, as in the other list adapters.
 */
package com.cybelix.android.cybelix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybelix.android.cybelix.R;
import com.cybelix.android.cybelix.domain.PLBMeTradeFlowModel;

public class PLBMeTradeFlowAdapter extends PLBBaseAdapter<PLBMeTradeFlowModel> {

    public PLBMeTradeFlowAdapter(Context context) {
        super(context);
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    static class ViewHolder {
        public TextView TRADE_TITLE;
        public TextView TRADE_STATE;
        public TextView TRADE_TIME;
        public TextView TRADE_ATM;
        public ImageView TRADE_TYPE_IMG;
    }

    @Override
    public int getCount() {
        // Returns the size of the inherited mList; an empty list gives 0.
        return mList.isEmpty() ? 0 : mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PLBMeTradeFlowModel tradeFlowModel = mList.get(position);
        View view;
        ViewHolder holder;
        // A convertView is reused only if it already holds a ViewHolder tag; otherwise a new row
        // is inflated, wired and tagged.
        if (convertView != null && convertView.getTag() != null) {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        } else {
            view = mInflater.inflate(R.layout.view_me_trade_flow_cell, null);
            // The minimum height is 78 pixels, since setMinimumHeight is in px.
            view.setMinimumHeight(78);
            holder = new ViewHolder();
            holder.TRADE_TYPE_IMG = (ImageView) view.findViewById(R.id.trade_type_image);
            holder.TRADE_TITLE = (TextView) view.findViewById(R.id.trade_title);
            holder.TRADE_STATE = (TextView) view.findViewById(R.id.trade_state);
            holder.TRADE_TIME = (TextView) view.findViewById(R.id.trade_time);
            holder.TRADE_ATM = (TextView) view.findViewById(R.id.trade_money);

            view.setTag(holder);
        }

        holder.TRADE_TITLE.setText(tradeFlowModel.TRX_TYPE);
        holder.TRADE_STATE.setText(tradeFlowModel.TRX_STATU);
        holder.TRADE_TIME.setText(tradeFlowModel.TRX_TIME);
        // Earnings (收益) and recharges (充值) get "+", withdrawals (提现) get "-", and every other
        // type, such as fees or bids, shows the raw amount. A 提现 of 200 shows as "-200"; a 投标 of
        // 200 shows as "200".
        if (tradeFlowModel.TRX_TYPE.equals("收益") || tradeFlowModel.TRX_TYPE.equals("充值")) {
            holder.TRADE_ATM.setText("+" + tradeFlowModel.TRX_AMT);
        } else if (tradeFlowModel.TRX_TYPE.equals("提现")) {
            holder.TRADE_ATM.setText("-" + tradeFlowModel.TRX_AMT);
        } else {
            holder.TRADE_ATM.setText("" + tradeFlowModel.TRX_AMT);
        }

        // Recharge and withdrawal pick a success or failure icon from TRX_STATU. The two fee types
        // set the same icon on both status branches. 收益 and 投标 ignore status. Unknown types fall
        // back to the successful-recharge icon. Every path sets an image, so recycled rows are
        // always overwritten.
        if (tradeFlowModel.TRX_TYPE.equals("充值")) {
            if (tradeFlowModel.TRX_STATU.equals("成功")) {
                holder.TRADE_TYPE_IMG.setImageResource(R.drawable.trade_recharge);
            }else {
                holder.TRADE_TYPE_IMG.setImageResource(R.drawable.trade_recharge_e);
            }
        } else if (tradeFlowModel.TRX_TYPE.equals("提现")) {
            if (tradeFlowModel.TRX_STATU.equals("成功")) {
                holder.TRADE_TYPE_IMG.setImageResource(R.drawable.trade_withdraw);
            }else {
                holder.TRADE_TYPE_IMG.setImageResource(R.drawable.trade_withdraw_e);
            }
        } else if (tradeFlowModel.TRX_TYPE.equals("充值手续费")) {
            if (tradeFlowModel.TRX_STATU.equals("成功")) {
                holder.TRADE_TYPE_IMG.setImageResource(R.drawable.trade_recharge_sx);
            }else {
                holder.TRADE_TYPE_IMG.setImageResource(R.drawable.trade_recharge_sx);
            }
        } else if (tradeFlowModel.TRX_TYPE.equals("提现手续费")) {
            if (tradeFlowModel.TRX_STATU.equals("成功")) {
                holder.TRADE_TYPE_IMG.setImageResource(R.drawable.trade_withdraw_sx);
            }else {
                holder.TRADE_TYPE_IMG.setImageResource(R.drawable.trade_withdraw_sx);
            }
        } else if (tradeFlowModel.TRX_TYPE.equals("收益")) {
            holder.TRADE_TYPE_IMG.setImageResource(R.drawable.trade_earn);
        } else if (tradeFlowModel.TRX_TYPE.equals("投标")) {
            holder.TRADE_TYPE_IMG.setImageResource(R.drawable.trade_invest);
        } else {
            holder.TRADE_TYPE_IMG.setImageResource(R.drawable.trade_recharge);
        }

        return view;
    }

}
