/*
 * Holds feature switches and a board name as implicitly static final constants.
 */
package cn.brilelix.statecouncil;

public interface AppConfigure {

    //证件信息
    boolean needInformation = true;
	//是否需要会员中心
    boolean needMember = true;
	//是否需要在线咨询
    boolean needMsg = false;
    //EX8板块名称
    String msgFiled = "GuestBook";

}
