/*
 * Hosts two background-music tabs, a recommended list at position 0 and a local list at position
 * 1, in a two-page pager from the base category class. The inner adapter creates each child pager
 * the first time its page is instantiated. Every setter here therefore stores state or forwards it
 * only to children that already exist, and the stored selection is pushed into each child when it
 * is created. Selection changes come back up through logEventWithData, which the local pager calls
 * when a track is applied, and are then pushed down to both children.
 */
package com.elrebex.diary.ui.material.bgm;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.elrebex.diary.ui.material.BaseMaterialPager;
import com.elrebex.diary.ui.material.MaterialEventListener;
import com.elrebex.diary.ui.material.MultipleCategoryMaterialPager;
import com.elrebex.m_common.util.ScreenUtil;
import com.elrebex.m_model.materialModel.BgmModel;
import com.elrebex.m_model.model.IModel;
import com.elrebex.m_model.model.LocalMusicModel;

public class BgmMaterialPager extends MultipleCategoryMaterialPager implements MaterialEventListener {
    private LocalBgmPager localPager;
    private RecommendBgmPager recommendPager;

    private BgmModel selectedBgm;
    /**
     * Handed to the local pager's constructor, whose presenter loads music for this page id.
     */
    private long pageId;

    public BgmMaterialPager(Context context, long pageId) {
        super(context);
        // This level loads nothing itself; content comes from the child pagers, so the loading
        // state is hidden at once.
        hideLoading();
        // The indicator spacing is one third of the screen width, shared by the two tabs.
        mMyTabLayout.setIndicatorSpacing(ScreenUtil.getScreenWidth()/3);
        this.pageId = pageId;
        rootView.setBackgroundColor(Color.parseColor("#fafafa"));
        mTabLayoutContainer.setBackgroundColor(Color.parseColor("#fafafa"));
    }

    @Override
    protected void notifyPageSelected(int position) {
        // Position 0 is the recommend pager and any other position is the local one; the call is
        // skipped while that page has not been instantiated. Selecting a page asks it to load
        // more.
        if(position == 0) {
            if(recommendPager != null) {
                recommendPager.onLoadMore();
            }
        }
        else {
            if(localPager != null) {
                localPager.onLoadMore();
            }
        }
    }

    @Override
    protected void preparePage(int position) {
        // Uses the same position mapping as notifyPageSelected, but starts a refresh instead of
        // loading more.
        if(position == 0) {
            if(recommendPager != null) {
                recommendPager.onRefreshStart();
            }
        }
        else {
            if (localPager != null) {
                localPager.onRefreshStart();
            }
        }
    }

    /**
     * The keyword becomes an adapter label in each existing child; createPageView does not apply a
     * keyword to a child created later.
     */
    public void setSearchKeyword(String keyword) {
        if(recommendPager != null) {
            recommendPager.setSearchKeyword(keyword);
        }

        if(localPager != null) {
            localPager.setSearchKeyword(keyword);
        }
    }

    /**
     * The value is stored so that createPageView can hand it to a child created later; existing
     * children update their highlighted row right away.
     */
    public void setSelectedBgm(BgmModel selectedBgm) {
        this.selectedBgm = selectedBgm;
        if(recommendPager != null) {
            recommendPager.selectBgm(selectedBgm);
        }

        if(localPager != null) {
            localPager.setSelectedBgm(selectedBgm);
        }
    }

    @Override
    public void reload() {
    }

    public BgmModel getSelectedBgm() {
        return selectedBgm;
    }

    /** Marks the item whose url or local path equals path as playing and all others as not. */
    public void setPlayingPath(String path) {
        // Both children are walked, and any not yet created is skipped. A BgmModel is compared by
        // its music url and a LocalMusicModel by its local path; items of other types keep their
        // flags. path must be non-null, because equals is called on it.
        for (BaseMaterialPager pager : new BaseMaterialPager[]{recommendPager, localPager}) {
            if (pager == null) {
                continue;
            }
            for (IModel item : pager.getItems()) {
                if (item instanceof BgmModel) {
                    ((BgmModel) item).setPlaying(path.equals(((BgmModel) item).getMusicUrl()));
                } else if (item instanceof LocalMusicModel) {
                    ((LocalMusicModel) item).playing = path.equals(((LocalMusicModel) item).path);
                }
            }
            // The pager is redrawn once after all of its flags are set, not once per item.
            pager.notifyDataChanged();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the local pager handles activity results, so the result is dropped if that page has
        // not been created.
        if(localPager == null) {
            return;
        }

        localPager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public PagerAdapter createPagerAdapter() {
        return new BgmPagerAdapter();
    }

    @Override
    public void logEvent(String event, Object... params) {

    }

    @Override
    public void logEventWithData(String event, Object... params) {
        // Only "USER_BGM_CHANGED" with a BgmModel as its first parameter is acted on. The local
        // pager sends it from onMusicSelected when needApply is true, and setSelectedBgm then
        // pushes the choice to both tabs.
        if(TextUtils.equals(event, "USER_BGM_CHANGED") && params.length > 0) {
            Object item = params[0];
            if(item instanceof BgmModel) {
                setSelectedBgm((BgmModel) item);
            }
        }
    }

    @Override
    public void logError(String event, Object... params) {

    }

    /**
     * A fixed two-page adapter whose page objects are the child pagers' root views themselves,
     * which is why isViewFromObject compares the view and the object directly.
     */
    private class BgmPagerAdapter extends PagerAdapter {
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View pageView = createPageView(position);
            container.addView(pageView);
            return pageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only the view is removed; the child pager field is kept, so re-instantiating the
            // page reuses the same pager and its loaded items.
            container.removeView((View) object);
        }

        /**
         * Each child is created at most once and gets this pager as its adapter listener. The
         * local child also gets it as event listener, so its selection events reach
         * logEventWithData.
         */
        private View createPageView(int position) {
            View pageView = null;
            if (position == 0) {
                if (recommendPager == null) {
                    recommendPager = new RecommendBgmPager(context);
                    recommendPager.setAdapterListener(BgmMaterialPager.this);
                    // Applies a selection made before this tab existed.
                    recommendPager.selectBgm(selectedBgm);
                }
                pageView = recommendPager.getRootView();
            }
            else {
                if (localPager == null) {
                    localPager = new LocalBgmPager(context, pageId);
                    localPager.setEventListener(BgmMaterialPager.this);
                    localPager.setAdapterListener(BgmMaterialPager.this);
                    localPager.setSelectedBgm(selectedBgm);
                }

                pageView = localPager.getRootView();
            }

            return pageView;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String pageTitle = "";
            // Position 0 titles the recommended tab; any other position titles the local tab.
            if(position == 0) {
                pageTitle = "推荐";
            }
            else {
                pageTitle = "本地";
            }

            return pageTitle;
        }
    }
}
