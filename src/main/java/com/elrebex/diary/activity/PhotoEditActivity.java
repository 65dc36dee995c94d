/*
 * Edits one cropped photo. initData takes a bitmap out of BitmapCache under the id from the
 * intent, shrinks it to at most min(screen width, 1080) pixels wide, and hands it to
 * PhotoEditImageView with the crop SVG and a content size. Two menus stacked in one container,
 * switched by switchTab, let the user toggle one edge-blur level and one filter; each is 0 to 3,
 * or -1 for none, and is pushed straight into the image view. Confirm puts the view's current
 * bitmap back into the cache under the same id and returns a PhotoModel with the view's blur and
 * filter types plus the incoming crop rect; close returns RESULT_CANCELED. initData relies on
 * initView having created both menus, since switchTab changes their visibility.
 */
package com.elrebex.diary.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrebex.diary.R;
import com.elrebex.diary.ui.edit.PhotoEditImageView;
import com.elrebex.diary.util.BitmapCache;
import com.elrebex.m_common.util.ScreenUtil;
import com.elrebex.m_model.serializeModel.PhotoModel;

public class PhotoEditActivity extends BaseActivity implements View.OnClickListener
{
    private PhotoEditImageView imageView;
    /**
     * Cache key read in initData; the confirm handler writes the edited bitmap back under this
     * same key.
     */
    private String cropImageId;
    private ImageView closeButton;
    private TextView confirmButton;
    /**
     * Optional SVG extra, passed to the image view together with the bitmap.
     */
    private String cropSvg;

    private TextView edgeBlurTab;
    private TextView filterTab;

    private FrameLayout menuContainer;
    private View edgeBlurMenu;
    private View filterMenu;
    private FrameLayout imageContainer;

    private View levelMicroView;
    private View levelSmallView;
    private View levelMediumView;
    private View levelLargeView;
    /**
     * -1 means no blur; 0 to 3 map to the micro, small, medium and large level views in that
     * order.
     */
    private int edgeBlurLevel = -1;
    private View saturateView;
    private View lomoView;
    private View skinView;
    private View enhanceView;

    /**
     * 0 until switchTab first runs; 1 is the filter tab and 2 the edge-blur tab.
     */
    private int currentTab = 0;

    // 裁剪区域矩形
    private RectF cropRect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        // The layout must be set before any findViewById below, or those lookups find nothing.
        setContentView(R.layout.activity_photo_edit);
        // The close and confirm views are looked up with ids from a different R class than the
        // other views.
        closeButton = (ImageView) findViewById(com.ysshishizhushou.cufukc.R.id.iv_close);
        confirmButton = (TextView) findViewById(com.ysshishizhushou.cufukc.R.id.tv_right);
        imageView = (PhotoEditImageView) findViewById(R.id.image);
        edgeBlurTab = (TextView) findViewById(R.id.tv_edge_blur);
        filterTab = (TextView) findViewById(R.id.tv_filter);
        imageContainer = (FrameLayout) findViewById(R.id.fl_image_container);
        menuContainer = (FrameLayout) findViewById(R.id.fl_menu_container);

        // 边缘效果菜单
        createEdgeBlurMenu();
        // 滤镜菜单
        createFilterMenu();
    }

    private void createEdgeBlurMenu()
    {
        // Inflated without a parent and then added to menuContainer alongside the filter menu;
        // switchTab decides which of the two is visible.
        edgeBlurMenu = View.inflate(this, R.layout.menu_photo_edge_blur, null);
        levelMicroView = edgeBlurMenu.findViewById(R.id.level_micro);
        levelSmallView = edgeBlurMenu.findViewById(R.id.level_small);
        levelMediumView = edgeBlurMenu.findViewById(R.id.level_medium);
        levelLargeView = edgeBlurMenu.findViewById(R.id.level_large);
        menuContainer.addView(edgeBlurMenu);
    }

    private void createFilterMenu()
    {
        filterMenu = View.inflate(this, R.layout.menu_photo_filter, null);
        saturateView = filterMenu.findViewById(R.id.saturate);
        lomoView = filterMenu.findViewById(R.id.lomo);
        skinView = filterMenu.findViewById(R.id.skin);
        enhanceView = filterMenu.findViewById(R.id.enhance);

        // Filter views use the activity's own onClick, while the edge-blur level views get a
        // separate listener in initListeners.
        saturateView.setOnClickListener(this);
        lomoView.setOnClickListener(this);
        skinView.setOnClickListener(this);
        enhanceView.setOnClickListener(this);

        menuContainer.addView(filterMenu);
    }

    @Override
    public void initListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns the launching intent unchanged, so the caller gets back the extras it
                // sent.
                setResult(RESULT_CANCELED, getIntent());
                finish();
            }
        });

        filterTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the tab that is already current does nothing.
                if(currentTab != 1)
                {
                    switchTab(1);
                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawing cache is enabled only around the getCurrentBitmap call and switched
                // off right after it.
                imageView.setDrawingCacheEnabled(true);
                // Stored under the id whose entry initData removed, so the caller reads the edited
                // bitmap back with the same key.
                BitmapCache.getInstance().put(cropImageId, imageView.getCurrentBitmap());
                imageView.setDrawingCacheEnabled(false);
                Intent intent = getIntent();
                // 设置照片模型
                PhotoModel photoModel = (PhotoModel) intent.getSerializableExtra("EXTRA_PHOTO_MODEL");
                // A fresh model is used when the caller sent none, so the blur and filter types
                // are still returned.
                if(photoModel == null)
                {
                    photoModel = new PhotoModel();
                }
                photoModel.setBlurType(imageView.getEdgeBlurLevel());
                photoModel.setFilterType(imageView.getFilterType());
                intent.putExtra("EXTRA_PHOTO_MODEL", photoModel);

                // The crop rect is passed back exactly as it was received; it is null if none was
                // sent.
                intent.putExtra("EXTRA_CROP_RECT", cropRect);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        edgeBlurTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(currentTab != 2)
                {
                    switchTab(2);
                }
            }
        });

        // Shared by the four level views. Tapping the selected view clears the selection and sends
        // -1. Tapping any other view selects only that one and sends its level; for example,
        // tapping levelMediumView sends 2.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v.isSelected())
                {
                    edgeBlurLevel = -1;
                    imageView.setEdgeBlurLevel(edgeBlurLevel);
                    v.setSelected(false);
                }
                else
                {
                    // Every level view is updated, so at most one of them stays selected.
                    levelMicroView.setSelected(v == levelMicroView);
                    levelSmallView.setSelected(v == levelSmallView);
                    levelMediumView.setSelected(v == levelMediumView);
                    levelLargeView.setSelected(v == levelLargeView);

                    if(v.equals(levelMicroView))
                    {
                        edgeBlurLevel = 0;
                    }
                    else if(v.equals(levelSmallView))
                    {
                        edgeBlurLevel = 1;
                    }
                    else if(v.equals(levelMediumView))
                    {
                        edgeBlurLevel = 2;
                    }
                    else if(v.equals(levelLargeView))
                    {
                        edgeBlurLevel = 3;
                    }
                    imageView.setEdgeBlurLevel(edgeBlurLevel);
                }
            }
        };
        levelMicroView.setOnClickListener(listener);
        levelSmallView.setOnClickListener(listener);
        levelMediumView.setOnClickListener(listener);
        levelLargeView.setOnClickListener(listener);
    }

    @Override
    public void initData() {
        Bundle extras = getIntent().getExtras();
        if(extras == null || !extras.containsKey("EXTRA_CROP_IMAGE_ID")) return;

        cropImageId = extras.getString("EXTRA_CROP_IMAGE_ID");
        Bitmap bitmap = BitmapCache.getInstance().getBitmap(cropImageId);
        // Without the id extra or a cached bitmap the method stops early and the image view never
        // gets a source bitmap. On a hit, the cache entry is removed right after it is read.
        if(bitmap == null) return;

        // 移除图片缓存
        BitmapCache.getInstance().remove(cropImageId);

        cropRect = extras.getParcelable("EXTRA_CROP_RECT");
        int contentWidth;
        int contentHeight;
        // Content size comes from the crop rect (truncated to int), or else from the bitmap. It is
        // taken before any scaling, so it stays in the original pixel units.
        if(cropRect != null)
        {
            contentWidth = (int) cropRect.width();
            contentHeight = (int) cropRect.height();
        }
        else
        {
            contentWidth = bitmap.getWidth();
            contentHeight = bitmap.getHeight();
        }

        // 屏幕宽度，最大1080
        float viewWidth = Math.min(ScreenUtil.getScreenWidth(), 1080);

        // 对图片进行缩放
        if(bitmap.getWidth() > viewWidth)
        {
            // Example: a 2160x1440 bitmap with a view width of 1080 gives scale 0.5 and a 1080x720
            // bitmap, while the content size set below stays 2160x1440 when no crop rect was sent.
            float scale = viewWidth / bitmap.getWidth();
            bitmap = Bitmap.createScaledBitmap(bitmap, (int)(bitmap.getWidth() * scale), (int)(bitmap.getHeight() * scale), true);
        }
        // 设置内容的长宽
        imageView.setDefaultContentWidth(contentWidth);
        imageView.setDefaultContentHeight(contentHeight);

        cropSvg = extras.getString("EXTRA_CROP_IMAGE_SVG");
        imageView.setSourceBitmap(bitmap, cropSvg);
        // A missing extra reads as false, which shows the edge-blur tab and opens it.
        boolean cropFrame = extras.getBoolean("EXTRA_CROP_FRAME");
        if(cropFrame)
        {
            edgeBlurTab.setVisibility(View.GONE);
            switchTab(1);
        }
        else
        {
            edgeBlurTab.setVisibility(View.VISIBLE);
            switchTab(2);
        }
    }

    @Override
    public boolean isFullscreen() {
        return true;
    }

    /**
     * Click handler for the four filter views. It toggles the same way as the edge-blur listener,
     * but applies the filter before updating the selection states.
     */
    @Override
    public void onClick(View v) {
        if(v.isSelected())
        {
            // Tapping the selected filter removes it from the image and deselects the view.
            imageView.setFilterType(-1);
            v.setSelected(false);
        }
        else
        {
            // Stays -1 for any view other than the four filter views.
            int filterType = -1;
            if(v == saturateView)
            {
                filterType = 0;
            }
            else if(v == lomoView)
            {
                filterType = 1;
            }
            else if(v == skinView)
            {
                filterType = 2;
            }
            else if(v == enhanceView)
            {
                filterType = 3;
            }
            imageView.setFilterType(filterType);

            saturateView.setSelected(v == saturateView);
            lomoView.setSelected(v == lomoView);
            skinView.setSelected(v == skinView);
            enhanceView.setSelected(v == enhanceView);
        }
    }

    /**
     * Tab 1 shows the filter menu and tab 2 the edge-blur menu. Any other value only updates
     * currentTab and the tab selection states, leaving both menus as they are.
     */
    private void switchTab(int tab)
    {
        currentTab = tab;
        edgeBlurTab.setSelected(tab == 2);
        filterTab.setSelected(tab == 1);

        switch (tab)
        {
            case 1:
                edgeBlurMenu.setVisibility(View.GONE);
                filterMenu.setVisibility(View.VISIBLE);
                break;
            case 2:
                edgeBlurMenu.setVisibility(View.VISIBLE);
                // Case 2 falls into default, which does nothing more.
                filterMenu.setVisibility(View.GONE);
            default:break;
        }
    }
}
