package com.bralerix.wifishare.bean;

/**
 *  @一次网速采样, in bytes per second
 */
public class NetBean {

    private long netSpeed;

    public NetBean(long netSpeed) {
        this.netSpeed = netSpeed;
    }

    public long getNetSpeed() {
        return netSpeed;
    }
}
