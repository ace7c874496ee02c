package cn.brilelix.statecouncil.data.model;

/**
 * A message type for the type picker.
 */
public class MsgClassCodeType {
    private String classCode;
    private String className;

    public String getClassCode() {
        return classCode;
    }

    public String getClassName() {
        return className;
    }
}
