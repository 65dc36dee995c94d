/*
 * Keeps per-category lists of long ids from two API calls: fetchUserIds fills the primary map and
 * fetchFollowIds fills the secondary map. Registered listeners are told each time a list is stored
 * or grown. The fire-and-forget fetches run only for a logged-in user, retry up to three times,
 * and go into one composite subscription that release() clears along with both maps. Callers
 * either trigger loads through the request, fetch, refresh and ensure methods and react in
 * IdListListener callbacks, or subscribe to the observable getters, which answer from the map when
 * a list is already held.
 */
package com.elrebex.diary.manager;

import com.elrebex.diary.api.DiaryApiClient;
import com.elrebex.diary.user.UserManager;
import com.elrebex.m_model.apiModel.BaseResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class MaterialIdCache
{
    /**
     * Created on the first getInstance call; every caller then shares its maps, listeners and
     * subscriptions.
     */
    private static MaterialIdCache instance;

    public static MaterialIdCache getInstance()
    {
        if(instance == null)
        {
            instance = new MaterialIdCache();
        }
        return instance;
    }

    /**
     * Category to id list from fetchUserIds; a missing key means "not loaded yet", which
     * ensureIds, addPrimaryId and getPrimaryIdsObservable all rely on.
     */
    private HashMap<String, List<Long>> primaryIds = new HashMap<>();
    /**
     * Category to id list from fetchFollowIds, with the same missing-key meaning as primaryIds.
     */
    private HashMap<String, List<Long>> secondaryIds = new HashMap<>();

    /**
     * Created by the first addSubscription; release() calls clear(), which unsubscribes pending
     * fetches but leaves the composite usable for later ones.
     */
    protected CompositeSubscription subscriptions;

    public List<IdListListener> listeners = new ArrayList<>();
    /**
     * A listener already present is ignored, so each listener gets each notification once.
     */
    public void addListener(IdListListener listener)
    {
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
    }

    public void removeListener(IdListListener listener)
    {
        if (!listeners.contains(listener)) {
            return;
        }
        listeners.remove(listener);
    }

    /**
     * Returns null for a category never loaded, not an empty list.
     */
    public List<Long> getPrimaryIds(String category) {
        return primaryIds.get(category);
    }

    public List<Long> getSecondaryIds(String category) {
        return secondaryIds.get(category);
    }

    /**
     * The tag given to a fetch comes back unchanged, so a caller can match callbacks to its own
     * request; the request, observable and add paths always pass 0.
     */
    public interface IdListListener
    {
        void onPrimaryIdsLoaded(String category, List<Long> ids, int tag);
        void onSecondaryIdsLoaded(String category, List<Long> ids, int tag);
    }

    public void requestSecondaryIds(final String category)
    {
        // Tag 0 marks an untagged request.
        fetchSecondaryIds(category, 0);
    }

    /**
     * When no user is logged in this returns at once, so listeners get no callback at all.
     */
    public void fetchSecondaryIds(final String category, final int tag) {
        if(!UserManager.getInstance().isLoggedIn()){
            return;
        }

        // retry(3L) resubscribes up to three more times after an error before onError just logs
        // it; the subscription is kept so release() can cancel it.
        addSubscription(DiaryApiClient.getInstance().fetchFollowIds(category)
                .retry(3L)
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    // Not an override: onNext casts the raw item and routes it here. A null
                    // response or null data leaves both the cache and the listeners untouched.
                    public void handleResponse(BaseResponse<List<Long>> response)
                    {

                        if (response == null || response.getData() == null)
                        {
                            return;
                        }

                        List<Long> ids = response.getData();
                        // Any earlier list for the category is replaced before listeners run, so a
                        // listener reading getSecondaryIds sees the new list.
                        secondaryIds.put(category, ids);
                        for (IdListListener listener : listeners)
                        {
                            listener.onSecondaryIdsLoaded(category, ids, tag);
                        }

                    }

                    @Override
                    public void onNext(Object o) {
                        handleResponse((BaseResponse) o);
                    }
                }));
    }

    public void requestPrimaryIds(final String category)
    {
        fetchPrimaryIds(category, 0);
    }

    /**
     * Same flow as fetchSecondaryIds, but against fetchUserIds, the primary map and
     * onPrimaryIdsLoaded.
     */
    public void fetchPrimaryIds(final String category, final int tag) {
        if(!UserManager.getInstance().isLoggedIn()){
            return;
        }

        addSubscription(DiaryApiClient.getInstance().fetchUserIds(category)
                .retry(3L)
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    public void handleResponse(BaseResponse<List<Long>> response)
                    {

                        if (response == null || response.getData() == null)
                        {
                            return;
                        }

                        List<Long> ids = response.getData();
                        primaryIds.put(category, ids);
                        for (IdListListener listener : listeners)
                        {
                            listener.onPrimaryIdsLoaded(category, ids, tag);
                        }

                    }

                    @Override
                    public void onNext(Object o) {
                        handleResponse((BaseResponse) o);
                    }
                }));
    }

    public void refreshAllIds(final String category)
    {

        refreshIds(category, 0);

    }

    /**
     * Starts both fetches independently, and nothing orders their two callbacks; each stores its
     * list whole, replacing the old one.
     */
    public void refreshIds(final String category, final int tag)
    {

        fetchSecondaryIds(category, tag);
        fetchPrimaryIds(category, tag);

    }

    /**
     * Fetches only lists whose key is absent, so a held list, even an empty one, is not fetched
     * again; while logged out neither fetch runs.
     */
    public void ensureIds(final String category) {
        if (!primaryIds.containsKey(category)) {
            requestPrimaryIds(category);
        }
        if (!secondaryIds.containsKey(category)) {
            requestSecondaryIds(category);
        }
    }

    /**
     * With a held list, it emits that list straight away. Otherwise it calls fetchUserIds with no
     * login check and no retry. A non-null result is stored and broadcast with tag 0. When the
     * response or its data is null, it emits null and stores nothing, so a later call fetches
     * again.
     */
    public Observable<List<Long>> getPrimaryIdsObservable(final String category) {
        final List<Long> ids = primaryIds.get(category);
        if (ids == null) {
            return DiaryApiClient.getInstance().fetchUserIds(category).flatMap(new Func1<BaseResponse<List<Long>>, Observable<List<Long>>>() {
                @Override
                public Observable<List<Long>> call(final BaseResponse<List<Long>> response) {
                    // This block runs once per response, when flatMap subscribes to the inner
                    // observable, so the store and the notifications happen on whatever thread
                    // delivers the response.
                    return Observable.create(new Action1<Emitter<List<Long>>>() {
                        @Override
                        public void call(Emitter<List<Long>> listEmitter) {
                            List<Long> idList;
                            if(response == null || response.getData() == null){
                                idList = null;
                            }else {
                                idList = response.getData();
                                primaryIds.put(category, idList);
                                for (IdListListener listener : listeners) {
                                    listener.onPrimaryIdsLoaded(category, idList, 0);
                                }
                            }

                            listEmitter.onNext(idList);
                        }
                    }, Emitter.BackpressureMode.NONE);
                }
            });
        }
        else
        {
            return Observable.create(new Action1<Emitter<List<Long>>>() {
                @Override
                public void call(Emitter<List<Long>> listEmitter) {
                    listEmitter.onNext(ids);
                }
            }, Emitter.BackpressureMode.NONE);
        }
    }

    /**
     * Same flow as getPrimaryIdsObservable, using fetchFollowIds, the secondary map and
     * onSecondaryIdsLoaded.
     */
    public Observable<List<Long>> getSecondaryIdsObservable(final String category) {
        final List<Long> ids = secondaryIds.get(category);
        if (ids == null) {
            return DiaryApiClient.getInstance().fetchFollowIds(category).flatMap(new Func1<BaseResponse<List<Long>>, Observable<List<Long>>>() {
                @Override
                public Observable<List<Long>> call(final BaseResponse<List<Long>> response) {
                    return Observable.create(new Action1<Emitter<List<Long>>>() {
                        @Override
                        public void call(Emitter<List<Long>> listEmitter) {
                            List<Long> idList;
                            if(response == null || response.getData() == null){
                                idList = null;
                            }else {
                                idList = response.getData();
                                secondaryIds.put(category, idList);
                                for (IdListListener listener : listeners) {
                                    listener.onSecondaryIdsLoaded(category, idList, 0);
                                }
                            }

                            listEmitter.onNext(idList);
                        }
                    }, Emitter.BackpressureMode.NONE);
                }
            });
        }
        else
        {
            BaseResponse<List<Long>> response = new BaseResponse<>();
            response.setData(ids);
            return Observable.create(new Action1<Emitter<List<Long>>>() {
                @Override
                public void call(Emitter<List<Long>> listEmitter) {
                    listEmitter.onNext(ids);
                }
            }, Emitter.BackpressureMode.NONE);
        }
    }

    protected void addSubscription(Subscription mSubscription) {
        if(subscriptions == null) {
            subscriptions = new CompositeSubscription();
        }

        subscriptions.add(mSubscription);
    }

    /**
     * Pending fetches are cancelled and both maps emptied, so the next ensureIds or observable
     * call fetches again; registered listeners stay.
     */
    public void release() {
        if(subscriptions != null) {
            subscriptions.clear();
        }

        primaryIds.clear();
        secondaryIds.clear();
    }

    /**
     * With no held list the id is not stored: the call only starts a fetch, whose result then
     * replaces the list. With a held list the id is appended if absent, and listeners are notified
     * with tag 0 either way, e.g. adding 5 to [3, 5] changes nothing but still notifies.
     */
    public void addPrimaryId(String category, long pageId)
    {
        List<Long> ids = primaryIds.get(category);
        if (ids == null)
        {
            requestPrimaryIds(category);
            return;
        }

        if (!ids.contains(pageId))
        {
            ids.add(pageId);
        }

        for (IdListListener listener : listeners)
        {
            listener.onPrimaryIdsLoaded(category, ids, 0);
        }
    }

    /**
     * Secondary-map counterpart of addPrimaryId, with the same rules.
     */
    public void addSecondaryId(String category, long pageId)
    {
        List<Long> ids = secondaryIds.get(category);
        if (ids == null)
        {
            requestSecondaryIds(category);
            return;
        }

        if (!ids.contains(pageId))
        {
            ids.add(pageId);
        }

        for (IdListListener listener : listeners)
        {
            listener.onSecondaryIdsLoaded(category, ids, 0);
        }
    }
}
