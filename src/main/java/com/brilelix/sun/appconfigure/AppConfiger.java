/*
 * Compile-time boolean switches grouped by screen (home, message, interaction, public
 * information). Interface fields are implicitly public static final, so code that reads them gets
 * the inlined value and must be recompiled after a change.
 */
package com.brilelix.sun.appconfigure;

/**
 * 此接口配置界面的显示
 */
public interface AppConfiger {
    /*
     *  以下是主页
     */
    boolean homeNeedMoreBtn = false;
    boolean needInformation = true; // 信息公开
    boolean needGoJiaoQu = false;
    boolean needMsg = true;
    boolean needMember = false; // 会员状态
    boolean needSlide = false; // 侧边菜单




    /*
     *  以下是消息
     */
    boolean isNewMsgInterface = false;


    /*
    *   以下是互动
     */
    boolean isNewInteractInterface = true;
    boolean isNewMessageInterface = false;

    boolean showMsgPwd = true;


    /*
    * 以下是信息公开
     */
    boolean informationSystemIsArticle = true;
    boolean isSimpleShare = false;



}
