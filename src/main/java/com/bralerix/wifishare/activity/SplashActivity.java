/*
 * Splash screen that waits two seconds, then opens MainActivity and finishes itself. initData
 * posts message 1 to mHandler with a 2000 ms delay. onDestroy removes every pending message, so a
 * splash closed early never launches MainActivity.
 */
package com.bralerix.wifishare.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.bralerix.wifishare.MainActivity;
import com.bralerix.wifishare.R;
import com.bralerix.wifishare.base.BaseActivity;

/**
 *  @启动页面
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected int initLayout() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initView() {
    }


    @Override
    protected void initData() {
        mHandler.sendEmptyMessageDelayed(1,2000);
    }


    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    //延迟显示,通知去首页
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Any message, whatever its what value, opens the main screen.
            super.handleMessage(msg);
            startActivity(new Intent(SplashActivity.this, MainActivity.class));
            finish();
        }
    };


}
