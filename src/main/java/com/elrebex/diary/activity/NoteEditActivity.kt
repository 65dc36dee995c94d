/*
 * Edits a note as a flat list of rows in items, which NoteEditAdapter shares by reference: an
 * optional background header, the title, text and picture rows, and an optional background footer.
 * initView either fetches and deserializes a saved note or shows a new one. showNote rebuilds the
 * rows from noteContent, and showBackground re-adds the template rows. Row events return through
 * onItemEventNotify, while picked and edited pictures return through onActivityResult and are
 * written into the note's auto-save folder. On save, onSave copies the kept rows back into
 * noteContent, packNote writes and zips the folder on an io thread, and the zip is uploaded before
 * the screen finishes with the new diary id.
 */
package com.elrebex.diary.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import com.elrebex.diary.R
import com.elrebex.diary.adapter.ModelAdapter
import com.elrebex.diary.adapter.NoteEditAdapter
import com.elrebex.diary.api.ApiSubscriber
import com.elrebex.diary.api.DiaryApiClient
import com.elrebex.diary.manager.DiaryBookManager
import com.elrebex.diary.model.NoteBackgroundModel
import com.elrebex.diary.model.NoteContentModel
import com.elrebex.diary.model.NoteEditTextModel
import com.elrebex.diary.model.NoteImageModel
import com.elrebex.diary.model.NoteTemplateModel
import com.elrebex.diary.model.NoteTitleModel
import com.elrebex.diary.ui.dialog.NoteCoverSavePopupWindow
import com.elrebex.diary.ui.dialog.VipPrivilegeDialog
import com.elrebex.diary.ui.note.NoteTemplateDialog
import com.elrebex.diary.user.UserManager
import com.elrebex.diary.util.BitmapCache
import com.elrebex.diary.util.FileDirs
import com.elrebex.m_common.GlideHelper
import com.elrebex.m_common.util.DateUtil
import com.elrebex.m_common.util.StoragePaths
import com.elrebex.m_common.util.ToastUtil
import com.elrebex.m_common.util.ZipUtil
import com.elrebex.m_model.SkipFieldAnnotation
import com.elrebex.m_model.materialModel.TemplateMaterialModel
import com.elrebex.m_model.apiModel.BaseResponse
import com.elrebex.m_model.model.DiaryModel
import com.elrebex.m_model.model.IModel
import com.elrebex.m_model.model.UploadDiaryModel
import com.elrebex.m_model.model.UploadDiaryResultModel
import com.elrebex.m_model.model.diarybook.DiaryBookModel
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import me.iwf.photopicker.PhotoPicker
import okhttp3.ResponseBody
import retrofit2.HttpException
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream
import java.net.URL
import java.util.Date
import java.util.UUID

/**
 * Note (type-3 diary) editor: a title, paragraphs of text and pictures edited as a list, with a
 * background taken from a note template. Saving packs data.json (the NoteContentModel), the
 * pictures and the cover (thumb.jpg) into one folder named by the note's uuid, zips it and uploads
 * it as a type-3 diary. Opened with EXTRA_DIARY_MODEL, the saved note is loaded for editing again.
 */
class NoteEditActivity : BaseActivity(), ModelAdapter.OnItemEventListener2, NoteCoverSavePopupWindow.NoteSaveListener {

    /**
     * These codes pick the branch in onActivityResult, so they must differ from each other and
     * from 1037 and 1005, whose results go to the save window.
     */
    companion object {
        const val REQUEST_PICK_PHOTO = 1031
        const val REQUEST_EDIT_IMAGE = 1001
    }

    /**
     * The adapter is built on this same list, so every add or remove here must be followed by a
     * notify call for the RecyclerView to stay in step.
     */
    private val items = ArrayList<IModel>()
    private val adapter = NoteEditAdapter(items)
    /**
     * Replaced whole when a saved note loads, which is why showNote hands it to the adapter again;
     * its uuid names both the auto-save folder and the zip.
     */
    private var noteContent = NoteContentModel()
    /**
     * Set only when the screen opens on an existing diary; when it is null the upload sends 0 for
     * diaryId and rootDiaryId, and the save window gets a new type-3 DiaryModel.
     */
    private var diaryModel: DiaryModel? = null
    /**
     * Kept so onActivityResult can forward results with codes 1037 and 1005 to the window that
     * started them.
     */
    private var savePopupWindow: NoteCoverSavePopupWindow? = null
    /**
     * The picture row sent to NoteImageEditActivity; the edited file's new name is written back
     * into it when the result arrives.
     */
    private var editingImage: NoteImageModel? = null

    // SkipFieldAnnotation marks the client-only fields left out of data.json
    private val gson: Gson = GsonBuilder().setExclusionStrategies(object : ExclusionStrategy {
        // Applies to every call on this Gson instance: data.json, the template snapshot and
        // fetched templates.
        override fun shouldSkipField(f: FieldAttributes) = f.getAnnotation(SkipFieldAnnotation::class.java) != null
        override fun shouldSkipClass(clazz: Class<*>?) = false
    }).create()

    /**
     * Looked up on each access rather than cached, so it works only after setContentView in
     * initView.
     */
    private val rv_note: RecyclerView get() = findViewById(R.id.rv_note)
    private val iv_bold: View get() = findViewById(R.id.iv_bold)

    override fun getStatusBarColor(): Int {
        return Color.WHITE
    }

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_note_edit)

        adapter.noteContent = noteContent
        adapter.setItemListener(this)
        rv_note.layoutManager = LinearLayoutManager(this)
        // With no item animator, the per-row notify calls redraw rows in place without animating
        // them.
        rv_note.itemAnimator = null
        rv_note.adapter = adapter

        // A missing extra, or one that is not a DiaryModel, gives null and opens an empty note.
        diaryModel = intent.getSerializableExtra("EXTRA_DIARY_MODEL") as? DiaryModel
        val diary = diaryModel
        // A diary with an empty jsonUrl has nothing to fetch and opens as a new note, but
        // diaryModel is still kept for the ids sent on upload.
        if (diary != null && !TextUtils.isEmpty(diary.jsonUrl)) {
            loadNote(diary)
        } else {
            showNote()
        }

        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<View>(R.id.tv_save).setOnClickListener { showSaveWindow() }
        findViewById<View>(R.id.iv_add_picture).setOnClickListener { pickPictures() }
        findViewById<View>(R.id.iv_template).setOnClickListener { showTemplates() }
        iv_bold.setOnClickListener {
            // The bold flag applies to the next text typed, and the button's selected state
            // mirrors it.
            adapter.footerPosition.isBold = !adapter.footerPosition.isBold
            iv_bold.isSelected = adapter.footerPosition.isBold
        }
    }

    // the saved note: data.json under the diary's jsonUrl, its files under its diaryUuid
    private fun loadNote(diary: DiaryModel) {
        showLoading("")
        addSubscription(DiaryApiClient.getInstance().fetchRawBySn(diary.jsonUrl)
                .subscribe(object : ApiSubscriber<ResponseBody>() {
                    override fun onNext(body: ResponseBody) {
                        dismissLoading()
                        // content is a list of IModel, so a registered deserializer picks each
                        // entry's concrete row type; this Gson has no exclusion strategy.
                        val loaded = GsonBuilder().registerTypeAdapter(IModel::class.java, NoteContentModel.Companion.NoteContentDeserializer())
                                .create().fromJson(body.string(), NoteContentModel::class.java)
                        if (loaded != null) {
                            noteContent = loaded
                            // The diary's uuid replaces the one in data.json, so the auto-save
                            // folder and the zip are named by the diary's uuid.
                            if (!TextUtils.isEmpty(diary.diaryUuid)) {
                                noteContent.uuid = diary.diaryUuid
                            }
                        }
                        showNote()
                    }

                    // On failure the editor still opens, showing whatever noteContent holds.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        dismissLoading()
                        showNote()
                    }
                }))
    }

    private fun showNote() {
        adapter.noteContent = noteContent
        items.clear()
        val titleModel = NoteTitleModel()
        // The title is rebuilt as the first content row; a background header, if any, is put in
        // front of it by showBackground.
        titleModel.text = noteContent.title
        items.add(titleModel)
        for (model in noteContent.content) {
            if (model is NoteImageModel) {
                // Picture rows get the note's uuid, the same folder that insertPictures and
                // packNote use for picture files.
                model.noteUUID = noteContent.uuid
            }
            // unknown entries come back null from the deserializer
            @Suppress("SENSELESS_COMPARISON")
            if (model != null) {
                items.add(model)
            }
        }
        // Ensures there is always a text row to type into: for example, a note holding only
        // pictures gets one empty paragraph after them.
        if (items.none { it is NoteEditTextModel }) {
            items.add(NoteEditTextModel())
        }
        showBackground()
    }

    // the template's header and footer rows, and its middle image repeated behind the list
    private fun showBackground() {
        // Removing first means a template change replaces the header and footer rows instead of
        // adding more of them.
        items.removeAll { it is NoteBackgroundModel }
        val background = noteContent.background
        if (background != null && !TextUtils.isEmpty(background.headerImageURL)) {
            val header = NoteBackgroundModel()
            header.imgUrl = background.headerImageURL
            // The header goes at index 0, above the title.
            items.add(0, header)
        }
        if (background != null && !TextUtils.isEmpty(background.footerImageURL)) {
            val footer = NoteBackgroundModel()
            footer.isHeader = false
            footer.imgUrl = background.footerImageURL
            items.add(footer)
        }
        // This one full refresh covers both the rebuild in showNote and a template change.
        adapter.notifyDataSetChanged()
        // Cleared first, so a template without a middle image leaves no old tile behind; a new
        // tile appears only when Glide delivers the bitmap.
        rv_note.background = null
        if (background != null && !TextUtils.isEmpty(background.middleImageURL)) {
            GlideHelper.with(this).asBitmap().load(background.middleImageURL).into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    val drawable = BitmapDrawable(resources, resource)
                    // CLAMP stretches the edge pixels across the width, and REPEAT tiles the image
                    // down the list's height.
                    drawable.setTileModeXY(Shader.TileMode.CLAMP, Shader.TileMode.REPEAT)
                    rv_note.background = drawable
                }
            })
        }
    }

    /**
     * Used both to tell the picker how many pictures exist and to decide whether the note is
     * empty.
     */
    private fun pictureCount() = items.count { it is NoteImageModel }

    // NotePhotoPickerActivity limits the pick to 9 (30 for VIP) minus the pictures already in
    private fun pickPictures() {
        val intent = Intent(this, NotePhotoPickerActivity::class.java)
        // 30 is only the ceiling passed here; the current count goes along so the picker can
        // subtract it.
        intent.putExtra(PhotoPicker.EXTRA_MAX_COUNT, 30)
        intent.putExtra("CURRENT_PICTURE_COUNT", pictureCount())
        startActivityForResult(intent, REQUEST_PICK_PHOTO)
    }

    private fun showTemplates() {
        // kept to restore when the choice is cancelled
        val previous = gson.toJson(noteContent, NoteTemplateModel::class.java)
        val dialog = NoteTemplateDialog(this)
        // Tapping a template with a jsonUrl fetches it and applies it at once, as a preview.
        dialog.setItemEventListener(object : ModelAdapter.OnItemEventListener2 {
            override fun onItemEventNotify(eventName: String?, view: View?, data: IModel?, position: Int) {
                if (data is TemplateMaterialModel && !TextUtils.isEmpty(data.jsonUrl)) {
                    loadTemplate(data.jsonUrl)
                }
            }
        })
        // Confirm keeps whatever was applied last; cancel restores the snapshot.
        dialog.setItemEventListener(object : NoteTemplateDialog.TemplateActionListener {
            override fun onConfirm() {}

            override fun onCancel() {
                applyTemplate(gson.fromJson(previous, NoteTemplateModel::class.java))
            }
        })
        dialog.show()
    }

    private fun loadTemplate(jsonUrl: String) {
        addSubscription(DiaryApiClient.getInstance().fetchRawBySn(jsonUrl)
                .subscribe(object : ApiSubscriber<ResponseBody>() {
                    override fun onNext(body: ResponseBody) {
                        // The fetched JSON goes straight into applyTemplate; a body that parses to
                        // null is ignored there.
                        applyTemplate(gson.fromJson(body.string(), NoteTemplateModel::class.java))
                    }
                }))
    }

    private fun applyTemplate(template: NoteTemplateModel?) {
        // Only the four template fields are copied; title, content and uuid are kept, and then the
        // background rows are redrawn.
        if (template == null) {
            return
        }
        noteContent.font = template.font
        noteContent.blankType = template.blankType
        noteContent.frameType = template.frameType
        noteContent.background = template.background
        showBackground()
    }

    override fun onItemEventNotify(eventName: String?, view: View?, data: IModel?, position: Int) {
        // selection_changed syncs the bold button with the text at the cursor; key_enter focuses
        // the first text row in the list, with the cursor at 0.
        when (eventName) {
            "selection_changed" -> iv_bold.isSelected = adapter.footerPosition.isBold
            "key_enter" -> focusText(items.indexOfFirst { it is NoteEditTextModel }, 0)
            "key_del" -> mergeWithPrevious(position)
            "delete" -> {
                // The position comes from the adapter, so the removal and notifyItemRemoved use
                // the same index.
                items.removeAt(position)
                adapter.notifyItemRemoved(position)
            }
            "edit" -> if (data is NoteImageModel) editImage(data)
        }
    }

    private fun focusText(position: Int, cursor: Int) {
        // Flags on the model tell the row's holder to take focus, open the keyboard and set the
        // cursor when it rebinds. An index that is out of range or not a text row, such as the -1
        // from indexOfFirst, is ignored.
        val model = items.getOrNull(position) as? NoteEditTextModel ?: return
        model.requestFocus = true
        model.showKeyboard = true
        model.selectionStart = cursor
        adapter.notifyItemChanged(position)
    }

    // backspace at the start of a paragraph joins it to the paragraph before it
    private fun mergeWithPrevious(position: Int) {
        val current = items.getOrNull(position) as? NoteEditTextModel ?: return
        // Both rows must be text rows, so backspace in a paragraph right below a picture or the
        // title does nothing.
        val previous = items.getOrNull(position - 1) as? NoteEditTextModel ?: return
        // The cursor goes where the joined text begins: if the previous paragraph reads "abc", the
        // cursor lands at 3.
        val cursor = previous.getNormalText().length
        previous.textSpanList.addAll(current.textSpanList)
        items.removeAt(position)
        adapter.notifyItemRemoved(position)
        // After the removal, the previous row is still at position - 1, so that row takes the
        // focus.
        focusText(position - 1, cursor)
    }

    private fun editImage(model: NoteImageModel) {
        editingImage = model
        // The picture is loaded as a bitmap and handed over through BitmapCache under a random
        // key; the intent carries only the key.
        GlideHelper.with(this).asBitmap().load(model.imagePath).into(object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                val id = UUID.randomUUID().toString()
                BitmapCache.getInstance().putBitmap(id, resource)
                val intent = Intent(this@NoteEditActivity, NoteImageEditActivity::class.java)
                intent.putExtra("EXTRA_CROP_IMAGE_ID", id)
                startActivityForResult(intent, REQUEST_EDIT_IMAGE)
            }
        })
    }

    // pictures are kept as image/<uuid>.<ext> in the note's folder
    private fun newImageName(ext: String) = "image/" + UUID.randomUUID().toString() + ext

    private fun insertPictures(paths: List<String>) {
        var position = adapter.layoutType
        // Pictures go after the adapter's layoutType row when it is in range and not a background
        // row; otherwise they go after the last row that is not the footer.
        if (position < 0 || position >= items.size || items[position] is NoteBackgroundModel) {
            position = items.size - 1
            // For example, with the rows header, title, text and footer (size 4), position starts
            // at 3, steps back past the footer to 2, and the first picture goes in at index 3.
            while (position > 0 && items[position] is NoteBackgroundModel) position--
        }
        // The same folder that packNote zips, so copied pictures are packed with the note.
        val dir = FileDirs.getAutoSaveDir(noteContent.uuid)
        for (path in paths) {
            // Only a .png ending, in any case, keeps its extension; every other file gets the .jpg
            // name.
            val name = newImageName(if (path.endsWith(".png", true)) ".png" else ".jpg")
            // The copy overwrites any file of the same name, which a fresh random name makes
            // unlikely.
            File(path).copyTo(File(dir + name), true)
            val model = NoteImageModel()
            model.imgURL = name
            model.noteUUID = noteContent.uuid
            // Pre-incrementing puts each picture right after the one before it, so they keep the
            // picked order.
            items.add(++position, model)
        }
        val text = NoteEditTextModel()
        text.autoAdd = true
        // A text row after the last picture gives a place to keep typing; with an empty paths
        // list, it lands straight after the starting row.
        items.add(position + 1, text)
        // A full refresh is used because every row after the insertion point has shifted.
        adapter.notifyDataSetChanged()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results, and results without data, are dropped for every request code,
        // including the save window's.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return
        }
        when (requestCode) {
            REQUEST_PICK_PHOTO -> data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS)?.let { insertPictures(it) }
            REQUEST_EDIT_IMAGE -> {
                val id = data.getStringExtra("EXTRA_CROP_IMAGE_ID")
                // If the bitmap is gone from the cache, the picture stays as it was.
                val bitmap = BitmapCache.getInstance().getBitmap(id) ?: return
                BitmapCache.getInstance().remove(id)
                val model = editingImage ?: return
                // The edited picture gets a new file instead of overwriting the old one, and it is
                // always stored as JPEG at quality 90.
                val name = newImageName(".jpg")
                FileOutputStream(FileDirs.getAutoSaveDir(noteContent.uuid) + name).use {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it)
                }
                model.imgURL = name
                adapter.notifyItemChanged(items.indexOf(model))
            }
            // If the save window was never shown, these results are dropped.
            1037, 1005 -> savePopupWindow?.handleActivityResult(requestCode, data)
        }
    }

    private fun isNoteEmpty(): Boolean {
        val title = items.firstOrNull { it is NoteTitleModel } as? NoteTitleModel
        // Only the title, picture rows and text rows count; a whitespace-only title counts as
        // empty, and background rows are ignored.
        return TextUtils.isEmpty(title?.text?.trim()) && pictureCount() == 0
                && items.all { it !is NoteEditTextModel || it.isEmpty() }
    }

    private fun showSaveWindow() {
        if (isNoteEmpty()) {
            ToastUtil.showToast(R.string.note_is_empty)
            return
        }
        // A new note passes a fresh DiaryModel of type 3; an existing note passes its own model.
        val window = NoteCoverSavePopupWindow(this, diaryModel ?: DiaryModel().apply { type = 3 }, false)
        window.setNoteSaveListener(this)
        window.formatTagText((items.firstOrNull { it is NoteTitleModel } as? NoteTitleModel)?.text ?: "")
        window.showAt(rv_note)
        savePopupWindow = window
    }

    override fun getImagePathList(): List<String>? {
        // These NoteSaveListener answers are read from the current rows, not from noteContent.
        return items.filterIsInstance<NoteImageModel>().map { it.imagePath }
    }

    override fun getContentText(): String? {
        // Paragraphs are joined with newlines and the result is trimmed as a whole; onSave also
        // uses it as the upload description.
        return items.filterIsInstance<NoteEditTextModel>().joinToString("\n") { it.getNormalText() }.trim()
    }

    override fun onSave(fullBitmap: Bitmap?, title: String, date: Date?, diaryBook: DiaryBookModel, topicNames: String?, tagNames: String?) {
        // content is rebuilt from the rows. Empty text rows are dropped, title and background rows
        // are skipped, and index numbers the kept rows from 0.
        noteContent.title = title
        noteContent.content.clear()
        var index = 0
        for (model in items) {
            if (model is NoteEditTextModel) {
                if (model.isEmpty()) continue
                // The stored text is the row's HTML form, so formatting survives in data.json.
                model.text = model.htmlText
                // For example, the rows text, empty text, picture give the indices 0 and 1, since
                // the empty row takes none.
                model.index = index++
                noteContent.content.add(model)
            } else if (model is NoteImageModel) {
                model.index = index++
                noteContent.content.add(model)
            }
        }
        // Taken on the main thread before the work moves to io, so the zip path deleted on success
        // matches the one packed.
        val uuid = noteContent.uuid
        val description = getContentText() ?: ""
        showLoading(getString(R.string.saving))
        // packNote runs on an io thread; its zip path feeds the upload, and the response is
        // handled on the main thread.
        addSubscription(Observable.fromCallable { packNote(uuid, fullBitmap) }
                .subscribeOn(Schedulers.io())
                .flatMap { zipPath ->
                    val diary = diaryModel
                    // The publish time is the chosen date, or now when none was chosen.
                    val uploadDiaryModel = UploadDiaryModel.Builder()
                            .createTime(DateUtil.currentTime())
                            .diaryBookId(diaryBook.diaryBookId)
                            .userId(UserManager.getInstance().currentUser.id)
                            .diaryTitle(title)
                            .language("中文")
                            .description(description)
                            .diaryTag(tagNames)
                            .diaryTopic(topicNames)
                            .diaryId(diary?.diaryId ?: 0)
                            .rootDiaryId(diary?.rootDiaryId ?: 0)
                            .diaryPackage(zipPath)
                            .diaryPublishDateTime(DateUtil.format(date ?: Date(), DateUtil.DATETIME_PATTERN))
                            .type(3)
                            .build()
                    DiaryApiClient.getInstance().uploadDiary(uploadDiaryModel)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiSubscriber<BaseResponse<UploadDiaryResultModel>>() {
                    override fun onNext(response: BaseResponse<UploadDiaryResultModel>?) {
                        dismissLoading()
                        // A response without data counts as a failed save, and the screen stays
                        // open.
                        if (response?.data == null) {
                            ToastUtil.showToast(R.string.save_fail)
                            return
                        }
                        // Book lists are refreshed and a local broadcast names the book the diary
                        // went into.
                        DiaryBookManager.getInstance().fetchBooks()
                        val intent = Intent("ACTION_NEW_DIARY")
                        intent.putExtra("EXTRA_DIARY_BOOK_ID", diaryBook.diaryBookId)
                        LocalBroadcastManager.getInstance(this@NoteEditActivity).sendBroadcast(intent)
                        // On success only the zip is deleted; the auto-save folder is left in
                        // place.
                        File(StoragePaths.getZipPath(uuid)).delete()
                        setResult(Activity.RESULT_OK, Intent().putExtra("EXTRA_DIARY_ID", response.data.diaryId))
                        finish()
                    }

                    override fun onError(e: Throwable) {
                        // Loading is dismissed before either branch, so the VIP dialog does not
                        // show over the spinner.
                        dismissLoading()
                        // 614: the cloud saves allowed without VIP are used up
                        if (e is HttpException && e.code() == 614) {
                            VipPrivilegeDialog.showCloudSaveDialog(this@NoteEditActivity)
                            return
                        }
                        // Every other error goes to ApiSubscriber's own handling.
                        super.onError(e)
                    }
                }))
    }

    // Writes the note's folder (data.json, thumb.jpg, its pictures) and zips it; returns the zip.
    private fun packNote(uuid: String, cover: Bitmap?): String {
        // This runs off the main thread, so the blocking downloads and file writes here do not
        // stall the UI.
        val dir = FileDirs.getAutoSaveDir(uuid)
        for (model in noteContent.content) {
            if (model is NoteImageModel) {
                val file = File(dir + model.imgURL)
                if (!file.exists()) {
                    // a picture of a saved note is still on the server: fetch it into the folder
                    URL(model.imagePath).openStream().use { input -> file.outputStream().use { input.copyTo(it) } }
                }
            }
        }
        // Written only after every picture file is in place, with fields marked
        // SkipFieldAnnotation left out.
        File(dir + "data.json").writeText(gson.toJson(noteContent))
        if (cover != null) {
            // Without a cover bitmap, no thumb.jpg is written in this pass.
            FileOutputStream(dir + "thumb.jpg").use { cover.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }
        val zipPath = StoragePaths.getZipPath(uuid)
        ZipUtil.zip(dir, zipPath, true)
        return zipPath
    }
}
