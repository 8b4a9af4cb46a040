/*
 * Feedback screen with a send button and a back arrow. Send shows a thank-you toast and closes the
 * screen, back only closes it, and neither path reads any input.
 */
package com.bralerix.wifishare.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bralerix.wifishare.R;
import com.bralerix.wifishare.base.BaseActivity;

/**
 *  @意见反馈
 */
public class OpinBackActivity extends BaseActivity implements View.OnClickListener{

    private TextView  btnSend ;
    private ImageView ivBack;


    @Override
    protected int initLayout() {
        return R.layout.activity_opin;
    }

    @Override
    protected void initView() {
        // 设置状态栏
        setStatusBarColor(R.id.tv_status_bar,0);

        btnSend = findViewById(R.id.btn_send);
        btnSend.setOnClickListener(this);

        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);

    }

    @Override
    protected void initData() {
    }


    @Override
    public void onClick(View v) {
        // The toast is created from mContext before finish, so it stays on screen after the
        // activity closes.
        if (v.getId()==R.id.btn_send){
            Toast.makeText(mContext,"感谢您的宝贵意见",Toast.LENGTH_SHORT).show();
            finish();
        }
        else if(v.getId()==R.id.iv_back){
            finish();
        }

    }
}
