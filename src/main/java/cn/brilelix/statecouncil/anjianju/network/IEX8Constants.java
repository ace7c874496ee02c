/*
 * Collects the fixed values the app uses to reach the portal's mobile service: a base address,
 * site and organisation ids, and endpoint URLs built by string concatenation. Endpoints that end
 * in '=' or '/' are prefixes, which the caller completes with an id or keyword. The rest are
 * complete addresses: some carry a fixed query string, and others carry none, so their parameters
 * must be sent another way, such as the form fields of EX8Api's @Url methods.
 */
package cn.brilelix.statecouncil.anjianju.network;

/**
 * As interface fields, all of these are implicitly public static final. Because each is built only
 * from literals and other constants, it is a compile-time constant copied into the classes that
 * use it, so changing a value means rebuilding those classes.
 */
public interface IEX8Constants {
    String HOST_API = "http://www.site-portal.example/";

    String GET_NEWS = HOST_API + "/mobile/column/";
    int SITEID = 4120333;
    String SEARCH_NEWS = HOST_API + "/mobile/getNews?siteId=" + SITEID + "&keywords=";

    String SEARCH_NES = HOST_API + "/mobile/getNews";

    int SERVICE_ID = 4121004;// 服务页面id
    int SERVICE_BRANCH_ID = 2659108;
    String CONFIGURE_DATA = HOST_API + "/mobile/getConfigList?siteId=" + SITEID;
    String SHARE_DOWNLOAD = "http://a.app.qq.com/o/simple.jsp?pkgname=cn.brilelix.statecouncil.anjianju";

    String SHARE_ICON = HOST_API + "/apk/ic_launcher.png";

    //检查版本更新
    String UPDATE_VERSION = HOST_API + "/apk/version.txt";

    String INTERACT_MSG = HOST_API + "/mobile/getInteractionConfigListCZ?siteId=" + SITEID + "&orderType=2&isReply=0";

    String GOVERNMENT_UNIT = HOST_API + "/mobile/getMessageBoard?columnId="; // 需要拼接 id

    /**
     * Only the organisation id is left open. For example, INFO_GUIDE + 4126778 gives a guide URL
     * ending siteId=4120333&organId=4126778.
     */
    String INFO_GUIDE = HOST_API + "/mobile/getPublicGuide?siteId=" + SITEID + "&organId="; // 机构指南

    String INFO_SYSTEM_INFO = HOST_API + "/mobile/getPublicInstitution"; // 制度文件列表---基础信息()条件搜索
    String INFO_SYSTEM_CONTENT = HOST_API + "/mobile/getPublicInstitutionInfo?id="; // 制度文件列表条目内容

    long organId = 4126778l;

    String CHECK_PLATFORM = HOST_API + "/mobile/checkPlatform";   //第三方登录/手机快捷登录接口----post

    String CHECK_PHONECODE = HOST_API + "/mobile/checkPhoneCode"; //校验短信验证码----post

    String LOGOUT = HOST_API + "/mobile/logout"; //用户登出----post

    String CHECK_ANSWER = HOST_API + "/mobile/checkQuestion"; //校验密保问题---post

    String GET_SMSCODE = HOST_API + "/mobile/getSmsCode"; //发送短信验证码---post

    String SUB_MSG = HOST_API + "/mobile/saveMessageBoard"; //用户名登陆后，提交留言，投诉等---post

    String INFO_SEARCH = HOST_API + "/mobile/getRetrievalPublicContent"; // 首页信息---搜索条件

    String INFO_THEME = HOST_API + "/mobile/getPublicClassify"; // 信息公开--- 主题分类

    String INFO_SYSTEM = HOST_API + "/mobile/getPublicInstitutionClass"; // 制度文件---分类列表

    String INFO_OTHER_DEPARTMENT = HOST_API + "/mobile/getPublicTopCatalog?organId="+organId; // 其他部门主题分类---所有部门

    String INFO_OTHER_DEPARTMENT_GORIN = HOST_API + "/mobile/getOrganListByCatId"; // 其他部门主题分类---部门

    String INFO_ANNUAL_REPORT = HOST_API + "/mobile/getPublicAnnualReport"; // 其他部门主题分类---部门年报

    String INFO_CATALOG =  HOST_API + "/mobile/getPublicCatalog?organId="; // 信息公开内容种类
    String INFO_ANNUAL_REPORT_CONTENT = HOST_API + "/mobile/getPublicAnnualReportInfo?id="; // 条目内容

    /**
     * Always asks for page 0 with five entries, and only the leaderId value is appended by the
     * caller.
     */
    String GET_LEADERINFO = HOST_API + "/mobile/getLeaderInfo?siteId=" + SITEID + "&pageSize=5&pageIndex=0&leaderId=";


    String LOGIN = HOST_API + "/mobile/checkLogin";   //用户名登陆接口----post

    String REGISTER = HOST_API + "/mobile/register";         //普通用户注册---post

    String SAVE_MEMBER = HOST_API + "/mobile/saveMember";   //修改个人信息接口-----post

    String SAVE_PASSWORD = HOST_API + "/mobile/savePassword"; //重置密码接口-----post

    String GET_SECRET_INFO = HOST_API + "/mobile/getMemberVO"; //获取个人信息接口-----post

    String GET_MSG = HOST_API + "/mobile/getMessageBoardPage"; //留言板-查询互动交流栏目信息-----post

    String UPDATE_PASSWORD = HOST_API + "/mobile/updatePassword"; // 修改密码

}
