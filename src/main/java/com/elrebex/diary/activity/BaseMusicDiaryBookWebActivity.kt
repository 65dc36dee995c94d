/*
 * Base web activity that plays a diary book's background music alongside the page and lets the
 * user change that music. initView creates the AudioPlayer, then initData reads the DiaryBookModel
 * from the intent and starts its music URL. The pause and resume hooks share one flag to keep
 * playback in step with the activity. updateBackgroundMusic saves a new track through the API, and
 * on success it switches playback and updates the cached book list.
 */
package com.elrebex.diary.activity

import android.media.MediaPlayer
import com.elrebex.diary.api.ApiSubscriber
import com.elrebex.diary.api.DiaryApiClient
import com.elrebex.diary.editdiary.AudioPlayer
import com.elrebex.diary.manager.DiaryBookManager
import com.elrebex.m_common.util.ToastUtil
import com.elrebex.m_model.materialModel.BgmModel
import com.elrebex.m_model.model.diarybook.DiaryBookModel
import okhttp3.ResponseBody

/**
 * 背景音乐Webview的基类
 * **/
open class BaseMusicDiaryBookWebActivity : WebViewActivity() , MediaPlayer.OnPreparedListener{

    /**
     * Created in initView, and initData and every lifecycle hook use it, so reading it before
     * initView has run throws.
     */
    lateinit var musicPlayController: AudioPlayer
    var musicUrl: String? = null
    var diaryBookModel: DiaryBookModel? = null
        private set
    // 上次onPause时是否在播音乐
    private var wasPlayingOnPause = false

    override fun initView() {
        super.initView()
        musicPlayController = AudioPlayer(this)
        musicPlayController.setPreparedListener(this)
    }

    override fun initData() {
        super.initData()
        // as? yields null when the extra is missing or is not a DiaryBookModel, which leaves
        // musicUrl null as well.
        diaryBookModel = intent.getSerializableExtra("EXTRA_DIARY_BOOK_MODEL") as? DiaryBookModel
        musicUrl = diaryBookModel?.music?.musicUrl
        musicPlayController.play(musicUrl)
    }

    override fun onPrepared(mediaPlayer: MediaPlayer?) {
    }

    override fun onPause() {
        super.onPause()
        if (musicPlayController.isPlaying) {
            // Set only when music was really playing, so music the user had paused by hand stays
            // paused after resume.
            wasPlayingOnPause = true
        }
        pauseMusic()
    }

    override fun onResume() {
        super.onResume()
        if (wasPlayingOnPause) {
            resumeMusic()
        }
        // Cleared after every resume so that the next pause decides afresh.
        wasPlayingOnPause = false
    }

    protected open fun pauseMusic() {
        musicPlayController.pause()
    }

    protected open fun resumeMusic() {
        musicPlayController.resume()
    }

    protected open fun stopMusic() {
        musicPlayController.reset()
    }

    fun isMusicPlaying() = musicPlayController.isPlaying

    override fun onDestroy() {
        super.onDestroy()
        musicPlayController.release()
    }

    fun updateBackgroundMusic(model: BgmModel) {
        // This local copy shadows the property; if no book was loaded, nothing is sent.
        val diaryBookModel = diaryBookModel ?: return
        val oldMusic = diaryBookModel.music
        // The model is changed before the request so that createDiaryBook sends the new track;
        // onError puts the old one back.
        diaryBookModel.music = model
        addSubscription(DiaryApiClient.getInstance().createDiaryBook(diaryBookModel)
                .subscribe(object : ApiSubscriber<ResponseBody>() {
                    override fun onNext(response: ResponseBody?) {
                        ToastUtil.showToast("背景音乐设置成功")
                        // A musicId of -1 means no music: the player is reset and the URL cleared
                        // instead of playing anything.
                        if (model.musicId == -1L) {
                            stopMusic()
                            musicUrl = null
                        } else {
                            musicUrl = model.musicUrl
                            musicPlayController.play(musicUrl)
                        }
                        // 更新本地缓存的日记本信息
                        var diaryCache = DiaryBookManager.getInstance().userBooks
                        // Only the first cached book with the same id is patched, and fetchBooks
                        // then reloads the list.
                        for (diaryBook in diaryCache) {
                            if (diaryBook.diaryBookId == diaryBookModel.diaryBookId) {
                                diaryBook.music = model
                                break
                            }
                        }
                        DiaryBookManager.getInstance().fetchBooks()// 重新拉动日记列表
                    }

                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        ToastUtil.showToast("背景音乐设置失败")
                        // 设置失败时恢复原来的音乐
                        diaryBookModel.music = oldMusic
                    }
                }))
    }

    fun toggleMusic() {
        if (isMusicPlaying()) {
            pauseMusic()
        } else {
            resumeMusic()
        }
    }
}
