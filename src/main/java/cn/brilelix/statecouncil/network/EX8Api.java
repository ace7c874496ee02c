package cn.brilelix.statecouncil.network;

import cn.brilelix.statecouncil.data.model.Article;
import cn.brilelix.statecouncil.model.RootCategory;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * 微易站APP的网络请求数据
 *
 */
public interface EX8Api {

    /**
     * 常用应用
     * @param url
     * @return
     */
    @GET
    Call<List<Article>> getArticleList(@Url String url);

    /**
     * 常用应用
     * @param url
     * @return
     */
    @GET
    Call<ResponseBody> getEX8ArticleList(@Url String url);

    /**
     * 常用应用
     * @param url
     * @return
     */
    @GET
    Call<ResponseBody> getEX8ArticleList(@Url String url, @Query("pageIndex")int pageIndex, @Query("pageSize")int pageSize);

    /**
     * 常用应用
     * @param url
     * @return
     */
    @GET
    Call<ResponseBody> getNoField(@Url String url);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> getNoField(@Url String url,
                                  @Field("pageSize") int pageSize,
                                  @Field("pageIndex") long pageIndex
    );

    /**
     * 新闻栏目tree
     * @return
     */
    @GET("/mobile/structureTree/?id=3")
    Call<List<RootCategory>> getNewsColumnList();

    /**
     * 新闻栏目tree
     * @return
     */
    @GET
    Call<ResponseBody> getNewsColumnList2(@Url String url);

    /**
     * 子栏目
     * @param parent
     * @return
     */
    @GET("/mobile/structureTree")
    Call<List<RootCategory>> getSubCatList(@Query("id") int parent, @Query("per_page") int pageSize);


    /**
     * 新闻列表
     * @return
     */
    @GET("/mobile/Doclist")
    Call<List<Article>> getColumnList(@Query("id") int columnId, @Query("per_page") int pageSize);


    /**
     * 新闻列表
     * @return
     */
    @GET("/mobile/Doclist")
    Call<List<Article>> getColumnList(@Query("id") int columnId);

    /**
     * 图说栏目
     */
    @GET("/mobile/Vodlist")
    Call<List<Article>> getVodList(@Query("id") int id, @Query("per_page") int perPage);

    /**
     * 图说
     * @param id
     * @return
     */
    @GET("/mobile/Vodlist")
    Call<List<Article>> getVodList(@Query("id") int id);

    /**
     * 依申请公开
     * @param url
     * @param siteId
     * @param organId
     * @param keyWord
     * @param pageIndex
     * @param pageSize
     * @return
     */
    @FormUrlEncoded
    @POST
    Call<ResponseBody> getInfo(@Url String url,
                               @Field("siteId")long siteId,
                               @Field("pageSize")int pageSize,
                               @Field("pageIndex")long pageIndex,
                               @Field("keyWord")String keyWord,
                                @Field("organName")String organName,
                                @Field("fileNum")String fileNum,
                                @Field("startDate")String startDate,
                                @Field("endDate")String endDate,
                                @Field("classIds")String classIds,
                               @Field("catId")String catId,
                               @Field("organId")long organId);




    /**
     * 提交信息
     */
    @FormUrlEncoded
    @POST
    Call<ResponseBody> subFieldMap(@Url String url, @FieldMap Map<String, String> options);

    /**
     * 检测手机验证码是否正确
     * @param url
     * @param phone
     * @param code
     * @return
     */
    @FormUrlEncoded
    @POST
    Call<ResponseBody> chcekSmsCode(@Url String url,
                                    @Field("phone")String phone,
                                    @Field("smsCode")String code);

    /**
     * 检测用户名 密码是否正确
     * @param url
     * @param userName 用户名（手机号码）
     * @param password 密码
     * @param bduserid//百度推送参数
     * @param bdtype //百度推送参数
     * @return
     */
    @FormUrlEncoded
    @POST
    Call<ResponseBody> checkUser(@Url String url,
                                 @Field("siteId")long siteId,
                                 @Field("uid")String userName,
                                 @Field("password")String password,
                                 @Field("bduserid")String bduserid,
                                 @Field("bdtype")String bdtype);

    /**
     * 检测用户     ---  用于第三方登陆，若登陆成功，需再绑定手机号。若已绑定返回已存在或已绑定状态
     * @param url
     * @param openId 授权登陆唯一标示
     * @param openType 授权登陆方式 （ QQ、WeChat、Weibo）
     * @param bduserid//百度推送参数
     * @param bdtype //百度推送参数
     * @return
     */
    @FormUrlEncoded
    @POST
    Call<ResponseBody> checkPlatform(@Url String url,
                                     @Field("siteId")long siteId,
                                     @Field("openId")String openId,
                                    @Field("openType")String openType,
                                     @Field("bduserid")String bduserid,
                                     @Field("bdtype")String bdtype);

    /**
     * 注册
     * @param url
     * @param userName
     * @param password
     * @param sex
     * @param address
     * @param phone
     * @param question
     * @param answer
     * @return
     */
    @FormUrlEncoded
    @POST
    Call<ResponseBody> regiUser(@Url String url,
                                @Field("uid")String userName,
                                @Field("name")String trueName,
                                @Field("password")String password,
                                @Field("sex")String sex,
                                @Field("email")String email,
                                @Field("phone")String phone,
                                @Field("address")String address,
                                @Field("question")String question,
                                @Field("answer")String answer,
                                @Field("openType")String openType,
                                @Field("openId")String openId,
                                @Field("smsCode")String smsCode,
                                @Field("siteId")String siteId,
                                @Field("bduserid")String bduserid,
                                @Field("bdtype")String bdtype);

    /**
     * 检测密保问题
     * @param url
     * @param memberId
     * @param answer
     * @return
     */
    @FormUrlEncoded
    @POST
    Call<ResponseBody> chcekAnswer(@Url String url,
                                                @Field("memberId")long memberId,
                                                @Field("answer")String answer);



    /**
     *重置密码
     * @param url
     * @param memberId
     * @param password
     * @return
     */
    @FormUrlEncoded
    @POST
    Call<ResponseBody> resetPwd(@Url String url,
                                                @Field("memberId")long memberId,
                                                @Field("password")String password);

    /**
     *修改密码
     * @param url
     * @param memberId
     * @param newPw
     * @param oldPw
     * @return
     */
    @FormUrlEncoded
    @POST
    Call<ResponseBody> updatePwd(@Url String url,
                                 @Field("memberId")long memberId,
                                 @Field("oldPw")String oldPw,
                                 @Field("newPw")String newPw);

    /**
     * 获取用户基本信息
     * @param url
     * @param uid
     * @param siteId
     * @return
     */
    @FormUrlEncoded
    @POST
    Call<ResponseBody> getMemberVO(@Url String url,  @Field("uid")String uid, @Field("siteId")long siteId);

    /**
     * 保存用户基本信息
     * @param url
     * @param memberId
     * @param name
     * @param sex
     * @param address
     * @param phone
     * @param smsCode
     * @return
     */
    @FormUrlEncoded
    @POST
    Call<ResponseBody> saveMember(@Url String url,
                                @Field("memberId")long memberId,
                                @Field("name")String name,
                                @Field("sex")String sex,
                                @Field("address")String address,
                                @Field("phone")String phone,
                                @Field("smsCode")String smsCode);





    /**
     * 退出登录
     * @param url
     * @param memberId
     * @return
     */
    @FormUrlEncoded
    @POST
    Call<ResponseBody> logout(@Url String url,  @Field("memberId")long memberId);

    /**
     * 获取servicelist
     * @return
     */
    @GET
    Call<ResponseBody> getServiceList(@Url String url);


    /**
     * 获取servicelist
     * @return
     */
    @GET("/mobile/getOnlineWorkConfigList?siteId=2653861")
    Call<ResponseBody> getServiceCatList();


    /**
     * The leading slash makes Retrofit resolve this path from the host root of the base URL,
     * dropping any path the base URL has. The no-argument overload fixes siteId in its path, but
     * this one sends only columnId as a query parameter.
     */
    @GET("/mobile/getOnlineWork")
    Call<ResponseBody> getServiceCatList(@Query("columnId") int columnId);


    /**
     * Retrofit adds pageIndex after any query that url already holds, so a url that already
     * contains pageIndex sends the parameter twice. A relative url is resolved against the base
     * URL, and an absolute one replaces it.
     */
    @GET
    Call<ResponseBody> getServiceDetaiList(@Url String url, @Query("pageIndex") int pageIndex);


    /**
     * No paging parameter is added here, so any pageIndex must already be part of url.
     */
    @GET
    Call<ResponseBody> getServiceDetaiList(@Url String url);


    /**
     * 获取配置dataurl
     * @param url
     * @return
     */
    @GET
    Call<ResponseBody> getConfigureData(@Url String url);

    /**
     * 获取最新版本
     * @param url
     * @return
     */
    @GET
    Call<ResponseBody> getVersion(@Url String url);

    /**
     * 获取最新版本
     * @param url
     * @return
     */
    @GET
    Call<ResponseBody> getNewApk(@Url String url);

    /**
     * 获取手机验证码
     * @param url
     * @param phone
     * @return
     */
    @FormUrlEncoded
    @POST
    Call<ResponseBody> getSmsCode(@Url String url,
                                  @Field("siteId")long siteId,
                                  @Field("phone")String phone);

    /**
     * 获取手机验证码
     * @param url
     * @param phone
     * @param memberId
     * @return
     */
    @FormUrlEncoded
    @POST
    Call<ResponseBody> getSmsCode(@Url String url,
                                  @Field("siteId")long siteId,
                                  @Field("phone")String phone,
                                  @Field("memberId")long memberId);

    /**
     * 我要留言
     * @param url
     * @param receiveUnitId
     * @param receiveUnitName
     * @param title
     * @param messageBoardContent
     * @param createUserId
     * @param siteId
     * @param columnId
     * @return
     */
    @FormUrlEncoded
    @POST
    Call<ResponseBody> subMsg(@Url String url,
                              @Field("receiveUnitId")long receiveUnitId,
                              @Field("receiveUnitName")String receiveUnitName,
                              @Field("title")String title,
                              @Field("messageBoardContent")String messageBoardContent,
                              @Field("createUserId")long createUserId,
                              @Field("siteId")long siteId,
                              @Field("columnId")long columnId,
                              @Field("classCode")String classCode);

    /**
     * 我的留言
     * @param url
     * @param userId
     * @param pageSize
     * @param pageIndex
     * @param isReply
     * @return
     */
    @FormUrlEncoded
    @POST
    Call<ResponseBody> getMsg(@Url String url,
                              @Field("userId")long userId,
                              @Field("siteId")long siteId,
                              @Field("pageSize")int pageSize,
                              @Field("pageIndex")long pageIndex,
                              @Field("isReply")Integer isReply);

    /**
     * 单位年报
     * @param url
     * @param siteId
     * @param organId
     * @return
     */
    @FormUrlEncoded
    @POST
    Call<ResponseBody> getAnnualReport(@Url String url,
                                       @Field("siteId")long siteId,
                                       @Field("organId")long organId);

    /**
     * 主题分类
     * @param url
     * @param organId
     * @param pageSize
     * @param pageIndex
     * @param catId
     * @return
     */
    @FormUrlEncoded
    @POST
    Call<ResponseBody> getSystemInfo(@Url String url,
                                     @Field("siteId")long siteId,
                                     @Field("organId")long organId,
                                     @Field("pageSize")int pageSize,
                                     @Field("pageIndex")long pageIndex,
                                     @Field("catId")long catId);

    /**
     * 部门分类
     * @param url
     * @param orgId
     * @param catId
     * @return
     */
    @FormUrlEncoded
    @POST
    Call<ResponseBody> getDepartment(@Url String url,
                                       @Field("siteId")long orgId,
                                       @Field("catId")long catId);

    @GET
    Call<ResponseBody> getGovernmentUnit(@Url String governmentUnit);

    /**
     * 搜索新闻
     * @param keywords
     * @return
     */
    @GET("/mobile/getNews")
    Call<ResponseBody> getNews(@Query("siteId")int siteId,
                               @Query("keywords") String keywords);

    /**
     * getNews returns the raw body, but this call relies on the configured converter to map the
     * response straight into a List<Article>. Retrofit percent-encodes searchwords, so pass the
     * text unencoded or it is encoded twice.
     */
    @GET("/mobile/searchlist")
    Call<List<Article>> getSearchlistt(@Query("searchwords") String searchwords);


}
