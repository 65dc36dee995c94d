/*
 * Shows a full-screen pager of the photos picked for a post, lets the user step through and delete
 * them, and hands the remaining list back to the caller. A caller opens it through launch or
 * launchAtIndex, which put the path list, the start index and an ImageLocationModel into the
 * intent and use request code 1029. photoPaths and mVpPhotos come from PhotoViewActivity. The page
 * listener and clickDelete keep the "n/total" title in step with photoPaths. Every call to finish
 * returns the current photoPaths as a RESULT_OK result.
 */
package com.elrebex.diary.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.elrebex.diary.R;
import com.elrebex.diary.model.ImageLocationModel;
import com.elrebex.diary.ui.customview.DragPhotoView;
import com.elrebex.m_common.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class DynamicPublishPhotoViewActivity extends PhotoViewActivity
{
    @BindView(com.ysshishizhushou.cufukc.R.id.tv_title)
    TextView mTvTitle;

    @Override
    public void initView()
    {
        super.initView();

        // The title is the one-based position over the count: with five photos and the pager on
        // index 2, it reads 3/5. This relies on super.initView having already set up mVpPhotos and
        // photoPaths.
        mTvTitle.setText(String.format("%s/%s", (mVpPhotos.getCurrentItem() + 1), photoPaths.size()));
        mVpPhotos.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {
                // The title is recomputed on each page change so it follows swipes. position is
                // zero-based, hence the +1.
                mTvTitle.setText(String.format("%s/%s", position + 1, photoPaths.size()));
            }

            @Override
            public void onPageScrollStateChanged(int i)
            {

            }
        });
    }

    @Override
    public int getStatusBarColor()
    {
        // The status bar is dark grey. isLightStatusBar returns false, so applyStatusBarColor
        // leaves the light-icon flag off and the icons stay light on this colour.
        return Color.parseColor("#333333");
    }

    @Override
    protected void applyStatusBarColor()
    {
        getWindow().setStatusBarColor(getStatusBarColor());
        Window window = getWindow();
        View decorView = window.getDecorView();
        // The current flags are read and only the light-status-bar bit is ORed in, so any system
        // UI flags already set are kept.
        int vis = decorView.getSystemUiVisibility();
        if(isLightStatusBar())
        {
            vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(vis);
    }

    @Override
    protected void setTranslucentStatusBar()
    {
        //透明状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // The layout gets padding, and an added view of status-bar height fills the area behind
        // the translucent status bar with the status_bar_background drawable.
        ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
        // Without the content root there is nothing to pad or add to, so only the translucent flag
        // stays applied.
        if (contentView == null)
        {
            return;
        }
        View contentLayout = contentView.getChildAt(0);
        if (contentLayout != null) {
            // This pushes the layout down by the status-bar height so the translucent bar does not
            // cover it.
            contentLayout.setPadding(0, ScreenUtil.getStatusBarHeight(), 0, 0);
        }

        View mTopView = new View(this);
        ViewGroup.LayoutParams topLayoutParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.getStatusBarHeight());
        mTopView.setBackgroundResource(R.drawable.status_bar_background);
        // The strip is added to android.R.id.content after the layout, so it draws in the top gap
        // left by the padding.
        contentView.addView(mTopView, topLayoutParam);
    }

    /**
     * Builds the path list and start index, then opens the viewer. When totalPaths is null, only
     * selectedPath is shown, and an empty selectedPath opens nothing. Otherwise every path is
     * copied, and the index is that of the last entry equal to selectedPath, or 0 if none matches.
     * For example, [a, b, c] with selectedPath b gives index 1.
     */
    public static void launch(Activity activity, ImageLocationModel imageLocationModel, String selectedPath, List<String> totalPaths)
    {
        ArrayList<String> photoPaths = new ArrayList<>();
        int selectedIndex = 0;
        if(totalPaths == null)
        {
            if(TextUtils.isEmpty(selectedPath))
            {
                return;
            }
            //单张图片
            photoPaths.add(selectedPath);
        }
        else
        {
            for(int i = 0; i < totalPaths.size(); i++)
            {
                String path = totalPaths.get(i);
                if(TextUtils.equals(selectedPath, path))
                {
                    selectedIndex = i;
                }
                photoPaths.add(path);
            }
        }
        launchAtIndex(activity, imageLocationModel, selectedIndex, photoPaths);
    }

    /**
     * Starts the viewer for a result with request code 1029; the edited list comes back under
     * SELECTED_PHOTOS. overridePendingTransition(0, 0) turns off the window animation.
     */
    public static void launchAtIndex(Activity activity, ImageLocationModel imageLocationModel, int selectedIndex, ArrayList<String> photoPaths)
    {
        Intent intent = new Intent(activity, DynamicPublishPhotoViewActivity.class);
        intent.putExtra("SELECTED_PHOTOS", photoPaths);
        intent.putExtra("EXTRA_SELECTED_INDEX", selectedIndex);
        intent.putExtra("EXTRA_IMAGE_LOCATION_MODEL", imageLocationModel);
        activity.startActivityForResult(intent, 1029);
        activity.overridePendingTransition(0, 0);
    }

    @OnClick(com.ysshishizhushou.cufukc.R.id.iv_delete)
    void clickDelete()
    {
        // This removes the photo now on screen, then refreshes the adapter and the title. Deleting
        // the last remaining photo finishes the screen, which returns an empty list.
        photoPaths.remove(mVpPhotos.getCurrentItem());
        mVpPhotos.getAdapter().notifyDataSetChanged();
        mTvTitle.setText(String.format("%s/%s", (mVpPhotos.getCurrentItem() + 1), photoPaths.size()));
        if(photoPaths.size() == 0)
        {
            finish();
        }
    }

    @OnClick(com.ysshishizhushou.cufukc.R.id.iv_back)
    void clickBack()
    {
        onBackPressed();
    }

    /**
     * However finish is reached, the caller gets RESULT_OK with the current photoPaths, so
     * deletions are passed back.
     */
    @Override
    public void finish()
    {
        Intent intent =  new Intent();
        intent.putStringArrayListExtra("SELECTED_PHOTOS", photoPaths);
        setResult(Activity.RESULT_OK, intent);
        super.finish();
    }

    /**
     * Left empty, so tapping a photo has no effect on this screen.
     */
    @Override
    public void onTap(DragPhotoView dragPhotoView)
    {

    }

    @Override
    protected boolean isLightStatusBar()
    {
        return false;
    }

    @Override
    protected int getLayoutResId()
    {
        return R.layout.activity_dynamic_publish_photo_view;
    }
}
