/*
 * Fills each row of the announcement list with the announcement's title and creation date. A row
 * layout is inflated only when the ListView has no recycled row to hand back.
 */
package com.cybelix.android.cybelix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybelix.android.cybelix.R;
import com.cybelix.android.cybelix.domain.PLBMeServePubModel;

/**
 * Rows of the media announcements: title and date.
 */
public class PLBMeServePubAdapter extends PLBBaseAdapter<PLBMeServePubModel> {

    public PLBMeServePubAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // convertView is a recycled row of this layout, or null. Inflating with parent and false
        // uses the parent's layout params without attaching the view.
        if (view == null) {
            view = mInflater.inflate(R.layout.view_me_serve_pub_cell, parent, false);
        }
        // Both texts are set on every call because a recycled row still shows the previous item's
        // values.
        PLBMeServePubModel servePubModel = mList.get(position);
        ((TextView) view.findViewById(R.id.serve_pub_cell_title)).setText(servePubModel.TITLE);
        ((TextView) view.findViewById(R.id.serve_pub_cell_date)).setText(servePubModel.CREATE_DATE);
        return view;
    }
}
