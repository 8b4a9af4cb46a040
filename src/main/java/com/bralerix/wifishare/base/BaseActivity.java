/*
 * Base for the app's activities. onCreate stores the context and registers the activity in a list
 * shared by all of them. It then sets the layout from initLayout before calling initView and
 * initData, so subclasses can already find their views in initView. onDestroy removes the entry,
 * and finishAll finishes every activity still listed. switchContent swaps fragments in one
 * container by hiding and showing rather than replacing, and remembers the shown one in
 * mCurrFragment. setStatusBarColor also has a static form that works on any activity.
 */
package com.bralerix.wifishare.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 *  @基类Activity
 */
public abstract class BaseActivity extends FragmentActivity {

    // 打开的页面, for finishAll
    private static final List<BaseActivity> mActivities = new ArrayList<>();

    protected Context mContext;
    /**
     * Null until the first switchContent, and compared by identity so a switch to the fragment
     * already shown does nothing.
     */
    protected Fragment mCurrFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivities.add(this);
        setContentView(initLayout());
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        mActivities.remove(this);
        super.onDestroy();
    }

    protected abstract int initLayout();

    protected abstract void initView();

    protected abstract void initData();

    /**
     * 设置状态栏: the window draws under a transparent bar; the view takes its height and colour.
     */
    protected void setStatusBarColor(int viewId, int color) {
        setStatusBarColor(this, findViewById(viewId), color);
    }

    public static void setStatusBarColor(Activity activity, View view, int color) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // Looks up the platform's status bar height dimension; when it is not found the id is 0
        // and the spacer collapses to height 0.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        view.getLayoutParams().height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
        view.setBackgroundColor(color);
    }

    public void finishAll() {
        // Loops over a copy so that changes to the shared list during the loop don't disturb the
        // iteration.
        for (BaseActivity activity : new ArrayList<>(mActivities)) {
            activity.finish();
        }
    }

    // 切换Fragment: hides the current one, adds or shows the new one
    public void switchContent(Fragment to, int containerId) {
        if (mCurrFragment == to) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (mCurrFragment != null) {
            ft.hide(mCurrFragment);
        }
        if (to.isAdded()) {
            ft.show(to);
        } else {
            ft.add(containerId, to);
        }
        // Commits even after the state is saved, at the cost that this change may be lost when the
        // state is restored.
        ft.commitAllowingStateLoss();
        mCurrFragment = to;
    }
}
