/*
 * Measures download speed from the device-wide received-byte counter. startSampling records a
 * baseline count and time in static fields shared by all instances. Each getNetSpeed call turns
 * the bytes and milliseconds since the previous reading into bytes per second, then moves the
 * baseline forward. stopSampling makes getNetSpeed return 0 until sampling restarts.
 * getNetworkState classifies the active connection by transport and mobile subtype.
 */
package com.bralerix.wifishare.util;

import static android.telephony.TelephonyManager.*;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.SystemClock;

/**
 *  @网速: bytes received per second, from the device's total received bytes
 */
public class NetSpeed {

    private static boolean sampling = false;
    private static long lastTotalRxBytes;
    private static long lastTimeStamp;

    public static void startSampling() {
        lastTotalRxBytes = TrafficStats.getTotalRxBytes();
        lastTimeStamp = SystemClock.elapsedRealtime();
        sampling = true;
    }

    public static void stopSampling() {
        sampling = false;
    }

    /**
     * Bytes per second since the last call or startSampling; 0 when not sampling.
     */
    public long getNetSpeed() {
        if (!sampling) {
            return 0;
        }
        long totalRxBytes = TrafficStats.getTotalRxBytes();
        long now = SystemClock.elapsedRealtime();
        // For example, 500000 bytes over 2000 ms gives 250000; the time check avoids dividing by
        // zero when two readings fall in the same millisecond.
        long speed = now > lastTimeStamp ? (totalRxBytes - lastTotalRxBytes) * 1000 / (now - lastTimeStamp) : 0;
        // Moving the baseline makes the next call measure only the following interval.
        lastTotalRxBytes = totalRxBytes;
        lastTimeStamp = now;
        return speed;
    }

    /**
     * 0 no network, 1 Wi-Fi, 2 2G, 3 3G, 4 4G, 5 5G.
     */
    public static int getNetworkState(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Wi-Fi is decided before the mobile subtype is looked at.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        switch (info.getSubtype()) {
            case NETWORK_TYPE_GPRS: case NETWORK_TYPE_EDGE: case NETWORK_TYPE_CDMA: case NETWORK_TYPE_1xRTT:
            case NETWORK_TYPE_IDEN: case NETWORK_TYPE_GSM:
                return 2;
            case NETWORK_TYPE_UMTS: case NETWORK_TYPE_EVDO_0: case NETWORK_TYPE_EVDO_A: case NETWORK_TYPE_EVDO_B:
            case NETWORK_TYPE_HSDPA: case NETWORK_TYPE_HSUPA: case NETWORK_TYPE_HSPA: case NETWORK_TYPE_HSPAP:
            case NETWORK_TYPE_EHRPD: case NETWORK_TYPE_TD_SCDMA:
                return 3;
            case NETWORK_TYPE_LTE: case NETWORK_TYPE_IWLAN:
                return 4;
            case NETWORK_TYPE_NR:
                return 5;
            // Unlisted subtypes are reported as 0, the same as no network.
            default:
                return 0;
        }
    }
}
