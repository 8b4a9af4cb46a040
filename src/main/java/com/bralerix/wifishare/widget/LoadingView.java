/*
 * A dialog in the given theme whose only content is an indeterminate, spinning ProgressBar.
 */
package com.bralerix.wifishare.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 *  @加载框
 */
public class LoadingView extends Dialog {

    public LoadingView(Context context, int theme) {
        super(context, theme);
        setContentView(new ProgressBar(context));
    }
}
