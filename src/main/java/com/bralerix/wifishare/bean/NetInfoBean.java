/*
 * Holds one record in four fields written only by setters; with no getters declared, the values
 * leave the object only through reflection.
 */
package com.bralerix.wifishare.bean;

/**
 *  @一次测速记录, kept as JSON by Gson
 */
public class NetInfoBean {

    private float sd;
    private String max;
    private String pj;
    private String time;

    public void setSd(float sd) {
        this.sd = sd;
    }

    public void setMax(String max) {
        this.max = max;
    }

    public void setPj(String pj) {
        this.pj = pj;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
