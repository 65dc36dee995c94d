/*
 * Shows a note save popup with a cover preview, the note title, a diary book choice and topics and
 * tags, then hands the result to a NoteSaveListener. The listener should be set before showAt,
 * because 500 ms after showing, the popup asks it for image paths and content text and shows
 * either an image cover or the text. The cover bitmap comes from one of two places: a centred crop
 * of the first image in showMask, or the cover edit activity through BitmapCache in
 * handleActivityResult. The host Activity must pass its results on to handleActivityResult.
 * clickSave checks the input, calls onSave once and dismisses.
 */
package com.elrebex.diary.ui.dialog

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.RectF
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.elrebex.diary.R
import com.elrebex.diary.activity.NoteCoverEditActivity
import com.elrebex.m_common.GlideApp
import com.elrebex.diary.util.BitmapCache
import com.elrebex.m_common.util.ToastUtil
import com.elrebex.m_model.model.DiaryModel
import com.elrebex.m_model.model.diarybook.DiaryBookModel
import com.elrebex.m_model.model.diarybook.DiaryBookModelV3
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import org.json.JSONArray
import java.util.Date

class NoteCoverSavePopupWindow : DiarySavePopupWindow {

    /**
     * Used for Glide and for launching the editor; the edit click casts it to Activity, so any
     * other Context throws ClassCastException there.
     */
    val context4: Context
    /**
     * Passed to onSave as the cover; null when the note has no images or when only the thumbnail
     * URL was loaded into the view.
     */
    var coverBitmap: Bitmap? = null
    private var coverPath: String = ""
    var listener: NoteSaveListener? = null
        private set
    /**
     * Filled only in showAt's delayed callback; until then it is null, so the editor is started
     * without EXTRA_PATH_LIST.
     */
    var pathList: List<String>? = null

    constructor(context: Context, model: DiaryModel?, isShowSave: Boolean) : super(context, model, isShowSave) {
        context4 = context
        contentView.findViewById<ImageView>(R.id.iv_edit_cover).setOnClickListener {
            val intent = Intent(context4, NoteCoverEditActivity::class.java)
            if (pathList != null) {
                // Copied because putStringArrayListExtra needs an ArrayList.
                val pathList = ArrayList<String>()
                pathList.addAll(this@NoteCoverSavePopupWindow.pathList!!)
                intent.putStringArrayListExtra("EXTRA_PATH_LIST", pathList)
            }
            // 封面编辑
            (context4 as Activity).startActivityForResult(intent, 1037)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.popup_window_note_save
    }

    /**
     * The watcher copies each edit of the title field into tv_note_title, so the preview follows
     * the typed title.
     */
    override fun loadDiaryBooks() {
        mEtDiaryTitle.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun afterTextChanged(p0: Editable?) {
                val tagText = p0?.let { it.toString() } ?: ""
                contentView.findViewById<TextView>(R.id.tv_note_title).text = tagText
            }

        })
        super.loadDiaryBooks()
    }

    /**
     * An empty title leaves the field as it is; a non-empty one goes through setText, which also
     * updates the preview through the watcher.
     */
    fun formatTagText(title: String) {
        if (!TextUtils.isEmpty(title)) {
            mEtDiaryTitle.setText(title)
        }
    }

    override fun clickSave() {
        if (listener == null) {
            return
        }
        // 名称
        var title = mEtDiaryTitle.text.toString()
        // A blank title such as "  " falls back to the hint; only when that is blank too does the
        // save stop with a toast.
        if (TextUtils.isEmpty(title.trim())) {
            title = mEtDiaryTitle.hint.toString()
        }
        if (TextUtils.isEmpty(title.trim())) {
            ToastUtil.showToast(R.string.titile_is_empty)
            return
        }
        // 笔记本
        val selectedPosition = diaryBookAdapter.getSelectedPosition()
        // A negative position means no diary book is chosen.
        if (selectedPosition < 0) {
            ToastUtil.showToast(R.string.choose_diary_book)
            return
        }

        // The list element must be a DiaryBookModelV3, or the cast throws.
        val diaryBookModelV3 = diaryBookList[selectedPosition] as DiaryBookModelV3
        val topicNameList = JSONArray()
        //取前面2个话题和3个标签
        if (topicNames != null) {
            // Each list is sent as a JSON array string; five tags give only the first three, and a
            // null list gives "[]".
            for (i in 0 until Math.min(2, topicNames!!.size)) {
                topicNameList.put(stripHashes(topicNames!![i]))
            }
        }
        val tagNameList = JSONArray()
        if (tagNames != null) {
            for (i in 0 until Math.min(3, tagNames!!.size)) {
                tagNameList.put(stripHashes(tagNames!![i]))
            }
        }
        if (listener != null) {
            listener!!.onSave(coverBitmap, title, diaryDate, diaryBookModelV3.diaryBookModel, topicNameList.toString(), tagNameList.toString())
        }
        // Reached only after a successful save; every failed check returns early and leaves the
        // popup open.
        dismiss()
    }

    override fun showAt(anchor: View?) {
        super.showAt(anchor)
        // 有图片时显示封面, 否则显示文字内容
        contentView.postDelayed({
            pathList = listener?.getImagePathList()
            val contentText = listener?.getContentText()
            val imagePathSize = pathList?.let { it.size } ?: 0
            if (imagePathSize > 0) {
                contentView.findViewById<ImageView>(R.id.iv_cover).visibility = View.VISIBLE
                contentView.findViewById<TextView>(R.id.tv_note_content).visibility = View.GONE
                // A bitmap that already exists, for example from the editor, is kept. showMask
                // runs only when the diary has no small thumbnail URL.
                if (coverBitmap == null) {
                    if (TextUtils.isEmpty(diary.getSmallThumbUrl())) {
                        showMask()
                    } else {
                        GlideApp.with(context4).load(diary.getSmallThumbUrl()).override(Target.SIZE_ORIGINAL)
                                .into(contentView.findViewById<ImageView>(R.id.iv_cover))
                    }
                }
                contentView.findViewById<ImageView>(R.id.iv_edit_cover).visibility = View.VISIBLE
            } else  {
                contentView.findViewById<ImageView>(R.id.iv_cover).visibility = View.GONE
                contentView.findViewById<TextView>(R.id.tv_note_content).visibility = View.VISIBLE

                // Cleared so that a note with only text saves with a null cover.
                coverBitmap = null
                contentView.findViewById<ImageView>(R.id.iv_edit_cover).visibility = View.GONE
            }
            contentView.findViewById<TextView>(R.id.tv_note_content).text = contentText
        }, 500)
    }

    private fun showMask() {
        // With no paths there is nothing to crop and the preview stays empty.
        val size = pathList?.let { it.size } ?: 0
        if (size == 0) {
            return
        }
        coverPath = pathList!![0]
        GlideApp.with(context4).asBitmap().load(coverPath).into(object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                // 裁剪中间的图片 3 : 4的缩略图
                val cropRect = Rect()
                // The crop has a width to height ratio of 4:3 and is centred. For 1600x900:
                // height=min(900,1200)=900, width=1200, left=200, top=0. For 1000x1000:
                // height=750, width=1000, left=0, top=125.
                val cropHeight = Math.min(resource.getHeight().toFloat(), resource.getWidth() * 3f / 4f)
                val cropWidth = cropHeight * 4 / 3
                // left,right,top,bottom
                cropRect.left = (resource.getWidth() - cropWidth).toInt() / 2
                cropRect.right = cropRect.left + cropWidth.toInt()
                cropRect.top = (resource.getHeight() - cropHeight).toInt() / 2
                cropRect.bottom = cropRect.top + cropHeight.toInt()

                // 创建裁剪后的图片
                coverBitmap = Bitmap.createBitmap(cropWidth.toInt(), cropHeight.toInt(), if (resource.hasAlpha()) Bitmap.Config.ARGB_8888 else Bitmap.Config.RGB_565)
                val canvas = Canvas()
                canvas.setBitmap(coverBitmap)
                val distRect = RectF(0f, 0f, cropWidth, cropHeight)
                canvas.drawBitmap(resource, cropRect, distRect, null)
                contentView.findViewById<ImageView>(R.id.iv_cover).setImageBitmap(coverBitmap)
            }
        })
    }

    fun setNoteSaveListener(listener: NoteSaveListener?) {
        this.listener = listener
    }


    /**
     * `data` must not be null. For 1037, the cropped bitmap is taken from BitmapCache by its id
     * and then removed, so the cache does not keep it; the popup field holds it from then on.
     */
    fun handleActivityResult(requestCode: Int, data: Intent) {
        when (requestCode) {
            // 封面编辑
            1037 -> {
                val cropBitmapId = data.getStringExtra("EXTRA_CROP_IMAGE_ID")
                coverBitmap = BitmapCache.getInstance().get(cropBitmapId)
                coverPath = data.getStringExtra("EXTRA_PHOTO_PATH")
                BitmapCache.getInstance().remove(cropBitmapId)
                contentView.findViewById<ImageView>(R.id.iv_cover).setImageBitmap(coverBitmap)
            }
            // 话题和标签选择
            1005 -> {
                // The chosen topic and tag arrays are handed to showTags.
                val tagList = data.getStringArrayExtra("EXTRA_TAG_LIST")
                val topicList = data.getStringArrayExtra("EXTRA_TOPIC_LIST")
                showTags(topicList, tagList)
            }
        }
    }

    /**
     * getImagePathList and getContentText are queried after showAt; onSave gets the cover, title,
     * date, book and the JSON strings of topics and tags.
     */
    interface NoteSaveListener {
        fun onSave(fullBitmap: Bitmap?, title: String, date: Date?, diaryBook: DiaryBookModel, topicNames: String?, tagNames: String?)

        fun getImagePathList(): List<String>?

        fun getContentText(): String?
    }

}
