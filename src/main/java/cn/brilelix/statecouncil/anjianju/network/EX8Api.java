/*
 * Declares the HTTP endpoints of the portal's mobile service as a Retrofit interface. Retrofit
 * builds the implementation, and each method returns a Call that the caller must execute or
 * enqueue before any request is sent. Methods with a fixed path resolve it against the Retrofit
 * base URL, while the many @Url methods take a full address, such as an IEX8Constants string,
 * which replaces the base URL. Most calls return the raw ResponseBody for the caller to parse.
 * Those typed as List<Article> or List<RootCategory> rely on a converter registered on the
 * Retrofit instance, and POST methods send their parameters as a URL-encoded form body.
 */
package cn.brilelix.statecouncil.anjianju.network;

import cn.brilelix.statecouncil.anjianju.model.Article;
import cn.brilelix.statecouncil.anjianju.model.RootCategory;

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

public interface EX8Api {
    // 获取新闻列表
    @GET("/mobile/getNews")
    Call<ResponseBody> getNews(@Query("siteId") int siteId, @Query("keywords") String searchContent);

    // 获取新闻列表
    @GET
    Call<ResponseBody> getEX8ArticleList(@Url String sp);

    // 获取新闻列表
    @GET
    Call<ResponseBody> getEX8ArticleList(@Url String sp, @Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize);

    // 获取配置数据列表
    @GET
    Call<ResponseBody> getConfigureData(@Url String sp);

    // 获取新闻栏目列表
    @GET("/mobile/structureTree/?id=3")
    Call<List<RootCategory>> getNewsColumnList();


    // 获取新闻栏目列表
    @GET
    Call<ResponseBody> getNewsColumnList2(@Url String url);

    // 获取通知公告、政策法规点击item后的信息
    @GET
    Call<List<Article>> getArticleList(@Url String url);


    // 获取新闻列表
    @GET("/mobile/Doclist")
    Call<List<Article>> getColumnList(@Query("id") int id);

    // 获取服务分类列表
    @GET("/mobile/getOnlineWork")
    Call<ResponseBody> getServiceCatList(@Query("columnId") int id);
    // 获取服务列表
    @GET
    Call<ResponseBody> getServiceList(@Url String u);

    // 获取服务详情列表
    @GET
    Call<ResponseBody> getServiceDetaiList(@Url String url, @Query("pageIndex") int index);

    // 获取服务详情列表
    @GET
    Call<ResponseBody> getServiceDetaiList(@Url String url);

    /**
     * GET variant that adds no parameters, so the whole request, including any query string, must
     * already be in url.
     */
    @GET
    Call<ResponseBody> getNoField(@Url String url);

    /**
     * Same name but a POST: pageSize and pageIndex travel in the form body, not the URL. For
     * example, pageSize 10 and pageIndex 2 send pageSize=10&pageIndex=2 as the body.
     */
    @FormUrlEncoded
    @POST
    Call<ResponseBody> getNoField(@Url String url,
                                  @Field("pageSize") int pageSize,
                                  @Field("pageIndex") long pageIndex
    );

    /**
     * Plain GET on a full address, which suits a prebuilt prefix such as
     * IEX8Constants.GOVERNMENT_UNIT once a column id has been appended.
     */
    @GET
    Call<ResponseBody> getGovernmentUnit(@Url String url);

    // 获取政府信息公开列表（条件搜索）
    @FormUrlEncoded
    @POST
    Call<ResponseBody> getInfo(@Url String url,
                               @Field("siteId") long siteId,
                               @Field("pageSize") int pageSize,
                               @Field("pageIndex") long pageIndex,
                               @Field("keyWord") String keyWord,
                               @Field("organName") String organName,
                               @Field("fileNum") String fileNum,
                               @Field("startDate") String startDate,
                               @Field("endDate") String endDate,
                               @Field("classIds") String classIds,
                               @Field("catId") String catId,
                               @Field("organId") long organId
    );

    //检查版本更新
    @GET
    Call<ResponseBody> getVersion(@Url String url);
    //检查是否有新版本，进行下载
    @GET
    Call<ResponseBody> getNewApk(@Url String url);

    /**
     * Posts siteId and organId as form fields. Both are long, so the int IEX8Constants.SITEID
     * widens automatically and IEX8Constants.organId fits as it is.
     */
    @FormUrlEncoded
    @POST
    Call<ResponseBody> getAnnualReport(@Url String url,
                                       @Field("siteId") long siteId,
                                       @Field("organId") long organId);

    // 获取信息列表
    @FormUrlEncoded
    @POST
    Call<ResponseBody> getSystemInfo(@Url String url,
                                     @Field("siteId") long siteId,
                                     @Field("organId") long organid,
                                     @Field("pageSize") int pageSize,
                                     @Field("pageIndex") long pageIndex,
                                     @Field("catId") long catId);

    // 获取部门列表
    @FormUrlEncoded
    @POST
    Call<ResponseBody> getDepartment(@Url String url,
                                     @Field("siteId") long siteId,
                                     @Field("catId") long catId);

    //普通用户登录
    @FormUrlEncoded
    @POST
    Call<ResponseBody> checkUser(@Url String url,
                                 @Field("siteId") long siteId,
                                 @Field("uid") String uid,
                                 @Field("password") String password,
                                 @Field("bduserid") String bduserid,
                                 @Field("bdtype") String bdtype);

    //普通用户注册
    @FormUrlEncoded
    @POST
    Call<ResponseBody> regiUser(@Url String url,
                                @Field("uid") String uid,
                                @Field("name") String name,
                                @Field("password") String password,
                                @Field("sex") String sex,
                                @Field("email") String email,
                                @Field("phone") String phone,
                                @Field("address") String address,
                                @Field("question") String question,
                                @Field("answer") String answer,
                                @Field("openType") String openType,
                                @Field("openId") String openId,
                                @Field("smsCode") String smsCode,
                                @Field("siteId") String siteId,
                                @Field("bduserid") String bduserid,
                                @Field("bdtype") String bdtype);

    //第三方登录/手机快捷登录接口
    @FormUrlEncoded
    @POST
    Call<ResponseBody> checkPlatform(@Url String url,
                                     @Field("siteId") long siteId,
                                     @Field("openId") String openId,
                                     @Field("openType") String openType,
                                     @Field("bduserid") String bduserid,
                                     @Field("bdtype") String bdtype);

    //发送短信验证码
    @FormUrlEncoded
    @POST
    Call<ResponseBody> getSmsCode(@Url String url,
                                  @Field("siteId") long siteId,
                                  @Field("phone") String phone);

    //校验短信验证码
    @FormUrlEncoded
    @POST
    Call<ResponseBody> chcekSmsCode(@Url String url,
                                    @Field("phone") String phone,
                                    @Field("smsCode") String smsCode);

    //根据用户ID获得个人信息接口
    @FormUrlEncoded
    @POST
    Call<ResponseBody> getMemberVO(@Url String url,
                                   @Field("uid") String uid,
                                   @Field("siteId") long siteId);

    //校验密保问题
    @FormUrlEncoded
    @POST
    Call<ResponseBody> chcekAnswer(@Url String url,
                                   @Field("memberId") long memberId,
                                   @Field("answer") String answer);

    //修改用户密码信息
    @FormUrlEncoded
    @POST
    Call<ResponseBody> updatePwd(@Url String url,
                                 @Field("memberId") long memberId,
                                 @Field("oldPw") String oldPw,
                                 @Field("newPw") String newPw);

    //用户登出接口
    @FormUrlEncoded
    @POST
    Call<ResponseBody> logout(@Url String url,
                              @Field("memberId") long memberId);

    //重置密码接口
    @FormUrlEncoded
    @POST
    Call<ResponseBody> resetPwd(@Url String url,
                                @Field("memberId") long memberId,
                                @Field("password") String password);

    /**
     * The fixed path starts with a slash, so it resolves against the host root of the base URL and
     * drops any path the base URL carries. id is appended as ?id=.
     */
    @GET("/mobile/Vodlist")
    Call<List<Article>> getVodList(@Query("id") int id);

    /**
     * Adds per_page to the query. For example, id 5 and perPage 20 request
     * /mobile/Vodlist?id=5&per_page=20.
     */
    @GET("/mobile/Vodlist")
    Call<List<Article>> getVodList(@Query("id") int id, @Query("per_page") int perPage);

    // 获取新闻列表
    @GET("/mobile/Doclist")
    Call<List<Article>> getColumnList(@Query("id") int id, @Query("per_page") int perPage);

    // 获取栏目分类列表
    @GET("/mobile/structureTree")
    Call<List<RootCategory>> getSubCatList(@Query("id") int cat_id, @Query("per_page") int per_page);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> subFieldMap(@Url String url,
                                   @FieldMap Map<String, String> reqBdoy);

    /**
     * Ten-argument overload that posts messageBoardContent. isPublic is a boxed Integer, so
     * passing null leaves that field out of the body, while each long id always sends a number.
     */
    @FormUrlEncoded
    @POST
    Call<ResponseBody> subMsg(@Url String url,
                              @Field("receiveUnitId") long receiveUnitId,
                              @Field("receiveUnitName") String receiveUnitName,
                              @Field("title") String title,
                              @Field("isPublic") Integer isPublic,
                              @Field("messageBoardContent") String messageBoardContent,
                              @Field("createUserId") long createUserId,
                              @Field("siteId") long siteId,
                              @Field("columnId") long columnId,
                              @Field("classCode") String classCode
    );

    // 咨询 拿到手机号
    @FormUrlEncoded
    @POST
    Call<ResponseBody> subMsg(@Url String url,
                              @Field("receiveId") long receiveId,
                              @Field("receiveUserCode") String receiveUserCode,
                              @Field("title") String title,
                              @Field("guestBookContent") String guestBookContent,
                              @Field("uid") long uid,
                              @Field("siteId") long siteId,
                              @Field("columnId") long columnId,
                              @Field("classCode") String classCode,
                              @Field("personName") String personName,
                              @Field("personPhone") String personPhone
    );

    /**
     * Posts receiveId and receiveUserCode like the eleven-argument subMsg, but sends
     * messageBoardContent instead of guestBookContent and has no personName or personPhone fields.
     */
    @FormUrlEncoded
    @POST
    Call<ResponseBody> subMsgHasMember(@Url String url,
                                       @Field("receiveId") long receiveId,
                                       @Field("receiveUserCode") String receiveUserCode,
                                       @Field("title") String title,
                                       @Field("messageBoardContent") String messageBoardContent,
                                       @Field("uid") long uid,
                                       @Field("siteId") long siteId,
                                       @Field("columnId") long columnId,
                                       @Field("classCode") String classCode);


    /**
     * The keywords go into the URL as searchwords. Retrofit URL-encodes them, so spaces and
     * Chinese text are sent percent-encoded.
     */
    @GET("/mobile/searchlist")
    Call<List<Article>> getSearchlistt(@Query("searchwords") String searchwords);

    //留言板-查询互动交流栏目信息
    @FormUrlEncoded
    @POST
    Call<ResponseBody> getMsg(@Url String url,
                              @Field("userId") long userId,
                              @Field("siteId") long siteId,
                              @Field("pageSize") int pageSize,
                              @Field("pageIndex") long pageIndex,
                              @Field("isReply") Integer isReply);

    /**
     * No-argument overload whose site id is written into the path and equals IEX8Constants.SITEID.
     * Changing that constant does not change this request.
     */
    @GET("/mobile/getOnlineWorkConfigList?siteId=4120333")
    Call<ResponseBody> getServiceCatList();
}
