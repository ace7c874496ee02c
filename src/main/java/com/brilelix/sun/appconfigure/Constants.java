/*
 * Holds the server root, the site and organ ids, and the request URLs, most built by concatenating
 * onto HOST_API or mobileInterFlag. Every part is a constant, so each URL is a compile-time
 * constant that javac copies into the classes that read it. Editing HOST_API or siteId therefore
 * takes effect only once those readers are recompiled too.
 */
package com.brilelix.sun.appconfigure;

/**
 * 接口根地址
 */
public interface Constants {

    String HOST_API = "http://www.city-portal.example/";
    long SystemCatId = 2880452;

    String infomation_web_link = "https://www.baidu.com";

    /**
     * Gives HOST_API followed directly by "mobile" with no extra slash, because HOST_API already
     * ends in "/"; the endpoint paths below begin with "/" to supply the separator.
     */
    String mobileInterFlag = HOST_API+"mobile";
    long siteId = 2653861;
    long organId = 2681503;

     // 下载链接
     String shareDownload = "https://www.pgyer.com/YOUR_APP_ID";

     String shareIcon = HOST_API+"apk/ic_launcher.png";

     String update = HOST_API+"apk/version.txt";

     // 以下获取自定义接口
     String getRootCategory = mobileInterFlag+"/getConfigList?siteId="+siteId+"&nav=1"; //获取根分类
     String getService =  mobileInterFlag+"/getOnlineWorkConfigList?siteId="+siteId;//办事分类

     // 获取缩略信息
    String getFixedAriticles = mobileInterFlag+"/getConfigList?siteId="+siteId+"&nav=2";
    /**
     * Ends in "/" so the caller appends the next path segment.
     */
    String columnInfo = mobileInterFlag + "/column/" +siteId +"/";

    // 互动
    String getInteraction = mobileInterFlag + "/getInteractionConfigListCZ?siteId=" + siteId+"&orderType=2&isReply=0";
    /**
     * This URL, saveMessageBoard and the member URLs below carry no query string, so any
     * parameters must be added by the caller.
     */
    String getMessages = mobileInterFlag +"/getMessageBoardPage";
    /**
     * URLs ending in "=" (this one, getSearchNews, getInfoCollocation, getInfoGuide,
     * getInfoOrganList, getInfoAnnualReportDetail) expect the caller to append the final value.
     */
    String getMsgBoardConfig = mobileInterFlag +"/getGuestbookUnit?siteId="+siteId +"&columnId=";
    String saveMessageBoard = mobileInterFlag + "/saveMessageBoard";

    //  搜索
    String getSearchNews = mobileInterFlag +  "/getNews?siteId="+siteId+"&keywords=";

    //  信息公开
    String getInformation = mobileInterFlag +"/getRetrievalPublicContent";
    String getInfoTheme = mobileInterFlag +"/getPublicClassify";
    String getInfoCollocation = mobileInterFlag +"/getPublicCatalog?organId=";
    String getInfoDirectlyDepartment = mobileInterFlag +"/getPublicTopCatalog?organId="+organId;
    String getInfoSystem = mobileInterFlag +"/getPublicInstitution";
    String getInfoGuide = mobileInterFlag+"/getPublicGuide?siteId="+siteId + "&organId=";
    String getInfoOrganList = mobileInterFlag+"/getOrganListByCatId?siteId="+siteId+"&catId=";
    String getInfoAnnualReport = mobileInterFlag+"/getPublicAnnualReport";
    String getInfoAnnualReportDetail = mobileInterFlag+"/getPublicInstitutionInfo?id=";
    String leaderInfo = mobileInterFlag + "/getLeaderInfo";
    /**
     * Written as one literal with its own host and fixed ids, so changes to HOST_API or siteId do
     * not reach it.
     */
    String goJiaoqu = "http://www.district-portal.example/mobile/getMobileInfoList?siteId=2653861&columnId=3900639";

    // 获取会员信息
    String secretInfo = mobileInterFlag +"/getMemberVO";

    // 以下是会员接口
    String getSmsCode = HOST_API + "/mobile/getCzSmsCode";  // 获取短信验证码
    String checkCode = mobileInterFlag + "/checkPhoneCode"; // 手机号码验证码验证
    String savePsd = mobileInterFlag + "/savePassword";
    String checkAnswer = mobileInterFlag + "/checkQuestion"; // 密保答案验证
    String updatePsd = mobileInterFlag + "/updatePassword";
    String login = mobileInterFlag + "/checkLogin";
    String loginPlatform = mobileInterFlag + "/checkPlatform"; // 第三方登录平台标识
    String register = mobileInterFlag + "/register";
    String logoff = mobileInterFlag + "/logout";
    String saveMember = mobileInterFlag + "/saveMember"; // 用户绑定手机号



}
