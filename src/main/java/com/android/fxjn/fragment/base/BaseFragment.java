/*
 * Gives subclasses a fixed order of creation. The layout comes from getLayoutId, then initView
 * runs on the inflated view, then initData runs with the saved state, all before the view is
 * returned to the fragment manager.
 */
package com.android.fxjn.fragment.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Inflates getLayoutId(), then runs initView on the new view and initData with the saved state.
 */
public abstract class BaseFragment extends Fragment {

    protected abstract int getLayoutId();

    protected abstract void initView(View view);

    protected abstract void initData(Bundle savedInstanceState);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false leaves adding the view to container to the fragment manager.
        View view = inflater.inflate(getLayoutId(), container, false);
        initView(view);
        initData(savedInstanceState);
        return view;
    }
}
