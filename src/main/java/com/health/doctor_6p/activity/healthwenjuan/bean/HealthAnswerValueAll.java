/*
 * Carries one value string keyed by two int ids; both ids read 0 and value reads null until their
 * setters run.
 */
package com.health.doctor_6p.activity.healthwenjuan.bean;

import java.io.Serializable;

public class HealthAnswerValueAll implements Serializable {

    /**
     * 0 is also a legal int, so an id that was never set cannot be told apart from a real 0.
     */
    private int uid;
    private int uploadid;
    private String value;

    public int getUid() {
        return uid;
    }

    public int getUploadid() {
        return uploadid;
    }

    public String getValue() {
        return value;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setUploadid(int uploadid) {
        this.uploadid = uploadid;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
