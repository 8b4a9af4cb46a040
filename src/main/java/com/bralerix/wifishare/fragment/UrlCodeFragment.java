/*
 * Same QR page, but the input must wholly match Android's web URL pattern.
 */
package com.bralerix.wifishare.fragment;

import android.util.Patterns;

/**
 *  @网址生成二维码
 */
public class UrlCodeFragment extends TextCodeFragment {

    @Override
    protected String check(String content) {
        return Patterns.WEB_URL.matcher(content).matches() ? null : "请输入正确的网址";
    }
}
