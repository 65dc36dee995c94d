/*
 * A search screen that swaps two fragments in one container: a suggestion page and a result page.
 * `initViews` shows the suggestions. `search` switches to the results for a non-empty keyword, and
 * `onFragmentBack` from the result fragment switches back. Both show methods reuse existing
 * fragments, found by the "SUGGEST" and "RESULT" tags, so no copies are added. They only hide and
 * show, so each fragment keeps its state.
 */
package com.elrebex.diary.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.elrebex.diary.R;
import com.elrebex.diary.fragment.BaseFragment;
import com.elrebex.diary.fragment.SearchResultFragment;
import com.elrebex.diary.fragment.SearchSuggestFragment;

public class SearchActivity extends BaseFragmentActivity implements View.OnClickListener{
    /**
     * Null until first shown or until found by tag after the activity is recreated.
     */
    private SearchSuggestFragment suggestFragment;
    private SearchResultFragment resultFragment;

    @Override
    public void initViews() {
        setContentView(R.layout.activity_search);

        showSuggestFragment();
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {

    }

    // 显示搜索建议页, 隐藏搜索结果页
    private void showSuggestFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // After recreation the fragment manager may already hold the fragments, so they are found
        // by tag before any new one is made. This first run also restores `resultFragment` for
        // `showResultFragment`, which does not look up by tag itself.
        if (suggestFragment == null) {
            suggestFragment = (SearchSuggestFragment) fragmentManager.findFragmentByTag("SUGGEST");
        }
        if (resultFragment == null) {
            resultFragment = (SearchResultFragment) fragmentManager.findFragmentByTag("RESULT");
        }
        if (suggestFragment == null) {
            suggestFragment = new SearchSuggestFragment();
            transaction.add(R.id.fragment_container, suggestFragment, "SUGGEST");
        } else {
            transaction.show(suggestFragment);
        }

        if (resultFragment != null) {
            transaction.hide(resultFragment);
        }
        transaction.commit();
    }

    private void showResultFragment(String keyword) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The first keyword goes in through the arguments `Bundle` under "KEYWORD". Later searches
        // reuse the same fragment and pass the keyword through `setKeyword`.
        if (resultFragment == null) {
            resultFragment = new SearchResultFragment();
            Bundle bundle = new Bundle();
            bundle.putString("KEYWORD", keyword);
            resultFragment.setArguments(bundle);
            transaction.add(R.id.fragment_container, resultFragment, "RESULT");
        } else {
            transaction.show(resultFragment);
            resultFragment.setKeyword(keyword);
        }

        if (suggestFragment != null) {
            transaction.hide(suggestFragment);
        }
        transaction.commit();
    }

    public void search(String keyword) {
        // An empty or null keyword does nothing, and the current page stays shown.
        if (TextUtils.isEmpty(keyword)) {
            return;
        } else {
            showResultFragment(keyword);
        }
    }

    public void onFragmentBack(BaseFragment fragment) {
        // Only a back from the result page is handled; any other fragment's back is ignored here.
        if (fragment instanceof SearchResultFragment) {
            showSuggestFragment();
        }
    }
}
