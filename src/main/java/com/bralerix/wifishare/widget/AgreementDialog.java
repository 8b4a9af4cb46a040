/*
 * Shows the agreement prompt. Its two links open WebViewActivity with the URLs set through
 * setUrlAndTitle. Its confirm and cancel buttons report to the listener, passing the dialog
 * itself.
 */
package com.bralerix.wifishare.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.bralerix.wifishare.R;
import com.bralerix.wifishare.activity.WebViewActivity;

/**
 *  @用户协议和隐私政策弹框
 */
public class AgreementDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private DialogListener mListener;
    private String ruleUrl;
    private String agreeUrl;

    /**
     * The listener is required, because the button handlers call it without a null check.
     */
    public AgreementDialog(Context context, DialogListener listener) {
        super(context, R.style.CustomDialog);
        this.mContext = context;
        this.mListener = listener;
        setContentView(R.layout.dialog_agreement);
        // Stays until the user confirms or cancels.
        setCancelable(false);
        findViewById(R.id.tv_agree).setOnClickListener(this);
        findViewById(R.id.tv_rule).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    /**
     * The privacy policy and user agreement pages, read when a link is tapped.
     */
    public void setUrlAndTitle(String ruleUrl, String agreeUrl) {
        this.ruleUrl = ruleUrl;
        this.agreeUrl = agreeUrl;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_agree) {
            WebViewActivity.start(mContext, "用户协议", agreeUrl);
        } else if (v.getId() == R.id.tv_rule) {
            WebViewActivity.start(mContext, "隐私政策", ruleUrl);
        } else if (v.getId() == R.id.btn_confirm) {
            // Confirm calls the listener while the dialog is still showing, then dismisses it.
            mListener.onConfirmClick(this);
            dismiss();
        } else if (v.getId() == R.id.btn_cancel) {
            // Cancel dismisses first and tells the listener afterwards.
            dismiss();
            mListener.onCancelClick(this);
        }
    }

    public interface DialogListener {
        void onConfirmClick(Dialog dialog);

        void onCancelClick(Dialog dialog);
    }
}
