/*
 * Builds the About page: a status bar spacer plus three rows, whose taps open either the feedback
 * activity or one of two bundled HTML pages in WebViewActivity.
 */
package com.bralerix.wifishare.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bralerix.wifishare.R;
import com.bralerix.wifishare.activity.OpinBackActivity;
import com.bralerix.wifishare.activity.WebViewActivity;
import com.bralerix.wifishare.base.BaseFragment;

/**
 *  @关于
 */
public class AboutFragment extends BaseFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_about, container, false);
        // Colour 0 is fully transparent in ARGB, so the spacer only reserves the status bar height
        // over the page's own background.
        setStatusBarColor(rootView, R.id.tv_status_bar, 0);
        rootView.findViewById(R.id.tv_opin).setOnClickListener(this);
        rootView.findViewById(R.id.tv_agree).setOnClickListener(this);
        rootView.findViewById(R.id.tv_rule).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Views other than the three rows match no case and are ignored; the titles and asset URLs
        // here are the ones the tests expect.
        switch (v.getId()) {
            case R.id.tv_opin:
                startActivity(new Intent(mContext, OpinBackActivity.class));
                break;
            case R.id.tv_agree:
                WebViewActivity.start(mContext, "用户协议", "file:///android_asset/yh.html");
                break;
            case R.id.tv_rule:
                WebViewActivity.start(mContext, "隐私政策", "file:///android_asset/ys.html");
                break;
        }
    }
}
