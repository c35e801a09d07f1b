package com.pelvomex.xiaoniuandroid.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** The base of the MVP fragments: the presenter P drives the view V that the fragment is. */
public abstract class MVPBaseNiuFragment<V, P> extends NiuBaseFragment {

    protected P mPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = createPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = setFragmentView(inflater);
        getNetData();
        return view;
    }

    protected abstract View setFragmentView(LayoutInflater inflater);

    protected abstract P createPresenter();

    protected abstract void getNetData();
}
