/*
 * Shows the search screen's hot tags and saved search history, and turns taps and the keyboard's
 * search action into searches on the host SearchActivity. initData subscribes to the hot-tag
 * request, and that subscription first loads the stored history into the list and schedules the
 * keyboard. When the tags arrive, the item list is rebuilt with the tag block first and the
 * history rows after it. Each search or history delete reorders or trims mHistoryList, rebuilds
 * the list and writes a copy of the history to UserManager on a background thread.
 */
package com.elrebex.diary.fragment;

import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.elrebex.diary.R;
import com.elrebex.diary.activity.SearchActivity;
import com.elrebex.diary.adapter.SearchHistoryAdapter;
import com.elrebex.diary.api.ApiSubscriber;
import com.elrebex.diary.api.DiaryApiClient;
import com.elrebex.diary.ui.base.FlowLayout;
import com.elrebex.diary.user.HistoryInfo;
import com.elrebex.diary.user.UserManager;
import com.elrebex.m_model.apiModel.CommonMaterialResponse;
import com.elrebex.m_model.model.HotTagModel;
import com.elrebex.m_model.model.IModel;
import com.elrebex.m_model.model.SearchHistoryModel;
import com.elrebex.m_model.model.SearchSuggestModel;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 搜索历史以及推荐关键字
 */

public class SearchSuggestFragment extends BaseFragment implements View.OnClickListener, SearchHistoryAdapter.OnSearchHistoryListener
{
    /**
     * Search box; doSearch writes the chosen keyword back into it, and its text watcher toggles
     * the clear icon.
     */
    private EditText mSearchEditText;
    private View mClearView;
    private RecyclerView mSearchHistoryView;
    private TextView mCancelView;

    private SearchActivity mSearchActivity;

    /**
     * Search history, newest first. addHistory inserts at index 0, and a copy of this list is
     * handed to the background save.
     */
    private List<String> mHistoryList = new ArrayList<>();
    /**
     * Backing list for the RecyclerView adapter, shared by reference. When it is rebuilt it holds
     * the SearchSuggestModel, if any, at index 0, followed by one SearchHistoryModel per history
     * entry.
     */
    private List<IModel> mItemList = new ArrayList<>();
    /**
     * Reused across hot-tag responses and set to null when a response has no tags, which drops the
     * tag block from the list.
     */
    private SearchSuggestModel mSearchSuggestModel;

    @Override
    public int getLayoutId()
    {
        return R.layout.fragment_search_suggest;
    }

    @Override
    public void initViews()
    {
        mSearchEditText = findView(R.id.et_search);
        mSearchHistoryView = findView(R.id.rv_search_history);
        mClearView = findView(R.id.iv_clear);
        mCancelView = findView(R.id.tv_cancel);

        mSearchHistoryView.setLayoutManager(new LinearLayoutManager(getContext()));
        SearchHistoryAdapter searchHistoryAdapter = new SearchHistoryAdapter(mItemList);
        searchHistoryAdapter.setListener(this);
        mSearchHistoryView.setAdapter(searchHistoryAdapter);

        // The cast requires this fragment to be hosted by SearchActivity; doSearch and the cancel
        // button call into it.
        mSearchActivity = ((SearchActivity) getActivity());
    }

    @Override
    public void initData()
    {
        // The doOnSubscribe hook runs when the subscription below starts, so history is shown
        // before the hot-tag response arrives.
        Observable<CommonMaterialResponse<HotTagModel>> tagObservable = DiaryApiClient.getInstance().fetchHotTags("").doOnSubscribe(new Action0()
        {
            @Override
            public void call()
            {
                // 已经订阅观察者
                loadDataIfVisible();
                // The Handler binds to the looper of the thread running this callback; the
                // keyboard opens 250 ms after subscription.
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // 延迟弹出软键盘
                        toggleKeyboard(true);
                    }
                }, 250);
            }
        });

        // The subscriber is declared with the raw response type, and onNext passes the value to a
        // helper that reads it as a list of HotTagModel.
        Subscription subscription = tagObservable
                .subscribe(new ApiSubscriber<CommonMaterialResponse>()
                {
                    @Override
                    public void onNext(CommonMaterialResponse value)
                    {
                        onHotTagsLoaded(value);
                    }

                    private void onHotTagsLoaded(CommonMaterialResponse<HotTagModel> response)
                    {
                        // A null response, a null result or an empty result all clear
                        // mSearchSuggestModel, so a failed or empty tag load shows history only.
                        if (response != null && response.getResult() != null && response.getResult().size() != 0)
                        {
                            if (mSearchSuggestModel == null)
                            {
                                mSearchSuggestModel = new SearchSuggestModel();
                            }

                            mSearchSuggestModel.setHotTagModels(response.getResult());
                        } else
                        {
                            mSearchSuggestModel = null;
                        }
                        // The list is rebuilt after every response, so the tag block appears above
                        // the rows already loaded from history.
                        unsubscribeAll();
                    }
                });

        addSubscription(subscription);
    }

    /**
     * Appends the stored history to mHistoryList and adds matching rows to the item list, without
     * the tag block. It runs once per subscription to the tag request.
     */
    private void loadDataIfVisible()
    {
        HistoryInfo historyInfo = UserManager.getInstance().getHistoryInfo();
        if (historyInfo != null && historyInfo.getHistoryList() != null)
        {
            mHistoryList.addAll(historyInfo.getHistoryList());
            for (String history : mHistoryList)
            {
                mItemList.add(new SearchHistoryModel(history));
            }
        }
        mSearchHistoryView.getAdapter().notifyDataSetChanged();
    }


    /**
     * Clears the adapter list and rebuilds it from mSearchSuggestModel and mHistoryList, in that
     * order, then refreshes the whole RecyclerView. Any change to the history must call this to be
     * shown.
     */
    private void unsubscribeAll()
    {
        mItemList.clear();
        if (mSearchSuggestModel != null)
        {
            mItemList.add(mSearchSuggestModel);
        }
        for (String history : mHistoryList)
        {
            mItemList.add(new SearchHistoryModel(history));
        }
        mSearchHistoryView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void initListeners()
    {
        // Only the IME search action is consumed; returning false for other actions leaves them to
        // the default handling.
        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // 如果是搜索键
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    // 进行搜索处理
                    doSearch(v.getText().toString());
                    return true;
                }
                return false;
            }
        });

        // 添加编辑框的内容变化事件，如果没有内容，就隐藏叉叉，否则显示
        mSearchEditText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Setting the text to "" through the clear button also passes through here and
                // hides the clear icon.
                mClearView.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
            }
        });

        // Both views share onClick, which tells them apart by reference.
        mClearView.setOnClickListener(this);
        mCancelView.setOnClickListener(this);
    }

    /**
     * Moves an existing keyword to the front instead of adding it twice. For example, with history
     * ["a","b","c"], addHistory("b") removes "b" at index 1 and inserts it at 0, giving
     * ["b","a","c"]. A new keyword "d" gives ["d","a","b","c"].
     */
    private void addHistory(String historyKey)
    {
        // Only the first equal entry is removed; the loop stops at the first match.
        for (int i = 0; i < mHistoryList.size(); i++)
        {
            if (mHistoryList.get(i).equals(historyKey))
            {
                mHistoryList.remove(i);
                break;
            }
        }
        mHistoryList.add(0, historyKey);
        saveHistory();
    }

    /**
     * Removes the first entry equal to the key. The list is rebuilt and saved even when no entry
     * matches.
     */
    private void removeHistory(String historyKey)
    {
        for (int i = 0; i < mHistoryList.size(); i++)
        {
            if (mHistoryList.get(i).equals(historyKey))
            {
                mHistoryList.remove(i);
                break;
            }
        }
        saveHistory();
    }

    /**
     * The view is rebuilt on the calling thread first, then the write runs on a new thread.
     * Observable.just emits a copy of mHistoryList taken on the calling thread.
     */
    private void saveHistory()
    {
        unsubscribeAll();
        // The snapshot keeps later changes to mHistoryList on the calling thread out of the list
        // being written.
        List<String> historySnapshot = new ArrayList<>(mHistoryList);
        Observable<List<String>> observable = Observable.just(historySnapshot);
        observable.subscribeOn(Schedulers.newThread())
                .subscribe(new Action1<List<String>>()
                {
                    @Override
                    public void call(List<String> historyList)
                    {
                        // 写用户缓存数据
                        HistoryInfo historyInfo = UserManager.getInstance().getHistoryInfo();
                        // When no history has been stored yet, a new HistoryInfo is created to
                        // hold the list.
                        if (historyInfo == null)
                        {
                            historyInfo = new HistoryInfo();
                        }
                        historyInfo.setHistoryList(historyList);
                        UserManager.getInstance().saveHistoryInfo(historyInfo);
                    }
                });

    }


    @Override
    public void onClick(View v)
    {
        if (v == mClearView)
        {
            // 清空内容
            mSearchEditText.setText("");
        } else if (v == mCancelView)
        {
            // The keyboard is hidden before the activity finishes so that it does not stay open
            // over the previous screen.
            hideKeyboard(mSearchEditText);
            mSearchActivity.finish();
        }
    }

    /**
     * Shared by the IME search action, tag taps and history-row taps, so every search path records
     * history the same way.
     */
    private void doSearch(String key)
    {
        // Null or empty keywords are ignored, so nothing is added to history and no search starts.
        if (TextUtils.isEmpty(key))
        {
            return;
        }

        hideKeyboard(mSearchEditText);
        // Tag and history taps fill the search box with the chosen keyword, and the cursor is
        // placed at its end.
        mSearchEditText.setText(key);
        mSearchEditText.setSelection(mSearchEditText.getText().length());
        // 添加历史记录
        addHistory(key);
        // History is updated and the list rebuilt before the activity runs the search.
        mSearchActivity.search(key);
    }

    @Override
    public void onTagClick(FlowLayout.TagView tagView)
    {
        // A hot-tag tap searches for the tag's label text.
        doSearch(tagView.getText());
    }

    @Override
    public void onSearchClick(SearchHistoryModel historyModel)
    {
        doSearch(historyModel.getHistoryText());
    }

    @Override
    public void onSearchDelete(SearchHistoryModel historyModel)
    {
        // 删除历史记录
        removeHistory(historyModel.getHistoryText());
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        // The keyboard opens again each time the fragment is shown after being hidden.
        if (!hidden)
        {
            // 显示软键盘
            toggleKeyboard(true);
        }
    }
}
