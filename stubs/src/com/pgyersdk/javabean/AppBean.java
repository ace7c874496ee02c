package com.pgyersdk.javabean;

// Stands in for Pgyer's AppBean: the version of an update.
public class AppBean {

    private String versionName;

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
