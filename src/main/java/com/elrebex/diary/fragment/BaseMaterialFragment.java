/*
 * Builds a two-page material library panel: a "mine" page and a shop page. Each page is a
 * MaterialPageView supplied by the subclass through initPager and shown in a ViewPager with a text
 * indicator. By default the content sits inside a BottomSheetLayout that peeks at 200dp and dims
 * the background as it rises, and dismissing the sheet sends the diary host back to its main
 * fragment. Selecting a page, or the first scroll, reloads the matching pager, and item events
 * from each page go to overridable hooks. Opening a material's detail screen can return a chosen
 * material, which is delivered through onMaterialSelected when the fragment next resumes.
 */
package com.elrebex.diary.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrebex.diary.R;
import com.elrebex.diary.activity.MaterialEditActivity;
import com.elrebex.diary.activity.NewMaterialDetailActivity;
import com.elrebex.diary.adapter.ModelAdapter;
import com.elrebex.diary.pager.MaterialPageView;
import com.elrebex.diary.manager.MaterialIdCache;
import com.elrebex.diary.ui.base.ViewPagerTextIndicator;
import com.elrebex.diary.ui.material.BaseMaterialPager;
import com.elrebex.diary.ui.material.MaterialEventListener;
import com.elrebex.diary.ui.material.MultipleCategoryMaterialPager;
import com.elrebex.m_common.util.ScreenUtil;
import com.elrebex.m_model.model.IModel;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.flipboard.bottomsheet.OnSheetDismissedListener;
import com.flipboard.bottomsheet.ViewTransformer;

import java.io.Serializable;
import java.util.List;

/**
 * 素材库基类
 */
public abstract class BaseMaterialFragment extends BaseDiaryFragment implements MaterialEventListener, BottomSheetLayout.OnSheetStateChangeListener, ViewTransformer
{
    /**
     * Both are set by the subclass's initPager, which initViews calls first. ViewPager position 0
     * shows mainPager and position 1 shows secondPager.
     */
    protected MaterialPageView mainPager;
    protected MaterialPageView secondPager;
    protected ViewPager viewPager;
    protected BottomSheetLayout bottomSheet;
    protected ImageView rightIcon;
    protected ImageView closeIcon;
    private ViewPagerTextIndicator indicator;

    /**
     * Holds a material choice returned from the detail screen until onResume, where it runs once
     * and is cleared.
     */
    private Runnable pendingAction = null;

    /**
     * The first onPageScrolled callback reloads that page once. After that, reloads come only when
     * a scroll settles.
     */
    private boolean firstScroll = true;

    @Override
    public int getLayoutId()
    {
        return R.layout.fragment_base_material;
    }

    /**
     * Subclasses return false to skip the bottom sheet and use the plain layout from
     * BaseFragment.onCreateView.
     */
    protected boolean hasBottomSheet()
    {
        return true;
    }

    protected abstract String getMaterialType();

    protected abstract void initPager();

    /**
     * “我的”和商店两页的Adapter
     */
    public class BaseShopAdapter extends PagerAdapter
    {
        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            return view.equals(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            View v = null;
            // Page 0 shows mainPager's root view and any other position shows secondPager's. A
            // missing pager gets an empty placeholder View, so each of the two slots still returns
            // a view.
            if(position == 0)
            {
                if(mainPager != null)
                {
                    v = mainPager.getRootView();
                }
            }
            else
            {
                if(secondPager != null)
                {
                    v = secondPager.getRootView();
                }
            }
            if(v == null)
            {
                v = new View(context);
            }
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            container.removeView((View) object);
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            switch(position)
            {
                case 0:
                    return getMineTitle();
                case 1:
                    return getShopTitle();
                default:
                    break;
            }

            // Positions other than 0 and 1 get an empty title.
            return "";
        }

        @Override
        public int getCount()
        {
            return 2;
        }

    }

    @Override
    public void initViews()
    {
        // initPager runs first because the adapter and listener wiring below use mainPager and
        // secondPager.
        initPager();
        viewPager = findView(R.id.vp_material);
        rightIcon = findView(R.id.iv_right);
        closeIcon = findView(com.ysshishizhushou.cufukc.R.id.iv_close);
        indicator = findView(R.id.indicator);
        rightIcon.setImageDrawable(getResources().getDrawable(R.drawable.sourcepage_icon_manager_selector));
        // Icon visibility follows the page: shown on the mine page, gone elsewhere.
        if(viewPager.getCurrentItem() == 0)
        {
            rightIcon.setVisibility(View.VISIBLE);
        }
        else
        {
            rightIcon.setVisibility(View.GONE);
        }

        viewPager.setAdapter(new BaseShopAdapter());
        indicator.setViewPager(viewPager);

        mainPager.setEventListener(this);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                // The right icon stays only for a non-empty mine page. INVISIBLE here keeps its
                // space, unlike the GONE used in initViews and onSheetStateChanged.
                if(position == 0 && !mainPager.isEmpty2())
                {
                    rightIcon.setVisibility(View.VISIBLE);
                }
                else
                {
                    rightIcon.setVisibility(View.INVISIBLE);
                }
                if(position == 0)
                {
                    mainPager.onRefreshStart();
                }
                else if(position == 1)
                {
                    secondPager.onRefreshStart();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
                super.onPageScrollStateChanged(state);
                // State 0 is ViewPager.SCROLL_STATE_IDLE, so each time a swipe settles, the page
                // it settled on reloads.
                if(state == 0)
                {
                    loadPage(viewPager.getCurrentItem());
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
                if(firstScroll)
                {
                    loadPage(position);
                    firstScroll = false;
                }
            }

            // Positions other than 0 and 1 are ignored.
            private void loadPage(int position)
            {
                if(position == 0)
                {
                    mainPager.reload();
                }
                else if(position == 1)
                {
                    secondPager.reload();
                }
            }
        });

        mainPager.setAdapterListener(new ModelAdapter.OnItemEventListener2()
        {
            @Override
            public void onItemEventNotify(String action, View view, IModel model, int param)
            {
                // Item events are split by page: mine-page events go to onItemEvent and shop-page
                // events go to onItemEventSecond. Both hooks are empty by default.
                onItemEvent(action, view, model, param);
            }
        });

        secondPager.setAdapterListener(new ModelAdapter.OnItemEventListener2()
        {
            @Override
            public void onItemEventNotify(String action, View view, IModel model, int param)
            {
                onItemEventSecond(action, view, model, param);
            }
        });
    }

    public void onItemEvent(String action, View view, IModel model, int param)
    {
    }

    public void onItemEventSecond(String action, View view, IModel model, int param)
    {
    }

    /**
     * 获取“我的”页标题
     * 子类可以重写此方法来修改该标题
     */
    public String getMineTitle()
    {
        return getResources().getString(R.string.mine);
    }

    /**
     * 获取商店页标题
     * 子类可以重写此方法来修改该标题
     */
    public String getShopTitle()
    {
        return getResources().getString(R.string.shop);
    }

    @Override
    public void onDestroy()
    {
        // Pagers are released after super.onDestroy, which has already cancelled subscriptions and
        // closed the loading dialog.
        super.onDestroy();
        if(mainPager != null)
        {
            mainPager.release();
        }
        if(secondPager != null)
        {
            secondPager.release();
        }
        indicator.unbindViewPager();
    }

    public void updateMaterialList(String materialType, List<Long> updateMaterialIds, int updateAction)
    {
        // Events for other material types are dropped; TextUtils.equals treats two nulls as equal.
        // Matching events go to both pages so each can update its list.
        if(!TextUtils.equals(materialType, getMaterialType()))
        {
            return;
        }
        mainPager.onEventNotify(materialType, updateMaterialIds, updateAction);
        secondPager.onEventNotify(materialType, updateMaterialIds, updateAction);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // 1010 is the request code startMaterialDetail uses, so this branch handles a return from
        // the detail screen with a chosen material.
        if(requestCode == 1010 && resultCode == Activity.RESULT_OK)
        {
            Bundle bundle = data.getExtras();
            if(bundle == null)
            {
                return;
            }
            final IModel material = (IModel) bundle.getSerializable("EXTRA_SELECTED_MATERIAL");
            if(material != null)
            {
                // The selection is deferred rather than run now, because onActivityResult is
                // delivered before onResume. onResume runs it once.
                pendingAction = new Runnable()
                {
                    @Override
                    public void run()
                    {
                        onMaterialSelected(material);
                    }
                };
            }
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Running and then clearing the deferred selection means a later resume does not select
        // the same material again.
        if(pendingAction != null)
        {
            pendingAction.run();
            pendingAction = null;
        }
    }

    protected int getPeekHeight()
    {
        // Height at which the sheet peeks; subclasses may override it.
        return ScreenUtil.dpToPx(200.0f);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if(hasBottomSheet())
        {
            // With a sheet, two layouts are inflated. The sheet container is returned to the
            // framework, and the material layout becomes rootView and is placed inside the sheet
            // in onViewCreated.
            View sheet = inflater.inflate(R.layout.fragment_material, container, false);
            bottomSheet = (BottomSheetLayout) sheet;
            rootView = inflater.inflate(getLayoutId(), bottomSheet, false);

            bottomSheet.addOnSheetDismissedListener(new OnSheetDismissedListener()
            {
                @Override
                public void onDismissed(BottomSheetLayout bottomSheet)
                {
                    // Every dismissal of the sheet ends in refreshDiaryHost. Once the sheet no
                    // longer reports showing, that call falls through to sending the diary host
                    // back to its main fragment.
                    onSheetClicked(bottomSheet);
                }
            });
            bottomSheet.setDefaultViewTransformer(this);
            bottomSheet.setPeekSheetTranslation(getPeekHeight());
            bottomSheet.addOnSheetStateChangeListener(this);

            // rootView starts hidden, and transformView shows it on the first progress callback.
            // Setting viewCreated and binding with ButterKnife repeat what
            // BaseFragment.onCreateView would do, because that method is skipped on this path.
            rootView.setVisibility(View.GONE);
            viewCreated = true;
            // 注入
            ButterKnife.bind(this, rootView);
            return sheet;
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void onSheetClicked(BottomSheetLayout bottomSheet)
    {
        refreshDiaryHost();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        if(bottomSheet != null)
        {
            // The sheet is shown only after the fragment's view exists, which puts rootView into
            // the sheet.
            bottomSheet.showWithSheetView(rootView);
        }
    }

    @Override
    public void transformView(float progress, float minProgress, float maxProgress, BottomSheetLayout bottomSheetLayout, View sheet)
    {
        // Reveals rootView on the first transform callback. After that, the check makes later
        // calls do nothing.
        if(rootView != null && rootView.getVisibility() != View.VISIBLE)
        {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public float getDimAlpha(float progress, float minProgress, float maxProgress, BottomSheetLayout bottomSheetLayout, View sheet)
    {
        // The dim grows linearly up to 0.4 at maxProgress and stays there. For example, progress
        // 0.5 with maxProgress 1.0 gives 0.4 * 0.5 / 1.0 = 0.2.
        if(progress > maxProgress)
        {
            return 0.4f;
        }
        else
        {
            return 0.4f * progress / maxProgress;
        }
    }

    @Override
    public void onSheetStateChanged(BottomSheetLayout.State state)
    {
        // closeIcon is null until initViews has run, so earlier state changes are ignored.
        if(closeIcon == null)
        {
            return;
        }

        // When peeked: the common bottom-window background, no close icon, and an up icon that
        // clickRight treats as "expand". Other states use a white background, show the close icon,
        // and restore the manager icon, visible only on the mine page.
        if(state == BottomSheetLayout.State.PEEKED)
        {
            rootView.setBackgroundResource(R.drawable.bg_bottom_window_common);
            closeIcon.setVisibility(View.GONE);
            rightIcon.setVisibility(View.VISIBLE);
            rightIcon.setImageResource(R.drawable.mypage_content_icon_up_normal);
        }
        else
        {
            rootView.setBackgroundColor(Color.WHITE);
            closeIcon.setVisibility(View.VISIBLE);
            rightIcon.setImageResource(R.drawable.sourcepage_icon_manager_selector);
            rightIcon.setVisibility(viewPager.getCurrentItem() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    @OnClick
    void clickClose()
    {
        onBackPressed();
    }

    @OnClick
    void clickRight()
    {
        // The same icon expands a peeked sheet. Otherwise it opens MaterialEditActivity for this
        // material type with request code 1016.
        if(bottomSheet != null && bottomSheet.getState() == BottomSheetLayout.State.PEEKED)
        {
            bottomSheet.expandSheet();
        }
        else
        {
            Intent intent = new Intent(getContext(), MaterialEditActivity.class);
            intent.putExtra("EXTRA_DELETE_TYPE", getMaterialType());
            intent.putExtra("EXTRA_IN_DIARY_EDIT_MODE", true);
            startActivityForResult(intent, 1016);
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back first closes a showing sheet. Only when no sheet is showing does it fall through to
        // BaseDiaryFragment, which sends the host back to the main fragment.
        if(bottomSheet != null && bottomSheet.isSheetShowing())
        {
            bottomSheet.dismissSheet();
        }
        else
        {
            super.onBackPressed();
        }
    }

    public void startMaterialDetailFromPage(Bundle bundle, boolean isMainPage, int position)
    {
        // models stays null for pager types other than these two, and startMaterialDetail then
        // returns without opening anything.
        List<IModel> models = null;
        if(isMainPage)
        {
            if(mainPager instanceof BaseMaterialPager)
            {
                models = ((BaseMaterialPager) mainPager).getItems();
            }
            else if(mainPager instanceof MultipleCategoryMaterialPager)
            {
                models = ((MultipleCategoryMaterialPager) mainPager).getCurrentItems();
            }
        }
        else
        {
            if(secondPager instanceof BaseMaterialPager)
            {
                models = ((BaseMaterialPager) secondPager).getItems();
            }
            else if(secondPager instanceof MultipleCategoryMaterialPager)
            {
                models = ((MultipleCategoryMaterialPager) secondPager).getCurrentItems();
            }
        }
        startMaterialDetail(bundle, models, position);
    }

    public void startMaterialDetail(Bundle bundle, List<IModel> iModels, int position)
    {
        // A null or empty list opens nothing.
        if(iModels == null || iModels.isEmpty())
        {
            return;
        }

        // A bundle passed by the caller is filled in place rather than copied.
        Bundle b = bundle;
        if(b == null)
        {
            b = new Bundle();
        }
        // The list is cast to Serializable, so the List implementation passed in must be
        // serializable or the cast throws.
        b.putSerializable("material_list", (Serializable) iModels);
        b.putInt("material_position", position);
        b.putBoolean("EXTRA_IN_DIARY_EDIT_MODE", true);

        Intent intent = new Intent(getContext(), NewMaterialDetailActivity.class);
        intent.putExtras(b);
        // onActivityResult matches request code 1010 to pick up the material chosen on the detail
        // screen.
        startActivityForResult(intent, 1010);
    }

    public void onMaterialSelected(IModel iModel)
    {
        // Subclasses react to a selection by overriding onMaterialSelectedHook, which is empty
        // here.
        onMaterialSelectedHook(iModel);
    }

    public void onMaterialSelectedHook(IModel iModel)
    {

    }

    @Override
    public void logEventWithData(String s, Object... objects)
    {
        // Pager events arrive here by name. After the first load, an empty mine page switches the
        // view to the shop page. After each successful load, the right icon shows only if the mine
        // page has items.
        if("FIRST_LOAD_MATERIAL_FINISH".equals(s))
        {
            if(mainPager.isEmpty2() == true)
            {
                viewPager.setCurrentItem(1);
            }
        }
        else if("LOAD_MATERIAL_SUCCEED".equals(s))
        {
            if(mainPager.isEmpty2() == true)
            {
                rightIcon.setVisibility(View.INVISIBLE);
            }
            else
            {
                rightIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void logEvent(String s, Object... objects)
    {

    }

    @Override
    public void logError(String s, Object... objects)
    {

    }

    @Override
    public void refreshDiaryHost()
    {
        // Same sheet-first rule as onBackPressed, so callers of refreshDiaryHost close a showing
        // sheet instead of leaving right away.
        if(bottomSheet != null && bottomSheet.isSheetShowing())
        {
            bottomSheet.dismissSheet();
        }
        else
        {
            super.refreshDiaryHost();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        if(!hidden)
        {
            // When shown again, rootView is handed back to the sheet unless its isSheetShowing() check is true.
            if(bottomSheet != null && rootView != null && !bottomSheet.isSheetShowing())
            {
                bottomSheet.showWithSheetView(rootView);
            }
        }
    }

    public void refreshMaterialIds(String materialType)
    {
        // Delegates to the shared MaterialIdCache instance for the given material type.
        MaterialIdCache.getInstance().refreshIds(materialType, -1);
    }
}
