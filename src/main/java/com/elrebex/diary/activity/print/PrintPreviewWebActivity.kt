/*
 * Shows a print preview of a diary book in a web view and lets the user pick background music,
 * edit the diary selection or open an order page. initData reads the book jacket id and fetches
 * the book's diaries. Each response marks the diaries as loaded and passes them to loadDiaries,
 * which keeps the list and loads a preview URL built from the book id and the diary ids. The
 * editor hands back an edited list under request code 1033, which reloads the preview. The play
 * icon's rotation follows the music overrides, and the order and edit buttons do nothing but toast
 * until the first fetch response arrives.
 */
package com.elrebex.diary.activity.print

import android.app.Activity
import android.content.Intent
import android.media.MediaPlayer
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.elrebex.diary.R
import com.elrebex.diary.activity.BaseMusicDiaryBookWebActivity
import com.elrebex.diary.activity.BgmSelectedActivity
import com.elrebex.diary.activity.WebViewActivity
import com.elrebex.diary.api.ApiSubscriber
import com.elrebex.diary.api.DiaryApiClient
import com.elrebex.diary.ui.customview.RotateImageView
import com.elrebex.diary.user.UserCache
import com.elrebex.diary.util.UrlUtil
import com.elrebex.m_common.util.DeviceInfo
import com.elrebex.m_common.util.ToastUtil
import com.elrebex.m_model.apiModel.BaseResponse
import com.elrebex.m_model.materialModel.BgmModel
import com.elrebex.m_model.model.DiaryBookDiaryModel
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

class PrintPreviewWebActivity : BaseMusicDiaryBookWebActivity() {
    /**
     * Read from the launching intent, defaulting to 0, and sent as bookJacketId in the order
     * payload.
     */
    private var bookJacketId: Long = 0
    /**
     * Diaries currently previewed; loadDiaries replaces the whole list, and its ids feed both the
     * preview URL and the order payload.
     */
    private val diaries = ArrayList<DiaryBookDiaryModel>()
    /**
     * Set on any fetch response, even a null one or one without data, so the buttons can unlock
     * with an empty list.
     */
    private var diariesLoaded = false
    /**
     * Sent under the key "pagenation"; nothing in this class changes it from 0.
     */
    var pagination = 0

    /**
     * Map from view id to looked-up view, created on first use by findViewCached.
     */
    private var viewCache2: HashMap<Int, View>? = null

    override fun getLayoutId() = R.layout.activity_print_preview

    override fun initData() {
        super.initData()

        bookJacketId = intent.getLongExtra("EXTRA_BOOK_JACKET_ID", 0)

        // loadDiaries dereferences diaryBookModel with !!, so the screen closes here rather than
        // continue without a book.
        if (diaryBookModel == null) {
            finish()
            return
        }

        addSubscription(DiaryApiClient.getInstance().fetchDiaryBookDiaries(diaryBookModel!!.diaryBookId)
                .subscribe(object : ApiSubscriber<BaseResponse<List<DiaryBookDiaryModel>>?>() {
                    override fun onNext(baseResponse: BaseResponse<List<DiaryBookDiaryModel>>?) {
                        handleResponse(baseResponse)
                    }


                    // The loaded flag is set before the null checks, so a response without data
                    // still enables the order and edit actions.
                    private fun handleResponse(baseResponse: BaseResponse<List<DiaryBookDiaryModel>>?) {
                        diariesLoaded = true

                        if (baseResponse == null)
                            return

                        val datas = baseResponse.data ?: return

                        loadDiaries(datas.toList())
                    }
                }))
    }

    /**
     * Left empty so no intent URL is loaded; the preview page is loaded by loadDiaries once the
     * diary ids are known.
     */
    override fun loadIntentUrl() {
        // DO NOTHING
    }

    override fun initListeners() {
        super.initListeners()

        (findViewCached(R.id.iv_back) as ImageView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
        (findViewCached(R.id.tv_order) as TextView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                openOrderPage()
            }
        })
        (findViewCached(R.id.tv_edit_diary) as TextView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                openDiaryEditor()
            }
        })
        (findViewCached(R.id.iv_play) as RotateImageView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                chooseBgm()
            }
        })
    }

    /**
     * With no music URL it opens the music picker under request code 1018, passing the book id and
     * its current music; otherwise it toggles playback.
     */
    private fun chooseBgm() {
        if (diaryBookModel == null)
            return

        if (TextUtils.isEmpty(musicUrl)) {
            ToastUtil.showToast("请先选择一首音乐")

            // 选择音乐
            val intent = Intent(this, BgmSelectedActivity::class.java)
            intent.putExtra("EXTRA_DIARY_BOOK_ID", diaryBookModel?.diaryBookId)
            intent.putExtra("DIARY_SELECTED_BGM_MODEL", diaryBookModel?.music)
            startActivityForResult(intent, 1018)
        } else {
            toggleMusic()
        }

    }

    /**
     * Builds one JSON object and uses it both to build the order URL and as the POST body. A JSON
     * or encoding exception is only printed, and the partly filled object is still sent.
     */
    private fun openOrderPage() {
        if (!diariesLoaded) {
            ToastUtil.showToast("加载中，请稍候")
            return
        }
        val postData = JSONObject()

        val idArray = JSONArray()
        for (diaryModel in diaries) {
            idArray.put(diaryModel.diaryId)
        }

        try {
            // The ids go in as a string, not a nested array, so ids 5 and 9 give
            // "diaryIdList":"[5,9]".
            postData.put("diaryIdList", idArray.toString())
            postData.put("diaryBookId", diaryBookModel?.diaryBookId)
            postData.put("sentence", URLEncoder.encode(diaryBookModel?.diaryBookDesc, "utf-8"))
            postData.put("bookJacketId", bookJacketId)
            postData.put("pagenation", pagination)
            val userCache = UserCache.getInstance()
            val token = userCache.token
            // The token is added only when it is non-empty.
            if (!TextUtils.isEmpty(token)) {
                postData.put("token", token)
            }
            postData.put("ua", DeviceInfo.getDeviceId2())
        } catch (e1: JSONException) {
            e1.printStackTrace()
        } catch (e1: UnsupportedEncodingException) {
            e1.printStackTrace()
        }
        val url = UrlUtil.buildOrderSubmitUrl(postData.toString())
        val intent = Intent(this, WebViewActivity::class.java)
        intent.putExtra("KEY_SHOW_TITLE_BAR", false)
        intent.putExtra("KEY_URL", url)
        intent.putExtra("KEY_POST_METHOD", true)
        intent.putExtra("KEY_APPEND_TOKEN_TO_URL", true)
        intent.putExtra("KEY_POST_DATA", postData.toString())
        startActivity(intent)
    }

    /**
     * Passes the current list under request code 1033; the edited list comes back through
     * onActivityResult.
     */
    private fun openDiaryEditor() {
        if (!diariesLoaded) {
            ToastUtil.showToast("加载中，请稍候")
            return
        }

        val intent = Intent(this, PrintDiaryEditActivity::class.java)
        intent.putExtra("EXTRA_DIARY_BOOK_ID", diaryBookModel?.diaryBookId)
        intent.putExtra("EXTRA_FROM_PRINT_PREVIEW", true)
        intent.putExtra("EXTRA_DIARY_LIST", diaries)
        startActivityForResult(intent, 1033)
    }

    /**
     * If music is already playing once the player is prepared, the icon starts rotating to match.
     */
    override fun onPrepared(player: MediaPlayer?) {
        super.onPrepared(player)
        if (isMusicPlaying())
            startPlayback()
    }

    override fun onDestroy() {
        super.onDestroy()
        (findViewCached(R.id.iv_play) as RotateImageView).resetRotation()
    }

    /**
     * Only RESULT_OK with data is handled: 1018 applies the chosen music and 1033 reloads the
     * edited diary list.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK)
            return
        if (data == null)
            return

        if (requestCode == 1018) {
            val bgmModel = data.getSerializableExtra("DIARY_SELECTED_BGM_MODEL") as? BgmModel
            if (bgmModel != null) {
                // 更新音乐
                updateBackgroundMusic(bgmModel)
            }

        } else if (requestCode == 1033) {
            // A missing extra or a value that is not a list leaves the preview unchanged.
            val datas = data.getSerializableExtra("EXTRA_DIARY_LIST") as? List<*>? ?: return
            loadDiaries(datas)
        }
    }

    /**
     * Keeps only DiaryBookDiaryModel entries and drops anything else. For ids 3 and 7 it loads the
     * URL from buildMusicBookUrl(bookId, "[3,7]").
     */
    private fun loadDiaries(dataList: List<*>) {
        diaries.clear()
        for (serializable in dataList) {
            if (serializable is DiaryBookDiaryModel) {
                diaries.add(serializable)
            }
        }

        val idArray = JSONArray()
        for (model in diaries) {
            idArray.put(model.diaryId)
        }

        val url = UrlUtil.buildMusicBookUrl(diaryBookModel!!.diaryBookId, idArray.toString())
        webView.loadUrl(url)
    }

    /**
     * Rotating the play icon is the visual sign that music is playing.
     */
    private fun startPlayback() {
        (findViewCached(R.id.iv_play) as RotateImageView).startRotation()
    }

    private fun stopPlayback() {
        (findViewCached(R.id.iv_play) as RotateImageView).stopRotation()
    }

    /**
     * Each music override calls super first and then syncs the icon's rotation.
     */
    override fun pauseMusic() {
        super.pauseMusic()
        stopPlayback()
    }

    override fun resumeMusic() {
        super.resumeMusic()
        startPlayback()
    }

    override fun stopMusic() {
        super.stopMusic()
        stopPlayback()
    }

    /**
     * Closes the screen directly.
     */
    override fun onBackPressed() {
        finish()
    }

    /**
     * On a miss it calls findViewById and stores the result. A null result is stored as well and
     * is looked up again next time, because null reads as a miss.
     */
    private fun findViewCached(id: Int): View? {
        var cache = viewCache2
        if (cache == null)
            cache = HashMap()
        var view = cache[id]
        if (view == null) {
            view = findViewById(id)
            cache.put(id, view)
            viewCache2 = cache
        }
        return view
    }
}
