/*
 * Keeps the signed-in user's diary book list in a process-wide singleton and tells registered
 * DiaryBookListener objects whenever it changes. fetchBooksAndNotify replaces the list from the
 * server, and deleteBook removes a book after the server confirms the delete. saveBook writes an
 * optional custom cover to a fixed file off the main thread, sends the book to the server and then
 * refetches the list. Each of the three request kinds keeps its own Subscription, and starting one
 * cancels the previous request of the same kind; reset drops all listeners and cancels all three.
 */
package com.elrebex.diary.manager;

import android.os.Bundle;

import com.elrebex.diary.DiaryApplication;
import com.elrebex.diary.R;
import com.elrebex.diary.analytics.AnalyticsUtil;
import com.elrebex.diary.api.ApiSubscriber;
import com.elrebex.diary.api.DiaryApiClient;
import com.elrebex.diary.ui.material.MaterialEventListener;
import com.elrebex.diary.user.UserManager;
import com.elrebex.m_common.util.BitmapUtil;
import com.elrebex.m_common.util.FileUtil;
import com.elrebex.m_common.util.StoragePaths;
import com.elrebex.m_model.apiModel.BaseResponse;
import com.elrebex.m_model.model.DiaryBookCoverModel;
import com.elrebex.m_model.model.UserInfo;
import com.elrebex.m_model.model.diarybook.DiaryBookModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Emitter;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 日记本管理器
 */
public class DiaryBookManager {
    /**
     * Built-in books with ids and types 0, 1 and 2 and local cover drawables, created once at
     * class load; they are flagged isLocalBook, which filterBooks skips.
     */
    public static List<DiaryBookModel> presetBooks = new ArrayList<>();
    /**
     * Fetched books of the current user: replaced by each successful fetch, emptied when logged
     * out, and shortened by deleteBook.
     */
    private List<DiaryBookModel> books;
    private List<DiaryBookListener> listeners = new ArrayList<>();
    private Subscription refreshSubscription;
    private Subscription deleteSubscription;
    /**
     * Holds the saveBook chain; cancelSave unsubscribes and clears it.
     */
    private Subscription loadSubscription;

    static {
        //预设日记本列表
        DiaryBookModel publicBuiltInDiaryBook = new DiaryBookModel();
        // Titles come from string resources through the application context, so this class must
        // not load before that context is available.
        publicBuiltInDiaryBook.setDiaryBookTitle(DiaryApplication.getContext().getString(R.string.public_diary_book));
        publicBuiltInDiaryBook.setIsSystem(1);
        publicBuiltInDiaryBook.setDiaryBookId(0L);
        publicBuiltInDiaryBook.setDiaryBookType(0);
        publicBuiltInDiaryBook.setLocalDiaryBookCoverId(R.drawable.my_picture_publicbooks);
        publicBuiltInDiaryBook.isLocalBook = true;

        DiaryBookModel privateBuiltInDiaryBook = new DiaryBookModel();
        privateBuiltInDiaryBook.setLocalDiaryBookCoverId(R.drawable.my_picture_privatebooks);
        privateBuiltInDiaryBook.setIsSystem(1);
        privateBuiltInDiaryBook.setDiaryBookTitle(DiaryApplication.getContext().getString(R.string.private_diary_book));
        privateBuiltInDiaryBook.setDiaryBookId(1L);
        privateBuiltInDiaryBook.setDiaryBookType(1);
        privateBuiltInDiaryBook.isLocalBook = true;

        DiaryBookModel collectBuiltInDiaryBook = new DiaryBookModel();
        collectBuiltInDiaryBook.setLocalDiaryBookCoverId(R.drawable.my_picture_collectedbooks);
        collectBuiltInDiaryBook.setIsSystem(1);
        collectBuiltInDiaryBook.setDiaryBookTitle(DiaryApplication.getContext().getString(R.string.collect_diary_book));
        collectBuiltInDiaryBook.setDiaryBookId(2L);
        collectBuiltInDiaryBook.setDiaryBookType(2);
        collectBuiltInDiaryBook.isLocalBook = true;

        presetBooks.add(publicBuiltInDiaryBook);
        presetBooks.add(privateBuiltInDiaryBook);
        presetBooks.add(collectBuiltInDiaryBook);
    }

    private DiaryBookManager() {
        if (books == null) {
            books = new ArrayList<>();
        }
    }

    public void fetchBooks() {
        // Action 1 is the plain refresh code; saveBook passes 2 after creating a book.
        fetchBooksAndNotify(1, null);
    }

    public void fetchBooksForAction(int action) {
        fetchBooksAndNotify(action, null);
    }

    public void fetchBooksAndNotify(int action, Bundle bundle) {
        // Cancels any fetch already in flight, so an older response cannot overwrite the newer
        // list or notify listeners twice.
        cancelFetch();

        if (UserManager.getInstance().isLogin()) {
            UserInfo user = UserManager.getInstance().getUserInfo();
            // retry(5L) resubscribes up to five more times after an error before the ApiSubscriber
            // receives it.
            refreshSubscription = DiaryApiClient.getInstance().fetchDiaryBooks(user.getId())
                    .retry(5L)
                    .subscribe(new ApiSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            handleBooks((BaseResponse<List<DiaryBookModel>>) o);
                        }

                        public void handleBooks(BaseResponse<List<DiaryBookModel>> resp) {
                            // A null response or null data leaves both the list and the listeners
                            // untouched.
                            if (resp == null || resp.getData() == null) {
                                return;
                            }

                            // Replaces the list rather than merging, so books missing from the
                            // response disappear; each model gets the current user attached.
                            books.clear();
                            for (DiaryBookModel model : resp.getData()) {
                                model.setUser(UserManager.getInstance().getUserInfo());
                                books.add(model);
                            }

                            // The action and bundle given by the caller pass through unchanged to
                            // every listener.
                            for (DiaryBookListener listener : listeners) {
                                listener.onBooksChanged(action, bundle);
                            }
                        }
                    });
        } else {
            // When logged out, the list is emptied and listeners are told synchronously with the
            // same action.
            books.clear();
            for (DiaryBookListener listener : listeners) {
                listener.onBooksChanged(action, bundle);
            }
        }
    }

    public void addListener(DiaryBookListener listener) {
        // Duplicate registration is ignored, so each listener is notified once per change.
        if (listeners.contains(listener)) {
            return;
        }

        listeners.add(listener);
    }

    public void removeListener(DiaryBookListener listener) {
        if (!listeners.contains(listener)) {
            return;
        }

        listeners.remove(listener);
    }

    public void clearListeners() {
        listeners.clear();
    }

    public List<DiaryBookModel> getAllBooks() {
        // Returns the shared static preset list itself, not the fetched books, so a caller that
        // modifies it changes it for every caller.
        return presetBooks;
    }

    public List<DiaryBookModel> getUserBooks() {
        return filterBooks(false, false);
    }

    /**
     * Builds a new list from books, always leaving out local books and optionally leaving out type
     * 2 or type 3 entries. Example: with fetched types 0, 2 and 3, filterBooks(true, false)
     * returns the type 0 and type 3 books.
     */
    public List<DiaryBookModel> filterBooks(boolean skipCollected, boolean skipFolio) {
        List<DiaryBookModel> res = new ArrayList<>();

        for (DiaryBookModel book : books) {
            if (book.isLocalBook) {
                continue;
            }

            if (skipCollected && book.getDiaryBookType() == 2) {
                continue;
            }

            if (skipFolio && book.getDiaryBookType() == 3) {
                continue;
            }

            res.add(book);
        }
        return res;
    }

    public static DiaryBookManager getInstance() {
        return DiaryBookManagerHolder.instance;
    }

    public void reset() {
        // Drops listeners and cancels all three request kinds; the fetched book list itself is
        // kept.
        clearListeners();
        cancelAll();
    }

    public void deleteBook(final long bookId, final MaterialEventListener listener) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        // Without a user nothing is sent and the listener gets no callback.
        if (userInfo == null) {
            return;
        }

        // Only one delete runs at a time; a second call cancels the first before its result
        // arrives.
        cancelDelete();
        deleteSubscription = DiaryApiClient.getInstance().requestRaw(userInfo.getId(), bookId)
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Logged when the request is subscribed, before any network result.
                        listener.logEvent("DELETE_DIARY_BOOK");
                    }
                })
                .subscribe(new ApiSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleDeleteResult((ResponseBody) o);
                    }

                    public void handleDeleteResult(ResponseBody resp) {
                        boolean success = false;
                        try {
                            if (resp != null) {
                                // The raw body is parsed by hand; success requires a status field
                                // whose text parses to 200.
                                String strData = resp.string();
                                JSONObject jsonObj = new JSONObject(strData);

                                int status = Integer.parseInt(jsonObj.optString("status"));
                                if (status == 200) {
                                    success = true;
                                }
                            }
                        } catch (JSONException e) {
                            // A JSON or read failure counts as a failed delete and leads to
                            // logError below.
                            e.printStackTrace();
                            success = false;
                        } catch (IOException e) {
                            e.printStackTrace();
                            success = false;
                        }

                        if (success) {
                            // Removes only the first book with a matching id; the loop stops right
                            // after the remove, so the index shift cannot skip an element.
                            for (int i = 0; i < books.size(); i++) {
                                DiaryBookModel book = books.get(i);
                                if (bookId == book.getDiaryBookId()) {
                                    books.remove(i);
                                    break;
                                }
                            }

                            listener.logEventWithData("DELETE_DIARY_BOOK");
                            // This loop variable shadows the MaterialEventListener parameter; it
                            // walks the DiaryBookListener list and sends action 1 with no bundle.
                            for (DiaryBookListener listener : listeners) {
                                listener.onBooksChanged(1, null);
                            }
                        } else {
                            listener.logError("DELETE_DIARY_BOOK");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base ApiSubscriber handling runs first, and then the delete is
                        // logged as an error.
                        super.onError(e);
                        listener.logError("DELETE_DIARY_BOOK");
                    }
                });
    }

    public void saveBook(final DiaryBookModel model, final DiaryBookCoverModel cover, final MaterialEventListener listener) {
        // A new save cancels the previous one, including its server request.
        cancelSave();

        listener.logEvent("SAVE_DIARY_BOOK");

        loadSubscription = Observable.create(new Action1<Emitter<DiaryBookModel>>() {
            @Override
            public void call(Emitter<DiaryBookModel> emitter) {
                // Runs on a new thread because saveBitmap does file IO; the model is changed in
                // place, so the caller's object carries the cover file id and local cover path
                // afterwards.
                model.setDiaryBookCoverFileId(cover.getFileId());

                //如果有本地自定义的日记本封面，将日记本封面暂时保存到我们约定的路径里
                if (cover.getCustomizeCover() != null) {
                    // Every save writes to the same cover path, which is why only one save chain
                    // is kept alive through cancelSave.
                    BitmapUtil.saveBitmap(cover.getCustomizeCover(), StoragePaths.getCoverPath(), false, 90);
                    //将处理好的日记本封面路径保存在模型里
                    model.setLocalCoverPath(StoragePaths.getCoverPath());
                }

                emitter.onNext(model);
                emitter.onCompleted();
            }
        }, Emitter.BackpressureMode.NONE)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                    }
                })
                .flatMap(new Func1<DiaryBookModel, Observable<ResponseBody>>() {
                    @Override
                    public Observable<ResponseBody> call(DiaryBookModel diaryBookModel) {
                        // This function runs on the main thread after observeOn, and the
                        // Observable it returns supplies the server response passed to
                        // handleSaveResult.
                        return createBook(diaryBookModel);
                    }


                    public Observable<ResponseBody> createBook(DiaryBookModel model) {
                        return DiaryApiClient.getInstance().createDiaryBook(model);
                    }
                })
                .subscribe(new ApiSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleSaveResult((ResponseBody) o);
                    }

                    public void handleSaveResult(ResponseBody resp) {
                        listener.logEventWithData("SAVE_DIARY_BOOK");

                        long bookId = model.getDiaryBookId();
                        Bundle bundle = new Bundle();
                        bundle.putString("EXTRA_DIARY_BOOK_NAME", model.getDiaryBookTitle());

                        // An id of 0 means a new book: analytics records the creation, passing
                        // true when the type is 0, and listeners get action 2 instead of 1,
                        // together with the title in the bundle.
                        if (model.getDiaryBookId() == 0) {
                            AnalyticsUtil.trackDiaryBookCreated(model.getDiaryBookType() == 0);
                        }

                        // Refetches the whole list instead of inserting the model locally, so
                        // listeners see the server's copy; this also cancels any fetch in flight.
                        fetchBooksAndNotify(bookId == 0 ? 2 : 1, bundle);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        listener.logError("SAVE_DIARY_BOOK");
                    }

                    @Override
                    public void onCompleted() {
                        // The temporary cover is deleted only on normal completion; after an error
                        // the file stays at the cover path until a later save completes.
                        super.onCompleted();

                        //删除之前保存的日记本封面
                        FileUtil.deleteFile(StoragePaths.getCoverPath());
                    }
                });
    }

    public void cancelSave() {
        // Unsubscribes only a live subscription and then drops the reference, so repeated calls do
        // nothing more.
        if (loadSubscription != null && !loadSubscription.isUnsubscribed()) {
            loadSubscription.unsubscribe();
        }

        loadSubscription = null;
    }

    public void cancelDelete() {
        // Same pattern as cancelSave, applied to the delete request.
        if (deleteSubscription != null && !deleteSubscription.isUnsubscribed()) {
            deleteSubscription.unsubscribe();
        }

        deleteSubscription = null;
    }

    public void cancelFetch() {
        // Same pattern again, for the list fetch.
        if (refreshSubscription != null && !refreshSubscription.isUnsubscribed()) {
            refreshSubscription.unsubscribe();
        }

        refreshSubscription = null;
    }

    private void cancelAll() {
        cancelSave();
        cancelDelete();
        cancelFetch();
    }

    public interface DiaryBookListener {
        /**
         * action is 1 for a refresh, a delete or an edited book, 2 after a new book, or whatever
         * value was given to fetchBooksForAction; bundle may be null.
         */
        void onBooksChanged(int action, Bundle bundle);
    }

    private static class DiaryBookManagerHolder {
        /**
         * Created on the first getInstance call through class loading, once per process.
         */
        private static final DiaryBookManager instance = new DiaryBookManager();
    }
}
