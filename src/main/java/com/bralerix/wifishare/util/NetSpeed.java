package com.bralerix.wifishare.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

/**
 *  @网速: bytes received per second, from the device's total received bytes
 */
public class NetSpeed {

    private static boolean sampling = false;
    private static long lastTotalRxBytes;
    private static long lastTimeStamp;

    /**
     * Starts counting from the bytes received so far.
     */
    public static void startSampling() {
        lastTotalRxBytes = TrafficStats.getTotalRxBytes();
        lastTimeStamp = SystemClock.elapsedRealtime();
        sampling = true;
    }

    public static void stopSampling() {
        sampling = false;
    }

    /**
     * Bytes per second received since the last call, or since startSampling; 0 when not sampling.
     */
    public long getNetSpeed() {
        if (!sampling) {
            return 0;
        }
        long totalRxBytes = TrafficStats.getTotalRxBytes();
        long now = SystemClock.elapsedRealtime();
        long time = now - lastTimeStamp;
        long speed = time > 0 ? (totalRxBytes - lastTotalRxBytes) * 1000 / time : 0;
        lastTotalRxBytes = totalRxBytes;
        lastTimeStamp = now;
        return speed;
    }

    /**
     * 0 no network, 1 Wi-Fi, 2 2G, 3 3G, 4 4G, 5 5G.
     */
    public static int getNetworkState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return 2;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return 3;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return 4;
            case TelephonyManager.NETWORK_TYPE_NR:
                return 5;
            default:
                return 0;
        }
    }
}
