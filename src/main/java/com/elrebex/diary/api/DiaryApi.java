/*
 * Declares the diary service's HTTP endpoints as a Retrofit interface, so a Retrofit instance
 * generates the client for accounts, diaries and diary books, comments, materials, push settings
 * and payments. Every method but downloadFile returns an RxJava 1 Observable, which sends its
 * request only when subscribed and sends it again on each new subscription. downloadFile returns a
 * Call, which the caller executes or enqueues. Arguments travel as query parameters, as form
 * fields under @FormUrlEncoded, or as a ready-built RequestBody. Some paths serve several methods,
 * such as the discuss endpoints, which are keyed by a diary, diary book or share id.
 */
package com.elrebex.diary.api;

import com.elrebex.diary.model.DynamicModel;
import com.elrebex.diary.model.VipPriceModel;
import com.elrebex.m_model.apiModel.BaseResponse;
import com.elrebex.m_model.apiModel.BaseResultModel;
import com.elrebex.m_model.apiModel.CommonMaterialResponse;
import com.elrebex.m_model.apiModel.SearchDiaryResponse;
import com.elrebex.m_model.apiModel.StickyApiResponse;
import com.elrebex.m_model.materialModel.BgmModel;
import com.elrebex.m_model.materialModel.PaintMaterialModel;
import com.elrebex.m_model.materialModel.PaintTypeModel;
import com.elrebex.m_model.materialModel.ShapeModel;
import com.elrebex.m_model.materialModel.StickyGroupModel;
import com.elrebex.m_model.materialModel.TemplateMaterialModel;
import com.elrebex.m_model.materialModel.WallpaperMaterialModel;
import com.elrebex.m_model.materialModel.WallpaperTypeModel;
import com.elrebex.m_model.materialModel.typeface.TypefaceCategoryModel;
import com.elrebex.m_model.materialModel.typeface.TypefaceMaterialModel;
import com.elrebex.m_model.model.AppConfigModel;
import com.elrebex.m_model.model.BannerModel;
import com.elrebex.m_model.model.BindMessageModel;
import com.elrebex.m_model.model.CommentModel;
import com.elrebex.m_model.model.CourseArticleModel;
import com.elrebex.m_model.model.DiaryAttrModel;
import com.elrebex.m_model.model.DiaryBookCoverModel;
import com.elrebex.m_model.model.DiaryBookDiaryModel;
import com.elrebex.m_model.model.DiaryMaterialModel;
import com.elrebex.m_model.model.DiaryModel;
import com.elrebex.m_model.model.DiaryModelV2;
import com.elrebex.m_model.model.FrameModel;
import com.elrebex.m_model.model.HotTagModel;
import com.elrebex.m_model.model.LoginRecordModel;
import com.elrebex.m_model.model.LoginUserInfo;
import com.elrebex.m_model.model.PrintEndPageModel;
import com.elrebex.m_model.model.PushConfigModel;
import com.elrebex.m_model.model.PushMessageModel;
import com.elrebex.m_model.model.ReplyCommentModel;
import com.elrebex.m_model.model.ShareUrlModel;
import com.elrebex.m_model.model.TemplateCategoryModel;
import com.elrebex.m_model.model.TopicModel;
import com.elrebex.m_model.model.UnreadPushCountModel;
import com.elrebex.m_model.model.UploadDiaryResultModel;
import com.elrebex.m_model.model.UserInfo;
import com.elrebex.m_model.model.ValidateCodeModel;
import com.elrebex.m_model.model.diarybook.DiaryBookModel;
import com.elrebex.m_model.pay.AliOrderResultModel;
import com.elrebex.m_model.pay.PayStatusModel;
import com.elrebex.m_model.pay.WxOrderResultModel;

import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Observable;

/**
 * 接口请求调用
 */

public interface DiaryApi
{
    //登录
    @FormUrlEncoded
    @POST(value = "/user/login.api")
    Observable<BaseResponse<LoginUserInfo>> login(@Field("openId") String openId,
                                                  @Field("uid") String uid,
                                                  @Field("source") String source,
                                                  @Field("accessToken") String accessToken,
                                                  @Field("ua") String ua,
                                                  @Field("platform") String platform);

    //注销登录
    @POST(value = "/user/loginout.api")
    Observable<ResponseBody> logout();

    //校验验证码
    @POST(value = "/user/validateCodeLogin.api")
    Observable<BaseResponse<UserInfo>> loginByValidateCode(@Query("validateId") long validateId,
                                                           @Query("validateCode") String validateCode,
                                                           @Query("platform") String platform);

    //注册
    @FormUrlEncoded
    @POST("/user/phoneRegister.api")
    Observable<BaseResponse<UserInfo>> registerByPhone(@Query("validateId") long validateId,
                                                     @Query("validateCode") String validateCode,
                                                     @Field("password") String password,
                                                     @Query("version") String version,
                                                     @Query("platform") String platform);
    //密码登录
    @FormUrlEncoded
    @POST(value = "/user/passwordLogin.api")
    Observable<BaseResponse<UserInfo>> loginByPassword(@Query("phoneNumber") String phoneNumber,
                                                       @Field("password") String password,
                                                       @Query("platform") String platform);


    //重设密码
    @FormUrlEncoded
    @POST("/user/resetPassword.api")
    Observable<ResponseBody> resetPassword(@Query("validateId") long validateId,
                                           @Query("validateCode") String validateCode,
                                           @Field("password") String password);

    //获取验证码
    @GET("/user/getValidateCode.api")
    Observable<BaseResponse<ValidateCodeModel>> getValidateCode(@Query("phoneNumber") String phoneNumber,
                                                                @Query("passkey") String passkey,
                                                                @Query("type") String type);
    //第三方绑定
    @POST("/user/bindThirdPlatform.api")
    Observable<ResponseBody> bindThirdPlatform(@Query("openId") String openId,
                                               @Query("uid") String uid,
                                               @Query("source") String source);

    //第三方解绑
    @POST("/user/unbindThirdPlatform.api")
    Observable<ResponseBody> unbindThirdPlatform(@Query("source") String source);


    //绑定手机号
    @POST("/user/phoneBind.api")
    Observable<ResponseBody> bindPhone(@Query("validateId") long validateId,
                                       @Query("validateCode") String validateCode);


    //获取绑定消息
    @GET(value = "/user/getBindMessage.api")
    Observable<BaseResponse<BindMessageModel>> getBindMessage();

    //获取Banner列表
    @GET("/banner/getBannerList.api")
    Observable<BaseResponse<List<BannerModel>>> getBanners();

    //通过关键字查找用户
    @GET(value = "/diary/searchUser.api")
    Observable<BaseResponse<List<UserInfo>>> searchUsers(@Query("keyword") String keyword, @Query("pageId") int pageId,
                                                         @Query("pageSize") int pageSize);

    //获取推荐日记本数据
    @GET("/diaryBook/getRecommendDiaryBook.api")
    Observable<BaseResponse<List<DiaryBookModel>>> getRecommendDiaryBooks(@Query("pageId") long pageId,
                                                                          @Query("pageSize") long pageSize);

    //获取日记本下的日记列表
    @GET("/user/getUserDiaries.api")
    Observable<BaseResponse<List<DiaryBookDiaryModel>>> getUserDiaries(@Query("diaryBookId") long diaryBookId);

    //获取用户的日记本列表
    @GET("/user/v1/getUserDiaryBooks.api")
    Observable<BaseResponse<List<DiaryBookModel>>> getUserDiaryBooks(@Query("userId") long userId);

    //关注用户
    @POST("/user/saveFollow.api")
    Observable<BaseResponse<Integer>> followUser(@Query("userId") long userId);

    //取消关注用户
    @POST("/user/deleteFollow.api")
    Observable<BaseResponse<Integer>> unfollowUser(@Query("userId") long userId);

    //获取日记的各种数量
    @GET("/diary/getDiaryAllCount.api")
    Observable<BaseResponse<DiaryAttrModel>> getDiaryCounts(@Query("diaryId") long diaryId);

    //获取粉丝列表
    @GET("/user/getFans.api")
    Observable<BaseResponse<List<UserInfo>>> getFans(@Query("userId") long userId,
                                                     @Query("pageId")long pageId,
                                                     @Query("pageSize") long pageSize);

    //获取关注列表
    @GET("/user/getFollowUsers.api")
    Observable<BaseResponse<List<UserInfo>>> getFollowUsers(@Query("userId") long userId,
                                                            @Query("pageId") long pageId,
                                                            @Query("pageSize") long pageSize);

    //获取用户的信息
    @GET("/user/getUserInfo.api")
    Observable<BaseResponse<UserInfo>> getUserInfo(@Query("userId") long userId);

    //获取其他用户的信息
    @GET("/user/getOthersUserInfo.api")
    Observable<BaseResponse<UserInfo>> getOthersUserInfo(@Query("userId") long userId);

    //获取用户的日记本列表
    @GET("/user/getOthersDiaryBooks.api")
    Observable<BaseResponse<List<DiaryBookModel>>> getOthersDiaryBooks(@Query("userId") long userId);

    //修改个人信息
    @FormUrlEncoded
    @POST(value = "/user/updateUserInfo.api")
    Observable<BaseResponse<Object>> updateUserInfo (@Field("userImg") String userImg,
                                                     @Field("userId") long userId,
                                                     @Field("userName") String userName,
                                                     @Field("userDesc") String userDesc,
                                                     @Field("userAge") int userAge,
                                                     @Field("userEmail") String email,
                                                     @Field("sex") int sex);

    //上传用户头像
    @POST(value = "/user/uploadUserHeadImg.api")
    Observable<ResponseBody> uploadUserHeadImg(@Body RequestBody requestBody);

    //日记本排序
    @FormUrlEncoded
    @POST(value = "/diary/sortDiaryBook.api")
    Observable<ResponseBody> sortDiaryBooks(@Field("ids") String ids);

    //删除日记本
    @POST(value = "/diary/deleteDiaryBook")
    Observable<ResponseBody> deleteDiaryBook(@Query("userId") long userId,
                                             @Query("diaryBookId") long diaryBookId);

    //获取材料详情
    @GET(value = "/user/materialDetail.api")
    Observable<ResponseBody> getMaterialDetail(@Query("id") long id,
                                               @Query("type") String type);

    //获取材料日记
    @GET("/user/diaryMaterial.api")
    Observable<BaseResponse<DiaryMaterialModel>> getDiaryMaterial(@Query("diaryId") long diaryId);

    //获取收藏材料和购买材料
    @GET("/user/getAllMyMaterial.api")
    Observable<ResponseBody> getAllMyMaterials(@Query("type") String type);

    //获取单个贴纸分类信息
    @GET(value = "/user/materialDetail.api")
    Observable<BaseResponse<StickyGroupModel>> getStickyGroupDetail(@Query("id") long type,
                                                                    @Query("type") String materialType);

    //获取分组贴纸
    @GET(value = "/shop/getStickyGroupStickies.api")
    Observable<StickyApiResponse> getStickyGroupStickies(@Query("groupId") long groupId);

    //设置材料数据顺序
    @FormUrlEncoded
    @POST(value = "/shop/saveMaterialSort.api")
    Observable<ResponseBody> saveMaterialSort(@Field("type") String type,
                                              @Field("ids") String ids);

    //获取画笔分类
    @GET(value = "/shop/getPaintType.api")
    Observable<BaseResponse<List<PaintTypeModel>>> getPaintTypes();

    //获取画笔信息
    @GET(value = "/shop/getPaintList4Page.api")
    Observable<CommonMaterialResponse<PaintMaterialModel>> getPaintListPage(@Query("type") String type,
                                                                             @Query("pageId") int pageId,
                                                                             @Query("pageSize") int pageSize);

    //获取形状的信息
    @GET(value = "/shop/getShapeList")
    Observable<BaseResponse<List<ShapeModel>>> getShapes();

    //获取背景类型的信息
    @GET(value = "/shop/getWallpaperTypeList")
    Observable<CommonMaterialResponse<WallpaperTypeModel>> getWallpaperTypes();

    //获取背景列表
    @GET(value = "/shop/getWallpaperListNew.api")
    Observable<CommonMaterialResponse<WallpaperMaterialModel>> getWallpaperList(@Query("typeId") long typeId,
                                                            @Query("pageId") int pageId,
                                                            @Query("pageSize") int pageSize);

    //获取相框列表
    @GET(value = "/shop/getPhotoFrameList")
    Observable<BaseResponse<List<FrameModel>>> getPhotoFrameList(@Query("photoFrameType") String photoFrameType,
                                                            @Query("pageId") int pageId,
                                                            @Query("pageSize") int pageSize);

    //获取模板
    @GET(value = "/shop/getTemplateCategoryDiary.api")
    Observable<BaseResponse<List<TemplateMaterialModel>>> getTemplateCategoryDiaries(@Query("categoryId") long categoryId,
                                                               @Query("pageId") int pageId,
                                                               @Query("pageSize") int pageSize);

    //获取模板分类
    @GET(value = "/shop/getTemplateCategory.api")
    Observable<CommonMaterialResponse<TemplateCategoryModel>> getTemplateCategories(@Query("essayType") int essayType);

    //获取热推荐
    @GET(value = "/diary/getRecommendDiaryList.api")
    Observable<BaseResponse<List<DiaryModel>>> getRecommendDiaries(@Query("pageId") int pageId,
                                                                   @Query("pageSize") int pageSize,
                                                                   @Query("first") int first);

    //获取某个主题的信息
    @GET(value = "/diary/getTopicDetail.api")
    Observable<BaseResponse<List<DiaryModel>>> getTopicDetail(@Query("topicId") long topicId,
                                                              @Query("type") String type,
                                                              @Query("pageId") int pageId,
                                                              @Query("pageSize") int pageSize);

    //给日记点赞
    @GET(value = "/user/like.api")
    Observable<BaseResponse<Integer>> likeDiary(@Query("diaryId") long diaryId);

    //分享
    @GET(value = "/diary/shareDiary.api")
    Observable<ResponseBody> shareDiary(@Query("diaryId") long diaryId);

    //获取分享URL
    @GET(value = "/diary/getShareDiary.api")
    Observable<BaseResponse<ShareUrlModel>> getShareDiaryUrl(@Query("diaryId") long diaryId);

    /**
     * Fetches one diary by id with a GET to /diary/getOneDiary.api. The id goes in the query
     * string, so diaryId 42 becomes diaryId=42. The path begins with a slash, so Retrofit resolves
     * it against the host root of the base URL and drops any path the base URL carries. The result
     * is a BaseResponse that wraps a single DiaryModel, not a List as in getRecommendDiaries or
     * getTopicDetail. An HTTP error status reaches the subscriber's onError, not onNext, so a
     * subscriber that handles only onNext misses failed lookups.
     */
    @GET("/diary/getOneDiary.api")
    Observable<BaseResponse<DiaryModel>> getDiary(@Query("diaryId") long diaryId);

    /**
     * Fetches a single topic by id. It differs from getTopicList, which pages topics inside a
     * CommonMaterialResponse, and from getHotTopics, which returns a plain List of TopicModel.
     * topicId goes in the query string, so 7 is sent as GET /diary/getOneTopic.api?topicId=7. A
     * long is written with Long.toString, so a large id such as 9000000000 is sent as exact
     * decimal digits with no rounding. getTopicDetail takes the same topic id but returns diaries
     * rather than the topic. It pages them with pageId and pageSize and filters them by a type
     * string.
     */
    @GET("/diary/getOneTopic.api")
    Observable<BaseResponse<TopicModel>> getTopic(@Query("topicId") long topicId);

    //获取评论
    @GET("/diary/getDiscussList.api")
    Observable<BaseResponse<List<CommentModel>>> getDiscussList(@Query("pageId") int pageId,
                                                               @Query("pageSize") int pageSize,
                                                               @Query("diaryId") long diaryId);

    //获取单条评论
    @GET("/diary/getDiscuss.api")
    Observable<BaseResponse<CommentModel>> getDiscuss(@Query("discussId") long discussId);

    //删除评论
    @POST("/diary/deleteDiscuss.api")
    Observable<BaseResponse<Integer>> deleteDiscuss(@Query("discussId") long discussId);

    //举报评论
    @POST("/user/reportDiscuss.api")
    Observable<BaseResponse<Integer>> reportDiscuss(@Query("discussId") long discussId,
                                                    @Query("reportType") int reportType);

    //获取回复
    @GET("/diary/getReplyList.api")
    Observable<BaseResponse<List<ReplyCommentModel>>> getReplyList(@Query("pageId") int pageId,
                                                                   @Query("pageSize") int pageSize,
                                                                   @Query("diaryId") long diaryId,
                                                                   @Query("discussId") long discussId);

    //保存日记信息
    @FormUrlEncoded
    @POST("/user/saveDiaryInfo.api")
    Observable<ResponseBody> saveDiaryInfo(@Field("diaryId") long diaryId,
                                           @Field("diaryBookId") long diaryBookId,
                                           @Field("diaryTitle") String diaryTitle,
                                           @Field("publishDatetime") String publishDatetime,
                                           @Field("tagListStr") String tags,
                                           @Field("topicListStr") String topicListStr);

    //评论
    @POST("/diary/saveDiscuss.api")
    Observable<ResponseBody> saveDiscuss(@Query("diaryId") long diaryId,
                                         @Query("discussContent") String discussContent,
                                         @Query("replyUserId") long replyUserId,
                                         @Query("parentDiscussId") Long parentDiscussId,
                                         @Query("discussType") int discussType);

    //标签搜索
    @GET(value = "/diary/searchDiary.api")
    Observable<SearchDiaryResponse> searchDiaries(@Query("keyword") String keyword,
                                                  @Query("pageId") int pageId,
                                                  @Query("pageSize") int pageSize);

    //获取热门关键词
    @GET(value = "/diary/v1/getHotSearchTags.api")
    Observable<CommonMaterialResponse<HotTagModel>> getHotSearchTags(@Query("type") String type);

    //获取用户购买的材料的ID
    @GET(value = "/user/getUserBuyMaterial.api")
    Observable<BaseResponse<List<Long>>> getUserBuyMaterialIds(@Query("type") String type);

    //获取用户收藏的材料的ID
    @GET(value = "/user/getUserMyMaterialId.api")
    Observable<BaseResponse<List<Long>>> getUserMyMaterialIds(@Query("type") String type);


    //标签点击量+1
    @FormUrlEncoded
    @POST("/diary/click.api")
    Observable<ResponseBody> recordClick(@Field("type") String type,
                                         @Field("id") long id);

    //获取今日推荐日记
    @GET(value = "/diary/getTodayRecommendDiary.api")
    Observable<BaseResponse<DiaryModel>> getTodayRecommendDiary(@Query("time") String time);

    //获取App的配置
    @POST(value = "/user/getAllDefault.api")
    Observable<BaseResponse<AppConfigModel>> getAppConfig();

    //获取日记本分享地址
    @GET(value = "/diary/shareDiaryBookUrl.api")
    Observable<ResponseBody> getShareDiaryBookUrl(@Query("id") long id);

    //反馈
    @POST(value = "/user/feedBack.api")
    Observable<ResponseBody> submitFeedback(@Body RequestBody requestBody);

    //上传用户日记
    @POST(value = "/user/v1/uploadUserDiary.api")
    Observable<BaseResponse<UploadDiaryResultModel>> uploadUserDiary(@Body RequestBody requestBody);

    //保存推送token
    @POST(value = "/user/savePushToken.api")
    Observable<ResponseBody> savePushToken(@Query("pushToken") String pushToken);

    //获取推送的配置
    @GET(value = "/user/getPushConfig.api")
    Observable<BaseResponse<PushConfigModel>> getPushConfig();

    //保存推送的配置
    @POST(value = "/user/savePushConfig.api")
    Observable<ResponseBody> savePushConfig(@Query("type") int type,
                                            @Query("isOpen") boolean isOpen);

    //获取未读的消息数量
    @GET(value = "/user/getUnReadPushCount.api")
    Observable<BaseResponse<UnreadPushCountModel>> getUnreadPushCount();

    //获取话题列表
    @GET(value = "/diary/getTopicList.api")
    Observable<CommonMaterialResponse<TopicModel>> getTopicList(@Query("pageId") int pageId,
                                                                @Query("pageSize") int pageSize);

    //获取消息列表
    @GET(value = "/user/getPushList.api")
    Observable<BaseResponse<List<PushMessageModel>>> getPushList(@Query("pageId") int pageId,
                                                                 @Query("pageSize") int pageSize,
                                                                 @Query("type") int type);
    //请求指定地址
    @GET
    Observable<ResponseBody> fetchUrl(@Url String url);

    //下载文件
    @GET
    Call<ResponseBody> downloadFile(@Url String fileUrl);

    /**
     * Sends a GET to /diary/u with no parameters and returns the raw ResponseBody, so no converter
     * parses it. The subscriber reads the body itself. string() consumes the body and closes it.
     * byteStream() leaves the stream for the caller to close, and an unclosed OkHttp body keeps
     * its connection. Like deleteDiaryBook, getShapeList and getDiaryBookCoverFileListNew, this
     * path has no .api suffix. Retrofit appends the path verbatim, so it must stay exactly as
     * written.
     */
    @GET(value = "/diary/u")
    Observable<ResponseBody> getDiaryUrl();

    //获取日记本音乐列表
    @GET(value = "/diary/listDiaryBookMusic.api")
    Observable<BaseResponse<List<BgmModel>>> getDiaryBookMusic();

    //上传文件
    @POST(value = "/user/uploadFile")
    Observable<BaseResponse<String>> uploadFile(@Body RequestBody file);

    //保存日记本
    @POST(value = "/diary/saveDiaryBookNew.api")
    Observable<ResponseBody> saveDiaryBook(@Body RequestBody requestBody);

    //获取默认背景
    @GET(value = "/user/getDefaultWallPaper.api")
    Observable<BaseResponse<WallpaperMaterialModel>> getDefaultWallpaper();

    //大学堂文章
    @GET(value = "/diary/getUniversityHallList.api")
    Observable<CommonMaterialResponse<CourseArticleModel>> getUniversityHalls();

    //获取字体分组
    @GET(value = "/shop/getTypefaceGroups.api")
    Observable<BaseResponse<List<TypefaceCategoryModel>>> getTypefaceGroups();

    //获取分组下的字体
    @GET(value = "/shop/getTypefaceByGroup.api")
    Observable<BaseResponse<List<TypefaceMaterialModel>>> getTypefacesByGroup(@Query("typefaceGroupId") long typefaceGroupId,
                                                                              @Query("pageId") int pageId,
                                                                              @Query("pageSize") int pageSize);

    //获取账本下的音乐
    @GET(value = "/diaryBook/getUserDiaryBookMusic.api")
    Observable<BaseResponse<BgmModel>> getDiaryBookMusicByBook(@Query("diaryBookId") long diaryBookId);

    //获取是否开启强制更新
    @GET(value = "/user/forceUpdate.api")
    Observable<BaseResponse<Boolean>> checkForceUpdate();

    //获取回收站的日记
    @GET(value = "/user/getDeletedDiaryList.api")
    Observable<BaseResponse<List<DiaryBookDiaryModel>>> getDeletedDiaries(@Query("pageId") int pageId,
                                                                          @Query("pageSize") int pageSize);

    //恢复删除的文件
    @POST(value = "/user/recoveryDeletedDiary.api")
    Observable<BaseResponse<Integer>> recoverDeletedDiaries(@Query("diaryIdList") String diaryIdList);

    //删除日记
    @POST(value = "/diary/deleteDiary")
    Observable<BaseResponse<Integer>> clearDeletedDiaries(@Query("userId") long userId,
                                                          @Query("diaryIdList") String diaryIdList);

    //收藏日记
    @FormUrlEncoded
    @POST(value = "/user/collection.api")
    Observable<BaseResponse<Integer>> collectDiary(@Field("diaryId") long diaryId,
                                                   @Field("userId") long userId);

    //批量取消收藏

    @FormUrlEncoded
    @POST(value = "/user/batchUnCollection.api")
    Observable<BaseResponse<Integer>> batchUnCollect(@Field("diaryIdListString") String diaryIdListString);

    //举报日记
    @FormUrlEncoded
    @POST(value = "/user/report.api")
    Observable<BaseResponse<Integer>> reportDiary(@Field("diaryId") long diaryId,
                                                  @Field("reportType") int reportType,
                                                  @Field("reportContent") String reportContent);

    //获取vip价格
    @GET(value = "/user/getVipPrice.api")
    Observable<BaseResponse<List<VipPriceModel>>> getVipPrices();

    //生成微信支付订单
    @POST(value = "/order/wxUnifiedOrder.api")
    Observable<BaseResponse<WxOrderResultModel>> createWxOrder(@Query("materialId") long materialId,
                                                               @Query("materialType") String materialType,
                                                               @Query("timestamp") String timestamp,
                                                               @Query("sign") String sign);

    //生成商品订单的微信支付订单
    @POST(value = "/order/wxUnifiedOrder.api")
    Observable<BaseResponse<WxOrderResultModel>> createWxGoodOrder(@Query("goodOrderId") long goodOrderId,
                                                                   @Query("materialType") String materialType,
                                                                   @Query("timestamp") String timestamp,
                                                                   @Query("sign") String sign);

    //生成支付宝支付订单
    @POST(value = "/order/aliUnifiedOrder.api")
    Observable<BaseResponse<AliOrderResultModel>> createAliOrder(@Query("materialId") long materialId,
                                                                @Query("materialType") String materialType,
                                                                @Query("timestamp") String timestamp,
                                                                @Query("sign") String sign);

    //生成商品订单的支付宝支付订单
    @POST(value = "/order/aliUnifiedOrder.api")
    Observable<BaseResponse<AliOrderResultModel>> createAliGoodOrder(@Query("goodOrderId") long goodOrderId,
                                                                    @Query("materialType") String materialType,
                                                                    @Query("timestamp") String timestamp,
                                                                    @Query("sign") String sign);

    //查询订单状态
    @POST(value = "/order/queryOrder.api")
    Observable<BaseResponse<PayStatusModel>> queryOrderStatus(@Query("payType") String payType,
                                                  @Query("payOrderId") long payOrderId);

    //取消订单
    @POST(value = "/order/cancelOrder.api")
    Observable<ResponseBody> cancelOrder(@Query("payOrderId") long payOrderId);

    //获取打印结束页信息
    @GET(value = "/order/getPrintEndPageMes.api")
    Observable<BaseResponse<PrintEndPageModel>> getPrintEndPage(@Query("diaryBookId") long diaryBookId);


    //获取某个账本的数量信息
    @GET(value = "/diaryBook/getDiaryBookCount.api")
    Observable<BaseResponse<DiaryAttrModel>> getDiaryBookCount(@Query("diaryBookId") long diaryBookId);

    /**
     * Sends couponType and productPrice as query parameters and receives a Float inside
     * BaseResponse. This path has no leading slash, so Retrofit resolves it relative to the base
     * URL's path rather than the host root. If the base URL's path were /api/, this request would
     * go to /api/coupon/selectCouponByUser.api, while the leading-slash paths elsewhere would drop
     * /api/. Both forms meet when the base URL has no path. productPrice is written with
     * Float.toString, so 19.9f goes out as 19.9 but 12000000f goes out as 1.2E7.
     */
    @GET(value = "coupon/selectCouponByUser.api")
    Observable<BaseResponse<Float>> selectCouponPrice(@Query("couponType") int couponType,
                                                      @Query("productPrice") float productPrice);

    /**
     * Loads one diary book as a single DiaryBookModel. getUserDiaryBooks, getOthersDiaryBooks and
     * getRecommendDiaryBooks return Lists of the same model. Only diaryBookId is sent, in the
     * query string, as in GET /diaryBook/getDiaryBookById.api?diaryBookId=15, with no user id
     * beside it. getDiaryBookCount, getUserDiaries, getDiaryBookMusicByBook and getDiaryBookCovers
     * take the same long id, so one stored diary book id is enough to drive all of these per-book
     * reads.
     */
    @GET(value = "/diaryBook/getDiaryBookById.api")
    Observable<BaseResponse<DiaryBookModel>> getDiaryBookById(@Query("diaryBookId") long diaryBookId);

    //云帖纸市场数据获取
    @GET(value = "/shop/getStickyGroups4Page.api")
    Observable<BaseResponse<List<StickyGroupModel>>> getStickyGroupPage(@Query("pageId") int pageId,
                                                                  @Query("pageSize") int pageSize);

    //用户批量购买素材
    @FormUrlEncoded
    @POST(value = "/user/userBuy.api")
    Observable<BaseResponse<Boolean>> buyUserMaterial(@Field("jsonString") String jsonString);

    //举报用户
    @POST(value = "/user/report.api")
    Observable<ResponseBody> reportUser(@Query("accusedUserId") long accusedUserId,
                                        @Query("reportType") int reportType,
                                        @Query("reportContent") String reportContent);

    //保存分享
    @POST("/userShare/saveUserShare.api")
    Observable<ResponseBody> saveUserShare(@Body RequestBody requestBody);

    //获取关注的日记
    @GET("/user/getFollowDiaries.api")
    Observable<BaseResponse<List<DiaryModelV2>>> getFollowDiaries(@Query("pageId") int pageId,
                                                                  @Query("pageSize") int pageSize);

    //获取他人日记列表
    @GET("/user/getOthersDiaryList.api")
    Observable<BaseResponse<List<DiaryModelV2>>> getOthersDiaries(@Query("userId") long userId,
                                                                  @Query("sortType") String sortType,
                                                                  @Query("pageId") int pageId,
                                                                  @Query("pageSize") int pageSize);

    //获取单条分享
    @GET("/userShare/getUserShare.api")
    Observable<BaseResponse<DynamicModel>> getUserShare(@Query("userShareId") long userShareId);

    //获取他人日记本下的日记列表
    @GET("/user/getOthersDiaries.api")
    Observable<BaseResponse<List<DiaryBookDiaryModel>>> getOthersDiaryBookDiaries(@Query("diaryBookId") long diaryBookId);

    //获取用户最近登录的设备信息
    @GET("/user/getUserLastLogin.api")
    Observable<BaseResponse<List<LoginRecordModel>>> getUserLastLogins(@Query("ua") String ua);

    //获取用户分享数量
    @GET("/userShare/getUserShareCount.api")
    Observable<BaseResponse<DiaryAttrModel>> getUserShareCounts(@Query("userShareId") long userShareId);

    //举报分享
    @POST("/userShare/reportUserShare.api")
    Observable<ResponseBody> reportUserShare(@Query("userShareId") long userShareId,
                                             @Query("reportType") int reportType);

    //获取热门话题
    @GET(value = "/diary/v0/getHotTopicList.api")
    Observable<BaseResponse<List<TopicModel>>> getHotTopics();

    //投稿日记到话题
    @FormUrlEncoded
    @POST(value = "/diary/postDiary2Topic.api")
    Observable<BaseResponse<BaseResultModel>> postDiaryToTopic(@Field("userId") long userId,
                                                               @Field("topicId") long topicId,
                                                               @Field("diaryIdList") String diaryIdList);

    //关注话题帖
    @POST(value = "/user/followTopic.api")
    Observable<BaseResponse<BaseResultModel>> followTopic(@Query("topicId") long topicId);

    //获取日记本评论列表
    @GET("/diary/getDiscussList.api")
    Observable<BaseResponse<List<CommentModel>>> getDiaryBookDiscussList(@Query("pageId") int pageId,
                                                                         @Query("pageSize") int pageSize,
                                                                         @Query("diaryBookId") long diaryBookId);

    //获取日记本回复列表
    @GET("/diary/getReplyList.api")
    Observable<BaseResponse<List<ReplyCommentModel>>> getDiaryBookReplyList(@Query("pageId") int pageId,
                                                                            @Query("pageSize") int pageSize,
                                                                            @Query("diaryBookId") long diaryBookId,
                                                                            @Query("discussId") long discussId);

    //给日记本评论
    @POST("/diary/saveDiscuss.api")
    Observable<ResponseBody> saveDiaryBookDiscuss(@Query("diaryBookId") long diaryBookId,
                                           @Query("discussContent") String discussContent,
                                           @Query("replyUserId") long replyUserId,
                                           @Query("parentDiscussId") Long parentDiscussId,
                                           @Query("discussType") int discussType);

    //获取分享评论
    @GET("/diary/getDiscussList.api")
    Observable<BaseResponse<List<CommentModel>>> getUserShareDiscussList(@Query("pageId") int pageId,
                                                                         @Query("pageSize") int pageSize,
                                                                         @Query("userShareId") long userShareId);

    //获取分享回复列表
    @GET("/diary/getReplyList.api")
    Observable<BaseResponse<List<ReplyCommentModel>>> getUserShareReplyList(@Query("pageId") int pageId,
                                                                            @Query("pageSize") int pageSize,
                                                                            @Query("userShareId") long userShareId,
                                                                            @Query("discussId") long discussId);

    //给分享评论
    @POST("/diary/saveDiscuss.api")
    Observable<ResponseBody> saveUserShareDiscuss(@Query("userShareId") long userShareId,
                                                @Query("discussContent") String discussContent,
                                                @Query("replyUserId") long replyUserId,
                                                @Query("parentDiscussId") Long parentDiscussId,
                                                @Query("discussType") int discussType);

    @FormUrlEncoded
    @POST("/shop/saveDiaryAsTemplate.api")
    Observable<ResponseBody> saveDiaryAsTemplate(@Field("diaryId") long diaryId);

    /**
     * Deletes a share identified by userShareId, which is sent in the query string. The method
     * declares no body, so Retrofit attaches an empty request body, because OkHttp refuses a POST
     * with a null body. The result is a BaseResponse<Integer>, the same shape as deleteDiscuss,
     * likeDiaryBook and contributeDiaryBook. getUserShare, getUserShareCounts, likeUserShare and
     * reportUserShare take this same userShareId as their key.
     */
    @POST("/userShare/deleteUserShare.api")
    Observable<BaseResponse<Integer>> deleteUserShare(@Query("userShareId") long userShareId);

    /**
     * Sends a like for a diary book as a POST with diaryBookId in the query string and an empty
     * body. likeDiary sends a GET to /user/like.api keyed by diaryId, while this method sends a
     * POST under /diaryBook/. The two are not interchangeable, even though both wrap an Integer in
     * BaseResponse. Both ids are plain longs, so passing a diary id here compiles without
     * complaint. Only the caller can make sure the argument is a diary book id.
     */
    @POST("/diaryBook/diaryBookLike.api")
    Observable<BaseResponse<Integer>> likeDiaryBook(@Query("diaryBookId") long diaryBookId);

    /**
     * Posts to a /diary/ path but names its target with diaryBookId, not diaryId, so the argument
     * must be a diary book id. A diary id would still form a valid request, because both are plain
     * longs, and the compiler cannot catch the mix-up. As with the other query-only POSTs,
     * Retrofit supplies an empty body. The result is a BaseResponse<Integer>.
     */
    @POST("/diary/refreshStamp.api")
    Observable<BaseResponse<Integer>> refreshStamp(@Query("diaryBookId") long diaryBookId);

    /**
     * Likes a share with a POST to /userShare/userShareLike.api, with userShareId in the query
     * string. For 88 the query is userShareId=88. It is the share-level partner of likeDiaryBook
     * and likeDiary, and each returns BaseResponse<Integer>. Each takes the id of its own kind of
     * item. Every id here is a long, so a diary or diary book id passed by mistake is not caught
     * at compile time.
     */
    @POST("/userShare/userShareLike.api")
    Observable<BaseResponse<Integer>> likeUserShare(@Query("userShareId") long userShareId);

    /**
     * Fetches the covers of one diary book as BaseResponse<List<DiaryBookCoverModel>>, keyed only
     * by diaryBookId in the query string. Most endpoints use a .api suffix, but this path has
     * none. Retrofit appends it unchanged after the host, so the string must stay exactly as
     * written. It is a GET, so no body is sent. The same book id used by getDiaryBookById and
     * getDiaryBookCount selects the covers.
     */
    @GET("/diary/getDiaryBookCoverFileListNew")
    Observable<BaseResponse<List<DiaryBookCoverModel>>> getDiaryBookCovers(@Query("diaryBookId") long diaryBookId);

    /**
     * Posts a diary book, by diaryBookId in the query string and with an empty body, to
     * /diaryBook/contributeDiaryBook.api, and returns BaseResponse<Integer>.
     * cancelContributeDiaryBook takes the same single parameter and returns the same type.
     * postDiaryToTopic differs: it sends userId, topicId and a diaryIdList string as form fields
     * and returns BaseResponse<BaseResultModel>. So a diary book is submitted by its id alone,
     * without a topic id or user id.
     */
    @POST("/diaryBook/contributeDiaryBook.api")
    Observable<BaseResponse<Integer>> contributeDiaryBook(@Query("diaryBookId") long diaryBookId);

    /**
     * Matches contributeDiaryBook in HTTP method, diaryBookId query parameter and
     * BaseResponse<Integer> result, and differs only in its path. Because the signatures are the
     * same, swapping the two calls compiles without warning, and only the path string tells them
     * apart. The returned Observable sends its request on each subscription. A caller that
     * subscribes twice, for example after resubscribing on a retry, sends the request twice.
     */
    @POST("/diaryBook/cancelContributeDiaryBook.api")
    Observable<BaseResponse<Integer>> cancelContributeDiaryBook(@Query("diaryBookId") long diaryBookId);
}
