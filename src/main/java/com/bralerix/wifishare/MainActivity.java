/*
 * Hosts the four main tabs and the first-run agreement prompt. initFragment builds the four
 * fragments in a fixed list order, wires the four TabRadioButtons to onClick and puts the first
 * fragment into R.id.content. onClick maps each button id to a list index and unchecks the other
 * three buttons. initData shows the agreement dialog until a stored flag says it was accepted.
 * Permission results are routed back to the connect or test fragment by request code.
 */
package com.bralerix.wifishare;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bralerix.wifishare.base.BaseActivity;
import com.bralerix.wifishare.fragment.AboutFragment;
import com.bralerix.wifishare.fragment.ConnectFragment;
import com.bralerix.wifishare.fragment.TestFragment;
import com.bralerix.wifishare.fragment.ToolFragment;
import com.bralerix.wifishare.util.PreferenceHelper;
import com.bralerix.wifishare.widget.AgreementDialog;
import com.bralerix.wifishare.widget.TabRadioButton;

import java.util.ArrayList;
import java.util.List;

/**
 *  @主页面
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code whose granted result makes onRequestPermissionsResult call
     * connectFragment.getWifiList.
     */
    public final static int REQUEST_CODE_ACCESS_COARSE_LOCATION = 100;
    private final static String ruleUrl = "file:///android_asset/ys.html";
    private final static String agreeUrl = "file:///android_asset/yh.html";


    private TabRadioButton rbConnect, rbTool, rbTest, rbMine;
    /**
     * onClick reads this list by index, so the add order in initFragment fixes which tab shows
     * which fragment.
     */
    private List<Fragment>fragments;
    /**
     * Kept apart from the list so onRequestPermissionsResult can call connectFragment and
     * testFragment directly.
     */
    private ConnectFragment connectFragment;
    private TestFragment testFragment;
    private ToolFragment toolFragment;
    private AboutFragment aboutFragment;

    @Override
    protected int initLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        initFragment();
    }


    private void initFragment() {
        fragments=new ArrayList<>();
        connectFragment=new ConnectFragment();
        testFragment=new TestFragment();
        toolFragment=new ToolFragment();
        aboutFragment=new AboutFragment();
        // The order is 0 connect, 1 test, 2 tool, 3 about. For example, rb_tool is wired to index
        // 2 and so shows toolFragment.
        fragments.add(connectFragment);
        fragments.add(testFragment);
        fragments.add(toolFragment);
        fragments.add(aboutFragment);

        rbConnect = findViewById(R.id.rb_connect);
        rbTool = findViewById(R.id.rb_tool);
        rbTest = findViewById(R.id.rb_test);
        rbMine = findViewById(R.id.rb_mine);

        rbConnect.setOnClickListener(this);
        rbTool.setOnClickListener(this);
        rbTest.setOnClickListener(this);
        rbMine.setOnClickListener(this);

        // The screen starts on the connect fragment at index 0, recorded in the inherited
        // mCurrFragment.
        mCurrFragment=fragments.get(0);
        FragmentTransaction fmt= getSupportFragmentManager().beginTransaction();
        fmt.replace(R.id.content,mCurrFragment);
        // commitAllowingStateLoss does not throw if the activity state was already saved, but this
        // transaction may then be lost on restore.
        fmt.commitAllowingStateLoss();
    }

    @Override
    protected void initData() {
        showRule();
    }


    private void showRule() {
        // Reads firstRule from the wifi_data preferences with a default of false, so a fresh
        // install shows the dialog.
        Boolean b = PreferenceHelper.get(mContext, "wifi_data", "firstRule", false);

        //第一次启动弹出协议
        if (!b) {
            AgreementDialog mDialog = new AgreementDialog(mContext, new AgreementDialog.DialogListener() {

                @Override
                public void onConfirmClick(Dialog dialog) {
                    // Only confirming stores true. Until then, each start shows the dialog again.
                    PreferenceHelper.put(mContext, "wifi_data", "firstRule", true);
                }

                @Override
                public void onCancelClick(Dialog dialog) {
                    // Declining does not let the user in; it calls the inherited finishAll.
                    finishAll();
                }
            });
            mDialog.show();
            mDialog.setUrlAndTitle(ruleUrl,agreeUrl);
        }
    }



    @Override
    public void onClick(View v) {
        // Each case shows its fragment and clears the other three buttons by hand, so only the
        // tapped button stays checked.
        switch (v.getId()){
            case R.id.rb_connect:
                switchContent(fragments.get(0), R.id.content);
                rbMine.setChecked(false);
                rbTest.setChecked(false);
                rbTool.setChecked(false);
                break;
            case R.id.rb_test:
                switchContent(fragments.get(1), R.id.content);
                rbConnect.setChecked(false);
                rbTool.setChecked(false);
                rbMine.setChecked(false);
                break;
            case R.id.rb_tool:
                switchContent(fragments.get(2), R.id.content);
                rbMine.setChecked(false);
                rbConnect.setChecked(false);
                rbTest.setChecked(false);
                break;
            case R.id.rb_mine:

                switchContent(fragments.get(3), R.id.content);
                rbConnect.setChecked(false);
                rbTest.setChecked(false);
                rbTool.setChecked(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A grant for code 100 loads the wifi list, and code 1 starts the test. grantResults can
        // be empty when the request is cancelled, so its length is checked before index 0 is read.
        if (requestCode == REQUEST_CODE_ACCESS_COARSE_LOCATION) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                connectFragment.getWifiList();
            }
        }
        else  if(requestCode == 1){
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                testFragment.startTest();
            }
        }
        else {
            // Any other request code goes to the superclass handler.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}
