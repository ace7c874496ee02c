/*
 * Constants for the server endpoints. Every URL except GET_LEADERINFO is built by appending a path
 * to HOST_API, so changing that one string moves them all. Some carry a fixed query string; others
 * are bare paths that take form or query parameters.
 */
package cn.brilelix.statecouncil.network;

public interface IEX8Constants {
    String HOST_API = "http://portal.example";
    String SHARE_DOWNLOAD = HOST_API + "/site/tpl/2878630";
    String SHARE_ICON = HOST_API + "/apk/ic_launcher.png";

    /**
     * Ends in keywords= so the search text is appended directly and must already be URL-encoded;
     * SEARCH_NES is the same path without the query.
     */
    String SEARCH_NEWS = HOST_API + "/mobile/getNews?siteId=2653861&keywords=";
    String SEARCH_NES = HOST_API + "/mobile/getNews";
    String GET_NEWS = HOST_API + "/mobile/column/";
    /*认证用户信息*/
    String LOGIN = HOST_API + "/mobile/checkLogin";
    String LOGOUT = HOST_API + "/mobile/logout";//退出登录
    String REGISTER = HOST_API + "/mobile/register";//注册
    String GET_SECRET_INFO = HOST_API + "/mobile/getMemberVO";//获取用户基本信息
    String GET_SMSCODE = HOST_API + "/mobile/getSmsCode";//获取手机验证码
    String CHECK_ANSWER = HOST_API + "/mobile/checkQuestion";//检测密保问题答案
    String CHECK_PHONECODE = HOST_API + "/mobile/checkPhoneCode";//检测手机验证码
    String CHECK_PLATFORM = HOST_API + "/mobile/checkPlatform";//检测用户是否存在(在微信、微博、QQ登录时用到)
    String SAVE_PASSWORD = HOST_API + "/mobile/savePassword";//保存密码
    String UPDATE_PASSWORD = HOST_API + "/mobile/updatePassword";//修改密码
    String SAVE_MEMBER = HOST_API + "/mobile/saveMember";//保存用户基本信息

    String CONFIGURE_DATA = HOST_API + "/mobile/getConfigList?siteId=2653861";//获取常用应用service配置

    String INTERACT_MSG = HOST_API + "/mobile/getInteractionConfigListCZ?siteId=2653861";

    /**
     * Like INFO_GUIDE, INFO_CATALOG and the _CONTENT entries, this ends in = and expects an id
     * appended as text.
     */
    String GOVERNMENT_UNIT  = HOST_API + "/mobile/getGuestbookUnit?siteId=2653861&columnId=";

    /**
     * This number is also written literally into several query strings here, so changing SITEID
     * alone does not update them.
     */
    int SITEID = 2653861;

    int SERVICE_ID=2655260;

    String SUB_MSG = HOST_API + "/mobile/saveMessageBoard";//我要留言
    String GET_MSG = HOST_API + "/mobile/getMessageBoardPage";//我的留言
    /*公开指南*/
    long organId = 2681503;

    String INFO_GUIDE = HOST_API + "/mobile/getPublicGuide?siteId=2653861&organId=";
    /*目录*/
    String INFO_CATALOG= HOST_API + "/mobile/getPublicCatalog?organId=";
    String INFO_OTHER_DEPARTMENT= HOST_API + "/mobile/getPublicTopCatalog?organId=2681503";
    String INFO_OTHER_DEPARTMENT_GORIN= HOST_API + "/mobile/getOrganListByCatId";
    String INFO_SYSTEM= HOST_API + "/mobile/getPublicInstitutionClass";
    String INFO_SYSTEM_CONTENT= HOST_API + "/mobile/getPublicInstitutionInfo?id=";
    String INFO_SYSTEM_INFO= HOST_API + "/mobile/getPublicInstitution";
    String INFO_THEME = HOST_API + "/mobile/getPublicClassify";
    String INFO_ANNUAL_REPORT = HOST_API + "/mobile/getPublicAnnualReport";
    String INFO_ANNUAL_REPORT_CONTENT = HOST_API + "/mobile/getPublicAnnualReportInfo?id=";



    String INFO_SEARCH = HOST_API + "/mobile/getRetrievalPublicContent";
    String UPDATE_VERSION = HOST_API + "/apk/version.txt";

    /**
     * Spells out the host instead of using HOST_API and fixes pageSize 5 and pageIndex 0; the
     * leader id is appended.
     */
    String GET_LEADERINFO =
            "http://portal.example/mobile/getLeaderInfo?siteId=2653861&pageSize=5&pageIndex=0&leaderId=" ;

}
