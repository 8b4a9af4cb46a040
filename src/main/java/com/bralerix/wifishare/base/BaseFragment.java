package com.bralerix.wifishare.base;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 *  @基类Fragment
 */
public class BaseFragment extends Fragment {

    protected Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * 设置状态栏, as BaseActivity does, on a view of the fragment's root view.
     */
    protected void setStatusBarColor(View rootView, int viewId, int color) {
        BaseActivity.setStatusBarColor(getActivity(), rootView.findViewById(viewId), color);
    }
}
