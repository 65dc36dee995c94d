/*
 * Loads pages of push messages of one type into a shared list for a paged view. init must run
 * first, since it is the only place view and type are set. Each response is checked, appended and
 * reported to the view as an inserted range with an all-loaded flag. Failures instead report to
 * the view that the page finished loading.
 */
package com.elrebex.diary.presenter;

import com.elrebex.diary.api.ApiSubscriber;
import com.elrebex.diary.api.DiaryApiClient;
import com.elrebex.diary.listener.PageLoadListener;
import com.elrebex.m_model.apiModel.BaseResponse;
import com.elrebex.m_model.model.IModel;
import com.elrebex.m_model.model.PushMessageModel;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class PushMessagePresenter extends RxPresenter {
    private PageLoadListener view;
    private int type;

    private List<IModel> messages = new ArrayList<>();

    public void init(PageLoadListener view, int type) {
        this.view = view;
        this.type = type;
    }

    public void loadMessages(final int page, int pageSize) {
        Subscription subscription = DiaryApiClient.getInstance().fetchPushMessages(page, pageSize, type)
                .subscribe(new ApiSubscriber<BaseResponse<List<PushMessageModel>>>() {
                    @Override
                    public void onNext(BaseResponse<List<PushMessageModel>> response) {
                        // Failed responses and null lists go through onError, so the view's
                        // loading state is still reset for that page.
                        if (null == response || !response.isSucceed()) {
                            onError(new Throwable("response error"));
                            return;
                        }

                        List<PushMessageModel> messages2 = response.getData();
                        if (null == messages2) {
                            onError(new Throwable("response error"));
                            return;
                        }

                        if (page == 1) {
                            messages.clear();
                        }
                        // Start of the new block, taken after page 1 may have cleared the list, so
                        // the view inserts at the right index.
                        int position = messages.size();
                        messages.addAll(messages2);

                        // Example: three pages of 20 with a total of 55 gives 60 >= 55, so loading
                        // stops. Messages are appended; the list is cleared when page 1 is loaded.
                        boolean allLoaded = (messages.size() >= response.getTotalNum());

                        view.onDataLoaded(page, position, messages2.size(), allLoaded);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.onLoadingStateChanged(page);
                    }
                });
        addSubscription(subscription);
    }

    public List<IModel> getMessages() {
        return messages;
    }
}
