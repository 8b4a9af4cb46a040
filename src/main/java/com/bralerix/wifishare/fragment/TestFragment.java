/*
 * Measures download speed by fetching a fixed remote file while sampling throughput, then shows
 * and records the result. A tap on the start button checks storage permission and calls startTest,
 * which begins the download through DownLoadManager. The download callbacks reset the sample list,
 * start NetSpeed sampling and the timer, and post progress (0), failure (99) or completion (88) to
 * mHandler. mHandler is also given to NetSpeedTimer, and its 101010 case turns each NetBean
 * reading into a sample and moves the dashboard. The 88 case summarizes the samples, shows them
 * with the network type, appends a record to the JSON history in preferences, deletes the local
 * file and sends a broadcast.
 */
package com.bralerix.wifishare.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralerix.wifishare.R;
import com.bralerix.wifishare.base.BaseFragment;
import com.bralerix.wifishare.bean.NetBean;
import com.bralerix.wifishare.bean.NetInfoBean;
import com.bralerix.wifishare.util.BigDecimalUtil;
import com.bralerix.wifishare.util.DateUtil;
import com.bralerix.wifishare.util.DownLoadManager;
import com.bralerix.wifishare.util.NetSpeed;
import com.bralerix.wifishare.util.NetSpeedTimer;
import com.bralerix.wifishare.util.PreferenceHelper;
import com.bralerix.wifishare.widget.DashboardView;
import com.bralerix.wifishare.widget.RoundProgress;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 网速测试
 */
public class TestFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = TestFragment.class.getSimpleName();

    private RoundProgress pbPro;
    private DashboardView mDashboardView;
    private TextView tvNetType, tvMaxSpeed, tvAveSpeed, tvSpeedJump, tvFail, tvPro,tvTest;
    private RelativeLayout btnStart;

    private NetSpeedTimer mNetSpeedTimer;


    /**
     * Per-run samples in the dashboard's unit, filled by case 101010, cleared in onDownloadStart
     * and read only by the case 88 summary.
     */
    private List<Float> speeds = new ArrayList();
    /**
     * Blocks a second run from startTest; set true when the download starts or reports progress,
     * and false on success or failure.
     */
    private boolean isTest = false;

    private static final String downLoadUrl = "https://apktxdl.vivo.com.cn/appstore/developer/apk/20211203/202112031813320lc99.apk";

    /**
     * Resolved once when the class loads, from the external storage root; only used to remove the
     * file after a successful run.
     */
    private static final String localUrl = Environment.getExternalStorageDirectory()
            .toString() + File.separator + "testnet" + File.separator + "test.apk";


    /**
     * Built without a Looper, so it dispatches on the looper of the thread that creates the
     * fragment; every view update from the callbacks and the timer passes through it, keyed by
     * what.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:
                    // obj carries the boxed Integer percentage from onDownloading; hiding tvFail
                    // clears a notice left by an earlier failed run.
                    int progress = (int) msg.obj;
                    pbPro.setProgress(progress);
                    tvPro.setText("测速进度  " + progress + "%");
                    tvFail.setVisibility(View.GONE);
                    break;
                case 99://测速失败
                    // Only the result lines are hidden; tvNetType keeps whatever the last
                    // successful run showed.
                    tvMaxSpeed.setVisibility(View.GONE);
                    tvAveSpeed.setVisibility(View.GONE);
                    tvSpeedJump.setVisibility(View.GONE);
                    tvFail.setVisibility(View.VISIBLE);
                    break;
                case 88://设置最大和平均
                    Float max = 0f;
                    Float sum = 0f;
                    Float avg = 0f;
                    // With no samples, max and avg stay 0, and Collections.max, which throws on an
                    // empty list, is skipped.
                    if (speeds.size() > 0) {
                        max = Collections.max(speeds);
                        for (Float value : speeds) {
                            sum = sum + value;
                        }
                        // Example: samples 2.0, 3.0 and 4.5 sum to 9.5, the mean 3.1666 rounds
                        // half-up to one decimal, giving 3.2.
                        avg = BigDecimalUtil.round(sum / speeds.size(), 1, BigDecimal.ROUND_HALF_UP);
                    }
                    tvFail.setVisibility(View.GONE);
                    tvNetType.setVisibility(View.VISIBLE);
                    tvMaxSpeed.setVisibility(View.VISIBLE);
                    tvAveSpeed.setVisibility(View.VISIBLE);
                    tvSpeedJump.setVisibility(View.VISIBLE);
                   showUi();
                    tvMaxSpeed.setText("最高网速 : " + max + " M/s");
                    tvAveSpeed.setText("平均网速 : " + avg + " M/s");

                    Gson gson = new Gson();
                    List<NetInfoBean> netInfoBeans;
                    // History is a JSON array of NetInfoBean under key "record" in the
                    // "label_data" store; an empty or missing value starts a new list.
                    String label_data = PreferenceHelper.get(mContext, "label_data", "record", "");
                    if (TextUtils.isEmpty(label_data)) {
                        netInfoBeans = new ArrayList();
                    } else {
                        netInfoBeans = gson.fromJson(label_data, new TypeToken<List<NetInfoBean>>() {
                        }.getType());
                    }

                    NetInfoBean bean = new NetInfoBean();
                    bean.setSd(max);
                    //最高网速的一半大于平均网速时认为波动较大
                    if (max / 2 > avg) {
                        // Example: max 6.0 with avg 2.5 gives 3.0 > 2.5, so this text shows; with
                        // avg 3.0 the strict comparison fails and the steady text shows.
                        tvSpeedJump.setText("网络波动较大");
                    } else {
                        tvSpeedJump.setText("网络波动平稳");
                    }

                    bean.setMax("最高网速 : " + max + " M/s");
                    bean.setPj("平均网速 : " + avg + " M/s");
                    // Each successful run appends one entry stamped to the minute, and the whole
                    // list is written back as JSON.
                    bean.setTime(DateUtil.getDateStr("yyyy-MM-dd HH:mm", System.currentTimeMillis()));
                    netInfoBeans.add(bean);
                    String s = gson.toJson(netInfoBeans);
                    PreferenceHelper.put(mContext, "label_data", "record", s);
                    // The file is removed only after the record is saved; the broadcast lets any
                    // receiver for this action know a new entry exists.
                    TestFragment.delete(localUrl);
                    mContext.sendBroadcast(new Intent("com.sansi.netspeedtest.downloadok"));
                    break;
                case 101010:
                    NetBean netBean = (NetBean) msg.obj;
                    // The reading is divided by 1024 twice; e.g. 3,407,872 becomes 3.25, rounded
                    // half-up to one decimal as 3.3.
                    float v = BigDecimalUtil.round(1f * netBean.getNetSpeed() / 1024 / 1024, 1, BigDecimal.ROUND_HALF_UP);
                    speeds.add(v);
                    mDashboardView.setCreditValueWithAnim(v);
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_start:
                // Runtime permission exists only from API 23; if it is not yet granted, this
                // method requests it with code 1 and does not start the test itself.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    } else {
                        startTest();
                    }
                } else {
                    startTest();
                }
                break;
        }
    }


    public void startTest() {
        // Rejects a tap while a run is active and shows a toast instead.
        if (!isTest) {
            downLoadTest();
        } else {
            Toast.makeText(mContext, "正在测速,请耐心等待一下吧", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Does nothing for a missing path or a directory; the result of delete is not checked.
     */
    public static void delete(String url) {
        File file = new File(url);
        if (file.exists() && file.isFile()) {
            file.delete();
        }
    }

    /**
     * Results flow only through the listener callbacks below; this method returns once the request
     * is handed to DownLoadManager.
     */
    private void downLoadTest() {
        String name = "test.apk";
        DownLoadManager.loadFile(mContext, downLoadUrl, name, new DownLoadManager.OnDownloadListener() {
            @Override
            public void onDownloadStart() {

                Log.e(TAG, "onDownloadStart");
                // Clearing speeds here keeps each summary limited to the current run's samples;
                // sampling starts before the timer that reads it.
                isTest = true;
                speeds.clear();
                NetSpeed.startSampling();
                mNetSpeedTimer.startSpeedTimer();

            }

            @Override
            public void onDownloadSuccess(String path) {

                Log.e(TAG, "onDownloadSuccess");
                isTest = false;
                // The ring is set to 100 directly, then the timer is stopped before the summary
                // message is queued.
                NetSpeed.stopSampling();
                pbPro.setProgress(100);
                if (mNetSpeedTimer != null)
                    mNetSpeedTimer.stopSpeedTimer();
                mHandler.sendEmptyMessage(88);

            }

            @Override
            public void onDownloading(int progress) {
                // Re-sets isTest on every progress tick, then posts the percentage as message 0.
                isTest = true;
                Message message = new Message();
                message.obj = progress;
                message.what = 0;
                mHandler.sendMessage(message);

            }

            @Override
            public void onDownloadFailed() {
                Log.e(TAG, "onDownloadFailed");
                isTest = false;
                // Resets the ring to empty and posts 99 so the result lines give way to the
                // failure notice.
                pbPro.setProgress(0);
                if (mNetSpeedTimer != null)
                    mNetSpeedTimer.stopSpeedTimer();
                mHandler.sendEmptyMessage(99);
            }
        });


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_test, container, false);
        setStatusBarColor(rootView, R.id.tv_status_bar, 0);
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        mDashboardView = rootView.findViewById(R.id.dashboard_view);
        mDashboardView.setCreditValueWithAnim(0);
        tvNetType = rootView.findViewById(R.id.tv_net_type);
        tvMaxSpeed = rootView.findViewById(R.id.tv_max_speed);
        tvAveSpeed = rootView.findViewById(R.id.tv_ave_speed);
        tvSpeedJump = rootView.findViewById(R.id.tv_speed_jump);
        tvFail = rootView.findViewById(R.id.tv_fail);
        tvPro = rootView.findViewById(R.id.tv_pro);
        pbPro = rootView.findViewById(R.id.roundProgress);
        tvTest = rootView.findViewById(R.id.tv_test);
        btnStart = rootView.findViewById(R.id.btn_start);
        btnStart.setOnClickListener(this);
        // The timer gets its own NetSpeed and this handler, with delay 1000 and period 800.
        mNetSpeedTimer = new NetSpeedTimer(mContext, new NetSpeed(), mHandler).setDelayTime(1000)
                .setPeriodTime(800);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the timer when the views go away, so a running test no longer drives the released
        // views through the handler.
        mNetSpeedTimer.stopSpeedTimer();
    }

    private void showUi() {

        // Maps the code from NetSpeed.getNetworkState to a label; codes outside 1–5 fall back to
        // the same no-network text as 0.
        int networkState = NetSpeed.getNetworkState(mContext);
        switch (networkState) {
            case 0:
                tvNetType.setText("网络类型 : 无网络");
                break;
            case 1:
                tvNetType.setText("网络类型 : WIFI");
                break;
            case 2:
                tvNetType.setText("网络类型 : 2G网络");
                break;
            case 3:
                tvNetType.setText("网络类型 : 3G网络");
                break;
            case 4:
                tvNetType.setText("网络类型 : 4G网络");
                break;
            case 5:
                tvNetType.setText("网络类型 : 5G网络");
                break;
            default:
                tvNetType.setText("网络类型 : 无网络");
                break;
        }


    }
}
