/*
 * Wraps the diary backend's REST endpoints behind one lazily built singleton that holds two
 * Retrofit stacks. Both stacks share the API host, Gson conversion and RxJava call adapter, and
 * differ only in their network interceptor. That interceptor stamps the token, ua and User-Agent
 * headers, and on the auth stack it refuses to send when no user is logged in. Most public methods
 * pick one of the two DiaryApi services, call one endpoint and pass the result through
 * applySchedulers. Multipart, upload, download and payment-order methods do extra work: they
 * assemble form bodies, build short-lived derived clients or sign timestamped parameters before
 * sending.
 */
package com.elrebex.diary.api;

import android.text.TextUtils;
import android.util.Log;

import com.elrebex.diary.exception.WithoutLoginException;
import com.elrebex.diary.analytics.AnalyticsUtil;
import com.elrebex.diary.model.DynamicModel;
import com.elrebex.diary.model.VipPriceModel;
import com.elrebex.diary.progressmanager.ProgressManager;
import com.elrebex.diary.user.UserManager;
import com.elrebex.diary.util.ModelHelper;
import com.elrebex.diary.util.UrlUtil;
import com.elrebex.m_common.util.DeviceInfo;
import com.elrebex.m_common.util.LogUtil;
import com.elrebex.m_common.util.PasswordEncryptor;
import com.elrebex.m_model.apiModel.BaseResponse;
import com.elrebex.m_model.apiModel.BaseResultModel;
import com.elrebex.m_model.apiModel.CommonMaterialResponse;
import com.elrebex.m_model.apiModel.SearchDiaryResponse;
import com.elrebex.m_model.apiModel.StickyApiResponse;
import com.elrebex.m_model.materialModel.BaseMaterialModel;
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
import com.elrebex.m_model.model.IModel;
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
import com.elrebex.m_model.model.UploadDiaryModel;
import com.elrebex.m_model.model.UploadDiaryResultModel;
import com.elrebex.m_model.model.UserInfo;
import com.elrebex.m_model.model.ValidateCodeModel;
import com.elrebex.m_model.model.diarybook.DiaryBookModel;
import com.elrebex.m_model.pay.AliOrderResultModel;
import com.elrebex.m_model.pay.PayStatusModel;
import com.elrebex.m_model.pay.WxOrderResultModel;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Instances come only from getInstance. The constructor builds both clients and services eagerly,
 * so the API host read from UrlUtil stays fixed for that instance until clearInstance drops it and
 * a new one is built.
 */
public class DiaryApiClient
{
    /**
     * Stack for endpoints that may be called while logged out. Its interceptor still attaches the
     * current user's token whenever one exists, so these calls are not anonymous when a user is
     * signed in.
     */
    private OkHttpClient publicClient;
    private Retrofit publicRetrofit;
    private DiaryApi publicService;

    /**
     * Stack whose AuthInterceptor throws WithoutLoginException when UserManager reports no login.
     * Every call through authService therefore fails with an error before the request is written,
     * instead of reaching the server without a user.
     */
    private OkHttpClient authClient;
    private Retrofit authRetrofit;
    private DiaryApi authService;

    /**
     * Header values that AuthInterceptor fills on the first request and reuses afterward. Both
     * interceptors share them because AuthInterceptor is an inner class of this instance. If a
     * value is still null or empty, it is read again on the next request.
     */
    private String deviceId;
    private String userAgent;
    /**
     * volatile makes the double-checked lock in getInstance publish a fully constructed client to
     * other threads, not a half-initialised one.
     */
    private static volatile DiaryApiClient instance;

    public static DiaryApiClient getInstance() {
        // The outer check skips locking once the instance exists. The inner check, inside the
        // lock, stops two racing threads from each constructing a client.
        if (instance == null) {
            synchronized (DiaryApiClient.class) {
                if (instance == null) {
                    instance = new DiaryApiClient();
                }
            }
        }
        return instance;
    }

    private DiaryApiClient() {
        // Clients must be built before services, because initServices only creates a service from
        // a Retrofit instance that is already non-null.
        initClients();
        initServices();
    }

    private void initClients() {
        // Skips rebuilding once both Retrofit instances exist. On a freshly constructed instance
        // both are null, so everything below runs.
        if(authRetrofit != null && publicRetrofit != null) {
            return;
        }

        //日志拦截器
        HttpLoggingInterceptor.Logger logInterceptor = new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                if (TextUtils.isEmpty(message)) {
                    return;
                }

                //打接口
                if (message.contains("http/1.1")) {
                    LogUtil.debug(message.replace("-->", "接口").replace("http/1.1", ""));
                }

                if (message.contains("{") || message.contains("}")) {
                    LogUtil.json(message);
                }
            }
        };
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(logInterceptor);
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);

        // Two separate builders keep the clients independent. They get the same retry policy and
        // timeouts and differ only in the requireLogin flag passed to AuthInterceptor.
        OkHttpClient.Builder authBuilder = new OkHttpClient.Builder();
        OkHttpClient.Builder publicBuilder = new OkHttpClient.Builder();

        // Connect, read and write limits are all 30 seconds. uploadDiary derives a client from
        // this one with 600-second read and write limits.
        authClient = authBuilder
                .retryOnConnectionFailure(true)
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addNetworkInterceptor(new AuthInterceptor(true)).build();

        publicClient = publicBuilder
                .retryOnConnectionFailure(true)
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addNetworkInterceptor(new AuthInterceptor(false)).build();

        // One host read here serves both Retrofit instances. A host change takes effect only after
        // clearInstance followed by a new getInstance.
        String apiHost = UrlUtil.getApiHost();

        // Gson turns typed responses into models. The RxJava adapter lets DiaryApi methods return
        // Observables that the public methods below compose.
        authRetrofit = new Retrofit.Builder().baseUrl(apiHost).client(authClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        publicRetrofit = new Retrofit.Builder().baseUrl(apiHost).client(publicClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    private void initServices() {
        // Each service is created only from its own Retrofit, so a missing Retrofit leaves that
        // service null rather than failing here.
        if(authRetrofit != null) {
            authService = authRetrofit.create(DiaryApi.class);
        }

        if(publicRetrofit != null) {
            publicService = publicRetrofit.create(DiaryApi.class);
        }
    }

    /**
     * 根据手帐Id获取手帐
     * @param diaryId 手帐Id
     * @return 手帐信息
     */
    public Observable<BaseResponse<DiaryModel>> fetchDiary(long diaryId) {
        // Typical pass-through for this class. The Observable from the RxJava adapter is cold, so
        // no request is made until someone subscribes. applySchedulers runs the call on the IO
        // scheduler and delivers the result on the main thread.
        return publicService.getDiary(diaryId).compose(applySchedulers());
    }

    /**
     * 根据素材ID和素材类型获取素材详情
     * @param materialId 素材id
     * @param materialType 素材类型
     * @return 素材详情
     */
    public Observable<BaseResponse<BaseMaterialModel>> fetchMaterialDetail(long materialId, String materialType) {
        // Goes through authService, so a logged-out user gets an error instead of a request. The
        // endpoint yields a raw body because the concrete model class depends on materialType;
        // parseBody resolves it inside flatMap.
        return authService.getMaterialDetail(materialId, materialType).flatMap(new Func1<ResponseBody, Observable<BaseResponse<BaseMaterialModel>>>() {
            @Override
            public Observable<BaseResponse<BaseMaterialModel>> call(ResponseBody body) {
                return parseBody(materialType,body);
            }

        }).compose(applySchedulers());
    }

    //解析body
    private static Observable parseBody(final String materialType,ResponseBody body)
    {
        try {
            // A new Gson per call, so there is no shared converter state. The raw Observable
            // return type lets flatMap accept the result as the typed BaseResponse stream.
            Gson gson=new Gson();
            // Gson parses against whatever Type ModelHelper returns for this material type.
            // Passing a Type keeps the response's generic parameter, which erasure would otherwise
            // lose. An unknown type string gives null, and the stream then emits a single null
            // item.
            Type type = ModelHelper.getResponseType(materialType);
            if(type==null)
            {
                return Observable.just((Object)null);
            }
            // body.string() reads the whole body into memory and closes it, so it cannot be read
            // twice. Gson's parse exceptions are unchecked and not caught here; they leave the
            // flatMap function and reach the subscriber as onError.
            BaseResponse<BaseMaterialModel> baseResponse=gson.fromJson(body.string(),type);
            return Observable.just((Object)baseResponse);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only after an IOException while reading the body. The stream still emits one
        // null item and completes rather than erroring.
        return Observable.just((Object)null);
    }

    /**
     * 根据素材组Id获取组内贴纸列表
     * @param groupId 素材组Id
     * @return 组内贴纸列表
     */
    public Observable<BaseResponse<StickyGroupModel>> fetchStickyGroup(long groupId) {
        // Passes the fixed tag "stickyGroup" alongside the id. setFavorite uses the same tag for
        // StickyGroupModel.
        return publicService.getStickyGroupDetail(groupId,"stickyGroup").compose(applySchedulers());
    }

    /**
     * 获取壁纸类型列表
     * @return 壁纸类型列表
     */
    public Observable<CommonMaterialResponse<WallpaperTypeModel>> fetchWallpaperTypes() {
        return publicService.getWallpaperTypes().compose(applySchedulers());
    }

    /**
     * 分页获取指定类型下面的壁纸列表
     * @param typeId 壁纸类型ID
     * @param pageId 分页页码
     * @param pageSize 每页的数据条数
     * @return 壁纸素材的页面信息
     */
    public Observable<CommonMaterialResponse<WallpaperMaterialModel>> fetchWallpapers(long typeId, int pageId, int pageSize) {
        // typeId, pageId and pageSize are forwarded unchanged. No range checks happen here, so
        // zero or negative page values reach the server as given.
        return publicService.getWallpaperList(typeId,pageId,pageSize).compose(applySchedulers());
    }

    /**
     * 分页获取贴纸组列表
     * @param pageId 分页页码
     * @param pageSize 每页的数据条数
     * @return 贴纸组列表
     */
    public Observable<BaseResponse<List<StickyGroupModel>>> fetchStickyGroups(int pageId, int pageSize) {
        return publicService.getStickyGroupPage(pageId,pageSize).compose(applySchedulers());
    }

    /**
     * 获取贴纸组内的贴纸列表
     * @param groupId 贴纸组ID
     * @return 贴纸列表
     */
    public Observable<StickyApiResponse> fetchSticky(long groupId) {
        return publicService.getStickyGroupStickies(groupId).compose(applySchedulers());
    }

    /**
     * 获取画笔类型列表
     * @return 画笔类型列表
     */
    public Observable<BaseResponse<List<PaintTypeModel>>> fetchPaintTypes() {
        return publicService.getPaintTypes().compose(applySchedulers());
    }

    /**
     * 分页获取画笔列表
     * @param typeId 画笔类型ID
     * @param pageId 分页页码
     * @param pageSize 每页的数据条数
     * @return 画笔列表
     */
    public Observable<CommonMaterialResponse<PaintMaterialModel>> fetchPaints(String typeId, int pageId, int pageSize) {
        // The paint type id is a String here, while the wallpaper and typeface listings take a
        // long. Callers must pass it in the form getPaintListPage declares.
        return publicService.getPaintListPage(typeId,pageId,pageSize).compose(applySchedulers());
    }

    /**
     * 获取字体类型列表
     * @return 字体类型列表
     */
    public Observable<BaseResponse<List<TypefaceCategoryModel>>> fetchTypefaceCategories() {
        return publicService.getTypefaceGroups().compose(applySchedulers());
    }

    /**
     * 分页获取字体列表
     * @param typeId 字体类型ID
     * @param pageId 分页页码
     * @param pageSize 每页的数据条数
     * @return 字体列表
     */
    public Observable<BaseResponse<List<TypefaceMaterialModel>>> fetchTypefaces(long typeId, int pageId, int pageSize) {
        return publicService.getTypefacesByGroup(typeId,pageId,pageSize).compose(applySchedulers());
    }

    /**
     * 收藏手帐本中的手帐
     * @param diaryId 手帐Id
     * @param diaryBookId 手帐本Id
     * @return 操作状态
     */
    public Observable<BaseResponse<Integer>> fetchStatus(long diaryId, long diaryBookId) {
        // Calls collectDiary through authService with both ids, so it needs a logged-in user. The
        // Integer is whatever status the server puts in the response.
        return authService.collectDiary(diaryId,diaryBookId).compose(applySchedulers());
    }

    /**
     * 批量取消收藏手帐
     * @param diaryIds 1,2,3,4
     * @return 操作状态
     */
    public Observable<BaseResponse<Integer>> fetchCount(String diaryIds) {
        // diaryIds is one comma-separated string, for example "1,2,3,4", sent as-is to
        // batchUnCollect. It is not split, trimmed or validated here.
        return authService.batchUnCollect(diaryIds).compose(applySchedulers());
    }

    /**
     * 从服务器获取字符串形式的源数据
     * @return 原始数据的字符串格式
     */
    public Observable<ResponseBody> fetchRawData() {
        // Returns the undecoded body. Whoever subscribes owns it and must read or close it so the
        // connection can be released.
        return publicService.getDiaryUrl().compose(applySchedulers());
    }

    /**
     * 获取推荐手帐信息
     * @param type 推荐位置
     * @param pageId 分页页码
     * @param pageSize 每页的数据条数
     * @return 推荐手帐列表
     */
    public Observable<BaseResponse<List<DiaryModel>>> fetchDiaries(int type, int pageId, int pageSize) {
        return publicService.getRecommendDiaries(type,pageId,pageSize).compose(applySchedulers());
    }

    /**
     * 获取用户的手帐本列表
     * @param diaryId 手帐Id
     * @return 手帐本列表
     */
    public Observable<BaseResponse<List<DiaryBookModel>>> fetchDiaryBooks(long diaryId) {
        // Requires login; the single long argument is forwarded as getUserDiaryBooks' only
        // parameter.
        return authService.getUserDiaryBooks(diaryId).compose(applySchedulers());
    }

    /**
     * 获取手帐本中的手帐列表
     * @param userId 用户Id
     * @return 手帐本中的手帐列表
     */
    public Observable<BaseResponse<List<DiaryBookDiaryModel>>> fetchDiaryBookDiaries(long userId) {
        return authService.getUserDiaries(userId).compose(applySchedulers());
    }

    /**
     * 获取首页Banner列表
     * @return Banner列表
     */
    public Observable<BaseResponse<List<BannerModel>>> fetchBanners() {
        return publicService.getBanners().compose(applySchedulers());
    }

    /**
     * 获取指定类型的模板分类列表
     * @param type 模板类型
     * @return 指定类型的模板分类列表
     */
    public Observable<CommonMaterialResponse<TemplateCategoryModel>> fetchTemplateCategories(int type) {
        return publicService.getTemplateCategories(type).compose(applySchedulers());
    }

    /**
     * 获取模板分类下的模板列表
     * @param categoryId 模板分类ID
     * @param page 分页页码
     * @param pageSize 每页的数据条数
     * @return 模板列表
     */
    public Observable<BaseResponse<List<TemplateMaterialModel>>> fetchTemplates(long categoryId, int page, int pageSize) {
        return publicService.getTemplateCategoryDiaries(categoryId,page,pageSize).compose(applySchedulers());
    }

    /**
     * 获取手帐本中的素材信息
     * @param diaryId 手帐本中的手帐Id
     * @return 手帐本中的素材信息
     */
    public Observable<BaseResponse<DiaryMaterialModel>> fetchDiaryMaterial(long diaryId) {
        // Requires login through authService.
        return authService.getDiaryMaterial(diaryId).compose(applySchedulers());
    }

    /**
     * 点赞手帐本中的手帐
     * @param diaryId 手帐Id
     * @return 操作结果[点赞状态]
     */
    public Observable<BaseResponse<Integer>> fetchDiaryStatus(long diaryId) {
        // Calls likeDiary through authService. The Integer reports the state the server returns,
        // not a count computed here.
        return authService.likeDiary(diaryId).compose(applySchedulers());
    }

    /**
     * 获取今日推荐手帐
     * @param areaId 地区Id
     * @return 推荐手帐信息
     */
    public Observable<BaseResponse<DiaryModel>> fetchDiaryByCode(String areaId) {
        // Needs no login; the area id string is forwarded unchanged to getTodayRecommendDiary.
        return publicService.getTodayRecommendDiary(areaId).compose(applySchedulers());
    }

    /**
     * 用户登录接口
     * @param phone 电话号码或者邮箱地址
     * @param password 登陆密码
     * @param areaId 地区Id
     * @param thirdPlatform 第三方ID
     * @param deviceId 设备Id
     * @return 登陆用户的信息
     */
    public Observable<BaseResponse<LoginUserInfo>> login(String phone, String password, String areaId, String thirdPlatform, String deviceId) {
        // Adds the fixed platform value "android" as the last argument. The password is forwarded
        // exactly as received, with no hashing or trimming in this method.
        return publicService.login(phone, password, areaId, thirdPlatform, deviceId, "android").compose(applySchedulers());
    }

    /**
     * 用户登出接口
     * @return 登出操作状态信息
     */
    public Observable<ResponseBody> fetchRawPayload() {
        // Calls logout through authService. Logging out while already logged out therefore fails
        // in the interceptor and never reaches the server.
        return authService.logout().compose(applySchedulers());
    }

    /**
     * 用户更新信息接口
     * @param userInfo 用户的信息
     * @return 用户更新信息操作状态
     */
    public Observable<BaseResponse<Object>> updateUser(UserInfo userInfo) {
        // The info-level log prints the whole toString of userInfo.
        Log.i("ApiClient", "update:" + userInfo.toString() + "!!!!");
        // Seven getters are unpacked in the order updateUserInfo declares its parameters. Adding
        // or reordering a field means changing both places together.
        return authService.updateUserInfo(userInfo.getUserImg(),userInfo.getId(),userInfo.getName(),userInfo.getDesc(),userInfo.getAge(),userInfo.getEmail(),userInfo.getSex()).compose(applySchedulers());
    }

    /**
     * 获取所有话题信息列表
     * @param page 分页页码
     * @param pageSize 每页的数据条数
     * @return 话题信息列表
     */
    public Observable<CommonMaterialResponse<TopicModel>> fetchTopics(int page, int pageSize) {
        // Topic listing works logged out; page and pageSize pass through unchanged.
        return publicService.getTopicList(page,pageSize).compose(applySchedulers());
    }

    /**
     * 根据推荐位编码获取话题信息
     * @param code 推广位编码
     * @return 话题信息
     */
    public Observable<BaseResponse<TopicModel>> fetchTopic(long code) {
        return publicService.getTopic(code).compose(applySchedulers());
    }

    /**
     * 根据话题Id获取该话题下的手帐列表
     * @param userId 话题Id
     * @param input 筛选条件（new最新|hot热门）
     * @param page 分页页码
     * @param pageSize 每页的数据条数
     * @return 该话题下的手帐列表
     */
    public Observable<BaseResponse<List<DiaryModel>>> fetchDiariesByTag(long userId, String input, int page, int pageSize) {
        // The first argument is a topic id despite its name. input selects the ordering filter and
        // is forwarded untouched.
        return publicService.getTopicDetail(userId,input,page,pageSize).compose(applySchedulers());
    }

    /**
     * 通过搜索关键字，获取搜索结果手账列表
     * @param keyword 要搜索的关键字
     * @param page 分页页码
     * @param pageSize 每页的数据条数
     * @return 搜索结果手账列表
     */
    public Observable<SearchDiaryResponse> searchDiaries(String keyword, int page, int pageSize) {
        // Search responses come back as SearchDiaryResponse, not the usual BaseResponse wrapper.
        return publicService.searchDiaries(keyword,page,pageSize).compose(applySchedulers());
    }

    /**
     * 通过搜索关键字，获取搜索结果用户列表
     * @param keyword 要搜索的关键字
     * @param page 分页页码
     * @param pageSize 每页的数据条数
     * @return 搜索结果用户列表
     */
    public Observable<BaseResponse<List<UserInfo>>> searchUsers(String keyword, int page, int pageSize) {
        return publicService.searchUsers(keyword,page,pageSize).compose(applySchedulers());
    }

    /**
     * 请求指定类型的热门搜索标签列表
     * @param type 推荐的类型（推荐 | 热度）
     * @return 指定类型的热门搜索标签列表
     */
    public Observable<CommonMaterialResponse<HotTagModel>> fetchHotTags(String type) {
        return publicService.getHotSearchTags(type).compose(applySchedulers());
    }

    /**
     * 获取热门话题列表
     * @return 热门话题列表
     */
    public Observable<BaseResponse<List<TopicModel>>> fetchTopicList() {
        // Unlike the other topic calls in this class, this one uses authService, so the hot topic
        // list needs a login.
        return authService.getHotTopics().compose(applySchedulers());
    }

    /**
     * 获取所有课程文章列表
     * @return 所有课程文章列表
     */
    public Observable<CommonMaterialResponse<CourseArticleModel>> fetchCourseArticles() {
        return publicService.getUniversityHalls().compose(applySchedulers());
    }

    /**
     * 获取指定类型素材的用户购买列表
     * @param orderType 素材类型
     * @return 指定类型素材的用户购买列表
     */
    public Observable<BaseResponse<List<Long>>> fetchUserIds(String orderType) {
        // Requires login; returns only the ids of purchased items of the given type, not the items
        // themselves.
        return authService.getUserBuyMaterialIds(orderType).compose(applySchedulers());
    }

    /**
     * 获取指定类型素材的用户收藏列表
     * @param collectionType 素材类型
     * @return 指定类型素材的用户收藏列表
     */
    public Observable<BaseResponse<List<Long>>> fetchFollowIds(String collectionType) {
        // Same shape as fetchUserIds but reads the user's collected ids through
        // getUserMyMaterialIds.
        return authService.getUserMyMaterialIds(collectionType).compose(applySchedulers());
    }

    /**
     * 获取指定类型的用户素材列表
     * @param materialType 素材类型
     * @return 指定类型的用户素材列表
     */
    public Observable<ResponseBody> fetchRawByName(String materialType) {
        // Returns the raw body because its content depends on materialType; the caller must parse
        // and close it.
        return authService.getAllMyMaterials(materialType).compose(applySchedulers());
    }

    /**
     * 上传文件
     * @param path 文件本地路径
     * @return 上传文件到服务器的状态信息
     */
    public Observable<BaseResponse<String>> uploadFile(String path) {
        // The file is not checked for existence here. OkHttp reads it only when the body is
        // written, so a missing file surfaces as an IO error through onError.
        File image = new File(path);
        // The part's media type is multipart/form-data itself, which is how every file part in
        // this class is declared.
        MultipartBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", image.getName(), RequestBody.create(MultipartBody.FORM, image)).build();

        // Sent through publicService with no login needed, whereas uploadAvatar uses authService.
        return publicService.uploadFile(requestBody).compose(applySchedulers());
    }

    /**
     * 将素材设置为已收藏
     * @param model 素材模型
     * @return 收藏状态
     */
    public Observable<BaseResponse<Boolean>> setFavorite(IModel model) {
        // name stays null for any model class not matched below. In that case no key is added, the
        // body sent is "{}", and errors are reported with a null type.
        String name = null;
        JSONObject paramObject = new JSONObject();
        JSONArray idArray = new JSONArray();
        // Each branch wraps one id in a single-element array under its type key. For example, a
        // PaintMaterialModel with paint id 7 yields {"paint":[7]}.
        if(model instanceof PaintMaterialModel) {
            name = "paint";
            idArray.put(((PaintMaterialModel)model).getPaintId());
        } else if(model instanceof StickyGroupModel) {
            name = "stickyGroup";
            idArray.put(((StickyGroupModel)model).getStickyGroupId());
        } else if(model instanceof WallpaperMaterialModel) {
            name = "wallpaper";
            idArray.put(((WallpaperMaterialModel)model).getWallpaperId());
        } else if(model instanceof TypefaceMaterialModel) {
            name = "typeface";
            idArray.put(((TypefaceMaterialModel)model).getTypefaceId());
        } else if(model instanceof TemplateMaterialModel) {
            name = "template";
            // Templates are keyed by their diary id, read through getDiaryId.
            idArray.put(((TemplateMaterialModel)model).getDiaryId());
        }
        if(name != null) {
            try
            {
                // JSONObject.put throws only for a null name or a non-finite number. Here name is
                // non-null and the value is an array, so the catch does not trigger in practice.
                paramObject.put(name, idArray);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        String params = paramObject.toString();
        // Copied into a local that is never reassigned because the anonymous Action1 below may
        // capture only effectively final variables, and name is assigned in several branches.
        String finalName = name;
        // The JSON is posted to buyUserMaterial through authService. doOnError sits after compose,
        // so the report runs on the main thread, and the error still reaches the subscriber
        // afterward.
        return authService.buyUserMaterial(params).compose(applySchedulers()).doOnError(new Action1<Object>()
        {
            @Override
            public void call(Object result)
            {
                reportHttpError(finalName, result);
            }
        });
    }

    /**
     * 上报素材请求的Http异常
     * @param type 素材类型
     * @param error 异常内容
     */
    private static void reportHttpError(String type, Object error) {
        // Only HttpException, which Retrofit raises for non-2xx responses, is reported to
        // AnalyticsUtil. Connection failures are IOExceptions and are not reported. type may be
        // null when setFavorite saw an unrecognised model.
        if(error instanceof HttpException) {
            AnalyticsUtil.reportMaterialError(type);
        }
    }

    /**
     * 开始下载
     * @param fileUrl 文件URL地址
     * @param callback 下载回调
     * @return Call<ResponseBody>对象
     */
    public Call<ResponseBody> startDownload(String fileUrl, DownloadResponseBody callback) {
        // Application interceptor, so it sees the final response after AuthInterceptor has run. It
        // hands the real body to callback and returns a copy whose body is callback, so reads flow
        // through callback's wrapper.
        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response originalResponse = chain.proceed(chain.request());
                // Order matters: callback must receive the original body before it is installed as
                // the replacement body, or it would have nothing to read from.
                callback.setResponseBody(originalResponse.body());
                return originalResponse.newBuilder().body(callback).build();
            }
        };
        // Derived per download so the extra interceptor never affects publicClient. newBuilder
        // shares publicClient's connection pool and dispatcher, and AuthInterceptor(false) still
        // adds the headers.
        OkHttpClient client = publicClient.newBuilder().addInterceptor(interceptor).build();
        // A new Retrofit and service per download keep publicRetrofit's base URL and converters
        // while routing through the derived client.
        Retrofit retrofit = publicRetrofit.newBuilder().client(client).build();
        DiaryApi diaryApi = retrofit.create(DiaryApi.class);
        Call<ResponseBody> call = diaryApi.downloadFile(fileUrl);
        // enqueue runs asynchronously and reports to callback. The returned Call is the handle a
        // caller can use to cancel this download.
        call.enqueue(callback);
        return call;
    }

    /**
     * 异步下载文件
     * @param url 要下载的文件的url地址
     * @param dest 保存文件的本地路径
     * @return Boolean结果
     */
    public Observable<Boolean> downloadFileAsync(final String url, final String dest) {
        // Each subscription starts its own download, and nothing runs until subscribe.
        // Resubscribing downloads the file again to dest.
        Observable<Boolean> booleanObservable = Observable.create(new Action1<Emitter<Boolean>>() {
            @Override
            public void call(final Emitter<Boolean> emitter) {
                DownloadResponseBody callback = new DownloadResponseBody(dest){
                    @Override
                    public void onSuccess() {
                        // Superclass success handling runs first. The stream then emits true once
                        // and completes.
                        super.onSuccess();
                        emitter.onNext(true);
                        emitter.onCompleted();
                    }

                    @Override
                    public void onProgress(float progress, long totalSize, boolean hasGotSize) {
                        // Progress goes only to the superclass; subscribers see no progress
                        // events.
                        super.onProgress(progress, totalSize, hasGotSize);
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // The superclass handles the failure before the Throwable is passed to the
                        // subscriber as onError.
                        super.onFailure(call, t);
                        emitter.onError(t);
                    }
                };
                startDownload(url, callback);
            }

        },Emitter.BackpressureMode.NONE);
        // No applySchedulers here, so emissions arrive on whatever thread DownloadResponseBody
        // invokes its callbacks.
        return booleanObservable;
    }

    /**
     * 创建/保存手帐本
     * @param diaryBookModel 手帐本BookModel
     * @return 操作状态
     */
    public Observable<ResponseBody> createDiaryBook(DiaryBookModel diaryBookModel) {
        // 手帐本类型小于0时默认设置为0
        int bookType = diaryBookModel.getDiaryBookType() >= 0 ? diaryBookModel.getDiaryBookType() : 0;
        // Title and the clamped type are always sent. For example, type -1 is sent as "0" and type
        // 2 as "2".
        MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("diaryBookTitle", diaryBookModel.getDiaryBookTitle())
                .addFormDataPart("diaryBookType", String.valueOf(bookType));
        // Only null skips the description; an empty string is still sent as an empty field.
        if(diaryBookModel.getDiaryBookDesc() != null) {
            multipartBodyBuilder.addFormDataPart("diaryBookDesc", diaryBookModel.getDiaryBookDesc());
        }
        // An id of 0 leaves diaryBookId out of the form entirely.
        if(diaryBookModel.getDiaryBookId() != 0) {
            multipartBodyBuilder.addFormDataPart("diaryBookId", "" + diaryBookModel.getDiaryBookId());
        }

        File coverLocalFile = null;
        // A null or empty local path leaves coverLocalFile null, so only the cover file id can be
        // sent.
        if(!TextUtils.isEmpty(diaryBookModel.getLocalCoverPath())) {
            coverLocalFile = new File(diaryBookModel.getLocalCoverPath());
        }

        //优先上传文件
        if(coverLocalFile != null && coverLocalFile.exists()) {
            multipartBodyBuilder.addFormDataPart("userCover", coverLocalFile.getName(), RequestBody.create(MultipartBody.FORM, coverLocalFile));
        } else if(diaryBookModel.getDiaryBookCoverFileId() != 0) {
            // If there is neither an existing local cover nor a nonzero cover file id, no cover
            // field is sent at all.
            multipartBodyBuilder.addFormDataPart("diaryBookCoverFileId", "" + diaryBookModel.getDiaryBookCoverFileId());
        }

        BgmModel bgmModel = diaryBookModel.getMusic();
        // A missing music model maps to -1. That is not 0, so the first branch sends musicId "-1".
        // Only a model whose id is exactly 0 takes the local-file branch.
        long musicId = bgmModel != null ? bgmModel.getMusicId() : -1;
        String bgmUrl = "";
        if(musicId != 0) {
            multipartBodyBuilder.addFormDataPart("musicId", String.valueOf(musicId));
        } else {
            // The music URL is treated as a local file path. If no such file exists, neither
            // musicFile nor musicName is added. The name is sent only alongside the file and only
            // when it is non-empty.
            bgmUrl = bgmModel.getMusicUrl();
            File bgmFile = new File(bgmUrl);
            if(bgmFile.exists()) {
                multipartBodyBuilder.addFormDataPart("musicFile", bgmFile.getName(), RequestBody.create(MultipartBody.FORM, bgmFile));
                String bgmName = bgmModel.getMusicName();
                if(!TextUtils.isEmpty(bgmName)) {
                    multipartBodyBuilder.addFormDataPart("musicName", bgmName);
                }
            }
        }

        // Saved through authService, so creating or editing a book requires login.
        return authService.saveDiaryBook(multipartBodyBuilder.build()).compose(applySchedulers());
    }

    /**
     * 获取指定手帐本的封面提示模板列表
     * @param diaryBookId 手帐本Id
     * @return 指定手帐本的封面提示模板列表
     */
    public Observable<BaseResponse<List<DiaryBookCoverModel>>> fetchDiaryBookCovers(long diaryBookId) {
        // Requires login; covers are looked up by book id.
        return authService.getDiaryBookCovers(diaryBookId).compose(applySchedulers());
    }

    /**
     * 从手帐本中删除手帐
     * @param diaryId 手帐Id
     * @param diaryBookId 手帐本Id
     * @return 操作状态
     */
    public Observable<ResponseBody> requestRaw(long diaryId, long diaryBookId) {
        // Passes both ids to deleteDiaryBook through authService.
        return authService.deleteDiaryBook(diaryId,diaryBookId).compose(applySchedulers());
    }

    /**
     * 获取手帐本中的手帐状态列表
     * @param type 收藏类型/点赞类型
     * @param materials 手帐Id列表
     * @return 收藏状态/点赞状态
     */
    public Observable<BaseResponse<Integer>> checkState(long type, String materials) {
        // Forwards type and the id string unchanged to clearDeletedDiaries; the Integer comes from
        // the server.
        return authService.clearDeletedDiaries(type,materials).compose(applySchedulers());
    }

    /**
     * 根据用户ID获取用户信息
     * @param userId 用户Id
     * @return 用户信息
     */
    public Observable<BaseResponse<UserInfo>> fetchUserInfo(long userId) {
        // Uses authService, so this lookup needs a login even though a user id is given.
        return authService.getUserInfo(userId).compose(applySchedulers());
    }

    /**
     * Fetches a user's info through publicService, so unlike fetchUserInfo it works while logged
     * out; both return the same model type.
     */
    public Observable<BaseResponse<UserInfo>> fetchUserInfoV2(long userId) {
        return publicService.getOthersUserInfo(userId).compose(applySchedulers());
    }

    /**
     * 给指定的手帐打标签
     * @param id 手帐Id
     * @param requestBody 标签
     * @return 打标签状态
     */
    public Observable<BaseResponse<BaseResultModel>> submitResult(long id, long userId, String requestBody) {
        // All three values pass straight to postDiaryToTopic; the string is not parsed here.
        return authService.postDiaryToTopic(id,userId,requestBody).compose(applySchedulers());
    }

    /**
     * 获取形状列表
     * @return 形状列表
     */
    public Observable<BaseResponse<List<ShapeModel>>> fetchShapes() {
        // Shapes are fetched through authService, so this list needs a login.
        return authService.getShapes().compose(applySchedulers());
    }

    /**
     * 点击手帐记录之后，返回手帐本摘要
     * @param requestBody MD5(device + diaryId)
     * @param diaryId 手帐Id
     * @return 手帐本摘要
     */
    public Observable<ResponseBody> fetchRawById(String requestBody, long diaryId) {
        // The first argument is forwarded as supplied; any digest it carries is computed by the
        // caller, not here.
        return publicService.recordClick(requestBody,diaryId).compose(applySchedulers());
    }

    /**
     * 提交反馈
     * @param feedbackContent 反馈的内容
     * @param feedbackContact 反馈的联系方式
     * @param localFilePath 提交反馈的日志文件
     * @return 提交反馈状态
     */
    public Observable<ResponseBody> submitFeedback(String feedbackContent, String feedbackContact, String localFilePath) {
        // Content and contact are always sent. The log file is attached only when the path is
        // non-empty and the file exists, so a vanished file silently drops the attachment.
        MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("feedBackContent", feedbackContent)
                .addFormDataPart("feedBackContact", feedbackContact);

        if(!TextUtils.isEmpty(localFilePath)) {
            File reportFile = new File(localFilePath);
            if(reportFile.exists()) {
                multipartBodyBuilder.addFormDataPart("file", reportFile.getName(), RequestBody.create(MultipartBody.FORM, reportFile));
            }
        }

        // Feedback goes through publicService and can be sent while logged out.
        return publicService.submitFeedback(multipartBodyBuilder.build()).compose(applySchedulers());
    }

    /**
     * 更新手帐本中手账的状态
     * @param userId 用户Id
     * @param status 手帐状态
     * @param reason 原因
     * @return 手帐本中手账状态的操作
     */
    public Observable<BaseResponse<Integer>> updateStatus(long userId, int status, String reason) {
        // Forwards the id, status code and reason unchanged to reportDiary.
        return authService.reportDiary(userId,status,reason).compose(applySchedulers());
    }

    /**
     * 获取相框列表
     * @param type 相框类型
     * @param page 分页页码
     * @param pageSize 每页的数据条数
     * @return 相框列表
     */
    public Observable<BaseResponse<List<FrameModel>>> fetchFrames(String type, int page, int pageSize) {
        // Requires login; type and paging are forwarded unchanged.
        return authService.getPhotoFrameList(type,page,pageSize).compose(applySchedulers());
    }

    /**
     * 分享手帐,并返回手帐本摘要
     * @param diaryId 手帐Id
     * @return 分享手帐,并返回手帐摘要
     */
    public Observable<ResponseBody> fetchRawDetail(long diaryId) {
        // Needs no login; returns the raw body for the caller to parse and close.
        return publicService.shareDiary(diaryId).compose(applySchedulers());
    }

    /**
     * 获取分享手帐本的短连接
     * @param diaryId 手账Id
     * @return 手帐本的短连接
     */
    public Observable<BaseResponse<ShareUrlModel>> fetchShareUrl(long diaryId) {
        return publicService.getShareDiaryUrl(diaryId).compose(applySchedulers());
    }

    /**
     * 保存贴纸移动的索引
     * @param materialIds orderIndex
     * @param materialType 素材类型
     * @return 贴纸移动索引操作状态
     */
    public Observable<ResponseBody> fetchRawByPair(String materialIds, String materialType) {
        // materialIds is one preformatted string describing the new order; it is forwarded
        // unchanged with the type.
        return authService.saveMaterialSort(materialIds, materialType).compose(applySchedulers());
    }

    /**
     * 手帐本排序
     * @param ids diaryBookId,diaryBookId
     * @return 手帐本排序状态
     */
    public Observable<ResponseBody> fetchRawByKey(String ids) {
        // ids is a comma-joined list of book ids in the desired order, sent as one string.
        return authService.sortDiaryBooks(ids).compose(applySchedulers());
    }

    /**
     * 获取背景音乐
     * @return 背景音乐列表
     */
    public Observable<BaseResponse<List<BgmModel>>> fetchBgms() {
        return authService.getDiaryBookMusic().compose(applySchedulers());
    }

    /**
     * 获取手帐本中的背景音乐
     * @param diaryId 手帐Id
     * @return 手帐本中的背景音乐
     */
    public Observable<BaseResponse<BgmModel>> fetchBgm(long diaryId) {
        return authService.getDiaryBookMusicByBook(diaryId).compose(applySchedulers());
    }

    /**
     * 保存手帐本的描述和标签信息
     * @param diaryId 手帐Id
     * @param userId 用户Id
     * @param diaryBookTitle 手帐本标题
     * @param userLable 用户标签
     * @param prevUserDesc 描述信息
     * @return 保存手帐本的描述和标签信息的结果
     */
    public Observable<ResponseBody> submitDiaryInfo(long diaryId, long userId, String diaryBookTitle, String userLable, String prevUserLable, String prevUserDesc) {
        // Six values go to saveDiaryInfo in this exact order; prevUserLable is passed even though
        // the javadoc omits it.
        return authService.saveDiaryInfo(diaryId,userId,diaryBookTitle,userLable,prevUserLable,prevUserDesc).compose(applySchedulers());
    }

    /**
     * 模板分享到资源库
     * @param diaryId 手帐Id
     * @return 模板分享到资源库
     */
    public Observable<ResponseBody> fetchRawRequest(long diaryId) {
        return authService.saveDiaryAsTemplate(diaryId).compose(applySchedulers());
    }

    /**
     * 获取分享的手帐本链接
     * @param diaryId 手帐Id
     * @return 分享的手帐本链接
     */
    public Observable<ResponseBody> fetchRawResponse(long diaryId) {
        return authService.getShareDiaryBookUrl(diaryId).compose(applySchedulers());
    }

    /**
     * 获取用户的手帐本列表
     * @param diaryId 手帐Id
     * @return 用户的手帐本列表
     */
    public Observable<BaseResponse<List<DiaryBookModel>>> fetchDiaryBooksByUser(long diaryId) {
        // Needs no login; compare fetchDiaryBooks, which goes through authService.
        return publicService.getOthersDiaryBooks(diaryId).compose(applySchedulers());
    }

    /**
     * 获取用户的手帐列表
     * @param userId 用户Id
     * @return 用户的手帐列表
     */
    public Observable<BaseResponse<List<DiaryBookDiaryModel>>> fetchDiaryBookDiariesByUser(long userId) {
        return publicService.getOthersDiaryBookDiaries(userId).compose(applySchedulers());
    }

    /**
     * 获取其它用户的手账列表v2接口
     * @param userId 用户id
     * @param type 请求类型
     * @param pageId 分页页码
     * @param pageSize 每页的数据条数
     * @return 其他用户的手帐列表
     */
    public Observable<BaseResponse<List<DiaryModelV2>>> fetchDiaryModelsV2(long userId, String type, int pageId, int pageSize) {
        // type selects which of the user's diaries the server returns; paging passes through.
        return publicService.getOthersDiaries(userId,type,pageId,pageSize).compose(applySchedulers());
    }

    /**
     * 获取关注用户手账列表
     * @param pageId 分页页码
     * @param pageSize 每页的数据条数
     * @return 关注用户手账列表
     */
    public Observable<BaseResponse<List<DiaryModelV2>>> fetchDiaryModelsV2Page(int pageId, int pageSize) {
        // Goes through publicService, so whose follows are listed depends on the token header,
        // which is empty when logged out.
        return publicService.getFollowDiaries(pageId,pageSize).compose(applySchedulers());
    }

    /**
     * 获取指定用户关注的用户列表
     * @param userId 用户Id
     * @param pageId 分页页码
     * @param pageSize 每页的数据条数
     * @return 指定用户关注的用户列表
     */
    public Observable<BaseResponse<List<UserInfo>>> fetchUsersFollowing(long userId, int pageId, int pageSize) {
        return publicService.getFollowUsers(userId,pageId,pageSize).compose(applySchedulers());
    }

    /**
     * 获取指定用户的粉丝列表
     * @param userId 用户Id
     * @param pageId 分页页码
     * @param pageSize 每页的数据条数
     * @return 指定用户的粉丝列表
     */
    public Observable<BaseResponse<List<UserInfo>>> fetchUsersFollowers(long userId, int pageId, int pageSize) {
        return publicService.getFans(userId,pageId,pageSize).compose(applySchedulers());
    }

    /**
     * 获取推荐手帐本列表
     * @param pageId 分页页码
     * @param pageSize 每页的数据条数
     * @return 推荐手帐本列表
     */
    public Observable<BaseResponse<List<DiaryBookModel>>> fetchDiaryBooksPage(int pageId, int pageSize) {
        return publicService.getRecommendDiaryBooks(pageId,pageSize).compose(applySchedulers());
    }

    /**
     * 为指定资源添加贡献值
     * @param diaryId 草稿ID
     * @return 添加贡献值操作的状态
     */
    public Observable<BaseResponse<Integer>> fetchLikeCount(long diaryId) {
        // The contribute, cancel, refresh and like-book calls here all need login and return the
        // server's Integer status.
        return authService.contributeDiaryBook(diaryId).compose(applySchedulers());
    }

    /**
     * 为指定资源取消贡献值
     * @param diaryId 草稿ID
     * @return 取消贡献值操作的状态
     */
    public Observable<BaseResponse<Integer>> fetchCommentCount(long diaryId) {
        return authService.cancelContributeDiaryBook(diaryId).compose(applySchedulers());
    }

    /**
     * 刷新指定资源的标记
     * @param diaryId 草稿ID
     * @return 操作状态
     */
    public Observable<BaseResponse<Integer>> fetchShareCount(long diaryId) {
        return authService.refreshStamp(diaryId).compose(applySchedulers());
    }

    /**
     * 点赞手帐本
     * @param diaryId 草稿ID
     * @return 操作状态
     */
    public Observable<BaseResponse<Integer>> fetchViewCount(long diaryId) {
        return authService.likeDiaryBook(diaryId).compose(applySchedulers());
    }

    /**
     * 获取指定资源的点赞数，评论数，浏览量，分享数
     * @param diaryId 手帐Id
     * @return 指定资源的点赞数，评论数，浏览量，分享数
     */
    public Observable<BaseResponse<DiaryAttrModel>> fetchDiaryAttr(long diaryId) {
        // Counts come back in DiaryAttrModel; fetchDiaryAttrV2 and V3 read the same model from
        // other endpoints.
        return publicService.getDiaryBookCount(diaryId).compose(applySchedulers());
    }

    /**
     * 检测是否强制更新
     * @return 检测是否强制更新的数据模型
     */
    public Observable<BaseResponse<Boolean>> fetchBooleanFlag() {
        // Works before login, so it can run during startup.
        return publicService.checkForceUpdate().compose(applySchedulers());
    }

    /**
     * 根据手帐本ID获取指定手帐本
     * @param diaryBookId 手帐本Id
     * @return 指定手帐本
     */
    public Observable<BaseResponse<DiaryBookModel>> fetchDiaryBook(long diaryBookId) {
        return publicService.getDiaryBookById(diaryBookId).compose(applySchedulers());
    }

    /**
     * 直接上传手帐信息
     * @param uploadDiaryModel 上传手帐数据模型
     * @return 直接上传手帐信息的数据模型
     */
    public Observable<BaseResponse<UploadDiaryResultModel>> uploadDiary(UploadDiaryModel uploadDiaryModel) {
        // The debug log prints the whole upload model.
        Log.d("Diary", "上传手帐：" + uploadDiaryModel.toString());
        // getDiaryPackage is used both as the path of the file part and, below, as the text value
        // of the diaryPackage field.
        File image = new File(uploadDiaryModel.getDiaryPackage());
        // Every text field here is unconditional. OkHttp's string parts cannot take a null value,
        // so each getter must return non-null or building the body throws.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("createTime", uploadDiaryModel.getCreateTime())
                .addFormDataPart("diaryBookId", String.valueOf(uploadDiaryModel.getDiaryBookId()))
                .addFormDataPart("diaryId", String.valueOf(uploadDiaryModel.getDiaryId()))
                .addFormDataPart("diaryPackage", uploadDiaryModel.getDiaryPackage())
                .addFormDataPart("tagListStr", uploadDiaryModel.getDiaryTag())
                .addFormDataPart("diaryTitle", uploadDiaryModel.getDiaryTitle())
                .addFormDataPart("language", uploadDiaryModel.getLanguage())
                .addFormDataPart("userId", String.valueOf(uploadDiaryModel.getUserId()))
                .addFormDataPart("version", uploadDiaryModel.getVersion())
                .addFormDataPart("platform", uploadDiaryModel.getPlatform())
                .addFormDataPart("description", uploadDiaryModel.getDescription())
                .addFormDataPart("topicListStr", uploadDiaryModel.getDiaryTopic())
                .addFormDataPart("publishDatetime", uploadDiaryModel.getPublishDatetime())
                .addFormDataPart("type", String.valueOf(uploadDiaryModel.getType()))
                .addFormDataPart("file", image.getName(), RequestBody.create(MultipartBody.FORM, image));

        // The small thumbnail URL is optional and skipped when null or empty.
        if(!TextUtils.isEmpty(uploadDiaryModel.getSmallThumbUrl())) {
            builder.addFormDataPart("smallThumbUrl", uploadDiaryModel.getSmallThumbUrl());
        }

        long originalDairyId = uploadDiaryModel.getRootDiaryId();
        // rootDiaryId is sent only when it is set and differs from the diary's own id. For
        // example, root 5 with diary 9 is sent; root 9 with diary 9, or root 0, is omitted.
        if(originalDairyId != 0 && originalDairyId != uploadDiaryModel.getDiaryId()) {
            builder.addFormDataPart("rootDiaryId", String.valueOf(originalDairyId));
        }

        MultipartBody requestBody = builder.build();

        // Derived from authClient, so AuthInterceptor still enforces login. Only read and write
        // limits rise to 600 seconds; connect stays at 30.
        OkHttpClient client = authClient.newBuilder()
                .writeTimeout(600, TimeUnit.SECONDS)
                .readTimeout(600,TimeUnit.SECONDS)
                .build();

        // ProgressManager works on a fresh builder copy, so whatever it installs applies to this
        // upload's client only.
        OkHttpClient.Builder builder2 = ProgressManager.getInstance().with(client.newBuilder());

        OkHttpClient progressClient = builder2.build();

        // A per-call Retrofit keeps authRetrofit's base URL and converters while using the
        // progress-enabled client. authService itself is untouched.
        Retrofit retrofit = authRetrofit.newBuilder().client(progressClient).build();
        DiaryApi diaryApi = retrofit.create(DiaryApi.class);
        // The upload starts only when the returned Observable is subscribed.
        return diaryApi.uploadUserDiary(requestBody).compose(applySchedulers());
    }

    /**
     * 设置用户头像
     * @param userId 用户Id
     * @param path 用户头像的本地路径
     * @return 设置用户头像的结果
     */
    public Observable<ResponseBody> uploadAvatar(long userId, String path) {
        File image = new File(path);
        MultipartBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("userId", String.valueOf(userId))
                .addFormDataPart("userImg", image.getName(), RequestBody.create(MultipartBody.FORM, image)).build();

        // Unlike uploadFile, the avatar goes through authService and also sends the user id as a
        // form field.
        return authService.uploadUserHeadImg(requestBody).compose(applySchedulers());
    }

    /**
     * 根据手帐ID获取评论列表
     * @param page 分页页码
     * @param pageSize 每页的数据条数
     * @param diaryId 手帐ID
     * @return 评论列表
     */
    public Observable<BaseResponse<List<CommentModel>>> fetchComments(int page, int pageSize, long diaryId) {
        // Diary comments, book comments and share comments use three separate endpoints with the
        // same paging pattern; none needs login.
        return publicService.getDiscussList(page,pageSize,diaryId).compose(applySchedulers());
    }

    /**
     * 获取手帐本的评论列表
     * @param page 分页页码
     * @param pageSize 每页的数据条数
     * @param diaryId 手帐的ID
     * @return 评论列表
     */
    public Observable<BaseResponse<List<CommentModel>>> fetchHotComments(int page, int pageSize, long diaryId) {
        return publicService.getDiaryBookDiscussList(page,pageSize,diaryId).compose(applySchedulers());
    }

    /**
     * 获取用户分享的评论列表
     * @param page 分页页码
     * @param pageSize 每页的数据条数
     * @param timeStamp 某个时刻，13位时间戳
     * @return 评论列表
     */
    public Observable<BaseResponse<List<CommentModel>>> fetchCommentsByTime(int page, int pageSize, long timeStamp) {
        // timeStamp is a millisecond timestamp forwarded unchanged as the paging anchor.
        return publicService.getUserShareDiscussList(page,pageSize,timeStamp).compose(applySchedulers());
    }

    /**
     * 为相应手帐评论
     * @param diaryId 手帐Id
     * @param content 评论的内容
     * @param replyId 回复评论的Id
     * @param replyRootId 回复评论Id的根节点评论Id
     * @param discussType 评论类型
     * @return 状态为成功
     */
    public Observable<ResponseBody> postComment(long diaryId, String content, long replyId, Long replyRootId, int discussType) {
        // replyRootId is a boxed Long, so callers can pass null where there is no root comment.
        // The other values are forwarded as they are.
        return authService.saveDiscuss(diaryId,content,replyId,replyRootId,discussType).compose(applySchedulers());
    }

    /**
     * 为手帐本评论
     * @param diaryId 手帐Id
     * @param content 回复的内容
     * @param replyId 回复评论的Id
     * @param replyRootId 回复评论Id的根节点评论Id
     * @param discussType 评论类型
     * @return 评论结果
     */
    public Observable<ResponseBody> postReply(long diaryId, String content, long replyId, Long replyRootId, int discussType) {
        // Same argument shape as postComment, posted to the book discussion endpoint.
        return authService.saveDiaryBookDiscuss(diaryId,content,replyId,replyRootId,discussType).compose(applySchedulers());
    }

    /**
     * 为用户分享评论
     * @param diaryId 手帐Id
     * @param content 评论的内容
     * @param replyId 回复评论的Id
     * @param replyRootId 回复评论Id的根节点评论Id
     * @param discussType 评论类型
     * @return 评论结果
     */
    public Observable<ResponseBody> postTopicComment(long diaryId, String content, long replyId, Long replyRootId, int discussType) {
        return authService.saveUserShareDiscuss(diaryId,content,replyId,replyRootId,discussType).compose(applySchedulers());
    }

    /**
     * 获取下级回复列表
     * @param page 分页页码
     * @param pageSize 每页的数据条数
     * @param discussId 评论Id
     * @param parentId 上级评论Id
     * @return 下级回复列表
     */
    public Observable<BaseResponse<List<ReplyCommentModel>>> fetchReplies(int page, int pageSize, long discussId, long parentId) {
        // Replies are paged by both the discussion id and the parent comment id.
        return publicService.getReplyList(page,pageSize,discussId,parentId).compose(applySchedulers());
    }

    /**
     * 手帐本评论下的回复分页查询
     * @param page 分页页码
     * @param pageSize 每页的数据条数
     * @param discussId 评论Id
     * @param parentId 上级评论Id
     * @return 手帐本评论下的回复分页查询
     */
    public Observable<BaseResponse<List<ReplyCommentModel>>> fetchRepliesPage(int page, int pageSize, long discussId, long parentId) {
        return publicService.getDiaryBookReplyList(page,pageSize,discussId,parentId).compose(applySchedulers());
    }

    /**
     * 用户分享评论下的回复分页查询
     * @param page 分页页码
     * @param pageSize 每页的数据条数
     * @param discussId 评论id
     * @param parentId 上级评论id
     * @return 回复评论列表
     */
    public Observable<BaseResponse<List<ReplyCommentModel>>> fetchRepliesByTime(int page, int pageSize, long discussId, long parentId) {
        return publicService.getUserShareReplyList(page,pageSize,discussId,parentId).compose(applySchedulers());
    }

    /**
     * 评论点赞/取消点赞
     * @param discussId 评论ID
     * @param likeType 点赞类型
     * @return 成功点赞或取消点赞
     */
    public Observable<BaseResponse<Integer>> fetchLikeStatus(long discussId, int likeType) {
        // Login required; likeType chooses between liking and unliking.
        return authService.reportDiscuss(discussId,likeType).compose(applySchedulers());
    }

    /**
     * 删除用户自己的评论
     * @param id 评论id
     * @return 成功删除自己的评论
     */
    public Observable<BaseResponse<Integer>> fetchCommentFlag(long id) {
        // Deletes by comment id through authService; ownership is decided by the server from the
        // token.
        return authService.deleteDiscuss(id).compose(applySchedulers());
    }

    /**
     * 根据评论id获取评论
     * @param id 评论id
     * @return 具体评论的详情
     */
    public Observable<BaseResponse<CommentModel>> fetchComment(long id) {
        return publicService.getDiscuss(id).compose(applySchedulers());
    }

    /**
     * 根据KEY获取短链接地址
     * @param sn KEY
     * @return 短链接地址
     */
    public Observable<ResponseBody> fetchRawBySn(String sn) {
        // Looks up the short link for sn through authService.
        return authService.fetchUrl(sn).compose(applySchedulers());
    }

    /**
     * 上报token
     * @param token 上报推送token
     */
    public void subscribeRaw(String token) {
        // Fire-and-forget: the call is subscribed immediately with a ResponseMapper and nothing is
        // returned. Callers cannot observe the result or cancel it, and a logged-out state only
        // yields an error inside that subscriber.
        authService.savePushToken(token).compose(applySchedulers()).subscribe(new ResponseMapper());
    }

    /**
     * 获取指定手帐的点赞数，评论数，浏览量，分享数
     * @param diaryId 手帐的Id
     * @return 指定手帐的点赞数，评论数，浏览量，分享数
     */
    public Observable<BaseResponse<DiaryAttrModel>> fetchDiaryAttrV2(long diaryId) {
        return publicService.getDiaryCounts(diaryId).compose(applySchedulers());
    }

    /**
     * 获取用户分享的计数信息
     * @param dataId 分享id
     * @return 分享的计数信息
     */
    public Observable<BaseResponse<DiaryAttrModel>> fetchDiaryAttrV3(long dataId) {
        return publicService.getUserShareCounts(dataId).compose(applySchedulers());
    }

    /**
     * 获取推送配置
     * @return 推送配置
     */
    public Observable<BaseResponse<PushConfigModel>> fetchPushConfig() {
        // Push settings are per user, so both reading and saving them go through authService.
        return authService.getPushConfig().compose(applySchedulers());
    }

    /**
     * 设置具体某种推送开关
     * @param flag 标志位
     * @param enabled 是否可用
     * @return 设置结果
     */
    public Observable<ResponseBody> setPushEnabled(int flag, boolean enabled) {
        // flag picks which push switch to change; enabled is sent as its new state.
        return authService.savePushConfig(flag,enabled).compose(applySchedulers());
    }

    /**
     * 关注用户
     * @param userId 用户id
     * @return 关注
     */
    public Observable<BaseResponse<Integer>> followUser(long userId) {
        // Follow and unfollow both need login and return the server's Integer status.
        return authService.followUser(userId).compose(applySchedulers());
    }

    /**
     * 取消关注
     * @param userId 用户id
     * @return 取消关注
     */
    public Observable<BaseResponse<Integer>> unfollowUser(long userId) {
        return authService.unfollowUser(userId).compose(applySchedulers());
    }

    /**
     * 关注话题
     * @param userId 话题id
     * @return 关注话题
     */
    public Observable<BaseResponse<BaseResultModel>> fetchBaseResult(long userId) {
        // The argument is a topic id despite its name.
        return authService.followTopic(userId).compose(applySchedulers());
    }

    /**
     * 获取推送消息列表
     * @param page 分页页码
     * @param pageSize 每页的数据条数
     * @param type 消息类型
     * @return 推送消息列表
     */
    public Observable<BaseResponse<List<PushMessageModel>>> fetchPushMessages(int page, int pageSize, int type) {
        // type filters the message kind; paging passes through.
        return authService.getPushList(page,pageSize,type).compose(applySchedulers());
    }

    /**
     * 返回未读的推送数量，包括所有类型
     * @return 未读的推送数量
     */
    public Observable<BaseResponse<UnreadPushCountModel>> fetchUnreadPushCount() {
        return authService.getUnreadPushCount().compose(applySchedulers());
    }

    /**
     * 查询用户当前正在使用的墙纸
     * @return 墙纸
     */
    public Observable<BaseResponse<WallpaperMaterialModel>> fetchWallpaperMaterial(){
        // Returns the wallpaper the logged-in user is currently using.
        return authService.getDefaultWallpaper().compose(applySchedulers());
    }

    /**
     * 查询用户登录记录
     * @return 用户登陆记录
     */
    public Observable<BaseResponse<List<LoginRecordModel>>> fetchLoginRecords() {
        // Reads DeviceInfo.getDeviceId() directly instead of the cached deviceId field, and goes
        // through publicService, so it works while logged out.
        return publicService.getUserLastLogins(DeviceInfo.getDeviceId()).compose(applySchedulers());
    }

    /**
     * 获取手机号验证码
     * @param phoneValue 手机号
     * @return 手机号验证码
     */
    public Observable<BaseResponse<ValidateCodeModel>> fetchValidateCode(String phoneValue, String type, String requestBody) {
        // All three strings pass through unchanged; no formatting of the phone number happens
        // here.
        return publicService.getValidateCode(phoneValue,type,requestBody).compose(applySchedulers());
    }

    /**
     * 通过手机号注册账号
     * @param flag 标志
     * @param phoneValue 手机号码
     * @param userInfo 用户信息
     * @return 注册的用户信息
     */
    public Observable<BaseResponse<UserInfo>> fetchUserByThird(long flag, String phoneValue, String userInfo) {
        // Adds DeviceInfo's device name and the fixed platform "android" after the caller's three
        // values.
        return publicService.registerByPhone(flag,phoneValue,userInfo, DeviceInfo.getDeviceName(),"android").compose(applySchedulers());
    }

    /**
     * 通过第三方平台登录，绑定手机号码
     * @param deviceId 第三方平台用户Id
     * @param key 手机验证码
     * @return 通过第三方平台登录，绑定手机号码
     */
    public Observable<ResponseBody> fetchRawByLong(long deviceId, String key) {
        // Despite its name, deviceId is forwarded as the first argument to bindPhone together with
        // the code.
        return publicService.bindPhone(deviceId,key).compose(applySchedulers());
    }

    /**
     * 用手机号重设密码
     * @param deviceId 手机keyId
     * @param params 请求参数
     * @return 手机号重设密码
     */
    public Observable<ResponseBody> fetchRawTriple(long deviceId, String params, String orderIndex) {
        // Three values go unchanged to resetPassword; the password is not transformed here.
        return publicService.resetPassword(deviceId,params,orderIndex).compose(applySchedulers());
    }

    /**
     * 通过手机号和手机验证码，直接登录
     * @param key 手机验证码
     * @return 通过手机号和手机验证码，直接登录
     */
    public Observable<BaseResponse<UserInfo>> fetchUserInfoByKey(long deviceId, String key, String orderIndex) {
        // Code-based login through publicService, so it works before any token exists.
        return publicService.loginByValidateCode(deviceId,key,orderIndex).compose(applySchedulers());
    }

    /**
     * 通过手机号和密码登录
     * @param password 登陆密码
     * @return 通过手机号和密码登录
     */
    public Observable<BaseResponse<UserInfo>> fetchUserInfoByPhone(String areaId, String password, String deviceId) {
        // The password is forwarded as given; any hashing happens outside this method.
        return publicService.loginByPassword(areaId, password, deviceId).compose(applySchedulers());
    }

    /**
     * 获取用户绑定的所有第三方平台
     * @return 用户绑定的所有第三方平台
     */
    public Observable<BaseResponse<BindMessageModel>> fetchBindMessage() {
        // Requires login; lists the third-party bindings of the current user.
        return authService.getBindMessage().compose(applySchedulers());
    }

    /**
     * 绑定第三方平台
     * @param openId firstKey
     * @param accessToken secondKey
     * @param tag 标签
     * @return 绑定的第三方平台对应的账号
     */
    public Observable<ResponseBody> fetchRawByPhone(String openId, String accessToken, String tag) {
        // The two key strings and tag pass straight to bindThirdPlatform.
        return authService.bindThirdPlatform(openId,accessToken,tag).compose(applySchedulers());
    }

    /**
     * 解绑第三方平台
     * @param id 第三方账号用户id
     * @return 解绑第三方账号
     */
    public Observable<ResponseBody> fetchRawByToken(String id) {
        // Requires login; unbinds by the third-party account id.
        return authService.unbindThirdPlatform(id).compose(applySchedulers());
    }

    /**
     * 微信下单
     * @param materialId 素材id
     * @param materialType 素材类型
     * @return 微信下单结果以及订单数据
     */
    public Observable<BaseResponse<WxOrderResultModel>> fetchWxOrder(long materialId, String materialType) {
        // Whole seconds since the epoch. For example, 1700000000999 ms becomes "1700000000".
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        // Example: materialId 12, type "paint" and timestamp "1700000000" give
        // "materialId=12&materialType=paint&timestamp=1700000000", with the fixed suffix appended
        // directly and no separator. The result is lower-cased before sending. Changing the field
        // order, names or separators changes the signature.
        String sign = PasswordEncryptor.encrypt("materialId=" + materialId
                + "&materialType=" + materialType + "&timestamp=" + timestamp
                + "SIGN_SECRET_PLACEHOLDER");
        // The same timestamp string that was signed is sent alongside the signature, so both come
        // from one read of the clock.
        return authService.createWxOrder(materialId, materialType, timestamp, sign.toLowerCase()).compose(applySchedulers());
    }

    /**
     * 支付宝下单
     * @param materialId 素材id
     * @param materialType 素材类型
     * @return 支付宝下单结果以及订单数据
     */
    public Observable<BaseResponse<AliOrderResultModel>> fetchAliOrder(long materialId, String materialType) {
        // Same timestamp and signing scheme as fetchWxOrder.
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        // Identical string to fetchWxOrder's. The two differ only in calling createAliOrder and in
        // the result model.
        String sign = PasswordEncryptor.encrypt("materialId=" + materialId
                + "&materialType=" + materialType + "&timestamp=" + timestamp
                + "SIGN_SECRET_PLACEHOLDER");
        return authService.createAliOrder(materialId, materialType, timestamp, sign.toLowerCase()).compose(applySchedulers());
    }

    /**
     * 商品订单微信下单
     * @param goodOrderId 商品订单id
     * @param materialType 素材类型
     * @return 微信下单结果以及订单数据
     */
    public Observable<BaseResponse<WxOrderResultModel>> fetchWxGoodOrder(long goodOrderId, String materialType) {
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        // Like the material orders, but the first key is goodOrderId. For example, goodOrderId 34,
        // type "paint" and timestamp "1700000000" give
        // "goodOrderId=34&materialType=paint&timestamp=1700000000" before the fixed suffix.
        String sign = PasswordEncryptor.encrypt("goodOrderId=" + goodOrderId
                + "&materialType=" + materialType + "&timestamp=" + timestamp
                + "SIGN_SECRET_PLACEHOLDER");
        return authService.createWxGoodOrder(goodOrderId, materialType, timestamp, sign.toLowerCase()).compose(applySchedulers());
    }

    /**
     * 商品订单支付宝下单
     * @param goodOrderId 商品订单id
     * @param materialType 素材类型
     * @return 支付宝下单结果以及订单数据
     */
    public Observable<BaseResponse<AliOrderResultModel>> fetchAliGoodOrder(long goodOrderId, String materialType) {
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        // Same string as fetchWxGoodOrder; only the createAliGoodOrder endpoint and result model
        // differ.
        String sign = PasswordEncryptor.encrypt("goodOrderId=" + goodOrderId
                + "&materialType=" + materialType + "&timestamp=" + timestamp
                + "SIGN_SECRET_PLACEHOLDER");
        return authService.createAliGoodOrder(goodOrderId, materialType, timestamp, sign.toLowerCase()).compose(applySchedulers());
    }

    /**
     * 查询支付状态
     * @param type 支付类型
     * @param goodOrderId 订单id
     * @return 支付状态
     */
    public Observable<BaseResponse<PayStatusModel>> fetchPayStatus(String type, long goodOrderId) {
        // type names the payment channel; the order id is forwarded unchanged.
        return authService.queryOrderStatus(type, goodOrderId).compose(applySchedulers());
    }

    /**
     * 取消订单
     * @param goodOrderId 订单id
     * @return 取消订单状态
     */
    public Observable<ResponseBody> fetchRawPrint(long goodOrderId) {
        // Cancels through authService; returns the raw body for the caller to parse and close.
        return authService.cancelOrder(goodOrderId).compose(applySchedulers());
    }

    /**
     * 下单成功后的提交材料页面
     * @param goodOrderId 商品订单id
     * @return 下单成功后的提交材料页面
     */
    public Observable<BaseResponse<PrintEndPageModel>> fetchPrintEnd(long goodOrderId) {
        // Requires login; returns the page data for the given order.
        return authService.getPrintEndPage(goodOrderId).compose(applySchedulers());
    }

    /**
     * 提交宇宙传音数据
     * @param topicId 宇宙传音id
     * @param chatContent 传音的内容
     * @param chatImg 传音的图片资源
     * @return 提交宇宙传音数据
     */
    public Observable<ResponseBody> submitTopicSentence(long topicId, String chatContent, String chatImg) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("topicId", String.valueOf(topicId))
                .addFormDataPart("sentence", chatContent);

        // The image is optional. It is attached only for a non-empty path to an existing file;
        // otherwise only topicId and sentence are posted.
        if(!TextUtils.isEmpty(chatImg)) {
            File sentenceFile = new File(chatImg);
            if(sentenceFile.exists()) {
                builder.addFormDataPart("file", sentenceFile.getName(), RequestBody.create(MultipartBody.FORM, sentenceFile));
            }
        }

        return authService.saveUserShare(builder.build()).compose(applySchedulers());
    }

    /**
     * 查询用户发布到云端的手帐
     * @param userId 用户id
     * @return 用户发布到云端的手帐
     */
    public Observable<BaseResponse<DynamicModel>> fetchDynamic(long userId) {
        // Needs no login; returns the shares published by the given user.
        return publicService.getUserShare(userId).compose(applySchedulers());
    }

    /**
     * 点赞云端手帐
     * @param userShareId 云端手帐id
     * @return 云端手帐点赞状态
     */
    public Observable<BaseResponse<Integer>> likeUserShare(long userShareId) {
        // Like and delete of a share both go through authService and return the server's Integer
        // status.
        return authService.likeUserShare(userShareId).compose(applySchedulers());
    }

    /**
     * 删除云端手帐
     * @param userShareId 手帐id
     * @return 删除云端手帐
     */
    public Observable<BaseResponse<Integer>> deleteUserShare(long userShareId) {
        return authService.deleteUserShare(userShareId).compose(applySchedulers());
    }

    /**
     * 举报云端手帐
     * @param id 云端手帐id
     * @param content 举报内容
     * @return 举报云端手帐
     */
    public Observable<ResponseBody> fetchRawWithInt(long id, int content) {
        // The int is a report reason code forwarded unchanged.
        return authService.reportUserShare(id,content).compose(applySchedulers());
    }

    /**
     * 获取app配置信息
     * @return app配置信息
     */
    public Observable<BaseResponse<AppConfigModel>> fetchAppConfig() {
        // Read through publicService so configuration is available before login.
        return publicService.getAppConfig().compose(applySchedulers());
    }

    /**
     * 用户举报
     * @return 用户举报状态
     */
    public Observable<ResponseBody> fetchRawWithTag(long targetUserId, int dataId, String category) {
        // All three values pass to reportUser unchanged; the dataId is an int here.
        return authService.reportUser(targetUserId,dataId,category).compose(applySchedulers());
    }

    /**
     * 请求获取优惠券活动价格
     * @param type 价格类型
     * @return 优惠券活动价格
     */
    public Observable<BaseResponse<Float>> fetchPriceRate(int type) {
        // Sends a fixed 6.0F as the second argument on every call; only type varies.
        return authService.selectCouponPrice(type, 6.0F).compose(applySchedulers());
    }

    /**
     * 获取已删除的手账列表
     * @return 已删除的手账列表
     */
    public Observable<BaseResponse<List<DiaryBookDiaryModel>>> fetchDiaryBookDiariesPage(int diaryId, int diaryBookId) {
        // Both ints are forwarded to getDeletedDiaries unchanged.
        return authService.getDeletedDiaries(diaryId, diaryBookId).compose(applySchedulers());
    }

    /**
     * 恢复已删除的手账
     * @param diaryIds 手帐id列表
     * @return 手帐恢复状态
     */
    public Observable<BaseResponse<Integer>> fetchIntegerByName(String diaryIds) {
        // diaryIds is one comma-joined string, sent as-is.
        return authService.recoverDeletedDiaries(diaryIds).compose(applySchedulers());
    }

    /**
     * 获取vip的价格
     * @return vip的价格列表
     */
    public Observable<BaseResponse<List<VipPriceModel>>> fetchVipPriceList() {
        // VIP prices are public and need no login.
        return publicService.getVipPrices().compose(applySchedulers());
    }

    /**
     * Returns a raw Transformer, so compose yields a raw Observable that fits any declared return
     * type through an unchecked conversion. subscribeOn(io) runs the HTTP call off the main
     * thread. observeOn(mainThread) delivers onNext, onError and onCompleted on the main thread,
     * so subscribers can update views directly.
     */
    private Observable.Transformer applySchedulers() {
        return new Observable.Transformer()
        {
            @Override
            public Object call(Object observable) {
                return ((Observable) observable).
                        subscribeOn(Schedulers.io()).
                        observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * Drops the singleton without shutting down its clients. The next getInstance builds fresh
     * clients and re-reads the API host, while code still holding the old instance keeps using it.
     */
    public void clearInstance() {
        instance = null;
    }

    /**
     * Network interceptor installed on both clients. It rewrites each outgoing request with token,
     * ua and User-Agent headers and, when requireLogin is set, blocks requests made while logged
     * out.
     */
    public class AuthInterceptor implements Interceptor
    {
        /**
         * true only for the interceptor on authClient.
         */
        private boolean requireLogin;

        public AuthInterceptor(boolean requireLogin) {
            this.requireLogin = requireLogin;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            // Checked first, so a logged-out request on the auth client fails before any header
            // work.
            if(requireLogin && !UserManager.getInstance().isLogin()) {
                throw new WithoutLoginException();
            }

            // A missing user or token yields an empty token header rather than no header, so the
            // token header is always present.
            String token = "";
            UserInfo userInfo = UserManager.getInstance().getUserInfo();
            if(userInfo != null && userInfo.getAppToken() != null)
            {
                token = userInfo.getAppToken();
            }

            //填写User-Agent
            if(TextUtils.isEmpty(userAgent)) {
                // Read once and cached on the outer client. A null or empty result is fetched
                // again on the next request.
                userAgent = DeviceInfo.getUserAgent();
            }

            //填写deviceId
            if(TextUtils.isEmpty(deviceId)) {
                deviceId = DeviceInfo.getDeviceId();
            }

            // header() replaces any earlier token or ua value, and the ua header carries the
            // device id, not the user agent. User-Agent is removed before being added so the
            // default that OkHttp inserts before network interceptors is replaced, not joined by a
            // second value.
            return chain.proceed(chain.request().newBuilder().header("token", token).header("ua", deviceId)
                    .removeHeader("User-Agent").addHeader("User-Agent",userAgent).build());
        }
    }
}
