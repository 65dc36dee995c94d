/*
 * Shows one diary note in the inherited web page, with a bottom bar for like, collect, comment,
 * more (share, copy link and other items) and a use/edit button. The diary either arrives
 * serialized in the intent or is fetched by id, and both paths meet in showDiary. showDiary stores
 * the model, writes the built URL into the intent and hands loading to the base class, then asks
 * for attribute counts. Three presenters are built in initView; their results come back through
 * the listener callbacks below, which update the badge views. The public methods that post to the
 * main looper can be called from any thread.
 */
package com.elrebex.diary.activity

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.elrebex.diary.R
import com.elrebex.diary.api.ApiSubscriber
import com.elrebex.diary.api.DiaryApiClient
import com.elrebex.diary.view.CommentActionListener
import com.elrebex.diary.listener.AttrListener
import com.elrebex.diary.view.ShareView
import com.elrebex.diary.presenter.DiaryActionPresenter
import com.elrebex.diary.presenter.DiaryDetailPresenter
import com.elrebex.diary.presenter.SharePresenter
import com.elrebex.diary.ui.base.BadgeImageView
import com.elrebex.diary.ui.dialog.shareboard.ShareBoard
import com.elrebex.diary.ui.dialog.shareboard.ShareBoardItems
import com.elrebex.diary.user.UserManager
import com.elrebex.diary.util.ActivityLauncher
import com.elrebex.diary.util.UrlUtil
import com.elrebex.m_model.apiModel.BaseResponse
import com.elrebex.m_model.model.CommentModel
import com.elrebex.m_model.model.DiaryAttrModel
import com.elrebex.m_model.model.DiaryModel
import com.elrebex.m_model.model.IModel
import com.elrebex.m_model.model.ShareBoardItemModel
import com.elrebex.m_model.model.UserInfo
import com.umeng.socialize.UMShareAPI
import java.io.Serializable

class NoteDetailActivity : WebViewActivity(), CommentActionListener, AttrListener, ShareView {
    /**
     * Null until showDiary accepts a model; every click handler reads it, so a tap before loading
     * finishes passes null to the presenters.
     */
    private var diaryModel: DiaryModel? = null

    private var commentPresenter: DiaryDetailPresenter? = null
    private var attrPresenter: DiaryActionPresenter? = null
    private var sharePresenter: SharePresenter? = null

    override fun getLayoutId() = R.layout.activity_note_detail

    override fun canGoBackWeb(): Boolean {
        return false
    }

    override fun initView() {
        // The fields are nullable and every later use goes through ?., so a call that arrives
        // before these assignments is skipped rather than crashing.
        commentPresenter = DiaryDetailPresenter(this)
        attrPresenter = DiaryActionPresenter(this, this)
        sharePresenter = SharePresenter(this, this)
        super.initView()

        // The play button shows only when the caller sets this flag; the default false hides it.
        val emitEdit = intent.getBooleanExtra("EXTRA_SHOW_PLAY_BUTTON", false)
        val playView = findViewById<ImageView>(R.id.iv_play)
        playView.visibility = if (emitEdit) View.VISIBLE else View.GONE
    }

    override fun loadIntentUrl() {
        // The serialized model takes priority; as? also yields null when the extra holds some
        // other type, which falls through to the id path.
        val diaryModel = intent.getSerializableExtra("EXTRA_DIARY_DETAIL_MODEL") as? DiaryModel
        if (diaryModel == null) {

            // 0 is the default for a missing id, so it is treated as "no diary" and the screen
            // closes.
            val diaryId = intent.getLongExtra("EXTRA_DIARY_ID", 0)
            if (diaryId == 0L) {
                finish()
                return
            }
            loadDiaryById(diaryId)

        } else {

            showDiary(diaryModel)
        }
    }

    private fun loadDiaryById(diaryId: Long) {
        if (diaryId == 0L) {
            return
        }

        // The response is cast without a check; a null response or null data reaches
        // showDiary(null), which closes the screen. The subscription is passed to addSubscription
        // in the base class.
        val fetchDiarySubscription = DiaryApiClient.getInstance().fetchDiary(diaryId).subscribe(object : ApiSubscriber<Any?>() {
            override fun onNext(o: Any?) {
                handleResponse(o as BaseResponse<DiaryModel>?)
            }

            fun handleResponse(response: BaseResponse<DiaryModel>?) {
                showDiary(response?.data)
            }
        })
        addSubscription(fetchDiarySubscription)
    }

    private fun showDiary(model: DiaryModel?) {
        if (model == null) {
            finish()
            return
        }

        diaryModel = model
        // The URL goes into the intent under KEY_URL just before the base loader is called.
        intent.putExtra("KEY_URL", UrlUtil.buildNoteDiaryUrl(diaryModel))
        super.loadIntentUrl()

        // The counts and liked/collected states arrive later in onDiaryAttrLoaded.
        commentPresenter?.loadDiaryAttr()

        val currentIsAuthor = UserManager.getInstance().isCurrentUser(diaryModel?.user)
        // The button label depends on whether the signed-in user wrote the diary; either way the
        // tap opens NoteEditActivity.
        if (currentIsAuthor) {
            (findViewById<View>(R.id.tv_use) as TextView).text = "修改"
        } else {
            (findViewById<View>(R.id.tv_use) as TextView).text = "套用"
        }

        setTitleBarTitle(diaryModel?.diaryTitle)
    }

    /**
     * Ignores its argument and always shows the stored diary title, so any title passed in by the
     * base class is replaced (null before a diary is loaded).
     */
    override fun setTitleBarTitle(title: String?) {
        super.setTitleBarTitle(diaryModel?.diaryTitle)
    }

    override fun initListeners() {
        findViewById<View>(R.id.tv_use).setOnClickListener {
            // All of this screen's extras are copied and the current model is added; request code
            // 1014 is the one onActivityResult acts on.
            val intent = Intent(this@NoteDetailActivity, NoteEditActivity::class.java)
            intent.putExtras(getIntent())
            intent.putExtra("EXTRA_DIARY_MODEL", getDiaryModel() as Serializable?)
            startActivityForResult(intent, 1014)
        }

        findViewById<View>(R.id.iv_like).setOnClickListener {
            // Plays the pulse on the icon, then sends the request; the new state comes back in
            // onLikeChanged.
            attrPresenter?.pulse(findViewById(R.id.iv_like))
            attrPresenter?.likeDiary(diaryModel)
        }

        findViewById<View>(R.id.iv_collect).setOnClickListener {
            attrPresenter?.pulse(findViewById(R.id.iv_collect))
            attrPresenter?.collectDiary(diaryModel)
        }

        findViewById<View>(R.id.iv_comment).setOnClickListener { commentPresenter?.showInput(diaryModel) }

        findViewById<View>(R.id.iv_more).setOnClickListener {
            val currentIsAuthor = UserManager.getInstance().isCurrentUser(diaryModel?.user)
            // The flag is true only when the viewer is not the author.
            val shareBoardItems = ShareBoardItems(this@NoteDetailActivity, !currentIsAuthor)
            shareBoardItems.setListener(object : ShareBoard.ShareBoardListener {
                override fun onItemSelected(itemModel: ShareBoardItemModel) {
                    // Share items pass their type to the share presenter; other items are matched
                    // on type, where only 5 and 7 do anything and every other type is ignored.
                    if (itemModel.isShareItem) {
                        sharePresenter?.shareDiary(itemModel.type, diaryModel)
                    } else {
                        when (itemModel.type) {
                            5 -> commentPresenter?.dismissReport()
                            7 -> sharePresenter?.copyDiaryLink(diaryModel)
                        }
                    }
                }

                override fun onCancel() {

                }
            })
            shareBoardItems.show()
        }

        findViewById<View>(R.id.iv_play).setOnClickListener {
            ActivityLauncher.openDiaryBookForDiary(this@NoteDetailActivity, getDiaryModel())
        }
    }

    override fun onDiaryLoaded(model: DiaryModel?) {
    }

    override fun onPageLoadDone(errorCode: Int) {
    }

    /**
     * The new count comes from the badge, not the server: with badge 10, liking gives 11 and
     * unliking gives 9, and likeNum on the model is set to match.
     */
    override fun onLikeChanged(model: DiaryModel?, isLiked: Boolean) {
        findViewById<BadgeImageView>(R.id.iv_like).isSelected = isLiked
        var count = findViewById<BadgeImageView>(R.id.iv_like).badgeNumber
        count = if (isLiked) count + 1 else count - 1
        diaryModel?.likeNum = count
        findViewById<BadgeImageView>(R.id.iv_like).setBadgeNumber(count)
    }

    /**
     * Same badge arithmetic as for likes, but the model's count is not updated here.
     */
    override fun onCollectChanged(model: DiaryModel?, isCollected: Boolean) {
        findViewById<BadgeImageView>(R.id.iv_collect).isSelected = isCollected
        var count = findViewById<BadgeImageView>(R.id.iv_collect).badgeNumber
        count = if (isCollected) count + 1 else count - 1
        findViewById<BadgeImageView>(R.id.iv_collect).setBadgeNumber(count)
    }

    override fun onCommentPosted(commentId: String?, model: IModel?) {
        // Refreshing the comment list is left to the page's script.
        evaluateJs("Hybrid.jump2CommentList()")
    }

    override fun onCommentRemoved(model: IModel?, position: Int) {
        evaluateJs("Hybrid.jump2CommentList()")
    }

    override fun onDiaryAttrLoaded(model: DiaryAttrModel?) {
        // Each count falls back to the badge's current value when the model or the field is null,
        // so a null model leaves every badge unchanged. The selected states instead fall back to
        // false.
        val likeNum = model?.likeNum ?: findViewById<BadgeImageView>(R.id.iv_like).badgeNumber
        findViewById<BadgeImageView>(R.id.iv_like).setBadgeNumber(likeNum)
        val collectionNum = model?.collectionNum ?: findViewById<BadgeImageView>(R.id.iv_collect).badgeNumber
        findViewById<BadgeImageView>(R.id.iv_collect).setBadgeNumber(collectionNum)
        val commentNum = model?.discussNum ?: findViewById<BadgeImageView>(R.id.iv_comment).badgeNumber
        findViewById<BadgeImageView>(R.id.iv_comment).setBadgeNumber(commentNum)
        findViewById<BadgeImageView>(R.id.iv_like).isSelected = model?.isLike ?: false
        findViewById<BadgeImageView>(R.id.iv_collect).isSelected = model?.isCollection ?: false
    }

    override fun getActivity(): Activity {
        return this@NoteDetailActivity
    }

    override fun getContainerView(): View {
        return findViewById(R.id.container)
    }

    override fun getDiaryModel(): DiaryModel? {
        return diaryModel
    }

    /**
     * Runs on the main thread, and opens the comment input only when the id matches the diary on
     * screen.
     */
    fun refreshIfSameDiary(diaryId: Long, userId: Long?) {
        val handler = Handler(Looper.getMainLooper())
        handler.post {
            if (diaryModel != null && diaryId == diaryModel!!.diaryId) {
                commentPresenter?.showInput(diaryModel)
            }
        }
    }

    /**
     * Builds a bare comment that holds only the diary id, comment id and author id, and passes it
     * to the presenter on the main thread.
     */
    fun showCommentAdded(diaryId: Long, discussId: Long, userId: Long) {
        val handler = Handler(Looper.getMainLooper())
        handler.post {
            val commentModel = CommentModel()
            commentModel.diaryId = diaryId
            commentModel.discussId = discussId
            val userInfo = UserInfo()
            userInfo.id = userId
            commentModel.user = userInfo
            commentPresenter?.insertComment(commentModel, false)
        }
    }

    /**
     * The detail screen opens with request code 1019, which this class passes to the base handler
     * without acting on it.
     */
    fun openCommentDetail(id: Long) {
        val handler = Handler(Looper.getMainLooper())
        handler.post {
            val detailIntent = Intent(this@NoteDetailActivity, CommentDetailActivity::class.java)
            detailIntent.putExtra("EXTRA_CONTENT_OWNER", false)
            detailIntent.putExtra("EXTRA_COMMENT_ID", id)
            detailIntent.putExtra("EXTRA_COMMENT_DETAIL_TYPE", "diary")
            startActivityForResult(detailIntent, 1019)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The share SDK instance for this activity is released after the base teardown.
        UMShareAPI.get(this@NoteDetailActivity).release()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A successful edit passes the editor's result data back to this screen's caller and
        // closes the detail view.
        if (requestCode == 1014 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }

    override fun onCommentsInserted(page: Int, index: Int, size: Int, allLoaded: Boolean) {
    }
}
