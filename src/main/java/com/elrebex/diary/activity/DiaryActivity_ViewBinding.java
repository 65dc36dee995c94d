/*
 * Wires DiaryActivity's view fields and click handlers to views found under a given root view, and
 * later detaches them. The constructor looks up each required id under source, casts the view to
 * the field's type and stores it on the target activity. For eleven toolbar icons it also installs
 * a debouncing click listener that forwards to the matching click method on the activity, and it
 * keeps its own reference to each of those views. unbind() reverses this: it nulls the activity's
 * fields, then uses the retained view references to remove the listeners. The constructor runs
 * first, and unbind succeeds only once per instance.
 */
package com.elrebex.diary.activity;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrebex.diary.R;
import com.elrebex.diary.ui.base.InterceptTouchEventConstraintLayout;
import com.elrebex.diary.ui.customview.AuxiliaryLineView;
import com.elrebex.diary.ui.customview.MultiSelectView;
import com.elrebex.diary.ui.dialog.DiaryTypefaceLayout;
import com.elrebex.diary.ui.edit.BackgroundImageView;
import com.elrebex.diary.ui.edit.MenuBottomBar;
import com.elrebex.diary.ui.edit.StageScrollView;
import com.elrebex.diary.ui.paint.PaintPanel;

/**
 * Ties one activity to its bound views from construction until unbind; nothing here sets target
 * again, so an instance cannot be reused after unbind.
 */
public class DiaryActivity_ViewBinding implements Unbinder {
    /**
     * Activity receiving the bindings; it becomes null in unbind, which is how a second unbind
     * call is detected.
     */
    private DiaryActivity target;

    /**
     * Views carrying listeners are kept in these private fields because unbind clears the
     * activity's own fields before it removes the listeners, and it still needs these references
     * to reach the views afterward.
     */
    private View undoView;

    private View redoView;

    private View layerView;

    private View topView;

    private View bottomView;

    private View upView;

    private View downView;

    private View moreView;

    private View multiSelectView;

    private View preciseModeView;

    private View auxiliaryLineView;

    /**
     * Each findRequiredView or findRequiredViewAsType call throws IllegalStateException, naming
     * the description string, if the id is absent under source. A layout missing any of these
     * views therefore fails here instead of leaving a null field, and the AsType and castView
     * calls also fail when the view is of a different class.
     */
    public DiaryActivity_ViewBinding(final DiaryActivity target, final View source) {
        this.target = target;
        target.mStageContainer = Utils.findRequiredViewAsType(source, R.id.fl_stage_container, "field 'mStageContainer'", ConstraintLayout.class);
        target.mMenuContainer = Utils.findRequiredViewAsType(source, R.id.element_menu_container, "field 'mMenuContainer'", FrameLayout.class);
        target.mFragmentContainer = Utils.findRequiredViewAsType(source, R.id.fl_fragment_content, "field 'mFragmentContainer'", FrameLayout.class);
        target.mTypefaceContainer = Utils.findRequiredViewAsType(source, R.id.fl_font_container, "field 'mTypefaceContainer'", DiaryTypefaceLayout.class);
        target.mBack = Utils.findRequiredViewAsType(source, com.elrebex.diary.R.id.iv_back, "field 'mBack'", ImageView.class);
        target.mOk = Utils.findRequiredViewAsType(source, com.elrebex.diary.R.id.iv_ok, "field 'mOk'", ImageView.class);
        target.mBottomBar = Utils.findRequiredViewAsType(source, R.id.ll_bottom_bar, "field 'mBottomBar'", MenuBottomBar.class);
        target.mBtnPaperMinus = Utils.findRequiredViewAsType(source, R.id.btn_paper_minus, "field 'mBtnPaperMinus'", Button.class);
        target.mBtnPaperPlus = Utils.findRequiredViewAsType(source, R.id.btn_paper_plus, "field 'mBtnPaperPlus'", Button.class);
        target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollView'", StageScrollView.class);
        // Bound with no type argument, so mMask is held as a plain View.
        target.mMask = Utils.findRequiredView(source, com.elrebex.diary.R.id.mask, "field 'mMask'");
        target.mLineContainer = Utils.findRequiredViewAsType(source, R.id.fl_line_container, "field 'mLineContainer'", FrameLayout.class);
        target.mPaintPanel = Utils.findRequiredViewAsType(source, R.id.paint_panel, "field 'mPaintPanel'", PaintPanel.class);
        target.mMultiSelectView = Utils.findRequiredViewAsType(source, R.id.multi_select_view, "field 'mMultiSelectView'", MultiSelectView.class);
        // The view is looked up once and then cast, so the same instance both fills mIvUndo and
        // receives the listener below.
        View view = Utils.findRequiredView(source, R.id.iv_undo, "field 'mIvUndo' and method 'clickUndo'");
        target.mIvUndo = Utils.castView(view, R.id.iv_undo, "field 'mIvUndo'", ImageView.class);
        undoView = view;
        // DebouncingOnClickListener suppresses clicks that arrive in quick succession, so a fast
        // double tap calls clickUndo once. The anonymous listener captures target, so this view
        // keeps the activity reachable until unbind removes the listener.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickUndo();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_redo, "field 'mIvRedo' and method 'clickRedo'");
        target.mIvRedo = Utils.castView(view, R.id.iv_redo, "field 'mIvRedo'", ImageView.class);
        redoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickRedo();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_layer, "field 'mIvLayer' and method 'clickLayer'");
        target.mIvLayer = Utils.castView(view, R.id.iv_layer, "field 'mIvLayer'", ImageView.class);
        layerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickLayer();
            }
        });
        // Both containers are bound as plain Views and get no click handling.
        target.mLayerContainer = Utils.findRequiredView(source, R.id.layer_container, "field 'mLayerContainer'");
        target.mMoreContainer = Utils.findRequiredView(source, R.id.more_container, "field 'mMoreContainer'");
        view = Utils.findRequiredView(source, com.elrebex.diary.R.id.iv_top, "field 'mIvTop' and method 'clickTop'");
        target.mIvTop = Utils.castView(view, com.elrebex.diary.R.id.iv_top, "field 'mIvTop'", ImageView.class);
        topView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickTop();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_bottom, "field 'mIvBottom' and method 'clickBottom'");
        target.mIvBottom = Utils.castView(view, R.id.iv_bottom, "field 'mIvBottom'", ImageView.class);
        bottomView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickBottom();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_up, "field 'mIvUp' and method 'clickUp'");
        target.mIvUp = Utils.castView(view, R.id.iv_up, "field 'mIvUp'", ImageView.class);
        upView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickUp();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_down, "field 'mIvDown' and method 'clickDown'");
        target.mIvDown = Utils.castView(view, R.id.iv_down, "field 'mIvDown'", ImageView.class);
        downView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickDown();
            }
        });
        target.mContainer = Utils.findRequiredViewAsType(source, R.id.diary_container, "field 'mContainer'", InterceptTouchEventConstraintLayout.class);
        // Unlike the icons above, these four are stored without a cast, so the activity fields are
        // plain View typed. The same object serves as both the field value and the listener
        // holder.
        moreView = Utils.findRequiredView(source, com.elrebex.diary.R.id.iv_more, "field 'mIvMore' and method 'clickMore'");
        target.mIvMore = moreView;
        moreView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickMore();
            }
        });
        multiSelectView = Utils.findRequiredView(source, R.id.iv_multi_select, "field 'mIvMultiSelect' and method 'clickMultiSelect'");
        target.mIvMultiSelect = multiSelectView;
        multiSelectView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickMultiSelect();
            }
        });
        preciseModeView = Utils.findRequiredView(source, R.id.iv_precise_mode, "field 'mIvPreciseMode' and method 'clickPreciseMode'");
        target.mIvPreciseMode = preciseModeView;
        preciseModeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickPreciseMode();
            }
        });
        auxiliaryLineView = Utils.findRequiredView(source, R.id.iv_auxiliary_line, "field 'mIvAuxiliary' and method 'clickAuxiliaryLine'");
        target.mIvAuxiliary = auxiliaryLineView;
        auxiliaryLineView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickAuxiliaryLine();
            }
        });
        // The remaining bindings only fill fields and attach no listeners.
        target.mAutoSaveTip = Utils.findRequiredView(source, R.id.tv_auto_save_tip, "field 'mAutoSaveTip'");
        target.mAuxiliaryLineView = Utils.findRequiredViewAsType(source, R.id.auxiliary_line_view, "field 'mAuxiliaryLineView'", AuxiliaryLineView.class);
        target.mIvWallpaperHeader = Utils.findRequiredViewAsType(source, R.id.iv_wallpaper_header, "field 'mIvWallpaperHeader'", ImageView.class);
        target.mIvWallpaperFooter = Utils.findRequiredViewAsType(source, R.id.iv_wallpaper_footer, "field 'mIvWallpaperFooter'", ImageView.class);
        target.mBackgroundImageView = Utils.findRequiredViewAsType(source, R.id.background_image_view, "field 'mBackgroundImageView'", BackgroundImageView.class);
    }

    @Override
    public void unbind() {
        // Copies the target to a local so the field can be cleared immediately while the nulling
        // below still reaches the activity.
        DiaryActivity target = this.target;
        // Guards against double unbind: after the first call target is null, so a second call
        // throws instead of dereferencing the cleared listener views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every bound field drops the activity's references to the view tree, so the views
        // are no longer reachable through the activity once unbound.
        target.mStageContainer = null;
        target.mMenuContainer = null;
        target.mFragmentContainer = null;
        target.mTypefaceContainer = null;
        target.mBack = null;
        target.mOk = null;
        target.mBottomBar = null;
        target.mBtnPaperMinus = null;
        target.mBtnPaperPlus = null;
        target.mScrollView = null;
        target.mMask = null;
        target.mLineContainer = null;
        target.mPaintPanel = null;
        target.mMultiSelectView = null;
        target.mIvUndo = null;
        target.mIvRedo = null;
        target.mIvLayer = null;
        target.mLayerContainer = null;
        target.mMoreContainer = null;
        target.mIvTop = null;
        target.mIvBottom = null;
        target.mIvUp = null;
        target.mIvDown = null;
        target.mContainer = null;
        target.mIvMore = null;
        target.mIvMultiSelect = null;
        target.mIvPreciseMode = null;
        target.mIvAuxiliary = null;
        target.mAutoSaveTip = null;
        target.mAuxiliaryLineView = null;
        target.mIvWallpaperHeader = null;
        target.mIvWallpaperFooter = null;
        target.mBackgroundImageView = null;

        // Removing each listener drops the anonymous listener that captured the activity; without
        // this, a view outliving the activity would keep it reachable. Each reference is then
        // nulled so this binding holds no views either.
        undoView.setOnClickListener(null);
        undoView = null;
        redoView.setOnClickListener(null);
        redoView = null;
        layerView.setOnClickListener(null);
        layerView = null;
        topView.setOnClickListener(null);
        topView = null;
        bottomView.setOnClickListener(null);
        bottomView = null;
        upView.setOnClickListener(null);
        upView = null;
        downView.setOnClickListener(null);
        downView = null;
        moreView.setOnClickListener(null);
        moreView = null;
        multiSelectView.setOnClickListener(null);
        multiSelectView = null;
        preciseModeView.setOnClickListener(null);
        preciseModeView = null;
        auxiliaryLineView.setOnClickListener(null);
        auxiliaryLineView = null;
    }
}
