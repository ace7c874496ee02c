/*
 * Declares the HTTP calls the app makes to its backend through Retrofit: column trees, article,
 * video and search lists, public-information catalogues and searches, member login, registration,
 * SMS codes and password changes, message-board posts and version checks. Methods with a fixed
 * path resolve it against the Retrofit instance's base URL. Methods taking an @Url argument expect
 * a full address, such as the strings built in IEX8Constants. Most calls return the raw
 * ResponseBody for the caller to parse, and only the list-typed ones depend on a converter to map
 * JSON into RootCategory or Article objects. Form posts send their arguments as url-encoded fields
 * under the names given in the annotations.
 */
package cn.brilelix.statecouncil.chuzhous.network;

import cn.brilelix.statecouncil.chuzhous.model.Article;
import cn.brilelix.statecouncil.chuzhous.model.RootCategory;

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
 * Retrofit builds the implementation at runtime from these annotations. Each returned Call runs
 * once through execute() or enqueue(), and a retry needs clone().
 */
public interface EX8Api {

    // 获取新闻栏目列表
    @GET("/mobile/structureTree/?id=3")
    Call<List<RootCategory>> getNewsColumnList();
    /**
     * Unlike getNewsColumnList(), the caller supplies the whole address and parses the raw body
     * itself.
     */
    @GET
    Call<ResponseBody> getNewsColumnList2(@Url String url);

    // 获取政策栏目列表
    @GET("/mobile/structureTree")
    Call<List<RootCategory>> getSubCatList(@Query("id") int columnId,
                                           @Query("per_page")int pageSize);

    /**
     * GOVERNMENT_UNIT in IEX8Constants ends with columnId=, so appending a column id to it gives a
     * complete argument here.
     */
    @GET
    Call<ResponseBody> getGovernmentUnit(@Url String governmentUnit);

    /**
     * Retrofit adds pageIndex and pageSize as query parameters after any query the given URL
     * already holds; for example, page 2 of size 10 appends pageIndex=2&pageSize=10.
     */
    @GET
    Call<ResponseBody> getEX8ArticleList(@Url String getInfoN,
                                         @Query("pageIndex") int pageIndex,
                                         @Query("pageSize") int pageSize);

    //信息公开列表
    @FormUrlEncoded
    @POST
    Call<ResponseBody> getSystemInfo(@Url String getInfo,
                                     @Field("siteId") long siteId,
                                     @Field("organId") long organId,
                                     @Field("pageSize") int pageSize,
                                     @Field("pageIndex") long pageIndex,
                                     @Field("catId") long catId);

    //选择其他部门
    @FormUrlEncoded
    @POST
    Call<ResponseBody> getDepartment(@Url String getInfo,
                                     @Field("siteId") long siteId,
                                     @Field("catId") long catId);


    //查询信息公开
    @FormUrlEncoded
    @POST
    Call<ResponseBody> getInfo(@Url String getInfo,
                               @Field("siteId") long siteId,
                               @Field("pageSize") int pageSize,
                               @Field("pageIndex") long pageIndex,

                               @Field("keyWord") String keyWord,//关键字
                               @Field("organName") String organName,//部门
                               @Field("fileNum") String fileNum,//文号
                               @Field("startDate") String startDate,//开始时间
                               @Field("endDate") String endDate,//结束时间
                               @Field("classIds") String classIds,//分类
                               @Field("catId") String theme,//主题分类id
                               @Field("organId") long organId);

    /**
     * Same as the paged overload but sends no paging parameters, so any paging must already be in
     * the URL.
     */
    @GET
    Call<ResponseBody> getEX8ArticleList(@Url String getInfoN);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> getAnnualReport(@Url String getInfo,
                                       @Field("siteId") long siteId,
                                       @Field("organId") long organId);

    //登录
    @FormUrlEncoded
    @POST
    Call<ResponseBody> checkUser(@Url String login,
                                 @Field("siteId")long siteId,
                                    @Field("uid")String uid,
                                    @Field("password")String password,
                                     @Field("bduserid")String bduserid,
                                     @Field("bdtype")String bdtype);

    //第三方平台登录
    @FormUrlEncoded
    @POST
    Call<ResponseBody> checkPlatform(@Url String checkPlatform,
                                     @Field("siteId")long siteId,
                                     @Field("openId")String openId,
                                     @Field("openType")String openType,
                                     @Field("bduserid")String bduserid,
                                     @Field("bdtype")String bdtype);

    //注册用户
    @FormUrlEncoded
    @POST
    Call<ResponseBody> regiUser(@Url String regiUser,
                                    @Field("uid")String uid,
                                    @Field("name")String name,
                                    @Field("password")String password,
                                    @Field("sex")String sex,
                                    @Field("email")String email,
                                    @Field("phone")String phone,
                                    @Field("address")String address,
                                    @Field("question")String question,//密码提示问题
                                    @Field("answer")String answer,//提示问题答案
                                    @Field("openType")String openType,
                                    @Field("openId")String openId,
                                    @Field("smsCode")String smsCode,
                                    @Field("siteId")String siteId,
                                    @Field("bduserid")String bduserid,
                                    @Field("bdtype")String bdtype);

    //退出登录
    @FormUrlEncoded
    @POST
    Call<ResponseBody> logout(@Url String logout,
                              @Field("memberId")long memberId);

    //获取验证码
    @FormUrlEncoded
    @POST
    Call<ResponseBody> getSmsCode(@Url String getSmsCode,
                                  @Field("siteId")long siteId,
                                  @Field("phone")String phone);

    /**
     * Overload that adds a memberId field to the same three fields; Java selects it by the extra
     * long argument.
     */
    @FormUrlEncoded
    @POST
    Call<ResponseBody> getSmsCode(@Url String getSmsCode,
                                  @Field("siteId")long siteId,
                                  @Field("phone")String phone,
                                  @Field("memberId")long memberId);

    //验证验证码是否正确
    @FormUrlEncoded
    @POST
    Call<ResponseBody> chcekSmsCode(@Url String chcekSmsCode,
                               @Field("phone")String phone,
                               @Field("smsCode")String smsCode);
    //获取用户信息
    @FormUrlEncoded
    @POST
    Call<ResponseBody> getMemberVO(@Url String getMemberVO,
                                     @Field("uid")String uid,
                                     @Field("siteId")long siteId);

    //验证答案
    @FormUrlEncoded
    @POST
    Call<ResponseBody> chcekAnswer(@Url String chcekAnswer,
                                     @Field("memberId")long memberId,
                                     @Field("answer")String answer);
    //重置密码
    @FormUrlEncoded
    @POST
    Call<ResponseBody> resetPwd(@Url String resetPwd,
                                   @Field("memberId")long memberId,
                                   @Field("password")String password);

    //修改用户密码
    @FormUrlEncoded
    @POST
    Call<ResponseBody> updatePwd(@Url String updatePwd,
                                 @Field("memberId")long memberId,
                                 @Field("oldPw")String oldPw,
                                 @Field("newPw")String newPw);

    //保存用户信息
    @FormUrlEncoded
    @POST
    Call<ResponseBody> saveMember(@Url String resetPwd,
                                @Field("memberId")long memberId,//用户ID
                                @Field("name")String name,//名字
                                @Field("sex")String sex,//性别
                                @Field("address")String address,//地址
                                @Field("phone")String phone,//手机号码
                                @Field("smsCode")String smsCode);


    //用户保存留言
    @FormUrlEncoded
    @POST
    Call<ResponseBody> subMsg(@Url String subMsg,
                              @Field("receiveUnitId")long receiveUnitId,//提交部门ID
                              @Field("receiveUnitName")String receiveUnitName,//部门名称
                              @Field("title")String title,//留言标题
                              @Field("messageBoardContent")String messageBoardContent,//留言内容
                              @Field("createUserId")long createUserId,//提交人ID
                              @Field("siteId")long siteId,//站点ID
                              @Field("columnId")long columnId,//类型ID
                                @Field("classCode")String classCode);


    //获取用户留言
    @FormUrlEncoded
    @POST
    Call<ResponseBody> getMsg(@Url String getMsg,
                              @Field("userId")long userId,//提交人ID
                              @Field("siteId")long siteId,//站点ID
                              @Field("pageSize")int pageSize,//pageSize
                              @Field("pageIndex")long pageIndex,
                                @Field("isReply")Integer isReplay);



    @FormUrlEncoded
    @POST
    Call<ResponseBody> subFieldMap(@Url String subField,
                                          @FieldMap Map<String,String> fieldMap);
    /**
     * Plain GET with no parameters, for a full URL that already carries its query.
     */
    @GET
    Call<ResponseBody> getNoField(@Url String subField);


    // 获取版本信息
    @GET
    Call<ResponseBody> getVersion(@Url String getVersion);

    // 升级
    @GET
    Call<ResponseBody> getNewApk(@Url String getNewApk);

    /**
     * The leading slash makes this path replace any path in the base URL. SEARCH_NES in
     * IEX8Constants names the same endpoint as a full address.
     */
    @GET("/mobile/getNews")
    Call<ResponseBody> getNews(@Query("siteId")int siteId,
                               @Query("keywords")String keywords);

    /**
     * Fetches a video list for one column and relies on the converter to map the JSON array into
     * Article objects.
     */
    @GET("/mobile/Vodlist")
    Call<List<Article>> getVodList(@Query("id") int columnId);

    /**
     * Adds a per_page query value; the one-argument overload sends none.
     */
    @GET("/mobile/Vodlist")
    Call<List<Article>> getVodList(@Query("id") int columnId,@Query("per_page") int postNum);

    /**
     * Retrofit URL-encodes the key as the searchwords value; a null key leaves the parameter out
     * entirely.
     */
    @GET("/mobile/searchlist")
    Call<List<Article>> getSearchlistt(@Query("searchwords") String key);


    /**
     * Takes a full URL but, unlike the ResponseBody calls, parses the reply as an Article list.
     */
    @GET
    Call<List<Article>> getArticleList(@Url String getVersion);


    /**
     * Returns the raw body, which the caller must read or close to release the connection.
     */
    @GET
    Call<ResponseBody> getServiceList(@Url String getServiceList);

    /**
     * Both overloads hit the same caller-supplied URL; the second adds a pageIndex query value for
     * later pages.
     */
    @GET
    Call<ResponseBody> getServiceDetaiList(@Url String getServiceDetaiList);
    @GET
    Call<ResponseBody> getServiceDetaiList(@Url String getServiceDetaiList,@Query("pageIndex")int pageIndex);
    //首页
    @GET
    Call<ResponseBody> getConfigureData(@Url String getConfigureData);

    //栏目
    @GET("/mobile/Doclist")
    Call<List<Article>> getColumnList(@Query("id") int id);

    /**
     * Same Doclist endpoint as the single-argument form, with per_page added.
     */
    @GET("/mobile/Doclist")
    Call<List<Article>> getColumnList(@Query("id") int id,@Query("per_page") int postNum);

    //在线服务 //咨询
    @GET("/mobile/getOnlineWorkConfigList?siteId=2653861")
    Call<ResponseBody> getServiceCatList();

    //网上申报
    @GET("/mobile/getOnlineWork")
    Call<ResponseBody> getServiceCatList(@Query("columnId") int columnId);
}
