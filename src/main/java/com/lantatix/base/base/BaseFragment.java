/*
 * Base for fragments that inflate a layout id and bind their views in initViews. Its helpers reach
 * the host activity and return null, report finishing or do nothing once the fragment is detached.
 * Visibility comes from two sources: resume and pause report a change only while the fragment is
 * not hidden, and onHiddenChanged reports each hide or show, so a hidden fragment that is paused
 * or resumed fires nothing.
 */
package com.lantatix.base.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Inflates getLayoutId() and runs initViews() once the view exists, before a subclass's onViewCreated
 * body. onVisible/onInvisible follow resume/pause and hide/show.
 */
public abstract class BaseFragment extends Fragment {

    protected abstract int getLayoutId();

    protected abstract void initViews();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super, when the view from onCreateView is already in place, so findViewById
        // below can resolve ids inside initViews.
        initViews();
    }

    protected View findViewById(int id) {
        View root = getView();
        // Null before onCreateView or after the view is destroyed, so callers must check the
        // result.
        return root == null ? null : root.findViewById(id);
    }

    protected void runOnUiThread(Runnable runnable) {
        Activity activity = getActivity();
        // getActivity() is null once detached, and the runnable is then dropped without running.
        if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }

    protected boolean isFinishing() {
        Activity activity = getActivity();
        // A detached fragment counts as finishing, so callers stop their work in both cases.
        return activity == null || activity.isFinishing();
    }

    protected void finish() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fragment resumed while hidden stays invisible; onHiddenChanged(false) announces it
        // later.
        if (!isHidden()) {
            onVisible();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!isHidden()) {
            onInvisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            onInvisible();
        } else {
            onVisible();
        }
    }

    protected void onVisible() {
    }

    protected void onInvisible() {
    }
}
