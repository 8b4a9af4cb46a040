package com.bralerix.wifishare.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 *  @底部导航按钮, its text colour follows the checked state (style Tab).
 */
public class TabRadioButton extends RadioButton {

    public TabRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
