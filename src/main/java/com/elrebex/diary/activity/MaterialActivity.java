/*
 * Shows material pages in a ViewPager with a matching tab for each key in tabKeys; pages are built
 * by createPager and cached in pagers by key. When a page is reached and the pager goes idle, that
 * page reloads and MaterialIdCache is asked for its id list. The cache later calls back with
 * primary and secondary id lists, which are handed to every cached page. A local
 * "ACTION_MATERIAL_BUY" broadcast reloads the page whose key matches the bought type, and an item
 * click opens material detail for the current page's list, after login.
 */
package com.elrebex.diary.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elrebex.diary.R;
import com.elrebex.diary.adapter.ModelAdapter;
import com.elrebex.diary.manager.MaterialIdCache;
import com.elrebex.diary.pager.MaterialPageView;
import com.elrebex.diary.ui.base.MyTabLayout;
import com.elrebex.diary.ui.material.BaseMaterialPager;
import com.elrebex.diary.ui.material.GuidedMultiCategoryPager;
import com.elrebex.diary.ui.material.MultipleCategoryMaterialPager;
import com.elrebex.diary.ui.material.PrintPager;
import com.elrebex.diary.ui.material.StickerMaterialPager;
import com.elrebex.diary.ui.material.typeface.TypefaceCategoryPager;
import com.elrebex.diary.user.UserManager;
import com.elrebex.diary.util.ActivityLauncher;
import com.elrebex.m_common.util.ScreenUtil;
import com.elrebex.m_model.model.IModel;

import java.util.Collection;
import java.util.List;
import java.util.WeakHashMap;

public class MaterialActivity extends BaseActivity implements ModelAdapter.OnItemEventListener2, MaterialIdCache.IdListListener {
    /**
     * 标签key
     */
    protected String[] tabKeys;

    @BindView(R.id.vp_material)
    ViewPager mVpMaterial;
    @BindView(R.id.material_category_tab_layout)
    MyTabLayout mTabMaterialCategory;

    private BroadcastReceiver receiver;

    // 缓存的Pager
    protected WeakHashMap<String, MaterialPageView> pagers = new WeakHashMap<>();

    /**
     * Makes the refresh triggered by the first onPageScrolled callback happen only once.
     */
    private boolean firstScrollDone = false;

    @Override
    public void initView() {
        setContentView(getLayoutResId());
        ButterKnife.bind(this);
        initStatusBar();
        // Removed again in onDestroy.
        MaterialIdCache.getInstance().addListener(this);
        // 素材已购买: reload the page of the bought material's type
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The "material_type" extra must equal a tab key for a page to be found; any other
                // type is ignored.
                MaterialPageView pageView = pagers.get(intent.getStringExtra("material_type"));
                if (pageView != null) {
                    pageView.reload();
                }
            }
        };
        // Registered with LocalBroadcastManager, so only broadcasts sent inside this app arrive;
        // it is unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("ACTION_MATERIAL_BUY"));
        mVpMaterial.setAdapter(new MaterialPagerAdapter());
        mVpMaterial.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                MaterialPageView pageView = pagers.get(tabKeys[position]);
                if (pageView != null) {
                    pageView.onRefreshStart();
                }
            }

            private void refresh(int position) {
                refreshPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);

                // 空闲状态时候再刷新
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    refresh(mVpMaterial.getCurrentItem());
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The first scroll callback refreshes the starting position once, so the initial
                // page loads without a swipe.
                if (!firstScrollDone) {
                    refresh(position);
                    firstScrollDone = true;
                }
            }
        });

        setupTabLayout();
    }

    @Override
    public void onUserLogin() {
        super.onUserLogin();
        refreshPage(mVpMaterial.getCurrentItem());
    }

    /**
     * 重新刷新当前选中的页面
     *
     * @param position 页面位置
     */
    private void refreshPage(int position) {
        // Print pages are neither reloaded nor asked for ids. If the page is not built yet, only
        // the id request runs.
        MaterialPageView currentPage = pagers.get(tabKeys[position]);
        if (currentPage instanceof PrintPager) {
            return;
        }

        if (currentPage != null) {
            currentPage.reload();
        }

        // 执行素材id列表获取和缓存
        String currentKey = tabKeys[position];
        MaterialIdCache.getInstance().ensureIds(currentKey);

    }

    protected void initStatusBar() {
        // Sets the five tab keys, one page per key in this order. It runs in initView before
        // setAdapter, because getCount and every lookup index into tabKeys.
        tabKeys = new String[]{"template", "wallpaper", "stickyGroup", "typeface", "paint"};
    }

    private void setupTabLayout() {
        // 设置TabLayout
        mTabMaterialCategory.setupWithViewPager(mVpMaterial);

        mTabMaterialCategory.setIndicatorSpacing(0);
        mTabMaterialCategory.setDrawIndicator(false);
        List<MyTabLayout.Tab> tabList = mTabMaterialCategory.getTabList();
        if (tabList == null || tabList.isEmpty()) {
            return;
        }

        // Five tabs fit one screen width: on a 1080 px wide screen each tab container gets 216 px
        // at full height.
        int containerWidth = ScreenUtil.getScreenWidth() / 5;
        int width = ScreenUtil.dpToPx(60.0F);
        int height = ScreenUtil.dpToPx(25.0F);
        // 由于一个屏幕会展示5个item，因此屏幕宽度除以5
        for (MyTabLayout.Tab tab : mTabMaterialCategory.getTabList()) {
            FrameLayout frameLayout = tab.getContainer();
            ViewGroup.LayoutParams params = frameLayout.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(containerWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                params.width = containerWidth;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            frameLayout.setLayoutParams(params);

            View customView = tab.getCustomView();
            // The cast assumes the custom view sits in a FrameLayout. With no existing params the
            // view takes the container's full width and height, otherwise it is sized to 60 by 25
            // dp; in both cases it is centred.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) customView.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new FrameLayout.LayoutParams(containerWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                layoutParams.width = width;
                layoutParams.height = height;
            }
            layoutParams.gravity = Gravity.CENTER;
            customView.setLayoutParams(layoutParams);

            customView.setBackground(getResources().getDrawable(R.drawable.bg_material_tab_title));
            // The custom view is assumed to be a TextView; the selector colours its text by state.
            ColorStateList colorStateList = getResources().getColorStateList(R.color.color_title_follow_text_selector);
            ((TextView) customView).setTextColor(colorStateList);
        }
    }

    /**
     * Maps a tab key to its title; "sticky" and "stickyGroup" share one title, and an unknown key
     * gives an empty title.
     */
    private String getTabTitle(String key) {
        int strId = 0;
        switch (key) {
            case "template":
                strId = R.string.template;
                break;

            case "wallpaper":
                strId = R.string.diy_main_menu_background;
                break;

            case "sticky":
            case "stickyGroup":
                strId = R.string.diy_main_menu_sticky;
                break;

            case "typeface":
                strId = R.string.diy_main_menu_typeface;
                break;

            case "paint":
                strId = R.string.diy_main_menu_paint;
                break;

            case "print":
                strId = R.string.print;
                break;
        }

        if (strId != 0) {
            return getResources().getString(strId);
        }
        return "";
    }

    /**
     * Pages are looked up by key first, so each is built once and its view re-added whenever the
     * ViewPager instantiates that position again; destroyItem only detaches the view.
     */
    private class MaterialPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return tabKeys.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            MaterialPageView pagerView = pagers.get(tabKeys[position]);
            if (pagerView == null) {
                // A new page gets this activity as its item listener and is cached. Multi-category
                // pages also get indicator styling: 26 dp spacing by default, 32 dp for typeface
                // pages, and 65 dp without first and last padding for sticker and guided pages.
                pagerView = createPager(tabKeys[position]);
                pagerView.setAdapterListener(MaterialActivity.this);
                pagers.put(tabKeys[position], pagerView);
                if (pagerView instanceof MultipleCategoryMaterialPager) {
                    // 设置指示器文字大小和颜色
                    final MultipleCategoryMaterialPager categoryMaterialPager = (MultipleCategoryMaterialPager) pagerView;
                    categoryMaterialPager.setIndicatorTextSize(12);
                    categoryMaterialPager.setIndicatorTextColor(getResources().getColorStateList(R.color.topic_tab_text_color));
                    categoryMaterialPager.hideDivider();
                    int indicatorSpacing = ScreenUtil.dpToPx(26.0F);
                    boolean needFirstAndLastPadding = true;
                    if (pagerView instanceof TypefaceCategoryPager) {
                        indicatorSpacing = ScreenUtil.dpToPx(32.0F);
                    } else if (pagerView instanceof StickerMaterialPager || pagerView instanceof GuidedMultiCategoryPager) {
                        indicatorSpacing = ScreenUtil.dpToPx(65.0F);
                        needFirstAndLastPadding = false;
                    }
                    categoryMaterialPager.setIndicatorSpacing(indicatorSpacing);
                    categoryMaterialPager.setNeedFirstAndLastPadding(needFirstAndLastPadding);
                }
            }

            View pagerRootView = pagerView.getRootView();
            container.addView(pagerRootView);
            // The root view is both added and returned as the key object, matching the equality
            // check in isViewFromObject.
            return pagerRootView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getTabTitle(tabKeys[position]);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
            receiver = null;
        }

        // 取消注册监听
        MaterialIdCache.getInstance().removeListener(this);

        // 释放pager
        Collection<MaterialPageView> pageViews = pagers.values();
        // Every cached page is released, skipping null values.
        for (MaterialPageView pageView: pageViews){
            if (pageView != null){
                pageView.release();
            }
        }
    }

    @Override
    public void onItemEventNotify(String eventTag, View itemView, IModel data, int position) {
        if (!TextUtils.equals(eventTag, "click")) {
            return;
        }

        if (!UserManager.getInstance().isLogin()) {
            ActivityLauncher.startUserActivity(this, false);
            return;
        }

        // 打开素材详情
        List<IModel> iModelList = null;
        int currentItem = mVpMaterial.getCurrentItem();
        MaterialPageView pageView = pagers.get(tabKeys[currentItem]);
        // BaseMaterialPager is tested first, so a page of both types supplies getItems rather than
        // getCurrentItems.
        if (pageView instanceof BaseMaterialPager) {
            iModelList = ((BaseMaterialPager) pageView).getItems();
        } else if (pageView instanceof MultipleCategoryMaterialPager) {
            iModelList = ((MultipleCategoryMaterialPager) pageView).getCurrentItems();
        }

        if (iModelList == null || iModelList.isEmpty()) {
            return;
        }

        ActivityLauncher.openMaterialDetail(this, iModelList, position, false);
    }

    @Override
    public void onPrimaryIdsLoaded(String tag, List<Long> ids, int version) {
        // 把id列表传递到各个页面
        Collection<MaterialPageView> pageViews = pagers.values();
        for (MaterialPageView pageView : pageViews) {
            if (pageView instanceof MultipleCategoryMaterialPager) {
                ((MultipleCategoryMaterialPager) pageView).updateItems(tag, ids);
            } else if (pageView instanceof BaseMaterialPager) {
                ((BaseMaterialPager) pageView).onDataUpdated(tag, ids);
            }
        }
    }

    @Override
    public void onSecondaryIdsLoaded(String tag, List<Long> ids, int version) {
        // 把id列表传递到各个页面
        Collection<MaterialPageView> pageViews = pagers.values();
        for (MaterialPageView pageView : pageViews) {
            if (pageView instanceof MultipleCategoryMaterialPager) {
                ((MultipleCategoryMaterialPager) pageView).onEventNotify(tag, ids, version);
            } else if (pageView instanceof BaseMaterialPager) {
                ((BaseMaterialPager) pageView).onEventNotify(tag, ids, version);
            }
        }
    }

    /**
     * 根据key获取对应的页面
     *
     * @param key 标签key
     * @return 对应的页面
     */
    protected MaterialPageView createPager(String key) {
        // The base version returns null, so instantiateItem depends on an override to build a page
        // for each key.
        return null;
    }

    protected int getLayoutResId() {
        // Any layout returned here must contain the two ids that MaterialActivity_ViewBinding
        // requires.
        return R.layout.activity_material_shop;
    }
}
