/*
 * Loads the diaries of one diary book, from local storage or from the server, and turns them into
 * a flat list of adapter items grouped under date headers. setDiaryBook must be called first; each
 * loader returns silently while no book is set. Both load paths end in buildItems, which rebuilds
 * the items list and signals the callback; failures go to onLoadError or to an empty page.
 * getSelectedDiaries reads the selection back from the same items list. deleteSelected sends the
 * selected diaries to a local delete or to one of two server endpoints, chosen by the book type.
 */
package com.elrebex.diary.presenter;

import android.text.TextUtils;

import com.elrebex.diary.api.ApiSubscriber;
import com.elrebex.diary.api.DiaryApiClient;
import com.elrebex.diary.manager.DiaryLocalLoader;
import com.elrebex.diary.material.data.PagedMaterialLoader;
import com.elrebex.diary.ui.material.MaterialEventListener;
import com.elrebex.diary.user.UserManager;
import com.elrebex.diary.util.ChineseDateUtil;
import com.elrebex.m_common.util.ToastUtil;
import com.elrebex.m_model.apiModel.BaseResponse;
import com.elrebex.m_model.model.DiaryBookDiaryDateModel;
import com.elrebex.m_model.model.DiaryBookDiaryModel;
import com.elrebex.m_model.model.DiaryBookDiarySpaceModel;
import com.elrebex.m_model.model.IModel;
import com.elrebex.m_model.model.diarybook.DiaryBookModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Uses the paged loader's items list, callback and subscription handling, but each successful
 * build replaces the whole list in one step instead of adding a page.
 */
public class DiaryBookDiaryPresenter extends PagedMaterialLoader {
    private DiaryBookModel diaryBook;
    /**
     * When true, diaries get model type 23 and spacer items between diaries of the same day. When
     * false, they get type 33 and no spacers. A change takes effect on the next buildItems.
     */
    private boolean grouped = true;

    public DiaryBookDiaryPresenter(LoadCallback callback) {
        super(callback);
    }

    public void setDiaryBook(DiaryBookModel diaryBook) {
        this.diaryBook = diaryBook;
    }

    /**
     * 加载日记本日记
     *
     * @param hidePrivate 是否隐藏私密日记
     */
    public void loadDiaryBookDiaries(boolean hidePrivate) {
        // Returns with no callback when no book is set or the user is not logged in, so the caller
        // must not wait for a result in those cases.
        if (diaryBook == null) {
            return;
        }
        if (!UserManager.getInstance().isLogin()) {
            return;
        }
        // Books of type 3 are read from local storage on an I/O thread, and hidePrivate is not
        // applied on this path.
        if (diaryBook.getDiaryBookType() == 3) {
            Subscription localSubscription = DiaryLocalLoader.loadLocalDiaryBooks().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<List<DiaryBookDiaryModel>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            // Both the error case and the empty-list case clear items before
                            // signalling, so a list left from an earlier load is not shown.
                            items.clear();
                            callback.onPageLoaded(-1, true);
                            ToastUtil.showToast(e.getMessage());
                        }

                        @Override
                        public void onNext(List<DiaryBookDiaryModel> list) {
                            handleList(list);
                        }

                        private void handleList(List<DiaryBookDiaryModel> list) {
                            if (list == null || list.isEmpty()) {
                                items.clear();
                                callback.onPageLoaded(-1, true);
                            } else {
                                buildItems(list);
                            }
                        }
                    });
            addSubscription(localSubscription);
            return;
        }
        Subscription subscription = DiaryApiClient.getInstance().fetchDiaryBookDiaries(diaryBook.getDiaryBookId()).subscribe(new ApiSubscriber<BaseResponse<List<DiaryBookDiaryModel>>>() {
            @Override
            public void onNext(BaseResponse<List<DiaryBookDiaryModel>> responseResult) {
                handleResponse(responseResult);
            }

            private void handleResponse(BaseResponse<List<DiaryBookDiaryModel>> responseResult) {
                if (responseResult == null || responseResult.getData() == null) {
                    callback.onLoadError(-1);
                    return;
                }

                List<DiaryBookDiaryModel> diaryList = responseResult.getData();
                // Removal walks from the last index down to 0, so each removal only shifts entries
                // already visited. Example: with three diaries where indexes 0 and 2 have type 3,
                // index 2 is removed, index 1 is kept, then index 0 is removed, leaving one diary.
                if (hidePrivate) {
                    int size = diaryList.size();
                    DiaryBookDiaryModel diaryBookDiaryModel;
                    for (int i = size - 1; i >= 0; i--) {
                        diaryBookDiaryModel = diaryList.get(i);
                        if (diaryBookDiaryModel.getType() == 3) {
                            diaryList.remove(diaryBookDiaryModel);
                        }
                    }
                }
                buildItems(diaryList);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                callback.onLoadError(-1);
            }
        });
        addSubscription(subscription);
    }

    /**
     * Uses the by-user endpoint and never filters private diaries. Unlike loadDiaryBookDiaries, it
     * does not check login.
     */
    public void loadPage() {
        if (diaryBook == null) {
            return;
        }

        Subscription subscription = DiaryApiClient.getInstance().fetchDiaryBookDiariesByUser(diaryBook.getDiaryBookId()).subscribe(new ApiSubscriber<BaseResponse<List<DiaryBookDiaryModel>>>() {
            @Override
            public void onNext(BaseResponse<List<DiaryBookDiaryModel>> responseResult) {
                handleResponse(responseResult);
            }

            private void handleResponse(BaseResponse<List<DiaryBookDiaryModel>> responseResult) {
                if (responseResult == null || responseResult.getData() == null) {
                    callback.onLoadError(-1);
                    return;
                }

                buildItems(responseResult.getData());
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                callback.onLoadError(-1);
            }
        });
        addSubscription(subscription);
    }

    /**
     * Each element must be a DiaryBookDiaryModel because of the cast, and each is stamped with the
     * book type before grouping. A diary whose date cannot be parsed is logged and dropped, so the
     * output can hold fewer diaries than the input.
     */
    private <T extends IModel> void buildItems(List<T> diaries) {
        if (diaryBook == null) {
            return;
        }
        // Reset before rebuilding so the paged loader no longer treats the list as being
        // refreshed.
        refreshing = false;
        items.clear();
        //按日期分组
        Map<String, List<DiaryBookDiaryModel>> dateArray = new LinkedHashMap<>();
        // A LinkedHashMap keeps the dates in the order their first diary appears in the input, so
        // groups follow the input order rather than being sorted.
        for (T item : diaries) {
            DiaryBookDiaryModel diary = (DiaryBookDiaryModel) item;
            diary.setDiaryBookType(diaryBook.getDiaryBookType());
            try {
                String date = diary.getPublishDatetime();
                if (TextUtils.isEmpty(date) || diary.restoreType == 1) {
                    //没有发布时间或restoreType为1时使用创建时间
                    String createTime = diary.getCreateDatetime();
                    date = createTime;
                }
                Calendar calendar = ChineseDateUtil.parseDateTime(date);
                StringBuffer sb = new StringBuffer();
                // The key is year-month-day, with the month counted from 1 and no zero padding. So
                // Calendar.MONTH 0 with day 5 gives a key ending in "-1-5", and two diaries on the
                // same day at different times share one key.
                sb.append(calendar.get(Calendar.YEAR)).append("-").append(calendar.get(Calendar.MONTH) + 1).append("-").append(calendar.get(Calendar.DAY_OF_MONTH));
                date = sb.toString();
                if (dateArray.containsKey(date)) {
                    dateArray.get(date).add(diary);
                } else {
                    List<DiaryBookDiaryModel> temp = new ArrayList<>();
                    temp.add(diary);
                    dateArray.put(date, temp);
                }
            } catch (Exception pe) {
                pe.printStackTrace();
            }
        }
        //遍历按日期分组日记的map
        for (String date : dateArray.keySet()) {
            // Example: a day with three diaries yields six items in grouped mode (date header,
            // first diary, spacer, second diary, spacer, last diary) and four items ungrouped. A
            // day with only one diary marks it as both first and last of the day.
            List<DiaryBookDiaryModel> diaryList = dateArray.get(date);
            if (diaryList != null) {
                DiaryBookDiaryDateModel dateModel = new DiaryBookDiaryDateModel();
                dateModel.setDate(date);
                items.add(dateModel);
                for (int i = 0; i < diaryList.size(); i++) {
                    IModel nextItem = diaryList.get(i);
                    if (i == 0) {
                        ((DiaryBookDiaryModel) nextItem).setFirstDiaryOfDay(true);
                    }
                    if (i == diaryList.size() - 1) {
                        ((DiaryBookDiaryModel) nextItem).setLastDiaryOfDay(true);
                    }
                    int modeType = isGrouped() ? 23 : 33;
                    ((DiaryBookDiaryModel) nextItem).setModelType(modeType);
                    items.add(nextItem);
                    // No spacer follows the last diary of a day, so the next date header comes
                    // right after it.
                    if (i != diaryList.size() - 1 && isGrouped()) {
                        items.add(new DiaryBookDiarySpaceModel());
                    }
                }
            }
        }
        // Signalled once after the whole list is rebuilt, even when every diary was dropped by a
        // date parse failure.
        callback.onPageLoaded(-1, true);
    }

    /**
     * 获取选择的日记
     */
    public List<DiaryBookDiaryModel> getSelectedDiaries() {
        // Looks only at diary items, skipping headers and spacers, and keeps list order. Returns
        // an empty list, never null, when nothing is selected.
        List<DiaryBookDiaryModel> list = new ArrayList<>();
        DiaryBookDiaryModel diary;
        for (IModel item : items) {
            if (item instanceof DiaryBookDiaryModel) {
                diary = (DiaryBookDiaryModel) item;
                if (diary.isSelect()) {
                    list.add(diary);
                }
            }
        }
        return list;
    }

    /**
     * 删除选择的日记
     */
    public void deleteSelected(final MaterialEventListener listener) {
        // With nothing selected, the listener gets NONE_SELECTED_DIARY and no request is made.
        // With no current user, the method returns without any event.
        final List<DiaryBookDiaryModel> diaries = getSelectedDiaries();
        if (diaries == null || diaries.size() == 0) {
            listener.logEvent("NONE_SELECTED_DIARY");
            return;
        }
        //未登录
        if (currentUserId == 0) {
            return;
        }
        // doOnSubscribe logs DELETE_DIARY when the request starts. Success logs it again with the
        // deleted count from the response, and a non-200 status or an error logs it as an error.
        // Items are not removed from the list here.
        Subscription subscription = buildDeleteRequest(diaries).doOnSubscribe(new Action0() {
            @Override
            public void call() {
                listener.logEvent("DELETE_DIARY");
            }
        }).subscribe(new ApiSubscriber<BaseResponse<Integer>>() {
            @Override
            public void onNext(BaseResponse<Integer> response) {
                handleResponse(response);
            }

            private void handleResponse(BaseResponse<Integer> response) {
                if (response == null) {
                    return;
                }
                if (response.getStatus() == 200) {
                    listener.logEventWithData("DELETE_DIARY", response.getData());
                } else {
                    listener.logError("DELETE_DIARY");
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                listener.logError("DELETE_DIARY");
            }
        });
        addSubscription(subscription);
    }

    /**
     * Local books (type 3) delete on the device. Other books send the selected ids as a JSON array
     * string; for example, ids 7 and 9 become "[7,9]". Type 2 goes to fetchCount with only the
     * ids, and every other type goes to checkState with the current user id as well.
     */
    private Observable<BaseResponse<Integer>> buildDeleteRequest(final List<DiaryBookDiaryModel> diaries) {
        if (diaryBook.getDiaryBookType() == 3) {
            return deleteLocalDiaries(diaries);
        }
        JSONArray diaryArray = new JSONArray();
        for (DiaryBookDiaryModel diary : diaries) {
            diaryArray.put(diary.getDiaryId());
        }
        if (diaryBook.getDiaryBookType() == 2) {
            return DiaryApiClient.getInstance().fetchCount(diaryArray.toString());
        }
        return DiaryApiClient.getInstance().checkState(currentUserId, diaryArray.toString());
    }


    /**
     * 删除本地日记
     */
    private Observable<BaseResponse<Integer>> deleteLocalDiaries(final List<DiaryBookDiaryModel> diaries) {
        // Wraps the local deletes in an observable that emits one built response, so the caller
        // handles local and server deletes the same way. Deletion runs on an I/O thread and the
        // response arrives on the main thread.
        return Observable.create(new Action1<Emitter<BaseResponse<Integer>>>() {
            @Override
            public void call(Emitter<BaseResponse<Integer>> emitter) {
                emitDeletes(emitter);
            }

            private void emitDeletes(Emitter<BaseResponse<Integer>> emitter) {
                for (DiaryBookDiaryModel diary : diaries) {
                    DiaryLocalLoader.deleteLocalDiary(diary);
                }
                // Status 200 and the data count are set by hand; the count is the number of
                // diaries passed in, not a count of confirmed deletions.
                BaseResponse<Integer> response = new BaseResponse<>();
                response.setStatus(200);
                response.setData(diaries.size());
                emitter.onNext(response);
                emitter.onCompleted();
            }
        }, Emitter.BackpressureMode.NONE).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public boolean isGrouped() {
        return grouped;
    }

    public void setGrouped(boolean grouped) {
        this.grouped = grouped;
    }
}
