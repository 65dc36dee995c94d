/*
 * Shows a full-screen pager of the photo paths received in the intent, with one DragPhotoView per
 * page created by the inner adapter and kept in photoViews by position. Glide loads a page's image
 * into its view on the first scroll callback and on every page selection. A loading dialog is
 * shown before each load and hidden by this activity's Glide listener callbacks. When an
 * ImageLocationModel is supplied, the current view animates in from its getRealRect location after
 * the first layout, and animates out to its getDisplayLocation rect on back, tap, click or drag
 * exit; without a location the activity simply finishes. The static start methods build the path
 * list and selected index, then launch with no window transition.
 */
package com.elrebex.diary.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elrebex.diary.R;
import com.elrebex.diary.model.ImageLocationModel;
import com.elrebex.diary.model.SerializableRect;
import com.elrebex.diary.ui.customview.DragPhotoView;
import com.elrebex.diary.ui.customview.ViewPagerIndicator;
import com.elrebex.diary.ui.dialog.LoadingDialog;
import com.elrebex.m_common.GlideHelper;
import com.elrebex.m_common.util.ScreenUtil;
import com.elrebex.m_common.util.ToastUtil;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

public class PhotoViewActivity extends BaseActivity  implements View.OnClickListener, DragPhotoView.OnExitListener, DragPhotoView.OnTapListener, RequestListener<Drawable> {
    protected ArrayList<String> photoPaths;
    private ImageLocationModel imageLocation;
    /**
     * Page views by position, filled in instantiateItem and read by the load, enter and exit code.
     */
    private SparseArray<DragPhotoView> photoViews;
    /**
     * Created lazily by showLoading and reused for every later load.
     */
    private LoadingDialog loadingDialog3;
    // 图片显示框
    @BindView(R.id.vp_photos)
    ViewPager mVpPhotos;
    // 圆点指示器
    @BindView(R.id.indicator)
    ViewPagerIndicator mIndicator;
    // 图片加载开始
    private boolean imageLoadStarted = false;

    @Override
    public void initView() {
        super.initView();

        // getLayoutResId supplies the layout, and ButterKnife then binds the pager and indicator
        // from it.
        setContentView(getLayoutResId());
        ButterKnife.bind(this);

        photoViews = new SparseArray<>();

        photoPaths = getIntent().getStringArrayListExtra("SELECTED_PHOTOS");

        // A missing or empty list shows a toast and finishes; the return keeps the adapter from
        // being built over a null list.
        if (photoPaths == null || photoPaths.size() == 0) {
            ToastUtil.showToast("参数错误");
            finish();
            return;
        }

        imageLocation = (ImageLocationModel)getIntent().getSerializableExtra("EXTRA_IMAGE_LOCATION_MODEL");

        PhotoPagerAdapter adapter = new PhotoPagerAdapter();
        mVpPhotos.setAdapter(adapter);

        int selectedIndex = getIntent().getIntExtra("EXTRA_SELECTED_INDEX", 0);
        // Only indices below the page count are applied; otherwise the pager stays on its first
        // page.
        if(selectedIndex < adapter.getCount())
        {
            mVpPhotos.setCurrentItem(selectedIndex, false);
        }
        mIndicator.setViewPager(mVpPhotos);

        // Runs after the first layout, when the pager has created its pages and the current view
        // has a width.
        mVpPhotos.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so that later layouts do not replay the enter animation.
                mVpPhotos.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int selectedIndex = mVpPhotos.getCurrentItem();
                DragPhotoView currentView = photoViews.get(selectedIndex);
                if(currentView != null && imageLocation != null)
                {
                    // No rect for this path means no enter animation.
                    SerializableRect rect = imageLocation.getRealRect(photoPaths.get(selectedIndex));
                    if(rect == null)
                    {
                        return;
                    }

                    int x = rect.left;
                    int y = rect.top;
                    // 图片原始高度
                    int originHeight = rect.height();
                    // 图片原始宽度
                    int originWidth = rect.width();
                    int location[] = new int[2];
                    currentView.getLocationOnScreen(location);

                    float currentViewWidth = currentView.getWidth();
                    // The view height follows the original aspect ratio, so both scales match. For
                    // example, a 300x200 rect in a 1080-wide view gives a height of 720, and the
                    // scales are 300/1080 = 200/720 ≈ 0.278.
                    float currentViewHeight = (originHeight * 1.0f) / originWidth * currentViewWidth;
                    float scaleX = (originWidth * 1.0f) / currentViewWidth;
                    float scaleY = (originHeight * 1.0f) / currentViewHeight;
                    // originWidth / 2 is integer division; a rect at (100, 400) sized 300x200 has
                    // its center at (250, 500).
                    float targetCenterX = x + originWidth / 2;
                    float targetCenterY = y + originHeight / 2;

                    // With a 1080x1920 screen the center is (540, 960), so the example above
                    // passes offsets of -290 and -460.
                    float currentCenterX = ScreenUtil.getScreenWidth() / 2;
                    float currentCenterY = ScreenUtil.getScreenHeight() / 2;

                    currentView.startEnterAnimation(scaleX, scaleY, targetCenterX - currentCenterX, targetCenterY - currentCenterY);
                }
            }
        });

        // Keeps up to five pages on each side of the current one alive instead of destroying them.
        mVpPhotos.setOffscreenPageLimit(5);
        mVpPhotos.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Only the first scroll callback starts a load, for the page at that position;
                // later loads come from onPageSelected.
                if(!imageLoadStarted)
                {
                    showLoading();
                    DragPhotoView photoView = photoViews.get(position);
                    String path = photoPaths.get(position);
                    GlideHelper.with(PhotoViewActivity.this)
                            .load(path)
                            .listener(PhotoViewActivity.this)
                            .into(photoView);
                    imageLoadStarted = true;
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Every selection shows the dialog and starts a new load, including for pages that
                // were already loaded.
                showLoading();
                DragPhotoView photoView = photoViews.get(position);
                String path = photoPaths.get(position);
                GlideHelper.with(PhotoViewActivity.this)
                        .load(path)
                        .listener(PhotoViewActivity.this)
                        .into(photoView);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onExit(DragPhotoView view, float centerX, float centerY, float width, float height, int pointerSize) {
        // Without a location model there is no exit target, so the activity finishes at once.
        if(imageLocation == null)
        {
            finish();
            return;
        }

        int selectedIndex = mVpPhotos.getCurrentItem();

        // The exit goes to the display location, while the enter animation started from
        // getRealRect.
        SerializableRect rect = imageLocation.getDisplayLocation(photoPaths.get(selectedIndex));
        if(rect == null)
        {
            finish();
            return;
        }

        // The drag exit animation receives this activity together with the target rect's position
        // and size.
        view.startDragExitAnimation(this, rect.left, rect.top, rect.width(), rect.height());
    }

    @Override
    public void onTap(DragPhotoView view) {
        // A tap behaves the same as the back key.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Uses the same target lookup as onExit but runs the non-drag exit animation. If no view
        // is stored for the current page, nothing happens and the activity stays open.
        if(imageLocation == null)
        {
            finish();
            return;
        }

        int selectedIndex = mVpPhotos.getCurrentItem();

        SerializableRect rect = imageLocation.getDisplayLocation(photoPaths.get(selectedIndex));
        if(rect == null)
        {
            finish();
            return;
        }

        DragPhotoView currentView = photoViews.get(selectedIndex);
        if(currentView != null)
        {
            currentView.startExitAnimation(this, rect.left, rect.top, rect.width(), rect.height());
        }
    }

    /**
     * initView inflates whichever layout this returns.
     */
    protected int getLayoutResId()
    {
        return R.layout.activity_photo_view;
    }

    @Override
    public void onClick(View v) {
        // Only clicks on a page view close the viewer.
        if (v instanceof DragPhotoView) {
            onBackPressed();
        }
    }

    /**
     * Creates a fresh DragPhotoView per page, and that view itself serves as the page object.
     */
    private class PhotoPagerAdapter extends PagerAdapter
    {
        @Override
        public int getCount() {
            return photoPaths.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view, so the object and the view are the same instance.
            return object.equals(view);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page view reports exit, tap and click to the activity, and is recorded by
            // position before it is returned.
            DragPhotoView photoView = new DragPhotoView(PhotoViewActivity.this);
            photoView.setOnExitListener(PhotoViewActivity.this);
            photoView.setOnTapListener(PhotoViewActivity.this);
            photoViews.put(position, photoView);
            container.addView(photoView);
            photoView.setOnClickListener(PhotoViewActivity.this);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes ViewPager treat every page as changed, so notifyDataSetChanged
            // rebuilds all of them.
            return POSITION_NONE;
        }
    }

    public void showLoading()
    {
        // A single dialog instance is kept; show is skipped when it is already showing.
        if(loadingDialog3 == null)
        {
            loadingDialog3 = new LoadingDialog(this);
            loadingDialog3.show();
        }
        else if(!loadingDialog3.isShowing())
        {
            loadingDialog3.show();
        }
    }

    public void hideLoading()
    {
        // Does nothing when no dialog exists yet or it is already hidden.
        if(loadingDialog3 != null && loadingDialog3.isShowing())
        {
            loadingDialog3.dismiss();
        }
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
        // Returning false lets Glide continue with its own failure handling on the target.
        hideLoading();
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        // Returning false lets Glide set the image on the target as usual.
        hideLoading();
        return false;
    }

    @Override
    protected void applyStatusBarColor() {
        Window window = getWindow();
        // Makes the status bar transparent (color 0) and has the window draw the system bar
        // backgrounds itself.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(0);
        // 状态栏深色图标，布局延伸到状态栏下
        View decorView = getWindow().getDecorView();
        int vis = decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        decorView.setSystemUiVisibility(vis);
    }

    /**
     * With no array, a non-empty selectedPhoto becomes a one-item list, and an empty one launches
     * nothing. The selected index is the last position equal to selectedPhoto, or 0 if none
     * matches; for example, ["a", "b", "a"] with "a" gives 2.
     */
    public static void startFromArray(Activity activity, ImageLocationModel imageLocationModel, String selectedPhoto, String[] photos) {
        ArrayList<String> photoArray = new ArrayList<>();
        int selectedIndex = 0;
        if (photos == null) {
            if (TextUtils.isEmpty(selectedPhoto)) {
                return;
            }
            photoArray.add(selectedPhoto);
        } else {
            for (int i = 0; i < photos.length; i++) {
                String photo = photos[i];
                if (TextUtils.equals(selectedPhoto, photo)) {
                    selectedIndex = i;
                }
                photoArray.add(photo);
            }
        }

        launch(activity, imageLocationModel, selectedIndex, photoArray);
    }

    /**
     * Same steps as startFromArray, for a List.
     */
    public static void startFromList(Activity activity, ImageLocationModel imageLocationModel, String selectedPhoto, List<String> photos) {
        ArrayList<String> photoArray = new ArrayList<>();
        int selectedIndex = 0;
        if (photos == null) {
            if (TextUtils.isEmpty(selectedPhoto)) {
                return;
            }
            photoArray.add(selectedPhoto);
        } else {
            for (int i = 0; i < photos.size(); i++) {
                String photo = photos.get(i);
                if (TextUtils.equals(selectedPhoto, photo)) {
                    selectedIndex = i;
                }
                photoArray.add(photo);
            }
        }

        launch(activity, imageLocationModel, selectedIndex, photoArray);
    }

    public static void launch(Activity activity, ImageLocationModel imageLocationModel, int selectedIndex, ArrayList<String> photos) {
        Intent intent = new Intent(activity, PhotoViewActivity.class);
        intent.putExtra("SELECTED_PHOTOS", photos);
        intent.putExtra("EXTRA_SELECTED_INDEX", selectedIndex);
        intent.putExtra("EXTRA_IMAGE_LOCATION_MODEL", imageLocationModel);
        activity.startActivity(intent);
        // Zero animations remove the window transition, leaving the page view's own enter
        // animation as the only visible one.
        activity.overridePendingTransition(0, 0);
    }
}
