/*
 * Runs the diary page editor. The page is a scrollable stage of text, sticker, photo and paint
 * elements over a wallpaper background, with a bottom tab bar that opens material fragments, plus
 * undo/redo, layer ordering, multi-select and paint modes. Almost all stage work is passed to an
 * EditDiaryController held in presenter; its StageController (returned by getEditor) holds the
 * elements, the command history and the canvas size. The activity turns taps, tab choices, popups
 * and back presses into calls on that controller and mirrors its state in the toolbar buttons. The
 * diary model is built in onCreate, from saved state or from the launching intent, before the
 * controller exists, and then passes through the save popup, the upload result and the share
 * board, where most actions end in finishWithResult. editMode (0 normal, 1 paint, 2 multi-select)
 * drives back handling, undo/redo and touch routing, and the auto-save timer runs only between
 * onResume and onPause.
 */
package com.elrebex.diary.activity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrebex.diary.R;
import com.elrebex.diary.ScreenDimens;
import com.elrebex.diary.adapter.ColorListAdapter;
import com.elrebex.diary.analytics.AnalyticsUtil;
import com.elrebex.diary.api.ApiSubscriber;
import com.elrebex.diary.api.DiaryApiClient;
import com.elrebex.diary.cache.SharedPrefs;
import com.elrebex.diary.editdiary.BaseEditorPage;
import com.elrebex.diary.editdiary.EditDiaryController;
import com.elrebex.diary.editdiary.PanelAnimator;
import com.elrebex.diary.eidtor.WallpaperColorMenu;
import com.elrebex.diary.eidtor.command.CompositeTransformCommand;
import com.elrebex.diary.eidtor.command.PaperCommand;
import com.elrebex.diary.eidtor.command.WallpaperCommand;
import com.elrebex.diary.eidtor.element.EditorElement;
import com.elrebex.diary.eidtor.element.PaintElementView;
import com.elrebex.diary.eidtor.element.PhotoElement;
import com.elrebex.diary.eidtor.element.StickyElement;
import com.elrebex.diary.eidtor.element.TextElement;
import com.elrebex.diary.eidtor.elementmenu.PaintOptionMenu;
import com.elrebex.diary.fragment.BaseFragment;
import com.elrebex.diary.fragment.BaseMaterialFragment;
import com.elrebex.diary.fragment.FragmentFactory;
import com.elrebex.diary.fragment.TextEditFragment;
import com.elrebex.diary.callback.DiaryCallback;
import com.elrebex.diary.callback.EditorCallback;
import com.elrebex.diary.callback.EditorCallback2;
import com.elrebex.diary.view.ShareView;
import com.elrebex.diary.manager.DiaryBookManager;
import com.elrebex.diary.manager.MaterialIdCache;
import com.elrebex.diary.manager.StageController;
import com.elrebex.diary.presenter.SharePresenter;
import com.elrebex.diary.ui.base.InterceptTouchEventConstraintLayout;
import com.elrebex.diary.ui.customview.AuxiliaryLineView;
import com.elrebex.diary.ui.customview.MultiSelectView;
import com.elrebex.diary.ui.dialog.BaseTipDialog;
import com.elrebex.diary.ui.dialog.DiarySavePopupWindow;
import com.elrebex.diary.ui.dialog.DiaryTypefaceLayout;
import com.elrebex.diary.ui.dialog.VipPrivilegeDialog;
import com.elrebex.diary.ui.dialog.shareboard.GeneralShareBoard;
import com.elrebex.diary.ui.dialog.shareboard.ShareBoard;
import com.elrebex.diary.ui.edit.BackgroundImageView;
import com.elrebex.diary.ui.edit.MenuBottomBar;
import com.elrebex.diary.ui.edit.StageScrollView;
import com.elrebex.diary.ui.guide.GuidePopupWindow;
import com.elrebex.diary.ui.paint.PaintDrawer;
import com.elrebex.diary.ui.paint.PaintPanel;
import com.elrebex.diary.user.UserManager;
import com.elrebex.diary.util.ActivityLauncher;
import com.elrebex.diary.util.BitmapCache;
import com.elrebex.diary.util.ClipboardUtil;
import com.elrebex.diary.util.FileDirs;
import com.elrebex.diary.util.GeometryUtils;
import com.elrebex.m_common.GlideHelper;
import com.elrebex.m_common.util.ColorUtil;
import com.elrebex.m_common.util.DateUtil;
import com.elrebex.m_common.util.DeviceInfo;
import com.elrebex.m_common.util.ToastUtil;
import com.elrebex.m_model.materialModel.PaintMaterialModel;
import com.elrebex.m_model.materialModel.WallpaperMaterialModel;
import com.elrebex.m_model.materialModel.typeface.TypefaceMaterialModel;
import com.elrebex.m_model.model.DiaryModel;
import com.elrebex.m_model.model.ShareBoardItemModel;
import com.elrebex.m_model.model.UploadDiaryResultModel;
import com.elrebex.m_model.model.diarybook.DiaryBookModel;
import com.elrebex.m_model.serializeModel.WallpaperModel;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.ResponseBody;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 日记编辑界面
 */
public class DiaryActivity extends BaseFragmentActivity implements View.OnClickListener, DiaryBookManager.DiaryBookListener, MaterialIdCache.IdListListener,
        EditorCallback, EditorCallback2, DiaryCallback, ShareView, MultiSelectView.MultiSelectListener, DiarySavePopupWindow.SaveCallback, MenuBottomBar.TabSelectionListener, UMShareListener {
    @BindView(R.id.menu_bottom_bar)
    MenuBottomBar mBottomBar;
    @BindView(R.id.fl_menu_container)
    FrameLayout mMenuContainer;
    @BindView(R.id.stageContainer)
    ConstraintLayout mStageContainer;
    @BindView(R.id.layout_auto_save)
    View mAutoSaveTip;
    @BindView(R.id.iv_back)
    ImageView mBack;
    @BindView(R.id.stage_scrollview)
    StageScrollView mScrollView;
    @BindView(R.id.view_mask)
    View mMask;
    @BindView(R.id.view_multi_select)
    MultiSelectView mMultiSelectView;
    @BindView(R.id.view_paint_panel)
    PaintPanel mPaintPanel;
    @BindView(R.id.iv_multi_select)
    View mIvMultiSelect;
    @BindView(R.id.iv_precise_mode)
    View mIvPreciseMode;
    @BindView(R.id.iv_layer)
    ImageView mIvLayer;
    @BindView(R.id.layout_auxiliary_line)
    AuxiliaryLineView mAuxiliaryLineView;
    @BindView(R.id.iv_auxiliary)
    View mIvAuxiliary;
    @BindView(R.id.layout_layer)
    View mLayerContainer;
    @BindView(R.id.iv_top)
    ImageView mIvTop;
    @BindView(R.id.iv_up)
    ImageView mIvUp;
    @BindView(R.id.iv_bottom)
    ImageView mIvBottom;
    @BindView(R.id.iv_down)
    ImageView mIvDown;
    @BindView(R.id.iv_more)
    View mIvMore;
    @BindView(R.id.layout_more)
    View mMoreContainer;
    @BindView(R.id.fl_fragment_content)
    FrameLayout mFragmentContainer;
    @BindView(R.id.layout_container)
    InterceptTouchEventConstraintLayout mContainer;
    @BindView(R.id.ok)
    ImageView mOk;
    @BindView(R.id.iv_undo)
    ImageView mIvUndo;
    @BindView(R.id.iv_redo)
    ImageView mIvRedo;
    @BindView(R.id.background_view)
    BackgroundImageView mBackgroundImageView;
    @BindView(R.id.textFontContainer)
    DiaryTypefaceLayout mTypefaceContainer;
    @BindView(R.id.layout_line_container)
    FrameLayout mLineContainer;
    @BindView(R.id.iv_wallpaper_header)
    ImageView mIvWallpaperHeader;
    @BindView(R.id.iv_wallpaper_footer)
    ImageView mIvWallpaperFooter;
    @BindView(R.id.btn_paper_minus)
    Button mBtnPaperMinus;
    @BindView(R.id.btn_paper_plus)
    Button mBtnPaperPlus;

    /**
     * Created in initPresenter and never replaced afterwards. getEditor and most editor callbacks
     * go through it, so no method that reaches getEditor or presenter may run before initPresenter
     * has run in onCreate.
     */
    private BaseEditorPage presenter;
    /**
     * Built lazily by exitDiary on the first exit with unsaved changes, then reused on later
     * exits.
     */
    private BaseTipDialog exitDialog;

    /**
     * Registered for local broadcasts in onCreate and unregistered and set to null in onDestroy,
     * so each activity instance registers it only once.
     */
    private BroadcastReceiver typefaceReceiver;
    /**
     * True while an upload result is being handled; autoSave skips saving while it is set.
     */
    private boolean isUploading = false;
    private DiaryModel diaryModel;
    private DiarySavePopupWindow savePopupWindow;
    private PaintOptionMenu paintOptionMenu;
    private WallpaperColorMenu wallpaperColorMenu;
    private PanelAnimator menuHelper;

    private ShareBoard shareBoard;
    private SharePresenter shareHelper;

    /**
     * 0 is normal editing, 1 is set by openPaintPanel and 2 by enterMultiSelectMode. onExitSelect
     * puts it back to 0. Back handling and undo/redo read it to decide whether a mode must be left
     * first.
     */
    private int editMode = 0;
    /**
     * Holds at most one guide popup at a time: each show method calls dismissGuide before it
     * creates a new one.
     */
    private GuidePopupWindow guidePopup;
    /**
     * The wallpaper last applied by setWallpaper. The colour menu reads it to preselect a colour,
     * and it becomes the previous state in the next WallpaperCommand.
     */
    private WallpaperModel wallpaperModel;

    /**
     * Task and timer are created together by startAutoSave and cleared together by stopAutoSave. A
     * Timer cannot be rescheduled after cancel, so a fresh pair is made on each resume.
     */
    private TimerTask autoSaveTask;
    private Timer autoSaveTimer;

    /**
     * Set when the user picks a share target. The share flow leaves the activity, and on return
     * onResume sees the flag and finishes instead of restarting auto-save.
     */
    private boolean shareInProgress = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Switched on for the life of this editor and switched off again in onDestroy.
        DeviceInfo.enabled = true;
        initStatusBar();

        // The saved model is read inside a try block, so a bad or incompatible saved entry only
        // logs an error. savedDiary then stays null and the activity takes the fresh path, which
        // rebuilds the model from the intent.
        DiaryModel savedDiary = null;
        if (savedInstanceState != null) {
            try {
                savedDiary = (DiaryModel) savedInstanceState.getSerializable("EXTRA_DIARY_MODEL");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        initMenuHelper();
        registerTypefaceReceiver();

        // Restored path. The model comes from onSaveInstanceState, which wrote its type, uuid and
        // local JSON path before saving. The editor is marked modified so that leaving later asks
        // whether to keep the content.
        if (savedDiary != null) {
            //从保存的数据还原
            diaryModel = savedDiary;
            diaryModel.restoreType = 2;
            initPresenter();
            presenter.loadDiary(diaryModel);
            getEditor().setModified(true);
        } else {  //全新的日记
            // The intent must be read before initPresenter, because initPresenter calls
            // diaryModel.getType(), and initDiaryFromIntent guarantees diaryModel is non-null
            // afterwards.
            initDiaryFromIntent();
            initPresenter();
            refreshUndoRedoState();
            prepareDiary(diaryModel.getDiaryId());

            // A wallpaper passed by the launcher is applied with addCommand false. It therefore
            // goes into no undo history and does not mark the editor modified.
            WallpaperMaterialModel wallpaperMaterial = (WallpaperMaterialModel) getIntent().getSerializableExtra("EXTRA_WALLPAPER_MODEL");
            if (wallpaperMaterial != null) {
                WallpaperModel wallpaperModel = wallpaperMaterial.converToWallpaperModel();
                setWallpaper(wallpaperModel, false);
            }
        }
    }

    @Override
    protected void openDiaryDraft(DiaryModel diaryModel) {
        presenter.loadDiary(diaryModel);
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_diary);
        ButterKnife.bind(this);
        MaterialIdCache.getInstance().addListener(this);

        // A finished stroke becomes a PaintElementView on the stage. Starting a stroke first
        // closes any open menu and resets editing.
        mPaintPanel.setOnDrawingListener(new PaintPanel.OnDrawingListener() {
            @Override
            public void onDrawingStart() {
                resetEditing();
            }

            @Override
            public void onDrawingEnd(PaintDrawer.DrawingInfo drawingInfo) {
                // Iterating from the end means remove(i) only shifts entries that have already
                // been checked. For example, with points A, NaN, B, the NaN at index 1 is removed
                // and A at index 0 is still visited.
                if (drawingInfo != null && drawingInfo.points != null) {
                    for (int i = drawingInfo.points.size() - 1; i >= 0; i--) {
                        PointF point = drawingInfo.points.get(i);
                        float x = point.x;
                        float y = point.y;
                        if (Float.isNaN(x) || Float.isInfinite(x) || Float.isNaN(y) || Float.isInfinite(y)) {
                            drawingInfo.points.remove(i);
                        }
                    }

                    // When every point was invalid, the listener returns before
                    // showPaintOptionMenu, so no element is made and the menu stays hidden. A null
                    // drawingInfo skips element creation but still shows the menu.
                    if (drawingInfo.points.isEmpty()) {
                        return;
                    }

                    // Snapping changes the points in place, so it has to happen before
                    // loadDrawingInfo copies them into the element.
                    snapStroke(drawingInfo);
                    PaintElementView elementView = new PaintElementView(DiaryActivity.this);
                    elementView.loadDrawingInfo(drawingInfo);
                    // The element is placed at the offsets that the view worked out from the
                    // stroke's points.
                    setElementPosition(elementView, elementView.getOffsetX(), elementView.getOffsetY());
                }
                showPaintOptionMenu();
            }
        });

        shareHelper = new SharePresenter(this, this);

        // Disabled until a selection exists. onElementSelectionChanged turns it on and off later.
        mIvLayer.setEnabled(false);

        mMultiSelectView.setMultiSelectListener(this);
    }

    /**
     * Only straight strokes of exactly two points are changed. Curve strokes and straight strokes
     * of any other length are left as drawn.
     */
    void snapStroke(PaintDrawer.DrawingInfo drawingInfo) {
        if (!drawingInfo.curveMode) {
            // straight
            if (drawingInfo.points.size() != 2) {
                return;
            }

            PointF fromPoint = drawingInfo.points.get(0);
            PointF endPoint = drawingInfo.points.get(1);
            // Only the absolute value is compared, so strokes drawn left or right and up or down
            // give the same result.
            double angle = Math.abs(GeometryUtils.angleBetweenPoints(fromPoint, endPoint));
            double close2Horizontal = 2;
            double close2VerticalMin = 88;
            double close2VerticalMax = 92;

            // If the angle is within 2 of 0 or of 180, the end point takes the start's y and the
            // line becomes horizontal. If it lies between 88 and 92 inclusive, the end takes the
            // start's x and the line becomes vertical. For example, 179 gives 180 - 179 = 1, which
            // is at most 2, so the line is flattened; 45 is left as drawn.
            if (angle <= close2Horizontal || 180 - angle <= close2Horizontal) {
                endPoint.y = fromPoint.y;
            } else if (angle >= close2VerticalMin && angle <= close2VerticalMax) {
                endPoint.x = fromPoint.x;
            }
        }
    }

    /**
     * Any previous timer is stopped first, so repeated onResume calls never leave two timers
     * running.
     */
    private void startAutoSave() {
        if (autoSaveTask != null || autoSaveTimer != null) {
            stopAutoSave();
        }
        autoSaveTask = new TimerTask() {
            @Override
            public void run() {
                DiaryActivity.this.autoSave();
            }
        };
        autoSaveTimer = new Timer();
        // The first auto-save happens one minute after resume and then every minute after that, on
        // the Timer's own background thread.
        autoSaveTimer.schedule(autoSaveTask, DateUtils.MINUTE_IN_MILLIS, DateUtils.MINUTE_IN_MILLIS);
    }

    @Override
    public void autoSave() {
        // While an upload result dialog is pending, nothing is saved, so the model and the upload
        // state cannot change underneath it.
        if (isUploading) {
            return;
        }
        // The timer calls this method off the main thread, so showing the view has to be posted to
        // the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAutoSaveTip.setVisibility(View.VISIBLE);
            }
        });
        // Runs on whichever thread called autoSave: the timer thread for periodic saves, the main
        // thread when called from onSaveInstanceState.
        presenter.onModelUpdated(diaryModel);
        // A new main-looper handler is used because a background thread may have no looper of its
        // own. The tip hides 1000 ms after being shown.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                mAutoSaveTip.setVisibility(View.GONE);
            }
        }, 1000);
    }

    /**
     * After a typeface finishes downloading, elements that depend on loaded materials are
     * refreshed so text can redraw with the new font.
     */
    private void registerTypefaceReceiver() {
        typefaceReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                getEditor().updateDynamicElements();
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_TYPEFACE_DOWNLOAD");
        LocalBroadcastManager.getInstance(DiaryActivity.this).registerReceiver(typefaceReceiver, filter);
    }

    private void initDiaryFromIntent() {
        Intent intent = getIntent();
        // A missing book id becomes 0 and a missing template flag becomes false.
        diaryModel = (DiaryModel) intent.getSerializableExtra("EXTRA_DIARY_MODEL");
        long diaryBookId = intent.getLongExtra("EXTRA_DIARY_BOOK_ID", 0);
        boolean isTemplate = intent.getBooleanExtra("EXTRA_IS_TEMPLATE", false);
        if (diaryModel != null) {
            // presenter is still null at this point, because initPresenter runs right after this
            // method returns. The 50 ms delay lets onCreate finish building the controller before
            // tryLoadDiary runs.
            mStageContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    presenter.tryLoadDiary(diaryModel, isTemplate);
                }
            }, 50);
            // The book id is set after the post, but the posted runnable only runs later, so the
            // template already carries the new book id when it is loaded.
            if (isTemplate) {
                //如果是作为模板使用
                diaryModel.setDiaryBookId(diaryBookId);
            }
        } else {
            //新建日记
            diaryModel = new DiaryModel();
            // A blank model for a new diary, tied to the book from the intent, or to 0 if none was
            // given.
            diaryModel.setDiaryBookId(diaryBookId);
        }
    }

    /**
     * Gives the controller the model once it is ready. The diaryId argument is not read here.
     */
    private void prepareDiary(long diaryId) {
        presenter.onModelPrepared(diaryModel);
    }

    /**
     * Binds the bottom bar as the animated panel and the menu frame as the popup container.
     * setToolbarVisible, setToolbarLocked, onPopupShown and resetEditing all act through this
     * helper, so it must exist before any of them runs.
     */
    private void initMenuHelper() {
        menuHelper = new PanelAnimator(this);
        menuHelper.setPanel(mBottomBar);
        menuHelper.setContainer(mMenuContainer);
    }


    /**
     * The controller is typed by the diary type and then wired to the stage container for
     * rendering and to the line container. getEditor works only after this method has run.
     */
    private void initPresenter() {
        presenter = registerLoginReceiver();
        presenter.init(diaryModel.getType());
        presenter.attachRenderer(mStageContainer);
        presenter.bindContainer(mLineContainer);
    }

    /**
     * Always returns a new EditDiaryController. exitDiary and the exit dialog cast presenter back
     * to that class, so a different return type would break them.
     */
    public BaseEditorPage registerLoginReceiver() {
        EditDiaryController controller = new EditDiaryController(this);
        return controller;
    }


    @Override
    public void initData() {
    }


    @Override
    public void initListeners() {
        mBack.setOnClickListener(this);
        mOk.setOnClickListener(this);
        mMask.setOnClickListener(this);
        mStageContainer.setOnClickListener(this);
        mBtnPaperMinus.setOnClickListener(this);
        mBtnPaperPlus.setOnClickListener(this);
        mBottomBar.setOnTabSelectedListener(this);

        DiaryBookManager.getInstance().addListener(this);

        // Passes the vertical scroll to the background view, so the wallpaper stays lined up with
        // the stage as it scrolls.
        mScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                mBackgroundImageView.setOffsetY(scrollY);
            }
        });
    }

    @Override
    public boolean isFullScreen() {
        return ScreenDimens.isNarrowScreen();
    }

    @Override
    public void setToolbarVisible(boolean visible) {
        menuHelper.showPanel(visible);
    }

    @Override
    public void setToolbarLocked(boolean locked) {
        menuHelper.hidePanel(locked);
    }

    @Override
    public void clearBottomSelection() {
        mBottomBar.reset();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1005 && resultCode == Activity.RESULT_OK) {
            String[] tagList = data.getStringArrayExtra("EXTRA_TAG_LIST");
            String[] topicList = data.getStringArrayExtra("EXTRA_TOPIC_LIST");
            if (savePopupWindow != null) {
                savePopupWindow.showTags(topicList, tagList);
            }
        }
        presenter.handleActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onBackPressed() {
        // 如果分享面板是打开状态
        if (shareBoard != null && shareBoard.isShowing()) {
            shareBoard.dismiss();
            finishWithResult();
            return;
        }

        // 如果最前面的Fragment是打开状态
        BaseFragment top = super.getVisibleFragment();
        if (top != null) {
            clearBottomSelection();
            top.onBackPressed();
            return;
        }

        // 如果底部菜单有选中项
        if (mBottomBar.getSelectIndex() != -1) {
            clearBottomSelection();
            resetEditing();
            hideFragment();
            return;
        }

        // 如果是批量选择状态
        if (editMode != 0) {
            onExitSelect();
            return;
        }

        // 如果当前正在选择文字、贴纸
        if (getSelectedElement() != null) {
            clearBottomSelection();
            onElementUpdated(null);
            resetEditing();
            setToolbarVisible(true);
            return;
        }

        // 画笔在做编辑
        if (mPaintPanel.isEditable() && mPaintPanel.getVisibility() == View.VISIBLE) {
            clearBottomSelection();
            onElementUpdated(null);
            resetEditing();
            setToolbarVisible(true);
            mPaintPanel.setEditable(false);
            return;
        }

        // A popup menu is still open with nothing selected: close it and bring the toolbar back.
        if (mMenuContainer.getVisibility() == View.VISIBLE) {
            clearBottomSelection();
            onElementUpdated(null);
            resetEditing();
            setToolbarVisible(true);
            return;
        }

        //退出时判断是否有未保存的内容
        exitDiary();
    }

    @Override
    public void onClick(View v) {
        if (v == mBack) {
            exitDiary();
        } else if (v == mStageContainer || v == mMask) {
            onElementUpdated(null);
            resetEditing();
            hideFragment();
            setToolbarVisible(true);
            clearBottomSelection();
        } else if (v == mBtnPaperMinus) {
            changePaper(false);
        } else if (v == mBtnPaperPlus) {
            changePaper(true);
        } else if (v == mOk) {
            // Saving requires a signed-in user. Otherwise the user screen is opened and the save
            // popup is not shown.
            if (UserManager.getInstance().isLoggedIn()) {
                showSavePopup();
            } else {
                ActivityLauncher.startUserActivity(this, false);
            }
        }
    }

    private void changePaper(boolean increase) {
        resizePaper(increase, true);
    }

    /**
     * Grows or shrinks the stage height in half-page steps, taking the size from the controller's
     * canvas. addCommand is true for user taps and false when undo/redo replays the change.
     */
    private void resizePaper(boolean expand, boolean addCommand) {
        ViewGroup.LayoutParams params = mStageContainer.getLayoutParams();
        StageController controller = getEditor();
        if (expand) {
            // A canvas that is not taller than it is wide, such as a square page, first grows to
            // one full page width.
            if (controller.getCanvasHeight() <= controller.getCanvasWidth()) {
                params.height = ScreenDimens.getPageWidth();
            } else {
                // plus one page
                int count = controller.getCanvasHeight() / ScreenDimens.getHalfPageWidth();
                boolean isVip = UserManager.getInstance().isVip();
                int pages = isVip ? 10 : 5;
                // The cap is pages * 2 half-pages: 20 for VIP users and 10 for others. A non-VIP
                // height of 5000 with a half-page of 500 gives count 10 and is refused with the
                // VIP dialog. A VIP user at the cap gets a toast instead.
                if (count >= pages * 2) {
                    // limit paper count
                    if (isVip) {
                        showToast(String.format(getString(R.string.plus_paper_tips), pages));
                    } else {
                        VipPrivilegeDialog.VipDialogLauncher.showPageLimitDialog(this);
                    }
                    return;
                }
                params.height = ScreenDimens.getHalfPageWidth() * (count + 1);
            }
        } else {
            // Shrinking rounds up, so a partial half-page counts as a whole one. For example, a
            // height of 1200 with a half-page of 500 gives ceil(2.4) = 3, and the height becomes
            // 1000.
            int pageCount = (int) Math.ceil(controller.getCanvasHeight() / (float) ScreenDimens.getHalfPageWidth());
            if (pageCount > 2) {
                // can be minus
                params.height = ScreenDimens.getHalfPageWidth() * (pageCount - 1);
            } else {
                // With at most two half-pages left, a tall canvas drops to a square of its width.
                // A canvas that is already square or wider cannot shrink, and the method returns
                // before anything changes.
                if (controller.getCanvasHeight() > controller.getCanvasWidth()) {
                    // default valid size
                    params.height = controller.getCanvasWidth();
                } else {
                    // cann't minus to square
                    showToast(getString(R.string.minus_paper_tips));
                    return;
                }
            }
        }
        mStageContainer.setLayoutParams(params);

        // The controller's canvas height has to follow the layout params, because later size
        // checks read getCanvasHeight from it.
        presenter.setCanvasHeight(params.height);

        // The command's listener calls resizePaperSilently, so undo and redo resize the page
        // without adding new history entries.
        if (addCommand) {
            PaperCommand command = new PaperCommand(null, expand, new PaperCommand.PaperListener() {
                @Override
                public void addOrRemovePaper(boolean clockwise) {
                    resizePaperSilently(clockwise);
                }
            });
            getEditor().addCommand(command);
        }
    }

    /**
     * Used only by the PaperCommand listener. The boolean is passed on as expand.
     */
    private void resizePaperSilently(boolean clockwise) {
        resizePaper(clockwise, false);
    }

    @Override
    public StageController getEditor() {
        return presenter.getPageRenderer();
    }

    @Override
    public void onElementAdded(EditorElement element) {
        presenter.addElement(element);
        if (element instanceof StickyElement) {
            showStickyGuide();
        } else if (element instanceof TextElement) {
            showTextGuide();
        }
    }

    @Override
    public void onElementMoved(EditorElement element, float offsetX, float offsetY) {
        // Moves the guide lines' reference bounds by the same offset as the dragged element.
        mAuxiliaryLineView.offsetBounds(offsetX, offsetY);
    }

    /**
     * Places the element on the stage through the controller, using the given offsets as its
     * position.
     */
    public void setElementPosition(EditorElement element, int fromX, int fromY) {
        presenter.updateElement(element, fromX, fromY);
    }

    @Override
    public void onElementUpdated(EditorElement element) {
        presenter.onElementSelected(element);
    }

    @Override
    public void resetEditor() {
        getEditor().selectTextElement();
    }

    @Override
    public void onElementRemoved(EditorElement element) {
        presenter.onElementRemoved(element);
    }

    @Override
    public EditorElement getSelectedElement() {
        return presenter.getSelectedElement();
    }

    // The editor's fragments reach the stage through EditorCallback2 (the presenter) and open or
    // close each other through DiaryCallback.
    @Override
    public StageController getPageRenderer() {
        return presenter.getPageRenderer();
    }

    @Override
    public void addElement(EditorElement element) {
        presenter.addElement(element);
    }

    @Override
    public void onElementSelected(EditorElement element) {
        presenter.onElementSelected(element);
    }

    @Override
    public void onElementChanged(EditorElement element) {
        presenter.onElementChanged(element);
    }

    @Override
    public void switchFragment(int type, Bundle bundle) {
        showFragment(type, bundle);
    }

    @Override
    public void backToMainFragment() {
        hideFragment();
    }

    @Override
    public Activity getHostActivity() {
        return this;
    }

    @Override
    public void startActivityWithBundle(Class cls, Bundle bundle, int requestCode) {
        launchActivity(cls, bundle, requestCode);
    }

    @Override
    public void showFragment(int requestCode, Bundle args) {
        ViewGroup.LayoutParams layoutParams = mFragmentContainer.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            int bottomMargin = getResources().getDimensionPixelSize(R.dimen.common_bottom_menu_height);
            if (requestCode == 1 || requestCode == 6) {
                bottomMargin = 0;
            }

            mFragmentContainer.getLayoutParams();
            mFragmentContainer.setPadding(0, 0, 0, 0);
            ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = bottomMargin;
            mFragmentContainer.setLayoutParams(layoutParams);
        }

        mFragmentContainer.setVisibility(View.VISIBLE);

        BaseFragment targetFragment = null;
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        // The first BaseFragment whose request code matches is reused; its arguments go to
        // onUpdate rather than to a new instance.
        for (Fragment fragment : fragmentList) {
            if (fragment instanceof BaseFragment
                    && ((BaseFragment) fragment).getRequestCode() == requestCode) {
                targetFragment = (BaseFragment) fragment;
                break;
            }
        }

        if (targetFragment == null) {
            // 原先不存在Fragment，新建并显示
            targetFragment = FragmentFactory.createFragment(requestCode, args);
            // When the factory returns null for a code, no fragment is added, but the container
            // stays visible.
            if (targetFragment != null) {
                addFragment(R.id.fl_fragment_content, targetFragment);
            }
        } else {
            // 原先存在Fragment，显示并更新参数
            showFragment(targetFragment);
            targetFragment.onUpdate(args);
        }
    }

    @Override
    public void hideFragment() {
        mFragmentContainer.setVisibility(View.GONE);
        mScrollView.setVisibility(View.VISIBLE);
        clearBottomSelection();
        super.hideAllFragments();
    }

    @Override
    public void launchActivity(Class<?> cls, Bundle args, int requestCode) {
        Intent intent = new Intent(this, cls);
        if (args != null) {
            intent.putExtras(args);
        }

        if (requestCode == -1) {
            startActivity(intent);
        } else {
            startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void setTypefaceList(List<TypefaceMaterialModel> typefaceList) {
        mTypefaceContainer.setData(typefaceList);
        mTypefaceContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPopupShown(View popupView, int popupHeight, boolean transparentMask) {
        if (transparentMask) {
            mMask.setVisibility(View.VISIBLE);
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 0.6f);
            animator.setDuration(250);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float progress = (float) animation.getAnimatedValue();
                    mMask.setAlpha(progress);
                }
            });
            animator.start();
        }
        menuHelper.showView(popupView);
    }

    @Override
    public void resetEditing() {
        mMask.setVisibility(View.GONE);
        presenter.onReset();
        menuHelper.hideContainer();
    }

    @Override
    public StageScrollView getScrollView() {
        return mScrollView;
    }

    @Override
    public void onTabSelected(int position, int previousPosition, View selectedView) {
        // Tab 3 first unlocks the toolbar before its fragment opens.
        if (position == 3) {
            setToolbarLocked(false);
        }
        resetEditing();
        if (position == 1 || position == 5) {
            mFragmentContainer.setVisibility(View.GONE);
            mScrollView.setVisibility(View.VISIBLE);
        } else {
            Bundle args = new Bundle();
            int requestCode = -1;
            switch (position) {
                case 0:
                    requestCode = 3;
                    break;
                case 4:
                    requestCode = 5;
                    break;
                case 3:
                    // Tells the fragment whether the soft keyboard is open right now. The tab
                    // highlight is cleared at once for this tab.
                    args.putBoolean("navigation_show", isKeyboardVisible());
                    clearBottomSelection();
                    requestCode = 1;
                    break;
                case 2:
                    if (diaryModel != null) {
                        // The current diary model goes to fragment 2 when one exists.
                        args.putSerializable("EXTRA_DIARY_MODEL", diaryModel);
                    }
                    requestCode = 2;
                    break;
            }
            // A position with no case keeps requestCode -1 and is still passed on to showFragment.
            showFragment(requestCode, args);
        }
        // Runs for every position, including 1 and 5, so the controller always gets the selected
        // tab view.
        presenter.bindView(selectedView);
    }

    @Override
    public boolean isKeyboardVisible() {
        boolean isVisible = false;
        // For example, a decor height of 2000 with a visible-frame bottom of 1200 leaves a gap of
        // 800, which counts as visible; a gap of 0 counts as hidden.
        Rect rect = new Rect();
        Window window = getWindow();
        View decorView = window.getDecorView();
        decorView.getWindowVisibleDisplayFrame(rect);
        int screenHeight = decorView.getHeight();
        // Any positive gap between the decor height and the bottom of the visible frame counts as
        // the keyboard being shown.
        int heightDiff = screenHeight - rect.bottom;
        if (heightDiff > 0) {
            isVisible = true;
        }
        return isVisible;
    }

    @Override
    public void onHistoryChanged() {
        refreshUndoRedoState();
    }

    @Override
    public void onElementSelectionChanged(EditorElement element) {
        if (element == null) {
            hideLayerMenu();
            hideMoreMenu();
            mIvLayer.setEnabled(false);
        } else {
            mIvLayer.setEnabled(true);
        }
        updateLayerButtons();

        // 更新辅助线元素
        if (mAuxiliaryLineView.getVisibility() == View.VISIBLE) {
            mAuxiliaryLineView.setSelectedElement(element);
        }
    }

    @Override
    public void onElementFocused(EditorElement element) {
        if (mAuxiliaryLineView.getVisibility() != View.VISIBLE) {
            return;
        }
        mAuxiliaryLineView.setSelectedElement(element);
    }

    @Override
    public void onAuxiliaryToggled() {
        if (!mIvAuxiliary.isSelected()) {
            mAuxiliaryLineView.setVisibility(View.GONE);
        } else {
            mAuxiliaryLineView.setVisibility(View.VISIBLE);
            onElementFocused(getSelectedElement());    // 更新辅助线关注到的元素
        }
    }

    @Override
    public void hideAuxiliaryLine() {
        mAuxiliaryLineView.setVisibility(View.GONE);
    }

    /**
     * Reads canUndo and canRedo from the controller, so the button states are only as fresh as the
     * last call to this method.
     */
    private void refreshUndoRedoState() {
        StageController controller = getEditor();
        mIvUndo.setEnabled(controller.canUndo());
        mIvRedo.setEnabled(controller.canRedo());
    }

    @Override
    public void onTabReselected(int position) {
        resetEditing();
        BaseFragment fragment = super.getVisibleFragment();
        if (fragment != null) {
            clearBottomSelection();
            fragment.onBackPressed();
        }
    }

    @Override
    public void setBottomBarIndex(int index) {
        mBottomBar.setSelectedIndex(index);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.release();

        if (typefaceReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(typefaceReceiver);
            typefaceReceiver = null;
        }

        BitmapCache.getInstance().clear();
        GlideHelper.with((Context) this).clearMemory();

        DeviceInfo.enabled = false;

        MaterialIdCache.getInstance().removeListener(this);
        UMShareAPI.get(this).release();
        shareHelper.unsubscribe();
        DiaryBookManager.getInstance().removeListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        autoSave();
        try {
            StageController controller = getEditor();
            // A square canvas is saved as type 2 and any other shape as type 1. This type is what
            // initPresenter reads when the activity is recreated.
            int diaryType = controller.getCanvasHeight() == controller.getCanvasWidth() ? 2 : 1;
            diaryModel.setType(diaryType);
            diaryModel.setDiaryUuid(getEditor().getStageId());
            diaryModel.setLocalJsonPath(FileDirs.getDataFile(getEditor().getStageId()));
            outState.putSerializable("EXTRA_DIARY_MODEL", diaryModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle save) {
        super.onRestoreInstanceState(save);
        onPageReady();
    }

    @Override
    public void handleUnLogin(Intent data) {
        super.handleUnLogin(data);
    }

    @Override
    public void openPaintPanel(PaintMaterialModel paintMaterialModel) {
        setToolbarLocked(false);
        editMode = 1;

        mPaintPanel.setEditable(true);
        mPaintPanel.setPaintMaterialModel(paintMaterialModel);
        mMultiSelectView.setVisibility(View.GONE);

        mScrollView.setDisallowInterceptTouchEvent(true);
        showPaintOptionMenu();
        onElementUpdated(null);

        showPaintOptionGuide();
    }

    @Override
    public void onExitSelect() {
        if (editMode == 0) {
            return;
        }
        editMode = 0;
        mPaintPanel.setEditable(false);
        mScrollView.setDisallowInterceptTouchEvent(false);

        mMultiSelectView.reset();
        mMultiSelectView.setVisibility(View.GONE);
        mIvMultiSelect.setSelected(false);

        resetEditing();
        setToolbarVisible(true);

        onElementUpdated(null);
    }

    public void enterMultiSelectMode() {
        if (editMode == 2) {
            return;
        }
        // Cleared first: the page controller ends the current mode when the selection is cleared
        // outside paint mode, which would also end multi-select if it were already set.
        onElementUpdated(null);
        editMode = 2;

        mPaintPanel.setEditable(false);

        mScrollView.setDisallowInterceptTouchEvent(true);

        mMultiSelectView.setVisibility(View.VISIBLE);
        mIvMultiSelect.setSelected(true);
    }

    @Override
    public int getEditMode() {
        return editMode;
    }

    @Override
    public void setEditMode(int mode) {
        editMode = mode;
    }

    @Override
    public void setScrollEnabled(boolean enabled) {
        mScrollView.setDisallowInterceptTouchEvent(!enabled);
    }

    @Override
    public String getCurrentStageId() {
        return getEditor().getStageId();
    }

    /**
     * The menu is created on first use and kept for later. showPaintOptionGuide depends on it
     * already existing when its delayed runnable runs.
     */
    private void showPaintOptionMenu() {
        if (paintOptionMenu == null) {
            paintOptionMenu = new PaintOptionMenu(this, mPaintPanel, this);
        }
        onPopupShown(paintOptionMenu.getView(), ViewGroup.LayoutParams.WRAP_CONTENT, false);
    }

    @Override
    public void showWallpaperColorMenu() {
        if (wallpaperColorMenu == null) {
            createWallpaperColorMenu();
        }
        int initialColor = 0;
        if (wallpaperModel != null
                && "color".equals(wallpaperModel.getMode())) {
            String hexString = wallpaperModel.getColor();
            if (!TextUtils.isEmpty(hexString)) {
                // Color.parseColor throws IllegalArgumentException for strings it cannot read.
                initialColor = Color.parseColor(hexString);
            }
        }
        wallpaperColorMenu.selectColor(initialColor);
        setToolbarLocked(true);
        onPopupShown(wallpaperColorMenu.getRootView(), wallpaperColorMenu.getMenuHeight(), false);
    }

    private void createWallpaperColorMenu() {
        // Each chosen colour builds a new colour-mode wallpaper and applies it with addCommand
        // true, so the change can be undone.
        wallpaperColorMenu = new WallpaperColorMenu(this, this);
        wallpaperColorMenu.setOnColorSelectListener(new ColorListAdapter.OnColorSelectListener() {
            @Override
            public void onColorSelected(int color) {
                // A value of 0, the colour preselected when no colour wallpaper is set, never
                // creates a wallpaper.
                if (color == 0) {
                    return;
                }

                // Photos bound to the current wallpaper are removed by setWallpaper when switching
                // to a plain colour.
                WallpaperModel wallpaperModel = new WallpaperModel();
                wallpaperModel.setMode("color");
                wallpaperModel.setColor(ColorUtil.toHexString(color));
                setWallpaper(wallpaperModel, true);
            }
        });
    }

    @Override
    public void onDiaryUploaded(UploadDiaryResultModel uploadResultModel, long id) {
        if (uploadResultModel != null && id != 0) {
            isUploading = true;
            // Return codes 357 and 356 each get a dialog with their own text. Any other code
            // returns null and goes straight to the share board.
            BaseTipDialog tipDialog = createUploadTipDialog(uploadResultModel.getReturnCode());
            if (tipDialog != null) {
                tipDialog.setCancelable(false);
                tipDialog.setCanceledOnTouchOutside(false);
                tipDialog.setOnTipClickListener(new BaseTipDialog.OnTipClickListener() {
                    @Override
                    public void onLeftClick() {
                        // The left button goes on to the share board and leaves isUploading set.
                        showShareBoard(uploadResultModel.getDiaryId(), id, uploadResultModel.getSmallThumbUrl(), uploadResultModel.getLongImgUrl());
                    }

                    @Override
                    public void onRightClick() {
                        // The right button stays in the editor, stores the server ids on the model
                        // and turns auto-save back on.
                        diaryModel.setDiaryId(uploadResultModel.getDiaryId());
                        diaryModel.setDiaryBookId(id);
                        isUploading = false;
                    }
                });
                tipDialog.show();
            } else {
                showShareBoard(uploadResultModel.getDiaryId(), id, uploadResultModel.getSmallThumbUrl(), uploadResultModel.getLongImgUrl());
            }
            // Recorded once per handled upload, whichever branch ran; the flag is whether the
            // model's book type is 0.
            AnalyticsUtil.trackPublish(diaryModel.getDiaryBookType() == 0);
        }
    }

    private BaseTipDialog createUploadTipDialog(int returnCode) {
        BaseTipDialog dialog = null;
        if (returnCode == 357) {
            dialog = new BaseTipDialog(this);
            dialog.setTexts(getResources().getString(R.string.very_high_resemblance_tip), "不参与投稿", "去修改手帐");
        } else if (returnCode == 356) {
            dialog = new BaseTipDialog(this);
            dialog.setTexts(getResources().getString(R.string.high_resemblance_tip), "不理会", "去修改手帐");
        }
        return dialog;
    }

    /**
     * Stores the upload's ids and thumbnail on the model, tells the container to intercept events
     * and shows the share board. Cancelling the board finishes the activity.
     */
    public void showShareBoard(final long diaryId,final long id, String smallThumbUrl, String longImgUrl) {
        this.mContainer.setInterceptEvent(true);
        diaryModel.setDiaryId(diaryId);
        diaryModel.setDiaryBookId(id);
        diaryModel.setSmallThumbUrl(smallThumbUrl);
        shareBoard = new GeneralShareBoard(this, false, false, true);
        shareBoard.setFocusable(false);
        shareBoard.setListener(new ShareBoard.ShareBoardListener() {
            @Override
            public void onItemSelected(ShareBoardItemModel itemModel) {
                // Share targets hand the model to the share helper and mark shareInProgress, so
                // the activity finishes when it resumes after sharing.
                if (itemModel.isShareItem()) {
                    shareInProgress = true;
                    shareHelper.shareDiary(itemModel.type, diaryModel);
                } else {
                    // Non-share items: 7 copies the link, 8 saves a template, 6 saves a thumbnail,
                    // and 11 opens a web view for the book and finishes without the result intent
                    // that finishWithResult would send.
                    switch (itemModel.type) {
                        case 7:     // 复制链接
                            copyDiaryLink(diaryId);
                            break;
                        case 8:    // 创作模板
                            saveAsTemplate(diaryId);
                            break;
                        case 6:
                            saveDiaryAsync();
                            break;
                        case 11:
                            ActivityLauncher.openWebView(DiaryActivity.this, diaryModel.getDiaryBookId());
                            DiaryActivity.this.finish();
                            break;
                    }
                }
            }

            @Override
            public void onCancel() {
                finishWithResult();
            }
        });
        shareBoard.show();
    }

    public void copyDiaryLink(long diaryId) {
        // The loading dialog stays up until the request succeeds or fails.
        showLoadingDialog("获取链接中...", false);
        Subscription subscription = DiaryApiClient.getInstance().fetchRawDetail(diaryId)
                .subscribe(new ApiSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleBody((ResponseBody) o);
                    }

                    public void handleBody(ResponseBody responseBody) {
                        try {
                            // The whole response body is copied as the link. If reading it fails,
                            // a toast is shown and the activity stays open; a network error
                            // finishes it.
                            String url = responseBody.string();
                            ClipboardUtil.copyToClipboard(DiaryActivity.this, url, true);
                            finishWithResult();
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showToast("获取链接失败...");
                        }
                        dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtil.showToast("获取链接失败...");
                        dismissLoading();
                        finishWithResult();
                    }
                });
        addSubscription(subscription);
    }

    public void saveAsTemplate(long diaryId) {
        // The loading dialog appears when the request is subscribed. Success and failure both
        // finish the activity.
        Subscription subscription = DiaryApiClient.getInstance().fetchRawRequest(diaryId)
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        showLoading("保存中..");
                    }
                })
                .subscribe(new ApiSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleBody((ResponseBody) o);
                    }

                    public void handleBody(ResponseBody responseBody) {
                        // The body's content is not read; a successful response is enough.
                        dismissLoading();
                        ToastUtil.showToast("已存为模版~");
                        finishWithResult();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        dismissLoading();
                        ToastUtil.showToast("保存失败~");
                        finishWithResult();
                    }
                });
        addSubscription(subscription);
    }

    private void saveDiaryAsync() {
        // saveThumbnail runs on an IO thread and its result comes back on the main thread. A null
        // editor gives false instead of throwing.
        Observable.create(new Action1<Emitter<Boolean>>() {
            @Override
            public void call(Emitter<Boolean> booleanEmitter) {
                if (getEditor() != null) {
                    boolean isSaved = getEditor().saveThumbnail();
                    booleanEmitter.onNext(isSaved);
                } else {
                    booleanEmitter.onNext(false);
                }
            }
        }, Emitter.BackpressureMode.NONE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        showLoading("保存中...");
                    }
                })
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean isSaved) {
                        handleResult(isSaved);

                    }

                    @Override
                    public void onCompleted() {
                        dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("保存失败");
                        dismissLoading();
                        finishWithResult();
                    }

                    public void handleResult(Boolean isSaved) {
                        // Success and failure each show a toast and then finish the activity.
                        if (isSaved) {
                            showToast("保存成功");
                        } else {
                            showToast("保存失败");
                        }
                        finishWithResult();
                        dismissLoading();
                    }
                });
    }

    public void finishWithResult() {
        // Sends back the model's book id and the after-edit flag, either as this activity's result
        // or as extras for a new DiaryBookActivity.
        Intent data = new Intent();
        data.putExtra("EXTRA_DIARY_BOOK_ID", diaryModel.getDiaryBookId());
        data.putExtra("EXTRA_AFTER_EDIT_DIARY", true);
        // Launched from the user's diary list, the caller gets RESULT_OK. From anywhere else, the
        // book screen is opened directly.
        if (getIntent().getBooleanExtra("EXTRA_FLAG_JUMP_FROM_USER_DIARY", false)) {
            this.setResult(RESULT_OK, data);
        } else {
            data.setClass(this, DiaryBookActivity.class);
            startActivity(data);
        }
        DiaryActivity.this.finish();
    }

    @OnClick(R.id.iv_undo)
    void clickUndo() {
        getEditor().undo();
        onHistoryChanged();
        if (editMode == 2) {
            onExitSelect();
        }
    }

    @OnClick(R.id.iv_redo)
    void clickRedo() {
        getEditor().redo();
        onHistoryChanged();
        if (editMode == 2) {
            onExitSelect();
        }
    }

    @OnClick(R.id.iv_layer)
    void clickLayer() {
        if (mLayerContainer.isShown()) {
            hideLayerMenu();
        } else {
            if (getEditor().getSelected() == null) {
                return;
            }
            showLayerMenu();
            updateLayerButtons();

            showLayerGuide();
        }
    }


    @OnClick(R.id.iv_top)
    void clickTop() {
        EditorElement selectedElement = getEditor().getSelected();
        if (selectedElement == null) {
            return;
        }
        // Each order change is followed by a refresh so that the buttons can show when the element
        // has reached the top or the bottom.
        getEditor().bringToFront(selectedElement);
        updateLayerButtons();
    }

    @OnClick(R.id.iv_bottom)
    void clickBottom() {
        EditorElement selectedElement = getEditor().getSelected();
        if (selectedElement == null) {
            return;
        }
        // The bottom button calls restoreVisualOrder on the selected element.
        getEditor().restoreVisualOrder(selectedElement);
        updateLayerButtons();
    }

    @OnClick(R.id.iv_down)
    void clickDown() {
        EditorElement selectedElement = getEditor().getSelected();
        if (selectedElement == null) {
            return;
        }
        getEditor().moveBackward(selectedElement);
        updateLayerButtons();
    }

    @OnClick(R.id.iv_up)
    void clickUp() {
        EditorElement selectedElement = getEditor().getSelected();
        if (selectedElement == null) {
            return;
        }
        getEditor().moveForward(selectedElement);
        updateLayerButtons();
    }

    @OnClick(R.id.iv_more)
    void clickMore() {
        if (mMoreContainer.isShown()) {
            hideMoreMenu();
        } else {
            showMoreMenu();
        }
    }

    @OnClick(R.id.iv_multi_select)
    void clickMultiSelect() {
        if (editMode == 2) {
            onExitSelect();
        } else {
            enterMultiSelectMode();
        }
    }

    @OnClick(R.id.iv_precise_mode)
    void clickPreciseMode() {
        if (mIvPreciseMode.isSelected()) {
            mMultiSelectView.setPreciseMode(false);
            presenter.setTouchEnabled(false);
            mIvPreciseMode.setSelected(false);
        } else {
            mMultiSelectView.setPreciseMode(true);
            presenter.setTouchEnabled(true);
            mIvPreciseMode.setSelected(true);
        }
        hideMoreMenu();
    }

    @OnClick(R.id.iv_auxiliary)
    void clickAuxiliaryLine() {
        mIvAuxiliary.setSelected(!mIvAuxiliary.isSelected());
        mAuxiliaryLineView.setSelectedElement(getSelectedElement());
        hideMoreMenu();
    }

    private void exitDiary() {
        // The selection is cleared before the unsaved-changes check. A clean editor removes its
        // temp files and closes without asking.
        getEditor().setSelected(null);
        if (getEditor().hasUnsavedChanges()) {
            if (exitDialog == null) {
                createExitDialog();
            }
            exitDialog.show();
        } else {
            ((EditDiaryController) presenter).clearTempFiles();
            finish();
        }
    }

    private void dismissExitDialog() {
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.cancel();
        }
    }

    private void createExitDialog() {
        // The left button discards: temp files are removed, the draft tip flag is cleared and the
        // activity finishes. The right button hands the model to the controller and leaves the
        // activity open.
        exitDialog = new BaseTipDialog(this);
        String title = getResources().getString(R.string.diary_exit_dialog_tips);
        String right = getResources().getString(R.string.save_to_draft);
        exitDialog.setTexts(title, "不保存", right);
        exitDialog.setOnTipClickListener(new BaseTipDialog.OnTipClickListener() {
            @Override
            public void onLeftClick() {
                dismissExitDialog();
                ((EditDiaryController) presenter).clearTempFiles();
                SharedPrefs.putBoolean("PREF_NEED_DRAFT_TIP", false);
                finish();
            }

            @Override
            public void onRightClick() {
                dismissExitDialog();
                presenter.onModelChanged(diaryModel);
            }
        });
    }

    private void showSavePopup() {
        // The popup is built once. The topic and book extras from the intent apply only when it is
        // first created.
        getEditor().setSelected(null);
        if (savePopupWindow == null) {
            savePopupWindow = new DiarySavePopupWindow(this, diaryModel, false);
            Bundle args = getIntent().getExtras();
            if (args != null) {
                // 设置固定话题
                if (args.containsKey("EXTRA_TOPIC_NAME")) {
                    String topicName = getIntent().getStringExtra("EXTRA_TOPIC_NAME");
                    savePopupWindow.setStableTopic(topicName);
                } else if (args.containsKey("EXTRA_DIARY_BOOK_ID")) {
                    long diaryBookId = args.getLong("EXTRA_DIARY_BOOK_ID", 0);
                    savePopupWindow.selectDiaryBook(diaryBookId);
                }
            }
            savePopupWindow.setSaveCallback(this);
        }
        savePopupWindow.showAt(getWindow().getDecorView());
    }

    public void updateLayerButtons() {
        // With nothing selected the buttons keep their previous state. Otherwise the top and up
        // buttons follow canBringForward, and the bottom and down buttons follow canSendBackward.
        EditorElement element = getSelectedElement();
        if (element == null) {
            return;
        }
        StageController controller = getEditor();
        mIvTop.setEnabled(controller.canBringForward(element));
        mIvUp.setEnabled(controller.canBringForward(element));
        mIvBottom.setEnabled(controller.canSendBackward(element));
        mIvDown.setEnabled(controller.canSendBackward(element));
    }


    @Override
    protected void onResume() {
        // Returning from a share ends the activity; any other resume restarts the one-minute
        // auto-save.
        super.onResume();
        if (shareInProgress) {
            shareInProgress = false;
            finishWithResult();
        } else {
            startAutoSave();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopAutoSave();
        dismissLoading();
    }

    private void stopAutoSave() {
        if (autoSaveTask != null) {
            autoSaveTask.cancel();
            autoSaveTask = null;
        }
        if (autoSaveTimer != null) {
            autoSaveTimer.cancel();
            autoSaveTimer = null;
        }
    }

    /**
     * The more and layer menus are never shown at the same time: showing either one hides the
     * other.
     */
    private void showMoreMenu() {
        mMoreContainer.setVisibility(View.VISIBLE);
        mIvMore.setSelected(true);
        hideLayerMenu();

        showMoreGuide();
    }

    private void hideMoreMenu() {
        mMoreContainer.setVisibility(View.GONE);
        mIvMore.setSelected(false);
    }

    private void showLayerMenu() {
        mLayerContainer.setVisibility(View.VISIBLE);
        mIvLayer.setSelected(true);
        hideMoreMenu();
    }

    private void hideLayerMenu() {
        mLayerContainer.setVisibility(View.GONE);
        mIvLayer.setSelected(false);
    }

    @Override
    public void finish() {
        super.finish();
    }


    @Override
    public void onSave(String title, Date date, DiaryBookModel selectedDiaryBook, String topics, String tags) {
        diaryModel.setDiaryTitle(title);
        diaryModel.setDiaryBookId(selectedDiaryBook.getDiaryBookId());
        diaryModel.setDiaryBookType(selectedDiaryBook.getDiaryBookType());
        if (!TextUtils.isEmpty(topics)) {
            diaryModel.setTopicListStr(topics);
        }
        if (!TextUtils.isEmpty(tags)) {
            diaryModel.setTagListStr(tags);
        }
        if (date != null) {
            diaryModel.setPublishDatetime(DateUtil.format(date, "yyyy-MM-dd HH:mm:ss"));
        }

        // Saving into a type 3 book shows a one-time notice first. The controller is then called
        // from the dialog's dismiss listener, and the return stops it from being called twice.
        if (selectedDiaryBook.getDiaryBookType() == 3) {
            // 草稿本首次提示
            boolean isNeeded = SharedPrefs.getBoolean("PREF_NEED_SAVE_DRAFT_TIP", true);
            if (isNeeded) {
                SharedPrefs.putBoolean("PREF_NEED_SAVE_DRAFT_TIP", false);
                BaseTipDialog dialog = new BaseTipDialog(this);
                dialog.setTexts("草稿本手帐在卸载app后会丢失，建议只做临时存放", "", "确定");
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        DiaryActivity.this.presenter.onModelLoaded(diaryModel);
                    }
                });
                dialog.show();
                return;
            }
        }

        presenter.onModelLoaded(diaryModel);
    }

    @Override
    protected void setStatusBarStyle() {
        if (isFullScreen()) {
            return;
        }
        super.setStatusBarStyle();
    }

    @Override
    protected void applyTranslucentStatusBar() {
        if (isFullScreen()) {
            return;
        }
        super.applyTranslucentStatusBar();
    }

    @Override
    public void onPrimaryIdsLoaded(String cacheKey, List<Long> ids, int type) {
        mTypefaceContainer.updateBuyState(cacheKey, ids);
    }

    @Override
    public void onSecondaryIdsLoaded(String cacheKey, List<Long> ids, int type) {
        mTypefaceContainer.updateMineState(cacheKey, ids);
        getEditor().updateDynamicElements();

        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragmentList) {
            if (fragment instanceof BaseMaterialFragment) {
                ((BaseMaterialFragment) fragment).updateMaterialList(cacheKey, ids, type);
            } else if (fragment instanceof TextEditFragment) {
                ((TextEditFragment) fragment).onSelectionChanged(cacheKey);
            }
        }
    }

    @Override
    public void showLoadingMessage(String msg) {
        showLoading(msg);
    }

    @Override
    public void unsubscribeAll() {
        dismissLoading();
    }

    /**
     * Shows the first-run guide over the bottom bar once. The flag is cleared only when the posted
     * runnable actually runs.
     */
    private void initStatusBar() {
        if (!SharedPrefs.getBoolean("PREF_GUIDE_BOTTOM_BAR_AND_SAVE", true)) {
            return;
        }
        mBottomBar.post(new Runnable() {
            @Override
            public void run() {
                SharedPrefs.putBoolean("PREF_GUIDE_BOTTOM_BAR_AND_SAVE", false);
                dismissGuide();
                guidePopup = new GuidePopupWindow(DiaryActivity.this, 0);
                guidePopup.setTargetView(mContainer);
                guidePopup.showAtLocation(mBottomBar, Gravity.CENTER, 0, 0);
            }
        });
    }

    private void showPaintOptionGuide() {
        if (!SharedPrefs.getBoolean("PREF_GUIDE_PAINT_OPTION", true)) {
            return;
        }
        // Runs 300 ms later on a handler bound to the calling thread's looper, and points the
        // guide at the paint option menu.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SharedPrefs.putBoolean("PREF_GUIDE_PAINT_OPTION", false);
                dismissGuide();
                guidePopup = new GuidePopupWindow(DiaryActivity.this, 1);
                guidePopup.setTargetView(paintOptionMenu.getView());
                guidePopup.showAtLocation(mContainer, Gravity.TOP, 0, 0);
            }
        }, 300);
    }

    /**
     * Posted on the layer container, so the guide runs after the menu that was just shown.
     */
    private void showLayerGuide() {
        if (!SharedPrefs.getBoolean("PREF_GUIDE_ELEMENT_LAYER", true)) {
            return;
        }
        mLayerContainer.post(new Runnable() {
            @Override
            public void run() {
                SharedPrefs.putBoolean("PREF_GUIDE_ELEMENT_LAYER", false);
                dismissGuide();
                guidePopup = new GuidePopupWindow(DiaryActivity.this, 2);
                guidePopup.setTargetView(mLayerContainer);
                guidePopup.showAtLocation(mContainer, Gravity.CENTER, 0, 0);
            }
        });
    }

    private void showMoreGuide() {
        if (!SharedPrefs.getBoolean("PREF_GUIDE_ELEMENT_MORE", true)) {
            return;
        }
        mMoreContainer.post(new Runnable() {
            @Override
            public void run() {
                SharedPrefs.putBoolean("PREF_GUIDE_ELEMENT_MORE", false);
                dismissGuide();
                guidePopup = new GuidePopupWindow(DiaryActivity.this, 7);
                guidePopup.setTargetView(mMoreContainer);
                guidePopup.showAtLocation(mContainer, Gravity.CENTER, 0, 0);
            }
        });
    }

    private void showStickyGuide() {
        // Shown at once and with no target view, unlike the guides that are posted or delayed.
        if (!SharedPrefs.getBoolean("PREF_GUIDE_STICKY_ELEMENT", true)) {
            return;
        }
        SharedPrefs.putBoolean("PREF_GUIDE_STICKY_ELEMENT", false);
        dismissGuide();
        guidePopup = new GuidePopupWindow(DiaryActivity.this, 5);
        guidePopup.showAtLocation(mContainer, Gravity.CENTER, 0, 0);
    }

    private void showTextGuide() {
        if (!SharedPrefs.getBoolean("PREF_GUIDE_TEXT_ELEMENT", true)) {
            return;
        }
        SharedPrefs.putBoolean("PREF_GUIDE_TEXT_ELEMENT", false);
        dismissGuide();
        guidePopup = new GuidePopupWindow(DiaryActivity.this, 6);
        guidePopup.showAtLocation(mContainer, Gravity.CENTER, 0, 0);
    }

    private void dismissGuide() {
        // Closes and forgets the current guide so that the next one replaces it.
        if (guidePopup != null) {
            guidePopup.dismiss();
            guidePopup = null;
        }
    }

    @Override
    public List<EditorElement> getAllItems() {
        return getEditor().getElements();
    }

    @Override
    public void onCommit(CompositeTransformCommand command) {
        getEditor().addCommand(command);
    }

    @Override
    public void onSelected(List<EditorElement> elementList) {
        getEditor().removeElements(elementList, true);
        onExitSelect();
    }

    @Override
    public void onBooksChanged(int type, Bundle tag) {
        if (savePopupWindow != null) {
            savePopupWindow.refresh();
        }
    }

    @Override
    public void setWallpaper(WallpaperModel wallpaperModel, boolean addCommand) {
        if (wallpaperModel == null) {
            return;
        }
        String headerImageURL = wallpaperModel.getHeaderImageURL();
        String middleImageURL = wallpaperModel.getMiddleImageURL();
        String footerImageURL = wallpaperModel.getFooterImageURL();

        // An empty header or footer URL hides that image view instead of leaving the old picture.
        if (TextUtils.isEmpty(headerImageURL)) {
            mIvWallpaperHeader.setVisibility(View.GONE);
        } else {
            mIvWallpaperHeader.setVisibility(View.VISIBLE);
            GlideHelper.with(this)
                    .load(headerImageURL)
                    .into(mIvWallpaperHeader);
        }

        if (TextUtils.isEmpty(footerImageURL)) {
            mIvWallpaperFooter.setVisibility(View.GONE);
        } else {
            mIvWallpaperFooter.setVisibility(View.VISIBLE);
            GlideHelper.with(this)
                    .load(footerImageURL)
                    .into(mIvWallpaperFooter);
        }

        mBackgroundImageView.setMode(wallpaperModel.getMode());
        mBackgroundImageView.setColorString(wallpaperModel.getColor());
        // Without a middle image, all three background images are cleared. Otherwise the middle
        // bitmap is set when its asynchronous load completes.
        if (TextUtils.isEmpty(middleImageURL)) {
            mBackgroundImageView.setImages(null, null, null);
        } else {
            GlideHelper.with(this).asBitmap()
                    .load(middleImageURL)
                    .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> glideAnimation) {
                            mBackgroundImageView.setImages(null, resource, null);
                        }
                    });
        }

        // The bound photos are collected before they are deleted, so the command can keep them.
        List<PhotoElement> elementList = getEditor().getBoundPhotos();
        StageController controller = getEditor();

        if (addCommand) {
            // The command takes the previous wallpaper from the field before the field is
            // overwritten at the end of the method; the other way round, both states would be the
            // new wallpaper.
            WallpaperCommand command = new WallpaperCommand(controller, this, this.wallpaperModel, wallpaperModel);
            command.setElements(elementList);
            controller.addCommand(command);
            controller.setModified(true);
        }

        // 动态元素需删除
        for (PhotoElement element : elementList) {
            controller.deleteElement(element, false);
        }

        // 保存当前的壁纸信息
        this.wallpaperModel = wallpaperModel;
    }

    @Override
    public BackgroundImageView getBackgroundImageView() {
        return mBackgroundImageView;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public WallpaperModel getWallpaperModel() {
        return wallpaperModel;
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
    }

    @Override
    public int getStatusBarColor() {
        return Color.WHITE;
    }
}
