/*
 * Shows a swipeable detail page for one or more materials, such as typefaces or diaries. The list
 * comes serialized in the intent with a starting position, or, when that extra is absent, a single
 * material is fetched by id and type through DiaryApiClient. The inner pager adapter builds one
 * BaseDetailView per page through DetailViewFactory and records it in detailViews by position. The
 * page-change listener, onResume and onDestroy look pages up there to call onShown, refresh2 and
 * onDestroy. Title and arrows follow the selected page, and arrow taps are ignored while the pager
 * is moving.
 */
package com.elrebex.diary.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrebex.diary.R;
import com.elrebex.diary.ScreenDimens;
import com.elrebex.diary.api.ApiSubscriber;
import com.elrebex.diary.api.DiaryApiClient;
import com.elrebex.diary.editdiary.DetailViewFactory;
import com.elrebex.diary.manager.TypefaceCouponManager;
import com.elrebex.diary.ui.materialdetail.BaseDetailView;
import com.elrebex.m_common.util.ToastUtil;
import com.elrebex.m_model.apiModel.BaseResponse;
import com.elrebex.m_model.materialModel.BaseMaterialModel;
import com.elrebex.m_model.materialModel.typeface.TypefaceMaterialModel;
import com.elrebex.m_model.model.DiaryModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 素材详情
 */

public class NewMaterialDetailActivity extends BaseActivity {
    @BindView(R.id.vp_material_detail)
    ViewPager mVpMaterialDetail;

    @BindView(com.ysshishizhushou.cufukc.R.id.title_bar)
    View mTitleBar;
    @BindView(com.ysshishizhushou.cufukc.R.id.tv_title)
    TextView mTvTitle;

    @BindView(R.id.iv_pre_page)
    ImageView mIvPrePage;
    @BindView(R.id.iv_next_page)
    ImageView mIvNextPage;

    private MaterialDetailPagerAdapter pagerAdapter;
    private List<BaseMaterialModel> materials; // 素材列表

    /**
     * Last state reported by the pager; the arrow handlers move pages only while it is idle.
     */
    private int pageScrollState = ViewPager.SCROLL_STATE_IDLE;

    private DetailViewFactory detailViewFactory;
    /**
     * Maps page position to the detail view instantiated there. Entries are added in
     * instantiateItem and removed in destroyItem, so lookups find only pages the pager currently
     * keeps.
     */
    private SparseArray<BaseDetailView> detailViews = new SparseArray<>();

    /**
     * Becomes true at the first onPageScrolled and is never reset, so that first-page fallback
     * fires only once per activity.
     */
    private boolean hasScrolled = false;

    @Override
    public void initView() {
        setContentView(R.layout.activity_material_detail_new);
        ButterKnife.bind(this);

        // Keeps one page on each side of the current page instantiated; pages farther away go
        // through destroyItem.
        mVpMaterialDetail.setOffscreenPageLimit(1);
        pagerAdapter = new MaterialDetailPagerAdapter();
        mVpMaterialDetail.setAdapter(pagerAdapter);
        mVpMaterialDetail.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                //第一次可能不会回调onPageSelected，滚动则不会执行onShown。所以滚动的时候处理一下
                if(!hasScrolled) {
                    hasScrolled = true;
                    BaseDetailView detailView = detailViews.get(position);
                    if (detailView != null) {
                        detailView.onShown();
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Title and arrows follow the newly selected page, and its detail view, if already
                // instantiated, is told it is now visible.
                updateTitle(position);
                updateArrowVisibility(position);

                //显示item的回调
                BaseDetailView detailView = detailViews.get(position);
                if (detailView != null) {
                    detailView.onShown();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Read by clickNextPage and clickPrePage, which refuse to change the page during a
                // drag or settle.
                pageScrollState = state;
            }
        });

        // getCount returns 0 until initData assigns materials, so the adapter asks for no pages
        // that would need this factory before that.
        detailViewFactory = new DetailViewFactory();

        //状态栏
        mTitleBar.setBackgroundColor(getStatusBarColor());

        // 刷新折扣券
        TypefaceCouponManager.Companion.getInstance().refreshTypefaceCoupon();
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // A missing extra gives null, which switches to loading a single material by id and type
        // instead.
        materials = (List<BaseMaterialModel>)intent.getSerializableExtra("material_list");
        if(materials == null) {
            materials = new ArrayList<>();

            // 通过id，type获取素材
            loadMaterial();
            return;
        }

        //通过位置显示当前内容
        int currentPosition = intent.getIntExtra("material_position", 0);
        mVpMaterialDetail.setCurrentItem(currentPosition, false);
        pagerAdapter.notifyDataSetChanged();

        // Title and arrows for the starting page are set here directly rather than left to the
        // page-change listener.
        updateTitle(currentPosition);
        updateArrowVisibility(currentPosition);
    }

    /**
     * Reads EXTRA_MATERIAL_ID and material_type from the intent. An id of 0 or an empty type
     * finishes the activity with a toast before any request. On success the single result becomes
     * page 0; on error the activity finishes.
     */
    private void loadMaterial() {
        Intent intent = getIntent();
        long materialId = intent.getLongExtra("EXTRA_MATERIAL_ID", 0);
        String type = intent.getStringExtra("material_type");
        if(materialId == 0 || TextUtils.isEmpty(type)) {
            ToastUtil.showToast("参数错误");
            finish();
            return;
        }

        addSubscription(DiaryApiClient.getInstance().fetchMaterialDetail(materialId, type).subscribe(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                handleResponse((BaseResponse<BaseMaterialModel>)o);
            }

            public void handleResponse(BaseResponse<BaseMaterialModel> response) {
                // A response without data leaves materials empty, so the pager shows no page and
                // the title is not touched.
                if(response == null || response.getData() == null) {
                    return;
                }

                // With one material the adapter reports a count of 1, so updateArrowVisibility(0)
                // treats position 0 as both last and first and hides both arrows.
                materials.add(response.getData());
                pagerAdapter.notifyDataSetChanged();

                updateTitle(0);
                updateArrowVisibility(0);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                finish();
            }
        }));
    }

    /**
     * Hides the next arrow on the last page and the previous arrow on the first. With 3 pages, pos
     * 1 shows both arrows; pos 2 equals count - 1, so only the previous arrow shows.
     */
    private void updateArrowVisibility(int pos) {
        if(pos == pagerAdapter.getCount() - 1) {
            mIvNextPage.setVisibility(View.GONE);
        } else {
            mIvNextPage.setVisibility(View.VISIBLE);
        }

        if(pos <= 0) {
            mIvPrePage.setVisibility(View.GONE);
        } else {
            mIvPrePage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Positions outside materials are ignored and the old title stays. Typefaces show their
     * typeface name, diaries show their diary title, and any other material type gets an empty
     * title.
     */
    private void updateTitle(int pos) {
        if(pos < 0 || pos >= materials.size()){
            return;
        }

        String title = "";
        BaseMaterialModel baseMaterial = materials.get(pos);
        if(baseMaterial instanceof TypefaceMaterialModel) {
            TypefaceMaterialModel typefaceModel = (TypefaceMaterialModel) baseMaterial;
            title = typefaceModel.getTypefaceName();
        } else if(baseMaterial instanceof DiaryModel) {
            DiaryModel diaryModel = (DiaryModel) baseMaterial;
            title = diaryModel.getDiaryTitle();
        }

        mTvTitle.setText(title);
    }

    @OnClick
    void clickBack() {
        // Bound to iv_back by the binding class.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        //销毁所有的itemview
        for(int i = 0; i < detailViews.size(); i++) {
            BaseDetailView detailView = detailViews.valueAt(i);
            detailView.onDestroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the page now shown is refreshed on resume; neighbouring pages kept offscreen are
        // not.
        BaseDetailView detailView = detailViews.get(mVpMaterialDetail.getCurrentItem());
        if (detailView != null) {
            detailView.refresh2();
        }
    }

    @Override
    public int getStatusBarColor() {
        // When EXTRA_IN_DIARY_EDIT_MODE is true or missing, the bar uses a fixed light color
        // instead of the base class's color.
        if (initStatusBar()) {
            return Color.parseColor("#fafafa");
        }
        return super.getStatusBarColor();
    }

    public boolean initStatusBar() {
        // Defaults to true when the extra is absent. The same flag is passed to every detail view
        // and also drives the status-bar color and fullscreen mode.
        return getIntent().getBooleanExtra("EXTRA_IN_DIARY_EDIT_MODE", true);
    }

    @OnClick
    void clickNextPage() {
        // Taps while the pager is dragging or settling are dropped, so they do not change the
        // page.
        if(pageScrollState != ViewPager.SCROLL_STATE_IDLE) {
            return;
        }

        int itemIndex = mVpMaterialDetail.getCurrentItem();
        // On the last page the tap only hides the arrow. Otherwise the pager animates one page
        // forward, and onPageSelected then updates the title and arrows.
        if(itemIndex == pagerAdapter.getCount() - 1) {
            mIvNextPage.setVisibility(View.GONE);
        } else {
            mVpMaterialDetail.setCurrentItem(itemIndex + 1);
        }
    }

    @OnClick
    void clickPrePage() {
        if(pageScrollState != ViewPager.SCROLL_STATE_IDLE) {
            return;
        }

        int itemIndex = mVpMaterialDetail.getCurrentItem();
        // On the first page the tap only hides the arrow. Otherwise the pager moves back one page,
        // and the listener refreshes the title and arrows.
        if(itemIndex == 0) {
            mIvPrePage.setVisibility(View.GONE);
        } else {
            mVpMaterialDetail.setCurrentItem(itemIndex - 1);
        }
    }

    @Override
    public boolean isFullscreen() {
        // Fullscreen requires both the status-bar flag and a narrow screen. In that case the two
        // overrides below skip the base status-bar handling entirely.
        return initStatusBar() && ScreenDimens.isNarrowScreen();
    }

    @Override
    protected void applyStatusBarColor() {
        if (isFullscreen()) {
            return;
        }

        super.applyStatusBarColor();
    }

    @Override
    protected void setTranslucentStatusBar() {
        if (isFullscreen()) {
            return;
        }

        super.setTranslucentStatusBar();
    }

    /**
     * Each page object is a BaseDetailView rather than a View, so isViewFromObject compares the
     * pager's child with that detail view's item view.
     */
    private class MaterialDetailPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return materials == null ? 0 : materials.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(((BaseDetailView)object).getItemView());
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Destroys the detail view, removes its item view from the pager and drops it from
            // detailViews. Lookups at this position then find nothing until the page is rebuilt.
            BaseDetailView view = (BaseDetailView) object;
            view.onDestroy();
            container.removeView(view.getItemView());

            detailViews.remove(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            BaseMaterialModel baseMaterialModel = materials.get(position);

            // A fresh detail view is built on every instantiation from the material, the intent's
            // extras and the status-bar flag, then started before its view is added.
            BaseDetailView detailView = detailViewFactory.createDetailView(NewMaterialDetailActivity.this,
                    baseMaterialModel, getIntent().getExtras(), initStatusBar());
            getIntent().getExtras();
            detailView.start();

            View view = detailView.getItemView();
            // The item view is first detached from any earlier parent, because addView throws for
            // a view that already has one.
            if(view.getParent() != null) {
                ((ViewGroup)view.getParent()).removeView(view);
            }
            container.addView(view);
            //保存ItemView
            detailViews.put(position, detailView);

            // The returned detail view is the key object the pager later passes to
            // isViewFromObject and destroyItem.
            return detailView;
        }
    }
}
