/*
 * Supplies the image views for a gallery of borrower pictures, given as relative paths through
 * setList. getView builds a new ImageView for each position, joins a fixed host to the path and
 * loads the image asynchronously through AsynImageLoader.
 */
package com.cybelix.android.cybelix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cybelix.android.cybelix.tool.AsynImage.AsynImageLoader;

public class PLBProjectBorrowerGalleryAdapter extends BaseAdapter {
    Context mContext;
    String[] imageURLs;

    public PLBProjectBorrowerGalleryAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * getCount reads imageURLs.length, so setList must run before the adapter is attached to a
     * view.
     */
    public void setList(String[] list) {
        imageURLs = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return imageURLs.length;
    }

    @Override
    public Object getItem(int i) {
        return imageURLs[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 实例化一个ImageView并设置相关属性
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        String imgURL = "http://www.lender.example" + imageURLs[position];

        AsynImageLoader asynImageLoader = new AsynImageLoader();
        asynImageLoader.showImageAsyn(imageView, imgURL, position);

        return imageView;
    }
}
