/*
 * Fetches lists of diary materials from the API, or parses them from raw JSON, into one shared
 * items list and reports each outcome through a LoadCallback. Each load method subscribes to a
 * DiaryApiClient observable and registers the subscription so it can be cancelled later. Each
 * response goes to handleListResponse or handleMaterialResponse, which either replace or append
 * items and decide whether paging is finished. The loadType value steers this: 1 and -1 clear the
 * list first, other values append, and -1 always counts as complete. The refreshing flag, set by
 * callers, makes the next successful response clear the list as well.
 */
package com.elrebex.diary.material.data;

import com.elrebex.diary.api.ApiSubscriber;
import com.elrebex.diary.api.DiaryApiClient;
import com.elrebex.diary.user.UserManager;
import com.elrebex.m_model.apiModel.BaseResponse;
import com.elrebex.m_model.apiModel.CommonMaterialResponse;
import com.elrebex.m_model.apiModel.StickyApiResponse;
import com.elrebex.m_model.materialModel.BgmModel;
import com.elrebex.m_model.materialModel.ShapeModel;
import com.elrebex.m_model.materialModel.StickyGroupModel;
import com.elrebex.m_model.materialModel.StickyMaterialModel;
import com.elrebex.m_model.materialModel.TemplateMaterialModel;
import com.elrebex.m_model.materialModel.WallpaperMaterialModel;
import com.elrebex.m_model.materialModel.WallpaperTypeModel;
import com.elrebex.m_model.model.DiaryBookCoverModel;
import com.elrebex.m_model.model.FrameModel;
import com.elrebex.m_model.model.IModel;
import com.elrebex.m_model.model.TemplateCategoryModel;
import com.elrebex.m_model.model.TopicModel;
import com.elrebex.m_model.model.UserInfo;
import com.elrebex.m_model.model.diarybook.DiaryBookModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class PagedMaterialLoader {
    /**
     * Receives every page and error notification for the whole life of the loader.
     */
    protected LoadCallback callback;
    /**
     * One list is shared by every load method, so results of different loads replace or mix with
     * each other; getItems hands out this same list.
     */
    protected List<IModel> items;
    /**
     * Created on the first addSubscription call, so unsubscribeAll can cancel every pending
     * request.
     */
    protected CompositeSubscription subscriptions;
    /**
     * When true, the next successful response in the shared handlers clears items whatever the
     * loadType; those handlers reset it to false only on success, so a failure leaves it set.
     */
    protected boolean refreshing;
    /**
     * Read once at construction; stays 0 if no user info existed then, and is not updated
     * afterwards.
     */
    protected long currentUserId = 0;

    public PagedMaterialLoader(LoadCallback callback) {
        this.items = new ArrayList<>();
        this.callback = callback;
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        if (userInfo != null) {
            currentUserId = userInfo.getId();
        }
    }

    /**
     * Fetches a raw JSON body by name and passes it to parseMaterialResponse with loadType -1, so
     * a parsed result replaces items and is reported as complete.
     */
    public void loadRemoteJson(final String name) {
        addSubscription(DiaryApiClient.getInstance().fetchRawByName(name)
                .subscribe(new ApiSubscriber<ResponseBody>() {

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        handleBody(responseBody);
                    }

                    private void handleBody(ResponseBody body) {
                        try {
                            // ResponseBody.string() reads the whole body into memory and can throw
                            // IOException while reading; that failure is reported with loadType
                            // -1.
                            String json = body.string();
                            parseMaterialResponse(name, -1, json);
                        } catch (IOException e) {
                            e.printStackTrace();
                            callback.onLoadError(-1);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // super.onError keeps the base subscriber's own error handling before the
                        // callback is told.
                        super.onError(e);
                        callback.onLoadError(-1);
                    }
                }));
    }

    /**
     * Loads the stickers of one group. Unlike the shared handlers, it appends to items without
     * clearing, leaves refreshing untouched and reports the page as complete with loadType -1.
     */
    public void loadStickyMaterials(final long groupId) {
        addSubscription(DiaryApiClient.getInstance().fetchSticky(groupId)
                .subscribe(new ApiSubscriber<StickyApiResponse>() {

                    @Override
                    public void onNext(StickyApiResponse stickyResponse) {
                        handleResponse(stickyResponse);
                    }

                    private void handleResponse(StickyApiResponse response) {
                        if (null != response && response.isSucceed()) {
                            if (null != response.getResult()) {
                                for (StickyMaterialModel materialModel : response.getResult()) {
                                    // Copies the response-level VIP flag from getData() onto every
                                    // sticker, so each model carries it on its own.
                                    materialModel.setNeedVip(response.getData().getNeedVip());
                                    items.add(materialModel);
                                }
                            }
                            // Also reached when the result list is null, so a successful but empty
                            // response still counts as a completed page.
                            callback.onPageLoaded(-1, true);
                        } else {
                            callback.onLoadError(-1);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        callback.onLoadError(-1);
                    }
                }));
    }

    /**
     * Loads one page of templates for a category with the caller's loadType: 1 replaces items, and
     * other values other than -1 append.
     */
    public void loadTemplateMaterials(long categoryId, int loadType, int pageSize) {
        addSubscription(DiaryApiClient.getInstance().fetchTemplates(categoryId, loadType, pageSize)
                .subscribe(new ApiSubscriber<BaseResponse<List<TemplateMaterialModel>>>() {

                    @Override
                    public void onNext(BaseResponse<List<TemplateMaterialModel>> response) {
                        handleResponse(response);
                    }

                    private void handleResponse(BaseResponse<List<TemplateMaterialModel>> response) {
                        handleListResponse(response, loadType);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        notifyError(loadType);
                    }
                }));
    }

    /**
     * Pages wallpapers the same way as templates, but the server sends a CommonMaterialResponse,
     * so the items come from getResult() rather than getData().
     */
    public void loadWallpaperMaterials(long categoryId, int loadType, int pageSize) {
        addSubscription(DiaryApiClient.getInstance().fetchWallpapers(categoryId, loadType, pageSize)
                .subscribe(new ApiSubscriber<CommonMaterialResponse<WallpaperMaterialModel>>() {

                    @Override
                    public void onNext(CommonMaterialResponse<WallpaperMaterialModel> response) {
                        handleResponse(response);
                    }

                    private void handleResponse(CommonMaterialResponse<WallpaperMaterialModel> response) {
                        handleMaterialResponse(response, loadType);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        notifyError(loadType);
                    }
                }));
    }

    /**
     * 解析网络加载的本地json数据
     */
    protected void parseMaterialResponse(String name, int loadType, String json) {
        // Picks the model type from the request name, and each branch ends in handleListResponse.
        // Any other name matches no case, so no callback fires for that load. Subclasses override
        // this method and ignore the name.
        switch (name) {
            case "stickyGroup":
                parseStickyGroups(loadType, json);
                break;
            case "template":
                parseTemplates(loadType,json);
                break;
            case "wallpaper":
                parseWallpapers(loadType,json);
                break;

        }
    }

    private void parseStickyGroups(int loadType, String json) {
        // The TypeToken keeps the full generic type so Gson builds typed StickyGroupModel objects
        // inside the response list.
        Type type = new TypeToken<BaseResponse<List<StickyGroupModel>>>() {}.getType();
        // A new Gson is created for each parse; JSON that fails to parse makes fromJson throw, and
        // this method does not catch it.
        BaseResponse<List<StickyGroupModel>> response = new Gson().fromJson(json, type);
        handleListResponse(response,loadType);
    }

    private void parseTemplates(int loadType, String json) {
        Type type = new TypeToken<BaseResponse<List<TemplateMaterialModel>>>() {}.getType();
        BaseResponse<List<TemplateMaterialModel>> response = new Gson().fromJson(json, type);
        handleListResponse(response,loadType);
    }

    private void parseWallpapers(int loadType, String json) {
        Type type = new TypeToken<BaseResponse<List<WallpaperMaterialModel>>>() {}.getType();
        BaseResponse<List<WallpaperMaterialModel>> response = new Gson().fromJson(json, type);
        handleListResponse(response,loadType);
    }

    /**
     * Loads every cover of one diary book in a single response; the overload without loadType uses
     * -1, so items are replaced and the load is reported complete.
     */
    public void loadDiaryBookCovers(long diaryBookId) {
        addSubscription(DiaryApiClient.getInstance().fetchDiaryBookCovers(diaryBookId)
                .subscribe(new ApiSubscriber<BaseResponse<List<DiaryBookCoverModel>>>() {

                    @Override
                    public void onNext(BaseResponse<List<DiaryBookCoverModel>> response) {
                        handleResponse(response);
                    }

                    private void handleResponse(BaseResponse<List<DiaryBookCoverModel>> response) {
                        handleListResponse(response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // onLoadFailed reports loadType -1, matching the -1 used on success.
                        onLoadFailed();
                    }
                }));
    }

    /**
     * Passes a fixed 1 to the API and applies the result through handleMaterialResponse with
     * loadType -1, replacing items.
     */
    public void loadTemplateCategories() {
        addSubscription(DiaryApiClient.getInstance().fetchTemplateCategories(1)
                .subscribe(new ApiSubscriber<CommonMaterialResponse<TemplateCategoryModel>>() {

                    @Override
                    public void onNext(CommonMaterialResponse<TemplateCategoryModel> response) {
                        handleResponse(response);
                    }

                    private void handleResponse(CommonMaterialResponse<TemplateCategoryModel> response) {
                        handleMaterialResponse(response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        onLoadFailed();
                    }
                }));
    }

    /**
     * Loads all wallpaper types in one response, replacing items and reporting complete.
     */
    public void loadWallpaperTypes() {
        addSubscription(DiaryApiClient.getInstance().fetchWallpaperTypes()
                .subscribe(new ApiSubscriber<CommonMaterialResponse<WallpaperTypeModel>>() {

                    @Override
                    public void onNext(CommonMaterialResponse<WallpaperTypeModel> response) {
                        handleResponse(response);
                    }

                    private void handleResponse(CommonMaterialResponse<WallpaperTypeModel> response) {
                        handleMaterialResponse(response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        onLoadFailed();
                    }
                }));
    }

    /**
     * Pages topics with the caller's loadType; errors report that same loadType, so the callback
     * can tell which page failed.
     */
    public void loadTopics(final int loadType, int pageSize) {
        addSubscription(DiaryApiClient.getInstance().fetchTopics(loadType, pageSize)
                .subscribe(new ApiSubscriber<CommonMaterialResponse<TopicModel>>() {

                    @Override
                    public void onNext(CommonMaterialResponse<TopicModel> response) {
                        handleResponse(response);
                    }

                    private void handleResponse(CommonMaterialResponse<TopicModel> response) {
                        handleMaterialResponse(response, loadType);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        notifyError(loadType);
                    }
                }));
    }

    /**
     * Pages frames for the given model string, using the same replace-or-append rule as templates,
     * with items read from getData().
     */
    public void loadFrames(String model, final int loadType, int pageSize) {
        addSubscription(DiaryApiClient.getInstance().fetchFrames(model, loadType, pageSize)
                .subscribe(new ApiSubscriber<BaseResponse<List<FrameModel>>>() {

                    @Override
                    public void onNext(BaseResponse<List<FrameModel>> response) {
                        handleResponse(response);
                    }

                    private void handleResponse(BaseResponse<List<FrameModel>> response) {
                        handleListResponse(response, loadType);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        notifyError(loadType);
                    }
                }));
    }

    /**
     * Loads all diary books of the given userId in one call and replaces items; the id is the
     * argument, not currentUserId.
     */
    public void loadDiaryBooks(final long userId) {
        addSubscription(DiaryApiClient.getInstance().fetchDiaryBooksByUser(userId)
                .subscribe(new ApiSubscriber<BaseResponse<List<DiaryBookModel>>>() {

                    @Override
                    public void onNext(BaseResponse<List<DiaryBookModel>> response) {
                        handleResponse(response);
                    }

                    private void handleResponse(BaseResponse<List<DiaryBookModel>> response) {
                        handleListResponse(response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        onLoadFailed();
                    }
                }));
    }

    /**
     * Loads the music list in one call; failures call notifyError(-1) directly, which gives the
     * same result as onLoadFailed.
     */
    public void loadBgms() {
        addSubscription(DiaryApiClient.getInstance().fetchBgms()
                .subscribe(new ApiSubscriber<BaseResponse<List<BgmModel>>>() {

                    @Override
                    public void onNext(BaseResponse<List<BgmModel>> response) {
                        handleResponse(response);
                    }

                    private void handleResponse(BaseResponse<List<BgmModel>> response) {
                        handleListResponse(response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        notifyError(-1);
                    }
                }));
    }

    /**
     * Loads all shapes in one response, replacing items and reporting complete.
     */
    public void loadShapes() {
        addSubscription(DiaryApiClient.getInstance().fetchShapes()
                .subscribe(new ApiSubscriber<BaseResponse<List<ShapeModel>>>() {

                    @Override
                    public void onNext(BaseResponse<List<ShapeModel>> response) {
                        handleResponse(response);
                    }

                    private void handleResponse(BaseResponse<List<ShapeModel>> response) {
                        handleListResponse(response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        onLoadFailed();
                    }
                }));
    }

    /**
     * Shared failure path for loads that have no page type; it always reports -1.
     */
    protected void onLoadFailed() {
        notifyError(-1);
    }

    /**
     * Funnel to callback.onLoadError used by the error paths of the subscribers; the handlers and
     * some subscribers call the callback directly instead.
     */
    protected void notifyError(int loadType) {
        callback.onLoadError(loadType);
    }

    /**
     * Overload for loads that have no paging; -1 means replace items and always complete.
     */
    protected <T extends IModel> void handleListResponse(BaseResponse<List<T>> response) {
        handleListResponse(response, -1);
    }

    protected <T extends IModel> void handleListResponse(BaseResponse<List<T>> response, int loadType) {
        if (null != response && response.isSucceed()) {
            // Clears for a refresh, a first page (1) or a load with no page type (-1); any other
            // loadType keeps the existing items, so the page is appended.
            if (refreshing || loadType == 1 || loadType == -1) {
                items.clear();
            }
            if (null != response.getData()) {
                items.addAll(response.getData());
            }
            // Example: totalNum 25 and pages of 10. loadType 1 leaves 10 items, which is not
            // complete; two appending pages bring it to 25, which is complete. A totalNum of 0 or
            // a loadType of -1 counts as complete whatever the size.
            boolean loadComplete = items.size() == response.getTotalNum() || response.getTotalNum() == 0 || loadType == -1;
            // Reset only after success, so a failed refresh still clears the list on the next
            // successful attempt.
            refreshing = false;
            callback.onPageLoaded(loadType, loadComplete);
        } else {
            // Reached for a null response or when isSucceed() is false; items stay as they were.
            callback.onLoadError(loadType);
        }
    }

    protected <T extends IModel> void handleMaterialResponse(CommonMaterialResponse<T> response) {
        handleMaterialResponse(response, -1);
    }

    /**
     * Mirrors handleListResponse but takes items from getResult() of a CommonMaterialResponse;
     * clearing, completion and the refreshing reset follow the same rules.
     */
    protected <T extends IModel> void handleMaterialResponse(CommonMaterialResponse<T> response, int loadType) {
        if (null != response && response.isSucceed()) {
            if (refreshing || loadType == 1 || loadType == -1) {
                items.clear();
            }
            if (null != response.getResult()) {
                items.addAll(response.getResult());
            }
            boolean loadComplete = items.size() == response.getTotalNum() || response.getTotalNum() == 0 || loadType == -1;
            refreshing = false;
            callback.onPageLoaded(loadType, loadComplete);
        } else {
            callback.onLoadError(loadType);
        }
    }

    /**
     * Returns the live list, so later loads change what callers already hold.
     */
    public List<IModel> getItems() {
        return items;
    }

    /**
     * Every request's subscription is added here so unsubscribeAll can cancel it; the composite is
     * created on first use.
     */
    public void addSubscription(Subscription subscription) {
        if (null == subscriptions) {
            subscriptions = new CompositeSubscription();
        }
        subscriptions.add(subscription);
    }

    /**
     * Cancels all pending requests, so those requests deliver nothing further to the callback.
     */
    public void onDestroy() {
        unsubscribeAll();
    }

    /**
     * Set to true before a reload so the next successful shared-handler response replaces items
     * instead of appending.
     */
    public void setRefreshing(boolean refreshing){
        this.refreshing = refreshing;
    }

    /**
     * CompositeSubscription.clear unsubscribes everything it holds but keeps the composite usable,
     * so new loads can be started afterwards.
     */
    public void unsubscribeAll() {
        if (null != subscriptions && subscriptions.hasSubscriptions()) {
            subscriptions.clear();
        }
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * loadType echoes the value of the load, or -1 for loads with no page type; loadComplete is
     * true when no further page is expected.
     */
    public interface LoadCallback {

        void onPageLoaded(int loadType, boolean loadComplete);

        void onLoadError(int loadType);
    }
}
