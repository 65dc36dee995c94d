/*
 * Shows a tab strip over a ViewPager with one page per category, where PagedMaterialLoader
 * supplies the categories. The loader calls onPageLoaded or onLoadError; a successful load
 * rebuilds the adapter through refreshAll and hides the spinning loading image.
 * CategoryPagerAdapter creates pagers lazily through createPager and caches them in typedPagers by
 * category typeId, so returning to a tab reuses its pager. Page selection and the end of scrolling
 * forward onLoadMore and onRefreshStart to the current category's pager, and item events and data
 * updates go to every cached pager.
 */
package com.elrebex.diary.ui.material;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elrebex.diary.R;
import com.elrebex.diary.adapter.ModelAdapter;
import com.elrebex.diary.material.data.PagedMaterialLoader;
import com.elrebex.diary.pager.MaterialPageView;
import com.elrebex.diary.ui.base.MyTabLayout;
import com.elrebex.m_common.ui.hlistview.util.LongSparseMap;
import com.elrebex.m_model.model.CategoryModel;
import com.elrebex.m_model.model.IModel;

import java.util.List;

public class MultipleCategoryMaterialPager implements ModelAdapter.OnItemEventListener2, PagedMaterialLoader.LoadCallback, MaterialPageView {
    protected Context context;
    /**
     * 主界面
     */
    protected View rootView;

    /**
     * 顶部切换
     */
    @BindView(R.id.tl_material_type)
    public MyTabLayout mMyTabLayout;

    /**
     * 切换显示内容
     */
    @BindView(R.id.vp_material)
    public ViewPager mViewPager;

    /**
     * 加载旋转动画
     */
    @BindView(R.id.iv_loading)
    ImageView mIvLoading;

    /**
     * 各个模块pager
     */
    protected LongSparseMap<BaseMaterialPager> typedPagers;

    /**
     * 布局适配器
     */
    protected PagerAdapter pagerAdapter;

    /**
     * 分类数据加载器
     */
    protected PagedMaterialLoader categoryDataProvider;

    /**
     * Gets item events that pagers send to onItemEventNotify; while null, those events are
     * dropped.
     */
    private ModelAdapter.OnItemEventListener2 itemEventListener;
    /**
     * 是否隐藏
     */
    private boolean hidden = false;

    /**
     * 选中后再刷新
     */
    private boolean pendingRefresh = true;
    /**
     * True until the first onPageLoaded or onLoadError, so only a first load that succeeds logs
     * FIRST_LOAD_MATERIAL_FINISH.
     */
    private boolean firstLoad = true;
    /**
     * Set from the refresh flag of the last onPageLoaded and cleared by forceRefresh; while false
     * and no categories exist, onRefreshStart and onLoadMore show loading.
     */
    protected boolean materialLoaded = false;
    /**
     * Receives logEventWithData calls for load events; may be null.
     */
    private MaterialEventListener statusListener;

    /**
     * Looked up with findViewById in the binding, so it can be null; setTabBackgroundColor and
     * hideDivider check for that.
     */
    @BindView(R.id.tab_layout_container)
    protected View mTabLayoutContainer;
    @BindView(R.id.horizontal_divider)
    View mDivider;

    /**
     * typedPagers and pagerAdapter must exist before initView attaches the adapter. The
     * overridable create methods run during construction, before any subclass fields are
     * initialised.
     */
    public MultipleCategoryMaterialPager(Context context) {
        this.context = context;
        typedPagers = new LongSparseMap<>();
        pagerAdapter = createPagerAdapter();
        categoryDataProvider = createDataProvider();
        initView();
        hideDivider();
    }

    public void reload() {
        // Clears the loader's subscriptions, then shows the spinner until onPageLoaded or
        // onLoadError hides it.
        categoryDataProvider.unsubscribeAll();
        // showLoading makes the loading image visible and starts the animation.
        showLoading();
    }

    @Override
    public void onRefreshStart() {
        // Acts only while nothing is loaded: no categories yet and materialLoaded false.
        if (!materialLoaded && categoryDataProvider.getItems().size() == 0) {
            reload();
        }
    }

    @Override
    public void onLoadMore() {
        if (!materialLoaded && categoryDataProvider.getItems().size() == 0) {
            showLoading();
        }
    }

    public PagedMaterialLoader createDataProvider() {
        return new PagedMaterialLoader(this);
    }

    public PagerAdapter createPagerAdapter() {
        return new CategoryPagerAdapter();
    }

    private void initView() {
        // Inflated with no parent, so the caller must attach rootView itself through getRootView.
        rootView = LayoutInflater.from(context).inflate(getLayoutResId(), null);
        ButterKnife.bind(this, rootView);
        mViewPager.setAdapter(pagerAdapter);
        // Keeps one page on each side attached; pages farther away are removed by destroyItem, but
        // their pagers stay cached in typedPagers.
        mViewPager.setOffscreenPageLimit(1);
        mMyTabLayout.setupWithViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // One-shot flag set by refreshAll and used up by the next onPageScrolled, so the
                // current category's pager gets onRefreshStart once after a data change.
                if (pendingRefresh) {
                    pendingRefresh = false;
                    preparePage(mViewPager.getCurrentItem());
                }
            }

            @Override
            public void onPageSelected(int position) {
                notifyPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Each swipe ends here, so the settled page gets onRefreshStart every time
                // scrolling stops.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    preparePage(getCurrentPosition());
                }
            }
        });

        //初始化加载动画
        AnimationDrawable animationDrawable = (AnimationDrawable) context.getResources()
                .getDrawable(R.drawable.animation_drawable_loading);
        // The resource must be an animation-list drawable for the cast above; showLoading and
        // hideLoading start and stop it.
        mIvLoading.setImageDrawable(animationDrawable);
    }

    protected void notifyPageSelected(int position) {
        // Skips positions past the loaded categories, for example when a callback comes while the
        // list is still empty.
        if (getCategories().size() <= position) {
            return;
        }

        CategoryModel category = (CategoryModel) getCategories().get(position);
        // Null when that category's page has not been created yet, in which case nothing is
        // forwarded.
        BaseMaterialPager pager = typedPagers.get(category.getTypeId());
        if (pager != null) {
            pager.onLoadMore();
        }
    }

    protected void preparePage(int position) {
        if (getCategories().size() <= position) {
            return;
        }
        CategoryModel category = (CategoryModel) getCategories().get(position);
        BaseMaterialPager pager = typedPagers.get(category.getTypeId());
        if (pager != null) {
            pager.onRefreshStart();
        }
    }

    protected void hideLoading() {
        //隐藏加载动画
        if (mIvLoading.getVisibility() != View.GONE) {
            mIvLoading.setVisibility(View.GONE);
            Drawable drawable = mIvLoading.getDrawable();
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).stop();
            }
        }
    }

    protected void showLoading() {
        //显示加载动画
        mIvLoading.setVisibility(View.VISIBLE);
        Drawable drawable = mIvLoading.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    public void setAdapterListener(ModelAdapter.OnItemEventListener2 itemEventListener) {
        this.itemEventListener = itemEventListener;
    }

    public void refreshAll(boolean forceAll) {
        // With forceAll, old pagers are released and dropped so that instantiateItem builds new
        // ones; otherwise cached pagers are reattached. POSITION_NONE makes notifyDataSetChanged
        // rebuild every page.
        if (forceAll) {
            // Dropped pagers are released here. instantiateItem builds fresh ones on demand.
            releaseTypedPagers();
            typedPagers.clear();
        }
        pendingRefresh = true;
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * 分类集合加载完成回调
     */
    @Override
    public void onPageLoaded(int page, boolean refresh) {
        // isRefreshing is read before it is cleared. After forceRefresh it is true, so the new
        // category list replaces every pager, while ordinary loads keep the cached ones.
        refreshAll(categoryDataProvider.isRefreshing());
        categoryDataProvider.setRefreshing(false);

        if (statusListener != null) {
            if (firstLoad) {
                statusListener.logEventWithData("FIRST_LOAD_MATERIAL_FINISH");
            }

            statusListener.logEventWithData("LOAD_MATERIAL_SUCCEED");
        }
        firstLoad = false;
        // A false refresh argument keeps the empty-state path in onRefreshStart able to reload.
        materialLoaded = refresh;
        hideLoading();
    }

    /**
     * 加载失败
     */
    @Override
    public void onLoadError(int page) {
        // A failed first load also counts as the first load, so a later success does not log
        // FIRST_LOAD_MATERIAL_FINISH; materialLoaded stays as it was.
        firstLoad = false;
        hideLoading();
    }

    @Override
    public void onItemEventNotify(String event, View view, IModel model, int position) {
        if (itemEventListener != null) {
            itemEventListener.onItemEventNotify(event, view, model, position);
        }
    }

    /**
     * 设置tab背景色
     */
    public void setTabBackgroundColor(int backGroundColor) {
        if (mTabLayoutContainer != null) {
            mTabLayoutContainer.setBackgroundColor(backGroundColor);
        }
    }

    /**
     * The loader is destroyed before the pagers are released; typedPagers keeps its entries.
     */
    @Override
    public void release() {
        //释放分类加载器
        categoryDataProvider.onDestroy();
        //释放各个typePager
        releaseTypedPagers();
    }

    private void releaseTypedPagers() {
        // Null entries are skipped.
        for (int i = 0; i < typedPagers.size(); i++) {
            BaseMaterialPager baseMaterialPager = typedPagers.valueAt(i);
            if (baseMaterialPager != null) {
                baseMaterialPager.release();
            }
        }
    }

    /**
     * 获取当前列表内容
     */
    public List<IModel> getCurrentItems() {
        // Returns null when there is no category at the current index.
        CategoryModel categoryModel = (CategoryModel) getCurrentModel();
        if (categoryModel == null) {
            return null;
        }
        BaseMaterialPager baseMaterialPager = typedPagers.get(categoryModel.getTypeId());
        if (baseMaterialPager != null) {
            return baseMaterialPager.getItems();
        }
        return null;
    }

    /**
     * 强制刷新
     */
    public void forceRefresh() {
        // Marks refreshing so that the next onPageLoaded calls refreshAll(true) and rebuilds every
        // category pager.
        categoryDataProvider.setRefreshing(true);
        materialLoaded = false;
        reload();
    }

    /**
     * Calls refresh on each cached pager; nothing is released or removed from typedPagers.
     */
    public void releaseAll() {
        for (int i = 0; i < typedPagers.size(); i++) {
            BaseMaterialPager baseMaterialPager = typedPagers.valueAt(i);
            if (baseMaterialPager != null) {
                baseMaterialPager.refresh();
            }
        }
    }

    public List<IModel> getCategories() {
        return categoryDataProvider.getItems();
    }

    public void setCurrentPage(int positon) {
        mViewPager.setCurrentItem(positon);
    }

    public IModel getCurrentModel() {
        // Returns null when the current index lies past the loaded categories, for example index 0
        // with an empty list.
        int currentPage = mViewPager.getCurrentItem();
        if (currentPage < categoryDataProvider.getItems().size()) {
            return categoryDataProvider.getItems().get(currentPage);
        }
        return null;
    }

    @Override
    public boolean isEmpty2() {
        return categoryDataProvider.getItems().size() == 0;
    }

    @Override
    public void setEventListener(MaterialEventListener statusListener) {
        this.statusListener = statusListener;
    }

    public void setIndicatorTextSize(int size) {
        mMyTabLayout.setIndicatorTextSizeSP(size);
    }

    public void setIndicatorTextColor(ColorStateList colorStateList) {
        mMyTabLayout.setIndicatorTextColor(colorStateList);
    }

    public void setIndicatorSpacing(int px) {
        mMyTabLayout.setIndicatorSpacing(px);
    }

    public void setNeedFirstAndLastPadding(boolean need) {
        mMyTabLayout.setNeedFirstAndLastPadding(need);
    }

    public void hideDivider() {
        if (mDivider != null) {
            mDivider.setVisibility(View.GONE);
        }
    }

    public int getCurrentPosition() {
        return mViewPager.getCurrentItem();
    }

    /**
     * Reaches every cached pager, including those whose pages are off screen.
     */
    public void updateItems(String updateName, List<Long> ids) {
        int pagerCount = typedPagers.size();
        for (int i = 0; i < pagerCount; i++) {
            BaseMaterialPager pager = typedPagers.valueAt(i);
            if (pager != null) {
                pager.onDataUpdated(updateName, ids);
            }
        }
    }

    @Override
    public void onEventNotify(String event, List<Long> ids, int visibility) {
        // Forwards the same event, ids and visibility to each cached pager.
        int pagerCount = typedPagers.size();
        for (int i = 0; i < pagerCount; i++) {
            BaseMaterialPager pager = typedPagers.valueAt(i);
            if (pager != null) {
                pager.onEventNotify(event, ids, visibility);
            }
        }
    }

    /**
     * 创建各模块加载器
     */
    protected BaseMaterialPager createPager() {
        // Hook that instantiateItem calls for any category without a cached pager; this base
        // version returns null.
        return null;
    }

    protected int getLayoutResId() {
        // Layout inflated by initView; it must contain the views that the binding requires.
        return R.layout.common_material_pager;
    }

    /**
     * 布局适配器
     */
    private class CategoryPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return categoryDataProvider.getItems().size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page key is the root view that instantiateItem returns.
            return object.equals(view);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Every loader item is cast to CategoryModel.
            CategoryModel c = (CategoryModel) categoryDataProvider.getItems().get(position);

            BaseMaterialPager pager = typedPagers.get(c.getTypeId());
            if (pager == null) {
                pager = createPager();
                pager.setAdapterListener(MultipleCategoryMaterialPager.this);
                pager.setCategory(c);
                pager.onRefreshStart();
                typedPagers.put(c.getTypeId(), pager);
            }
            View view = pager.getRootView();
            // A cached pager's root view can still be attached from an earlier instantiation;
            // addView would throw IllegalStateException for a child that already has a parent, so
            // it is detached first.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            CategoryModel c = (CategoryModel) categoryDataProvider.getItems().get(position);
            return c.getTypeName();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the ViewPager destroy and rebuild every page on
            // notifyDataSetChanged, so tabs follow the new category list and order.
            return POSITION_NONE;
        }
    }


}
