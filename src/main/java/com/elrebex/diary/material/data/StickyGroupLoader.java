/*
 * Pages sticker groups into the shared items list. When a recommended list has been set, it drops
 * server groups already in that list and, on the first page, puts the recommended groups at the
 * front. setRecommendedGroups must be called before a load for this filtering to apply; without
 * it, pages are appended as received.
 */
package com.elrebex.diary.material.data;

import com.elrebex.diary.api.ApiSubscriber;
import com.elrebex.diary.api.DiaryApiClient;
import com.elrebex.m_model.apiModel.BaseResponse;
import com.elrebex.m_model.materialModel.StickyGroupModel;

import java.util.List;

public class StickyGroupLoader extends PagedMaterialLoader {
    /**
     * Null until set; once set, its ids filter every page and its models are marked and inserted
     * on page 1.
     */
    private List<StickyGroupModel> recommendedGroups;

    public StickyGroupLoader(LoadCallback callback) {
        super(callback);
    }

    public void loadStickyGroups(final int loadType, int pageSize) {
        addSubscription(DiaryApiClient.getInstance().fetchStickyGroups(loadType, pageSize)
                .subscribe(new ApiSubscriber<BaseResponse<List<StickyGroupModel>>>() {

                    @Override
                    public void onNext(BaseResponse<List<StickyGroupModel>> response) {
                        handleResponse(response);
                    }

                    private void handleResponse(BaseResponse<List<StickyGroupModel>> response) {
                        mergeStickyGroups(loadType, response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        notifyError(loadType);
                    }
                }));
    }

    /**
     * Unlike the base handlers, this never clears items, ignores isSucceed() and refreshing, and
     * returns without any callback when the response or its data list is null or empty.
     */
    private void mergeStickyGroups(int loadType, BaseResponse<List<StickyGroupModel>> response) {
        if (null == response) {
            return;
        }
        List<StickyGroupModel> stickyGroupModelList = response.getData();
        if (null == stickyGroupModelList || stickyGroupModelList.size() == 0) {
            return;
        }
        if (null == recommendedGroups) {
            items.addAll(stickyGroupModelList);
        } else {
            // 删除推荐表情包列表中已经存在的表情
            for (StickyGroupModel model : stickyGroupModelList) {
                boolean exist = false;
                for (StickyGroupModel recommendedGroup : recommendedGroups) {
                    // Groups match by sticky group id alone, so a server copy of a recommended
                    // group is dropped even if its other fields differ.
                    if (model.getStickyGroupId() == recommendedGroup.getStickyGroupId()) {
                        exist = true;
                        break;
                    }
                }
                if (!exist) {
                    items.add(model);
                }
            }
            // 如果是第一页
            if (loadType == 1) {
                // 将推荐表情群组加到服务器返回表情群组列表最前面
                for (StickyGroupModel model : recommendedGroups) {
                    // Marks the caller's own model objects, so the flag stays set on the list
                    // passed to setRecommendedGroups.
                    model.setRecommend(true);
                    // Inserting each one at index 0 reverses their order: recommended [A, B] ends
                    // up as B, A ahead of the server's groups.
                    items.add(0, model);
                }
            }
        }
        // The count includes any recommended groups inserted above and excludes the server groups
        // that were dropped.
        boolean loadComplete = items.size() == response.getTotalNum() || response.getTotalNum() == 0 || loadType == -1;
        callback.onPageLoaded(loadType, loadComplete);
    }

    /**
     * Keeps the caller's list by reference; it is read on every later page.
     */
    public void setRecommendedGroups(List<StickyGroupModel> recommendedGroups) {
        this.recommendedGroups = recommendedGroups;
    }
}
