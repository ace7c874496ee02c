package cn.brilelix.statecouncil.data.model;

import java.io.Serializable;

/**
 * The version file: newest version, apk path, forced flag ("1") and description.
 */
public class UpdateBean implements Serializable {
    private String version;
    private String apkPath;
    private String isForceUpdate;
    private String desc;

    public String getVersion() {
        return version;
    }

    public String getApkPath() {
        return apkPath;
    }

    public String getIsForceUpdate() {
        return isForceUpdate;
    }

    public String getDesc() {
        return desc;
    }
}
