/*
 * Shows nearby Wi-Fi networks and joins one. onCreateView builds an empty list adapter, then
 * either lists networks at once if location permission is held or asks for it. getWifiList fills
 * the adapter from the WifiManager's scan results and current connection. Tapping a row's edit
 * control opens a password dialog; its confirm button adds and enables a network configuration,
 * then refreshes the list.
 */
package com.bralerix.wifishare.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bralerix.wifishare.MainActivity;
import com.bralerix.wifishare.R;
import com.bralerix.wifishare.adapter.WifiInfoAdapter;
import com.bralerix.wifishare.base.BaseFragment;

import java.util.ArrayList;

/**
 *  @连接wifi
 */
public class ConnectFragment extends BaseFragment implements WifiInfoAdapter.OnEditListener {

    private WifiManager mWifiManager;
    private WifiInfoAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_connect, container, false);
        setStatusBarColor(rootView, R.id.tv_status_bar, 0);
        // Uses the application context for the system service, so the manager does not hold the
        // activity.
        mWifiManager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Starts empty, so the list stays blank until permission allows reading scan results.
        mAdapter = new WifiInfoAdapter(mContext, new ArrayList<ScanResult>());
        mAdapter.setOnEditListener(this);
        ((ListView) rootView.findViewById(R.id.lv_wifi)).setAdapter(mAdapter);

        // MainActivity calls getWifiList when this request is granted.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                    MainActivity.REQUEST_CODE_ACCESS_COARSE_LOCATION);
        } else {
            getWifiList();
        }
        return rootView;
    }

    public void getWifiList() {
        // startScan only begins an asynchronous scan; getScanResults returns whatever results the
        // system already holds.
        mWifiManager.startScan();
        mAdapter.setData(mWifiManager.getScanResults());
        // The connected SSID lets the adapter mark the row of the current network.
        mAdapter.setConnectName(mWifiManager.getConnectionInfo().getSSID());
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onEditClick(int pos) {
        // getItem returns an Object, and the cast relies on the adapter holding ScanResult items;
        // both locals are final so the dialog listener can read them.
        final ScanResult result = (ScanResult) mAdapter.getItem(pos);
        final EditText etPassword = new EditText(mContext);
        etPassword.setHint("请输入密码");
        new AlertDialog.Builder(mContext)
                .setTitle(result.SSID)
                .setView(etPassword)
                .setNegativeButton("取消", null)
                .setPositiveButton("连接", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        connect(result.SSID, etPassword.getText().toString());
                        getWifiList();
                    }
                })
                .show();
    }

    private void connect(String ssid, String password) {
        WifiConfiguration config = new WifiConfiguration();
        // WifiConfiguration expects ASCII names and keys wrapped in double quotes, so Cafe becomes
        // "Cafe".
        config.SSID = "\"" + ssid + "\"";
        // An empty password configures an open network with no key management; any other text
        // becomes a WPA pre-shared key.
        if (TextUtils.isEmpty(password)) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            config.preSharedKey = "\"" + password + "\"";
        }
        int netId = mWifiManager.addNetwork(config);
        // true asks the system to connect now, disabling the other configured networks.
        mWifiManager.enableNetwork(netId, true);
    }
}
