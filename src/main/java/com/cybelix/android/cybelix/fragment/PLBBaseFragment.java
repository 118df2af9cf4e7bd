package com.cybelix.android.cybelix.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the main tabs: inflates the tab's layout into {@link #view} and hands clicks on to
 * {@link #viewOnClick(int)}.
 */
public abstract class PLBBaseFragment extends Fragment implements View.OnClickListener {

    protected View view;

    protected View setContentView(LayoutInflater inflater, int layoutId) {
        view = inflater.inflate(layoutId, null);
        return view;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreate(inflater);
    }

    protected abstract View onCreate(LayoutInflater inflater);

    protected abstract void viewOnClick(int viewId);

    @Override
    public void onClick(View v) {
        viewOnClick(v.getId());
    }
}
