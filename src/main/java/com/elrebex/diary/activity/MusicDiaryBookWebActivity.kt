/*
 * Adds an action bar, a rotating play button, sharing and background-music selection on top of
 * BaseMusicDiaryBookWebActivity, which owns playback, musicUrl and diaryBookModel. sharePresenter
 * is lateinit, so initView must have run before any share item is chosen and before onDestroy. The
 * pauseMusic, resumeMusic, stopMusic and onPrepared overrides keep the play icon's rotation in
 * step with the base class's player. Music is picked in BgmSelectedActivity under request code
 * 1018, and a returned BgmModel goes to updateBackgroundMusic. Every activity result is also
 * forwarded to UMShareAPI.
 */
package com.elrebex.diary.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.media.MediaPlayer
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import com.elrebex.diary.R
import com.elrebex.diary.view.ShareView
import com.elrebex.diary.presenter.DiaryBookRecommendPresenter
import com.elrebex.diary.ui.dialog.shareboard.DiaryBookShareBoard
import com.elrebex.diary.ui.customview.RotateImageView
import com.elrebex.diary.ui.dialog.shareboard.ShareBoard
import com.elrebex.diary.user.UserManager
import com.elrebex.diary.util.ActivityLauncher
import com.elrebex.diary.util.SystemUiUtil
import com.elrebex.m_common.util.ScreenUtil
import com.elrebex.m_common.util.ToastUtil
import com.elrebex.m_model.materialModel.BgmModel
import com.elrebex.m_model.model.ShareBoardItemModel
import com.umeng.socialize.UMShareAPI

open class MusicDiaryBookWebActivity : BaseMusicDiaryBookWebActivity(), MediaPlayer.OnPreparedListener, ShareView {
    /**
     * Created in initView with this activity as both context and ShareView, and unsubscribed in
     * onDestroy.
     */
    private lateinit var sharePresenter: DiaryBookRecommendPresenter
    private var slideInAnimation: Animation? = null
    private var slideOutAnimation: Animation? = null


    override fun getLayoutId() = R.layout.activity_music_diary_book_web

    /**
     * These getters call findViewById on every access, so they work only after the layout is set
     * and cache nothing.
     */
    private val action_bar: View get() = findViewById(R.id.action_bar)
    private val iv_back: View get() = findViewById(R.id.iv_back)
    private val iv_play: RotateImageView get() = findViewById(R.id.iv_play)
    private val iv_select_bgm: View get() = findViewById(R.id.iv_select_bgm)
    private val iv_share: View get() = findViewById(R.id.iv_share)


    override fun initView() {
        super.initView()
        sharePresenter = DiaryBookRecommendPresenter(this, this)
        slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_top_in)
        slideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_top_out)
        adjustActionBarPadding()
    }

    override fun initListeners() {
        super.initListeners()
        iv_play.setOnClickListener { tryPlayBgm() }
        iv_back.setOnClickListener { finish() }
        iv_share.setOnClickListener { showShareBoard() }
        iv_select_bgm.setOnClickListener { openBgmSelector() }
    }

    override fun initData() {
        super.initData()
        //非本人的手帐本，不允许更换BGM
        val isCurrentUser = UserManager.getInstance().isCurrentUser(diaryBookModel?.user)
        iv_select_bgm.visibility = if (isCurrentUser) View.VISIBLE else View.GONE
    }

    private fun openBgmSelector() {
        // Does nothing until the diary book has loaded.
        diaryBookModel ?: return
        val intent = Intent(this, BgmSelectedActivity::class.java)
        intent.putExtra("EXTRA_DIARY_BOOK_ID", diaryBookModel?.diaryBookId)
        intent.putExtra("DIARY_SELECTED_BGM_MODEL", diaryBookModel?.music)
        // The same request code is used by tryPlayBgm, so onActivityResult handles both launches
        // in one branch.
        startActivityForResult(intent, 1018)
    }

    private fun showShareBoard() {
        val diary = diaryBookModel ?: return

        // The board gets the captured diary, but the branches below read diaryBookModel again when
        // an item is picked.
        DiaryBookShareBoard(this@MusicDiaryBookWebActivity, diary).run {
            setListener(object : ShareBoard.ShareBoardListener {
                override fun onItemSelected(shareBoardItemModel: ShareBoardItemModel?) {
                    // Branch order matters: isShareItem is checked first, so a share item whose
                    // type also equals one of the numeric codes goes to shareDiaryBook. A null
                    // item matches no branch and is ignored.
                    when {
                        shareBoardItemModel != null && shareBoardItemModel.isShareItem ->
                            sharePresenter.shareDiaryBook(shareBoardItemModel.type, diaryBookModel)
                        shareBoardItemModel?.type == 7 ->
                            sharePresenter.copyDiaryBookLink(diaryBookModel)
                        shareBoardItemModel?.type == 9 ->
                            sharePresenter.submitToRecommend(diaryBookModel)
                        shareBoardItemModel?.type == 13 ->
                            sharePresenter.withdrawRecommend(diaryBookModel)
                        shareBoardItemModel?.type == 14 ->
                            sharePresenter.cancelRecommendation(diaryBookModel)
                        shareBoardItemModel?.type == 11 ->
                            ActivityLauncher.openWebView(this@MusicDiaryBookWebActivity, diaryBookModel!!.diaryBookId)
                    }
                }

                // Dismissing the board needs no action.
                override fun onCancel() {

                }
            })
            show()
        }
    }

    private fun tryPlayBgm() {
        diaryBookModel ?: return

        val isOtherUser = !UserManager.getInstance().isCurrentUser(diaryBookModel?.user)
        // TextUtils.isEmpty treats both null and "" as empty. Other users only get a notice; the
        // owner also gets the picker, opened exactly as in openBgmSelector.
        if (TextUtils.isEmpty(musicUrl)) {
            if (isOtherUser) {
                ToastUtil.showToast("该手帐本没有背景音乐")
            } else {
                ToastUtil.showToast("请先选择一首音乐")
                val intent = Intent(this@MusicDiaryBookWebActivity, BgmSelectedActivity::class.java)
                intent.putExtra("EXTRA_DIARY_BOOK_ID", diaryBookModel?.diaryBookId)
                intent.putExtra("DIARY_SELECTED_BGM_MODEL", diaryBookModel?.music)
                startActivityForResult(intent, 1018)
            }
        } else {
            // toggleMusic comes from the base class; the rotation follows through the overridden
            // pause and resume hooks.
            toggleMusic()
        }
    }

    //为状态栏留出顶部空间
    private fun adjustActionBarPadding() {
        // Before KitKat no top padding is added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            action_bar.setPadding(0, ScreenUtil.getStatusBarHeight(), 0, 0)
        }
    }

    fun showActionBar() {
        // The visibility check makes repeated calls harmless. System bars are restored before the
        // slide-in starts.
        if (action_bar.visibility == View.VISIBLE) {
            return
        }
        SystemUiUtil.exitFullscreen(this)
        SystemUiUtil.showNavigation(this)
        action_bar.startAnimation(slideInAnimation)
        action_bar.visibility = View.VISIBLE
    }

    fun hideActionBar() {
        // Mirror of showActionBar: immersive mode is entered first, then the bar slides out and is
        // removed from layout with GONE.
        if (action_bar.visibility != View.VISIBLE) {
            return
        }
        SystemUiUtil.enterImmersiveMode(this)
        SystemUiUtil.enterStickyImmersiveMode(this)
        action_bar.startAnimation(slideOutAnimation)
        action_bar.visibility = View.GONE
    }

    //同步播放图标的状态
    override fun onPrepared(mp: MediaPlayer?) {
        // Only starts the rotation; a prepared player that is not playing leaves the icon
        // unchanged.
        if (isMusicPlaying()) {
            startRotation()
        }
    }

    override fun onResume() {
        super.onResume()
        //onResume的时候，重新进入沉浸模式
        if (action_bar.visibility != View.VISIBLE) {
            // Runs only while the bar is hidden, half a second after resume, posted on the action
            // bar's handler.
            action_bar.postDelayed({
                SystemUiUtil.enterImmersiveMode(this@MusicDiaryBookWebActivity)
                SystemUiUtil.enterStickyImmersiveMode(this@MusicDiaryBookWebActivity)
            }, 500)
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        iv_play.resetRotation()
        sharePresenter.unsubscribe()
        UMShareAPI.get(this).release()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or data-less results skip the music update but still reach UMShareAPI below.
        if (resultCode == Activity.RESULT_OK && data != null) {
            when (requestCode) {
                1018 -> {
                    // The safe cast turns a missing or wrongly typed extra into null, which is
                    // then ignored.
                    val bgmModel = data.getSerializableExtra("DIARY_SELECTED_BGM_MODEL") as? BgmModel
                    if (bgmModel != null) {
                        updateBackgroundMusic(bgmModel)
                    }
                }
            }
        }
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Each playback override calls the base class first, then updates the icon.
     */
    override fun pauseMusic() {
        super.pauseMusic()
        stopRotation()
    }

    override fun resumeMusic() {
        super.resumeMusic()
        startRotation()
    }

    override fun stopMusic() {
        super.stopMusic()
        stopRotation()
    }

    private fun startRotation() {
        iv_play.startRotation()
    }

    private fun stopRotation() {
        iv_play.stopRotation()
    }

    override fun getStatusBarColor(): Int {
        //API 22及以下使用灰色状态栏
        return if (Build.VERSION.SDK_INT <= 22) {
            Color.GRAY
        } else {
            Color.WHITE
        }
    }

    override fun setTranslucentStatusBar() {
        // Below Lollipop the window colour is left unchanged, so the gray branch of
        // getStatusBarColor applies only on API 21 and 22.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = getStatusBarColor()
        }
    }
}
