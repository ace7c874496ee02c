package cn.brilelix.statecouncil.data.model;

/**
 * A receiving unit (recType 0) or person (recType 1) of a message board.
 */
public class MsgGovernmentUnit {
    private int recType;
    private int recUnitId;
    private String recUnitName;
    private String recUserId;
    private String recUserName;

    public int getRecType() {
        return recType;
    }

    public int getRecUnitId() {
        return recUnitId;
    }

    public String getRecUnitName() {
        return recUnitName;
    }

    public String getRecUserId() {
        return recUserId;
    }

    public String getRecUserName() {
        return recUserName;
    }
}
