/*
 * Shows a diary book as pages that can be flipped, with background music, a catalog drawer that
 * slides out and a share menu. initView binds the views, builds the presenters and wires the
 * listeners for the page view, seek bar and drawer. initData then reads the book from the
 * launching Intent, starts its music and asks the catalog presenter to load the pages.
 * locateDiaryPage and refreshNavigation2 are listener callbacks that position and refresh the
 * views against the presenter's catalog. onTouchEvent turns touches into page drags, flips, or
 * showing and hiding the bars, and the title bar's visibility is the one state that showBars,
 * hideBars, onResume and touch release all check. A new track comes from a picker activity and is
 * saved to the server, and the book's model goes back to the old track if saving fails.
 */
package com.elrebex.diary.activity;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrebex.diary.R;
import com.elrebex.diary.ScreenDimens;
import com.elrebex.diary.api.ApiSubscriber;
import com.elrebex.diary.api.DiaryApiClient;
import com.elrebex.diary.manager.DiaryBookManager;
import com.elrebex.diary.presenter.DiaryBookRecommendPresenter;
import com.elrebex.diary.presenter.DiaryCatalogPresenter;
import com.elrebex.diary.ui.base.CustomSeekBar;
import com.elrebex.diary.ui.customview.PageFlipView;
import com.elrebex.diary.ui.customview.RotateImageView;
import com.elrebex.diary.ui.dialog.shareboard.DiaryBookShareBoard;
import com.elrebex.diary.ui.dialog.shareboard.ShareBoard;
import com.elrebex.diary.ui.diarybook.DiaryBookNavigationView;
import com.elrebex.diary.util.ActivityLauncher;
import com.elrebex.diary.util.SystemUiUtil;
import com.elrebex.diary.view.DiaryBookListener;
import com.elrebex.diary.view.ShareView;
import com.elrebex.m_common.util.ScreenUtil;
import com.elrebex.m_common.util.ToastUtil;
import com.elrebex.m_model.materialModel.BgmModel;
import com.elrebex.m_model.model.DiaryBookCatalogModel;
import com.elrebex.m_model.model.DiaryModel;
import com.elrebex.m_model.model.ShareBoardItemModel;
import com.elrebex.m_model.model.diarybook.DiaryBookModel;
import com.umeng.socialize.UMShareAPI;

/**
 * Implements the drawer, gesture, item-click, diary book and share listener interfaces itself, so
 * each callback below is registered by passing this.
 */
public class MusicDiaryBookActivity extends BaseMusicActivity implements DrawerLayout.DrawerListener, GestureDetector.OnGestureListener, AdapterView.OnItemClickListener, DiaryBookListener, ShareView {

    @BindView(R.id.diary_page_flip_view)
    PageFlipView mPageFlipView;
    @BindView(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;
    @BindView(R.id.navigation_view)
    DiaryBookNavigationView mNavigationView;
    @BindView(R.id.iv_play)
    RotateImageView mIvPlay;
    @BindView(R.id.title_bar)
    View mTitleBar;
    @BindView(R.id.seek_bar_container)
    View mBottomBar;
    @BindView(R.id.seek_bar)
    CustomSeekBar mSeekBar;
    @BindView(R.id.tv_catalog)
    TextView mTvCatalog;

    /**
     * Book being shown; it is null until initData reads it from the Intent, and play returns early
     * while it is still null.
     */
    protected DiaryBookModel mDiaryBookModel;
    protected DiaryCatalogPresenter mDiaryCatalogPresenter;

    /**
     * Receives every event that onTouchEvent handles; of its callbacks only onDown returns true.
     */
    private GestureDetector gestureDetector;

    /**
     * Point of the last ACTION_DOWN; a tap is judged on release by this point, not by the release
     * point.
     */
    private float downPosX;
    private float downPosY;
    /**
     * Set when the down landed in an edge zone and showed the bars; while it is set, moves do not
     * drag the page and release does not hide the bars.
     */
    private boolean isEdgeTouch;
    /**
     * Becomes true once horizontal travel from the down point reaches touchSlop; vertical travel
     * alone never sets it.
     */
    private boolean isScrolling;
    // 触发认为滑动的最小距离
    private int touchSlop;
    // 分享相关供应者
    private DiaryBookRecommendPresenter shareHelper;

    private Animation slideTopIn;
    private Animation slideTopOut;
    private Animation slideBottomIn;
    private Animation slideBottomOut;

    /**
     * Last page count reported by the page view; it stays 0 until the first onPageChanged, so
     * before then the seek bar label shows 0 as its total.
     */
    private int pageCount;
    /**
     * Seek bar position from 0 to 100, derived from the current page in onPageChanged.
     */
    private int progress;

    /**
     * Keeps the rotation of the play icon in step with playback whenever the base class pauses or
     * resumes the music.
     */
    @Override
    protected void pauseMusic() {
        super.pauseMusic();
        stopPlayAnim();
    }

    @Override
    protected void resumeMusic() {
        super.resumeMusic();
        startPlayAnim();
    }

    /**
     * With no track chosen (currentPath empty), a tap opens the music picker instead of toggling
     * playback; the pick comes back through onActivityResult under request code 1018, the same
     * code onMusicClick uses.
     */
    @OnClick(R.id.iv_play)
    void play() {
        if (mDiaryBookModel == null) {
            return;
        }
        if (TextUtils.isEmpty(currentPath)) {
            ToastUtil.showToast("请先选择一首音乐");
            Intent intent = new Intent(this, BgmSelectedActivity.class);
            intent.putExtra("EXTRA_DIARY_BOOK_ID", mDiaryBookModel.getDiaryBookId());
            intent.putExtra("DIARY_SELECTED_BGM_MODEL", mDiaryBookModel.getMusic());
            startActivityForResult(intent, 1018);
            return;
        }
        toggleMusic();
    }

    /**
     * Called from initView after binding: pads and shifts the bars to clear the system bars, and
     * makes the status bar translucent only on API 19 to 22.
     */
    private void initStatusBar2() {
        adjustTitleBarPadding();
        adjustBottomBarMargin();
        // 设置状态栏半透明
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Overridden with no body, so status bar setup for this screen comes from initStatusBar2.
     */
    @Override
    protected void setTranslucentStatusBar() {

    }

    /**
     * Views must be bound before any of the later steps touch them, and the page view and
     * navigation view are given the presenter's page and catalog lists as soon as the presenter
     * exists.
     */
    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_music_diary_book);
        ButterKnife.bind(this);

        shareHelper = new DiaryBookRecommendPresenter(this, this);

        // Distance a finger may move before the platform counts the touch as a scroll; ACTION_MOVE
        // compares against it.
        touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
        gestureDetector = new GestureDetector(this, this);

        mNavigationView.setOnItemClickListener(this);
        mDrawerLayout.addDrawerListener(this);
        initPageFlipListeners();
        initAnimations();
        initStatusBar2();
        // initData calls loadPrintBook on this presenter, so it has to exist before initData runs.
        mDiaryCatalogPresenter = new DiaryCatalogPresenter(this);
        mPageFlipView.setDiaryFlipPageList(mDiaryCatalogPresenter.getPages());
        mNavigationView.setDiaryList(mDiaryCatalogPresenter.getCatalog());
    }

    /**
     * Relies on mNavigationView and mDiaryCatalogPresenter from initView. A missing book extra
     * finishes the activity before anything is loaded.
     */
    @Override
    public void initData() {
        Intent intent = getIntent();
        //从Intent获取日记本对象
        mDiaryBookModel = (DiaryBookModel) intent.getSerializableExtra("EXTRA_DIARY_BOOK_MODEL");
        if (mDiaryBookModel == null) {
            Toast.makeText(this, "参数错误!", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        mNavigationView.setDiaryBookModel(mDiaryBookModel);
        // 播放背景音乐
        if (mDiaryBookModel.getMusic() != null && mDiaryBookModel.getMusic().getMusicId() != -1) {
            playMusic(mDiaryBookModel.getMusic().getMusicUrl());
        }
        mDiaryCatalogPresenter.loadPrintBook(mDiaryBookModel);
    }

    private void initAnimations() {
        slideTopIn = AnimationUtils.loadAnimation(this, R.anim.slide_top_in);
        slideTopOut = AnimationUtils.loadAnimation(this, R.anim.slide_top_out);
        slideBottomIn = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_in);
        slideBottomOut = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_out);
    }

    /**
     * Pads the title bar by the status bar height on API 19 and up, pushing its content below the
     * status bar.
     */
    private void adjustTitleBarPadding() {
        // 设置标题栏距离顶部间距
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = ScreenUtil.getStatusBarHeight();
            mTitleBar.setPadding(0, statusBarHeight, 0, 0);
        }
    }

    /**
     * Lifts the bottom bar above the navigation bar on API 19 and up. It also installs the seek
     * bar listener, which moves the page view only when the drag ends.
     */
    private void adjustBottomBarMargin() {
        // 设置底部栏距离底部间距
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //获取虚拟按键的高度
            int bottomMargin = ScreenUtil.getNavigationBarHeight(this);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mBottomBar.getLayoutParams();
            layoutParams.bottomMargin = bottomMargin;
            mBottomBar.setLayoutParams(layoutParams);
        }
        mSeekBar.setOnSeekBarChangeListener(new CustomSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch() {

            }

            @Override
            public void onProgressChanged(int progress) {
                // Maps 0 to 100 onto pages 1 to pageCount: with 11 pages, progress 50 gives
                // (int)(0.5 * 10) + 1 = 6, shown as 6/11, and progress 100 gives 11.
                int currentPage = (int) (progress / 100f * (pageCount - 1)) + 1;
                mTvCatalog.setText(currentPage + "/" + pageCount);
                mTvCatalog.setBackgroundDrawable(null);
            }

            @Override
            public void onStopTrackingTouch() {
                // The page jumps once, on release, and the label gets back the catalog text and
                // the background that onProgressChanged removed.
                mPageFlipView.setProgress(mSeekBar.getProgress());
                mTvCatalog.setText("目录");
                mTvCatalog.setBackgroundResource(R.drawable.bg_catalog);
            }
        });
    }


    /**
     * 初始化日记本翻页功能相关监听器
     */
    private void initPageFlipListeners() {
        // 监听页码切换
        mPageFlipView.setOnPageFlipListener(new PageFlipView.PageFlipListener() {
            @Override
            public void onPageChanged(int currentPage, int pageCount) {
                // Reverses the seek bar mapping: page 6 of 11 gives (5 / 10) * 100 = 50. With a
                // single page the division is 0/0, a float NaN, which the int cast turns into 0.
                MusicDiaryBookActivity.this.pageCount = pageCount;
                progress = (int) ((currentPage - 1f) / (pageCount - 1f) * 100);
                mSeekBar.setProgress(progress);
                mNavigationView.setCurrentPage(currentPage);
            }
        });

        // 全屏，隐藏标题栏
        mPageFlipView.post(new Runnable() {
            @Override
            public void run() {
                hideBars();
            }
        });

        // 调整日记本预览区域
        int contentHeight = ScreenUtil.getScreenHeight() - ScreenUtil.getStatusBarHeight();
        int pageWidth = ScreenDimens.getPageWidth();
        if (contentHeight > pageWidth) {
            int bottomMargin = (contentHeight - pageWidth) / 2;
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mPageFlipView.getLayoutParams();
            params.bottomMargin = bottomMargin;
            mPageFlipView.setLayoutParams(params);
        }
    }

    /**
     * Splits the screen into a left quarter, a middle half and a right quarter. With a width of
     * 1080 the left zone is x < 270 and the right zone x > 810, and x of exactly 270 or 810 counts
     * as the middle.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float currentX = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isEdgeTouch = false;
                downPosX = currentX;
                downPosY = event.getY();
                isScrolling = false;
                // Every down starts a flip at the touch point, so later moves can drag it.
                mPageFlipView.startFlip(event.getX(), event.getY());
                // An edge touch shows the bars at once in two cases: in the left zone while
                // hasMultiplePages is false, and in the right zone while isFlipping is false.
                // isEdgeTouch then blocks dragging for the rest of the gesture.
                if (downPosX < ScreenUtil.getScreenWidth() / 4) {
                    if (!mPageFlipView.hasMultiplePages()) {
                        // 显示标题栏
                        showBars();
                        isEdgeTouch = true;
                    }
                } else if (downPosX > ScreenUtil.getScreenWidth() / 4 * 3) {
                    if (!mPageFlipView.isFlipping()) {
                        // 显示标题栏
                        showBars();
                        isEdgeTouch = true;
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // The move that crosses touchSlop only switches to scrolling; dragging starts on
                // the next move, and edge touches never drag.
                if (!isScrolling) {
                    // 超过最小滑动距离则视为滑动
                    if (Math.abs(currentX - downPosX) >= touchSlop) {
                        isScrolling = true;
                    }
                } else if (!isEdgeTouch){
                    hideBars();
                    // 处理翻页
                    mPageFlipView.dragPage(event.getX(), event.getY());
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // A release while the bars are showing only closes them, unless this same gesture
                // opened them at an edge.
                if (mTitleBar.getVisibility() == View.VISIBLE && !isEdgeTouch) {
                    hideBars();
                } else if (isScrolling) {
                    // A drag ends in a 500 ms animated flip from the release point.
                    mPageFlipView.flipWithDuration(currentX, event.getY(), 500);
                } else {
                    // 点击左边响应上翻页操作
                    if (downPosX < ScreenUtil.getScreenWidth() / 4) {
                        if (!mPageFlipView.hasMultiplePages()) {
                            // 显示标题栏
                            showBars();
                        } else {
                            mPageFlipView.flipWithDuration(downPosX, downPosY, 500);
                        }
                    }
                    // 点击右边响应下翻页操作
                    else if (downPosX > ScreenUtil.getScreenWidth() / 4 * 3) {
                        if (!mPageFlipView.isFlipping()) {
                            // 显示标题栏
                            showBars();
                        } else {
                            // 处理翻页
                            mPageFlipView.releaseFlip(downPosX, downPosY);
                        }
                    } else {
                        // 点击中间弹出标题栏
                        showBars();
                    }
                }
                break;
        }
        // The detector sees every event after the switch; this method returns its result, which is
        // true on a down because onDown returns true.
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Title bar visibility is the only record of whether the bars are showing, so both methods
     * return early when already in the wanted state and the slide animations never play twice.
     */
    private void showBars() {
        if (mTitleBar.getVisibility() == View.VISIBLE) {
            return;
        }
        SystemUiUtil.exitFullscreen(this);
        SystemUiUtil.showNavigation(this);
        mTitleBar.startAnimation(slideTopIn);
        mBottomBar.startAnimation(slideBottomIn);
        mTitleBar.setVisibility(View.VISIBLE);
        mBottomBar.setVisibility(View.VISIBLE);
    }

    private void hideBars() {
        if (mTitleBar.getVisibility() != View.VISIBLE) {
            return;
        }
        // The system bars are hidden along with the title and bottom bars.
        SystemUiUtil.enterImmersiveMode(this);
        SystemUiUtil.enterStickyImmersiveMode(this);
        mTitleBar.startAnimation(slideTopOut);
        mBottomBar.startAnimation(slideBottomOut);
        mTitleBar.setVisibility(View.GONE);
        mBottomBar.setVisibility(View.GONE);
    }

    /**
     * Returning true here makes the detector accept the gesture from its down event; the other
     * gesture callbacks do nothing.
     */
    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    /**
     * Only catalog entries move the page view; any other kind of item at that position is ignored
     * and the drawer stays open.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object obj = parent.getItemAtPosition(position);
        if (obj instanceof DiaryBookCatalogModel) {
            DiaryBookCatalogModel catalogModel = (DiaryBookCatalogModel) obj;
            mPageFlipView.setPage(catalogModel.getIndex());
            mDrawerLayout.closeDrawer(Gravity.START);
        }
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // 刷新目录
        mNavigationView.refreshCatalog();
    }

    /**
     * Asks the page view to draw again once the drawer has closed.
     */
    @Override
    public void onDrawerClosed(View drawerView) {
        mPageFlipView.requestRender();
    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    /**
     * Back first closes an open catalog drawer, and leaves the screen only when the drawer is
     * already closed.
     */
    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Starts the icon rotation only if the player is playing once it is prepared.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        super.onPrepared(mp);
        if (isPlaying()) {
            startPlayAnim();
        }
    }

    /**
     * The bars are hidden before the drawer opens, so closing the drawer returns to the
     * full-screen page view.
     */
    @OnClick(R.id.tv_catalog)
    public void onCatalogClick() {
        hideBars();
        mDrawerLayout.openDrawer(Gravity.START);
    }

    @OnClick(R.id.iv_back)
    public void onBackClick() {
        finish();
    }

    /**
     * Builds a new share board on each tap. Share-type items go to the presenter's share, other
     * items are handled by type code, and codes not listed do nothing.
     */
    @OnClick(R.id.iv_share)
    public void onShareClick() {
        DiaryBookShareBoard shareBoard = new DiaryBookShareBoard(this, mDiaryBookModel);
        shareBoard.setListener(new ShareBoard.ShareBoardListener() {

            @Override
            public void onItemSelected(ShareBoardItemModel shareBoardItemModel) {
                // 根据ShareItem转换为分享类型
                if (shareBoardItemModel.isShareItem()) {
                    shareHelper.shareDiaryBook(shareBoardItemModel.type, mDiaryBookModel);
                }
                // 分享类型之外的操作
                else {
                    switch (shareBoardItemModel.type) {
                        // 复制分享链接
                        case 7:
                            shareHelper.copyDiaryBookLink(mDiaryBookModel);
                            break;

                        // 提交推荐
                        case 9:
                            shareHelper.submitToRecommend(mDiaryBookModel);
                            break;

                        // 查看推荐
                        case 11:
                            ActivityLauncher.openWebView(MusicDiaryBookActivity.this, mDiaryBookModel.getDiaryBookId());
                            break;

                        // 取消推荐
                        case 13:
                            shareHelper.cancelRecommendation(mDiaryBookModel);
                            break;

                        // 撤回申请
                        case 14:
                            shareHelper.withdrawRecommend(mDiaryBookModel);
                            break;
                    }
                }
            }

            @Override
            public void onCancel() {

            }
        });

        shareBoard.show();
    }

    @OnClick(R.id.iv_select_bgm)
    public void onMusicClick() {
        // Launches the same picker as play, under the same request code 1018, passing the book id
        // and the current music.
        Intent intent = new Intent(this, BgmSelectedActivity.class);
        intent.putExtra("EXTRA_DIARY_BOOK_ID", mDiaryBookModel.getDiaryBookId());
        intent.putExtra("DIARY_SELECTED_BGM_MODEL", mDiaryBookModel.getMusic());
        startActivityForResult(intent, 1018);
    }

    /**
     * After the base class has been destroyed, stops the rotation, releases the share SDK,
     * unsubscribes both presenters and clears the page view's cache.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mIvPlay.resetRotation();
        UMShareAPI.get(this).release();
        shareHelper.unsubscribe();
        mDiaryCatalogPresenter.unsubscribe();
        mPageFlipView.clearCache();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful picker result that carries a BgmModel changes the music; every result,
        // whatever its code, is still passed on to the share SDK below.
        if (resultCode == RESULT_OK && data != null && requestCode == 1018) {
            BgmModel bgmModel = (BgmModel) data.getSerializableExtra("DIARY_SELECTED_BGM_MODEL");
            if (bgmModel != null) {
                // 更新背景音乐
                updateBackgroundMusic(bgmModel);
            }
        }
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Puts the new track on the book first and sends the whole book to the server; the old track
     * is kept so a failed request can restore it.
     */
    private void updateBackgroundMusic(final BgmModel bgmModel) {
        // 保存原来的
        final BgmModel preBgmModel = mDiaryBookModel.getMusic();
        // 设置新的背景音乐
        mDiaryBookModel.setMusic(bgmModel);

        addSubscription(DiaryApiClient.getInstance().createDiaryBook(mDiaryBookModel).subscribe(new ApiSubscriber<okhttp3.ResponseBody>() {
            @Override
            public void onNext(okhttp3.ResponseBody responseBody) {

                // 设置背景音乐成功
                ToastUtil.showToast("背景音乐设置成功");
                // The new URL is played before the -1 check, so choosing no music starts playback
                // and then stops it, together with the icon.
                playMusic(bgmModel.getMusicUrl());
                // 如果是取消音乐则暂停播放
                if (bgmModel.getMusicId() == -1) {
                    stopMusic();
                    stopPlayAnim();
                }
                // 更新原有模板中的音乐
                for (DiaryBookModel diaryBookModel : DiaryBookManager.getInstance().getUserBooks()) {
                    if (diaryBookModel.getDiaryBookId() == mDiaryBookModel.getDiaryBookId()) {
                        diaryBookModel.setMusic(bgmModel);
                        break;
                    }
                }
                DiaryBookManager.getInstance().fetchBooks();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // 设置背景音乐失败
                ToastUtil.showToast("背景音乐设置失败");
                // Only the model is reverted; playback is left as it was, since nothing new was
                // played before the failure.
                mDiaryBookModel.setMusic(preBgmModel);
            }
        }));
    }

    public void startPlayAnim() {
        mIvPlay.startRotation();
    }

    public void stopPlayAnim() {
        mIvPlay.stopRotation();
    }

    /**
     * Any loading dialog left by showToast2 is dismissed when the screen goes to the background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        dismissLoading();
    }

    /**
     * Goes back into immersive mode on return only while the bars are hidden, the same state
     * hideBars sets.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mTitleBar.getVisibility() != View.VISIBLE) {
            SystemUiUtil.enterImmersiveMode(this);
            SystemUiUtil.enterStickyImmersiveMode(this);
        }
    }

    /**
     * Listener callback that shows a loading dialog with the given text; stopMusic2 is its
     * counterpart and dismisses it.
     */
    @Override
    public void showToast2(String text) {
        showLoading(text);
    }

    @Override
    public void stopMusic2() {
        dismissLoading();
    }

    /**
     * Opens on the diary passed in EXTRA_DIARY_MODEL, if there is one, by searching the catalog
     * for its diary id and skipping entries that have no diary. The matching entry's index becomes
     * the page, and the extra is removed so later calls fall back to reloadRender. With no match
     * the view goes to page 1 and the extra stays.
     */
    @Override
    public void locateDiaryPage() {
        Intent intent = getIntent();
        DiaryModel diaryModel = (DiaryModel) intent.getSerializableExtra("EXTRA_DIARY_MODEL");
        if (diaryModel == null) {
            mPageFlipView.reloadRender();
            return;
        }

        int currentPage = 1;
        for (DiaryBookCatalogModel catalogModel : mDiaryCatalogPresenter.getCatalog()) {
            if (catalogModel.getDiaryModel() == null) {
                continue;
            }
            // 查找出日记
            if (diaryModel.getDiaryId() == catalogModel.getDiaryModel().getDiaryId()) {
                currentPage = catalogModel.getIndex();
                intent.removeExtra("EXTRA_DIARY_MODEL");
                break;
            }
        }
        mPageFlipView.setPage(currentPage);
    }

    @Override
    public void refreshNavigation2() {
        mNavigationView.refreshCatalog();
    }

    /**
     * Frees the page view's cache when memory is low; onDestroy clears it as well.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mPageFlipView.clearCache();
    }

    /**
     * Status bar color for this screen, used by the base class.
     */
    @Override
    public int getStatusBarColor() {
        return Color.WHITE;
    }
}
