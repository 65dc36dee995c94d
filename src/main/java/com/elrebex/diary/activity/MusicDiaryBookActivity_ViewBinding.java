/*
 * Connects the annotated fields and click methods of MusicDiaryBookActivity to the views in its
 * layout. The constructor finds each view by id in source, casts it into the activity's field, and
 * gives each clickable view a DebouncingOnClickListener that calls the matching activity method.
 * The clickable views are also kept here so that unbind can remove their listeners. unbind then
 * sets every bound field to null, and it can be called only once.
 */
package com.elrebex.diary.activity;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrebex.diary.R;
import com.elrebex.diary.ui.base.CustomSeekBar;
import com.elrebex.diary.ui.customview.PageFlipView;
import com.elrebex.diary.ui.customview.RotateImageView;
import com.elrebex.diary.ui.diarybook.DiaryBookNavigationView;

public class MusicDiaryBookActivity_ViewBinding implements Unbinder {
    private MusicDiaryBookActivity target;

    /**
     * Kept only so unbind can remove the click listeners; the back, share and music views have no
     * field in the activity.
     */
    private View playView;
    private View catalogView;
    private View backView;
    private View shareView;
    private View selectBgmView;

    /**
     * Each lookup throws if the id is missing or the view has the wrong type, and the quoted text
     * names the field or method in that error.
     */
    public MusicDiaryBookActivity_ViewBinding(final MusicDiaryBookActivity target, View source) {
        this.target = target;

        View view;
        target.mPageFlipView = Utils.findRequiredViewAsType(source, R.id.diary_page_flip_view, "field 'mPageFlipView'", PageFlipView.class);
        target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
        target.mNavigationView = Utils.findRequiredViewAsType(source, R.id.navigation_view, "field 'mNavigationView'", DiaryBookNavigationView.class);
        // This view is both a field and a click target, so it is found once, cast for the field
        // and reused for the listener.
        view = Utils.findRequiredView(source, R.id.iv_play, "field 'mIvPlay' and method 'play'");
        target.mIvPlay = Utils.castView(view, R.id.iv_play, "field 'mIvPlay'", RotateImageView.class);
        playView = view;
        // The debouncing listener ignores further clicks until shortly after one has been handled,
        // so a quick double tap calls play only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.play();
            }
        });
        target.mTitleBar = Utils.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
        target.mBottomBar = Utils.findRequiredView(source, R.id.seek_bar_container, "field 'mBottomBar'");
        target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'mSeekBar'", CustomSeekBar.class);
        view = Utils.findRequiredView(source, R.id.tv_catalog, "field 'mTvCatalog' and method 'onCatalogClick'");
        target.mTvCatalog = Utils.castView(view, R.id.tv_catalog, "field 'mTvCatalog'", TextView.class);
        catalogView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onCatalogClick();
            }
        });
        // The back, share and music views are click targets only, so no cast is made and no field
        // is set.
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onBackClick'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onBackClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_share, "method 'onShareClick'");
        shareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onShareClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_select_bgm, "method 'onMusicClick'");
        selectBgmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onMusicClick();
            }
        });
    }

    @Override
    public void unbind() {
        MusicDiaryBookActivity target = this.target;
        // A second call throws, because target is cleared on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        target.mPageFlipView = null;
        target.mDrawerLayout = null;
        target.mNavigationView = null;
        target.mIvPlay = null;
        target.mTitleBar = null;
        target.mBottomBar = null;
        target.mSeekBar = null;
        target.mTvCatalog = null;

        // Removing the listeners stops these views from keeping a reference to the activity
        // through the captured target.
        playView.setOnClickListener(null);
        playView = null;
        catalogView.setOnClickListener(null);
        catalogView = null;
        backView.setOnClickListener(null);
        backView = null;
        shareView.setOnClickListener(null);
        shareView = null;
        selectBgmView.setOnClickListener(null);
        selectBgmView = null;
    }
}
