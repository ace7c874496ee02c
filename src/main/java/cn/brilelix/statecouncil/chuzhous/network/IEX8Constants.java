/*
 * Collects the server host, site and organ ids, and the endpoint addresses that callers pass to
 * EX8Api's @Url methods. Except for the two share links, the URLs are compile-time constants built
 * by joining HOST_API with a path, so changing HOST_API or SITEID changes every URL that includes
 * it. Some URLs end with a query key and "=" and stay incomplete until the caller appends a value.
 */
package cn.brilelix.statecouncil.chuzhous.network;

/**
 * Interface fields are implicitly public static final, so callers read them statically.
 */
public interface IEX8Constants {

    String SHARE_ICON = "http://www.portal.example/apk/ic_launcher.png";
    String SHARE_DOWNLOAD = "http://www.portal.example/site/tpl/2902289";
    String HOST_API = "http://www.portal.example";
    /**
     * Sent as siteId. The same number also appears as a literal in the path of
     * EX8Api.getServiceCatList(), so the two must change together.
     */
    int SITEID = 2653861;

    int SERVICE_ID = 2655260;
    int SERVICE_BRANCH_ID = 2655283;

    /**
     * Joined into INFO_OTHER_DEPARTMENT at compile time, while INFO_GUIDE and INFO_CATALOG leave
     * organId= open for the caller.
     */
    long organId = 2681503L;

    // 获取版本信息
    String UPDATE_VERSION = HOST_API + "/apk/version.txt";

    //首页
    String CONFIGURE_DATA =  HOST_API + "/mobile/getConfigList?siteId="+SITEID;

    String INTERACT_MSG = HOST_API + "/mobile/getInteractionConfigListCZ?siteId="+SITEID;

    String LOGIN = HOST_API + "/mobile/checkLogin";

    String REGISTER = HOST_API + "/mobile/register";

    String LOGOUT = HOST_API + "/mobile/logout";

    String SAVE_MEMBER = HOST_API +"/mobile/saveMember";

    String UPDATE_PASSWORD =  HOST_API + "/mobile/updatePassword";

    String SAVE_PASSWORD = HOST_API +"/mobile/savePassword";

    //信息公开
    String INFO_SYSTEM = HOST_API + "/mobile/getPublicInstitutionClass";
    String INFO_SYSTEM_INFO =  HOST_API + "/mobile/getPublicInstitution";
    /**
     * Ends with id=; the caller appends an item id, as with INFO_ANNUAL_REPORT_CONTENT.
     */
    String INFO_SYSTEM_CONTENT = HOST_API + "/mobile/getPublicInstitutionInfo?id=";

    /**
     * siteId is fixed here; the caller appends the organ id after organId=.
     */
    String INFO_GUIDE =  HOST_API + "/mobile/getPublicGuide?siteId="+SITEID +"&organId=";

    String INFO_CATALOG =  HOST_API + "/mobile/getPublicCatalog?organId=";

    String INFO_ANNUAL_REPORT =  HOST_API + "/mobile/getPublicAnnualReport";
    String INFO_ANNUAL_REPORT_CONTENT = HOST_API + "/mobile/getPublicAnnualReportInfo?id=";


    String INFO_OTHER_DEPARTMENT = HOST_API + "/mobile/getPublicTopCatalog?organId="+organId;

    //获取信息公开的政府部门
    String INFO_OTHER_DEPARTMENT_GORIN = HOST_API + "/mobile/getOrganListByCatId";

    String INFO_THEME = HOST_API + "/mobile/getPublicClassify";
    String INFO_SEARCH = HOST_API + "/mobile/getRetrievalPublicContent";

    String GOVERNMENT_UNIT = HOST_API+"/mobile/getGuestbookUnit?siteId="+SITEID+"&columnId=";


    //查询新闻
    String SEARCH_NES = HOST_API + "/mobile/getNews";

    //新闻栏目
    String GET_NEWS =  HOST_API+"/mobile/column/";


    String GET_MSG = HOST_API + "/mobile/getMessageBoardPage";
    //留言
    String SUB_MSG = HOST_API + "/mobile/saveMessageBoard";

    //获取手机验证码
    String GET_SMSCODE = HOST_API + "/mobile/getCzSmsCode";

    String CHECK_ANSWER = HOST_API + "/mobile/checkQuestion";


    String CHECK_PHONECODE = HOST_API + "/mobile/checkPhoneCode";

    //第三方平台登录
    String CHECK_PLATFORM = HOST_API + "/mobile/checkPlatform";


    //获取用户密码提示问题
    String GET_SECRET_INFO = HOST_API + "/mobile/getMemberVO";


}
