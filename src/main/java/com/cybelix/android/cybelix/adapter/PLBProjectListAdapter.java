/*
 * Backs the project list. Each PLBProjectInfoModel becomes a row showing the name, a type icon,
 * the annual rate, the term with its unit, the financing progress in a round progress view and as
 * text, and the remaining amount. Rows are recycled through a tagged ViewHolder, so each bound
 * field must be set on every call to replace the previous project's values.
 */
package com.cybelix.android.cybelix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybelix.android.cybelix.R;
import com.cybelix.android.cybelix.domain.PLBProjectInfoModel;
import com.cybelix.android.cybelix.view.PLBRoundProgressView;

public class PLBProjectListAdapter extends PLBBaseAdapter<PLBProjectInfoModel> {
    private int textwidth;

    public PLBProjectListAdapter(Context context) {
        super(context);
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    static class ViewHolder {
        private PLBRoundProgressView rpb;
        private TextView project_name;
        private ImageView project_type;
        public TextView eye;
        public TextView syje;
        public TextView rzjd;
        public TextView fl;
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
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PLBProjectInfoModel projectInfoModel = mList.get(position);
        View view;
        ViewHolder holder;
        // Reuses a tagged row when one is offered; otherwise inflates view_project_list_cell and
        // caches its child views in a new holder.
        if (convertView != null && convertView.getTag() != null) {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        } else {
            view = mInflater.inflate(R.layout.view_project_list_cell, null);
            holder = new ViewHolder();
            holder.rpb = (PLBRoundProgressView)view.findViewById(R.id.roundProgressBar);
            holder.project_name = (TextView) view.findViewById(R.id.item_projet_name);
            holder.project_type = (ImageView)view.findViewById(R.id.item_projet_type);
            holder.eye = (TextView) view.findViewById(R.id.item_newest_eye);
            holder.syje = (TextView) view.findViewById(R.id.item_newest_syje);
            holder.rzjd = (TextView) view.findViewById(R.id.item_newest_rzjd);
            holder.fl = (TextView) view.findViewById(R.id.item_newest_fl);
            view.setTag(holder);
        }
        holder.project_name.setText(projectInfoModel.BID_NAME);

        // Only the first check guards null explicitly. The others put the constant first, so a
        // null PRD_TYPE falls through every branch without throwing, and a reused row then shows
        // no type icon.
        if (projectInfoModel.PRD_TYPE != null && projectInfoModel.PRD_TYPE.equals("信用宝")) {
            holder.project_type.setImageResource(R.drawable.type_xin);
        }else if ("新手标".equals(projectInfoModel.PRD_TYPE)) {
            holder.project_type.setImageResource(R.drawable.type_new);
        }else if ("债权转让".equals(projectInfoModel.PRD_TYPE)) {
            holder.project_type.setImageResource(R.drawable.type_zai);
        }else if ("抵押宝".equals(projectInfoModel.PRD_TYPE)) {
            holder.project_type.setImageResource(R.drawable.type_dybao);
        }else {
            // Clearing the drawable matters because rows are recycled: without it, a project of an
            // unlisted type would show the icon left by the row's previous project.
            holder.project_type.setImageDrawable(null);
        }

        // The annual rate is shown exactly as stored, with no formatting or unit.
        holder.eye.setText("" + projectInfoModel.YEAR_RATE);
        // Only the units "天" (days), "月" (months) and "年" (years) are recognised; a BORR_TERM of 3
        // with "月" reads "期限: 3 个月".
        if (projectInfoModel.TERM_UNIT.equals("天")) {
            holder.fl.setText("期限: " + projectInfoModel.BORR_TERM +" 天");
        } else if (projectInfoModel.TERM_UNIT.equals("月")) {
            holder.fl.setText("期限: " + projectInfoModel.BORR_TERM +" 个月");
        } else if (projectInfoModel.TERM_UNIT.equals("年")) {
            holder.fl.setText("期限: " + projectInfoModel.BORR_TERM +" 年");
        }


        // The progress value is scaled by 100 and truncated by the int cast, not rounded: 0.999
        // becomes 99 and 0.5 becomes 50.
        int progress = (int)(projectInfoModel.getBID_RZJD() * 100);
        holder.rpb.setProgress(progress);

        // The text shows the same truncated integer as the ring, so the two always agree.
        holder.rzjd.setText("" + progress);
        holder.syje.setText("" + projectInfoModel.SURPLUS_AMT);
        return view;
    }
}
