/*
 * Lets the user review a horizontal strip of picked photos, preview one large, crop it, and hand
 * the set back. Photo paths arrive in the SELECTED_PHOTOS extra at launch and again from the
 * picker (request 233), and handleSelectedPhotos merges them into models. Selecting a thumbnail
 * calls showPhoto, which shows the bitmap cached in BitmapCache under that path or loads a copy no
 * wider than the screen on an IO thread and caches it. Crop results (request 1001) replace that
 * cached bitmap and store the crop data on the model. Confirm caches a bitmap for each uncached
 * path, then returns models, while back drops all their cache entries.
 */
package com.elrebex.diary.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Rect
import android.graphics.RectF
import android.os.Parcelable
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.elrebex.diary.R
import com.elrebex.diary.adapter.HeaderFooterModelAdapter
import com.elrebex.diary.adapter.ModelAdapter
import com.elrebex.diary.adapter.holder.BaseViewHolder
import com.elrebex.diary.ui.base.HolderDrawable
import com.elrebex.diary.util.RecyclerStyles
import com.elrebex.m_common.GlideHelper
import com.elrebex.diary.util.BitmapCache
import com.elrebex.m_common.util.ScreenUtil
import com.elrebex.m_model.model.IModel
import com.elrebex.m_model.serializeModel.PhotoModel
import com.bumptech.glide.load.engine.DiskCacheStrategy
import me.iwf.photopicker.PhotoPicker
import rx.Emitter
import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class MultiPhotoEditActivity : BaseActivity(), ModelAdapter.OnItemEventListener2{

    /**
     * Feeds the thumbnail strip plus a footer add button, and its selected position tracks which
     * model photo_view shows.
     */
    private val adapter = HeaderFooterModelAdapter(null, true, true)

    /**
     * Backing list shared with the adapter and returned on confirm, and only MultiPhotoModel
     * instances are ever added to it.
     */
    private val models = ArrayList<IModel>()

    /**
     * Path shown in photo_view, which async loads compare against so a late result for another
     * photo is not drawn, and it stays empty until the first showPhoto.
     */
    private var currentPath = ""

    /**
     * Each of these properties runs findViewById again on every access instead of caching the
     * view.
     */
    private val rv_photo get() = findViewById<RecyclerView>(R.id.rv_photo)
    private val photo_view get() = findViewById<ImageView>(R.id.photo_view)
    private val iv_back get() = findViewById<View>(R.id.iv_back)
    private val tv_frame get() = findViewById<View>(R.id.tv_frame)
    private val tv_shape get() = findViewById<View>(R.id.tv_shape)
    private val tv_confirm get() = findViewById<View>(R.id.tv_confirm)

    /**
     * One photo entry holding its file path plus the crop data set by handleCropResult, with width
     * and height staying 0 until a crop rect comes back.
     */
    class MultiPhotoModel: IModel{

        var path = ""

        var photoModel = PhotoModel()

        var width = 0f

        var height = 0f

        override fun getModelType(): Int {

            return 69
        }

    }

    /**
     * Binds one thumbnail, reflects mSelected through the background's selected state, and reports
     * delete taps as a "delete" event that onItemEventNotify handles.
     */
    class PhotoViewHolder(itemView: View): BaseViewHolder<MultiPhotoModel>(itemView){

        private val placeHolder = HolderDrawable(context)
        private val View.iv_photo get() = findViewById<ImageView>(R.id.iv_photo)
        private val View.iv_delete get() = findViewById<View>(R.id.iv_delete)

        override fun setupView(model: MultiPhotoModel?, position: Int) {
            super.setupView(model, position)
            if(model == null || TextUtils.isEmpty(model.path)){
                return
            }

            itemView.iv_photo.setBackgroundResource(R.drawable.bg_shear_image)
            itemView.iv_photo.isSelected = mSelected

            var request = GlideHelper.withContext(context)
                    .load(model.path)
                    .placeholder(placeHolder)
                    .error(placeHolder)

            request.into(itemView.iv_photo)

            // adapterPosition is read when the tap happens, so the reported position stays correct
            // after earlier items are removed.
            itemView.iv_delete.setOnClickListener {
                adapter.notifyItemEvent("delete", it, mModel, adapterPosition)
            }
        }

        companion object ResId {
            /**
             * Exposes resId as a static field for Java callers.
             */
            @JvmField
            val resId = R.layout.item_multi_photo_edit
        }
    }

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_multi_photo_edit)

        // A span count of 1 with HORIZONTAL orientation gives a single scrolling row.
        rv_photo.layoutManager = GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false)
        rv_photo.adapter = adapter

        rv_photo.addItemDecoration(object : RecyclerView.ItemDecoration(){
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                // 4dp on each side leaves 8dp between neighbouring thumbnails.
                outRect.left = ScreenUtil.dpToPx(4f)
                outRect.right = ScreenUtil.dpToPx(4f)
            }
        })

        RecyclerStyles.disableChangeAnimations(rv_photo)

        // Add-photo footer; a new ImageView has no layout params yet, so it gets 71dp wide by the
        // parent's height.
        var v = ImageView(this)
        v.setImageResource(R.drawable.ic_add_photo)
        var layoutParams = v.layoutParams
        if(layoutParams == null){
            layoutParams = ViewGroup.LayoutParams(ScreenUtil.dpToPx(71f), ViewGroup.LayoutParams.MATCH_PARENT)
        }
        v.layoutParams = layoutParams

        adapter.setFooterView(v)

        // The launching intent carries the initial path list.
        handleSelectedPhotos(intent)
    }

    /**
     * Merges a new path list into models, dropping entries whose path is gone along with their
     * cached bitmaps and appending new paths in list order. Surviving entries keep their crop
     * data, so models [a,b] with result [b,c] becomes [b,c] with b's model untouched.
     */
    private fun handleSelectedPhotos(data: Intent){
        var result = data.getStringArrayListExtra("SELECTED_PHOTOS")
        if(result == null){
            return
        }
        // An empty list only refreshes the adapter and leaves models as they were.
        if(result.isEmpty()){
            adapter.notifyDataSetChanged()
            return
        }

        // 如果新的图片列表中不包含在原图片列表中移除
        var oldModels = models.toList()
        oldModels.forEach {
            var path = (it as MultiPhotoModel).path
            if(!result.any{TextUtils.equals(it, path)}){
                models.remove(it)
                BitmapCache.getInstance().remove(path)
            }
        }

        result.forEach {
            var path = it
            // 原始图片列表中没有包含, 则添加
            if(!models.any{TextUtils.equals(path, (it as MultiPhotoModel).path)}){
                var model = MultiPhotoModel()
                model.path = path
                models.add(model)
            }
        }

        adapter.setItems(models)

        // Clamps the old selection into the new range, so 3 with two models becomes 1 and -1
        // becomes 0.
        var reSelectedPos = Math.min(Math.max(0, adapter.getSelectedPosition()), models.size - 1)
        adapter.setSelectedPosition(reSelectedPos)

        var selectedModel = models[reSelectedPos]
        showPhoto(selectedModel as MultiPhotoModel)
    }


    override fun initListeners() {
        super.initListeners()

        adapter.setItemListener(this)

        iv_back.setOnClickListener {
            onBackPressed()
        }

        // Opens the crop screen only after a photo has been shown.
        tv_frame.setOnClickListener {
            if(!TextUtils.isEmpty(currentPath)){
                var intCamera = Intent(this, PhotoCropActivity::class.java)
                intCamera.putExtra("EXTRA_PHOTO_PATH", currentPath)
                startActivityForResult(intCamera, 1001)
            }
        }

        // Opens the same crop screen, asking it to start on the shape tab.
        tv_shape.setOnClickListener {
            var intCamera = Intent(this, PhotoCropActivity::class.java)
            intCamera.putExtra("EXTRA_PHOTO_PATH", currentPath)
            intCamera.putExtra("EXTRA_SELECT_SHAPE_TAB", true)
            startActivityForResult(intCamera, 1001)
        }

        tv_confirm.setOnClickListener {
            // Works on a snapshot so later list changes don't alter the stream.
            Observable.from(models.toList())
                    .filter{
                        // Only paths with no cached bitmap are decoded, so previewed or cropped
                        // photos are reused.
                        it is MultiPhotoModel && BitmapCache.getInstance().getBitmap(it.path) == null
                    }
                    .map{
                        var path = (it as MultiPhotoModel).path
                        var option = BitmapFactory.Options()
                        // A bounds-only decode reads the size without allocating pixels.
                        option.inJustDecodeBounds = true
                        BitmapFactory.decodeFile(path, option)
                        var w = option.outWidth
                        var h = option.outHeight

                        // Keeps the aspect ratio while capping width at the screen, so a 4000x3000
                        // photo on a 1080px screen gives fixW 1.333, modifyW 1080 and modifyH 810.
                        val fixW = w / h.toFloat()

                        var modifyW = Math.min(w, ScreenUtil.getScreenWidth())

                        var modifyH = (modifyW / fixW).toInt()

                        // submit().get() blocks, which is why the chain is subscribed on
                        // Schedulers.io().
                        var result = GlideHelper.withContext(applicationContext)
                                .asBitmap()
                                .load(path)
                                .useAnimationPool(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .override(modifyW, modifyH)
                                .submit().get()
                        BitmapCache.getInstance().putBitmap(path, result)
                        // The emitted value is not used, since only completion of every load
                        // matters.
                        true
                    }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .toList()
                    .subscribe(object : Subscriber<MutableList<Boolean>>(){
                        // toList emits once after all loads finish, including when the filter let
                        // nothing through.
                        override fun onNext(t: MutableList<Boolean>?) {
                            var intentSelect = Intent()
                            intentSelect.putExtra("SELECTED_PHOTOS", models)
                            setResult(Activity.RESULT_OK, intentSelect)
                            finish()
                        }

                        override fun onCompleted() {

                        }

                        override fun onError(e: Throwable?) {

                        }

                    })
        }
    }

    override fun getStatusBarColor(): Int {
        return Color.WHITE
    }

    /**
     * Leaving without confirming discards the cached bitmap for every listed path.
     */
    override fun onBackPressed() {
        models.forEach {
            BitmapCache.getInstance().remove((it as MultiPhotoModel).path)
        }

        super.onBackPressed()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or data-less results are ignored for both request codes.
        if(resultCode != Activity.RESULT_OK || data == null){
            return
        }

        if(requestCode == 1001){
            handleCropResult(data)
        }
        else if(requestCode == 233){
            onPickResult(data)
        }
    }

    private fun onPickResult(data: Intent){
        handleSelectedPhotos(data)
    }

    /**
     * The crop screen returns its bitmap through BitmapCache under a temporary id. This moves it
     * to the photo's path key so showPhoto and confirm find it, and gives the matching model the
     * returned PhotoModel and crop size.
     */
    private fun handleCropResult(data: Intent){
        var croppedBitmapId = data.getStringExtra("EXTRA_CROP_IMAGE_ID")
        if(TextUtils.isEmpty(croppedBitmapId)){
            return
        }

        var bitmap = BitmapCache.getInstance().getBitmap(croppedBitmapId)
        if(bitmap == null){
            return
        }

        // The temporary entry is dropped once the bitmap is held here.
        BitmapCache.getInstance().remove(croppedBitmapId)
        photo_view.setImageBitmap(bitmap)

        var targetPath = data.getStringExtra("EXTRA_PHOTO_PATH")
        if(targetPath == null){
            return
        }
        // Replaces the cached original, so confirm skips decoding this path again.
        BitmapCache.getInstance().putBitmap(targetPath, bitmap)

        models.forEach model@{
            var multiPhotoModel = it as? MultiPhotoModel ?: return@model
            if(TextUtils.equals(multiPhotoModel.path, targetPath)){
                var photoModel = data.getSerializableExtra("EXTRA_PHOTO_MODEL") as? PhotoModel
                // Without a PhotoModel extra, the model is reset to a default one.
                if(photoModel == null){
                    photoModel = PhotoModel()
                }
                multiPhotoModel.photoModel = photoModel

                var bounds = data.getParcelableExtra<Parcelable>("EXTRA_CROP_RECT") as? RectF
                if(bounds != null){
                    multiPhotoModel.width = bounds.width()
                    multiPhotoModel.height = bounds.height()
                }
                // Paths in models are unique, so this leaves the whole method at the first match.
                return
            }
        }

    }

    /**
     * For non-photo events only "footer_click" is handled, reopening the picker with current paths
     * preselected, capped at 6 and returning as request 233.
     */
    override fun onItemEventNotify(e: String?, view: View?, m: IModel?, position: Int) {
        if(m !is MultiPhotoModel){
            if(e!= null && e == "footer_click") {

                var selectedList = ArrayList<String>()
                models.forEach {
                    if(it is MultiPhotoModel) {
                        selectedList.add(it.path)
                    }
                }
                PhotoPicker.builder()
                        .setPhotoCount(6)
                        .setShowCamera(true)
                        .setShowGif(false)
                        .setSelected(selectedList)
                        .setPreviewEnabled(false)
                        .start(this@MultiPhotoEditActivity, 233)
            }
            return
        }

        when(e){
            "click" -> {
                adapter.setSelectedPosition(position)
                showPhoto(m)
            }
            "delete" -> {
                // The last photo cannot be deleted, so models never becomes empty here.
                if(models.size == 1){
                    return
                }
                models.remove(m)
                adapter.notifyItemRemoved(position)
                BitmapCache.getInstance().remove(m.path)

                // Deleting the shown photo selects the one that slid into its slot or else the new
                // last one, so deleting index 2 of 3 selects index 1.
                if(m.path == currentPath){
                    var reSelectedPos = Math.min(position, models.size - 1)
                    adapter.setSelectedPosition(reSelectedPos)

                    var selectedModel = models[reSelectedPos]
                    showPhoto(selectedModel as MultiPhotoModel)
                }
                else if(position < adapter.getSelectedPosition()){
                    adapter.setSelectedPosition(adapter.getSelectedPosition() - 1)
                }
            }
        }
    }

    /**
     * currentPath is set synchronously before any async load returns, so the callbacks' path
     * checks drop results for photos the user has already left.
     */
    private fun showPhoto(model: MultiPhotoModel){
        var bitmap = BitmapCache.getInstance().getBitmap(model.path)
        if(bitmap != null){
            photo_view.setImageBitmap(bitmap)
        }
        else{
            var option = BitmapFactory.Options()
            option.inJustDecodeBounds = true
            BitmapFactory.decodeFile(model.path, option)
            var w = option.outWidth
            var h = option.outHeight

            // Uses the same screen-capped, ratio-keeping size as confirm.
            val fixW = w / h.toFloat()
            var modifyW = Math.min(w, ScreenUtil.getScreenWidth())
            var modifyH = (modifyW / fixW).toInt()

            Observable.create<Bitmap>({
                var result = GlideHelper.withContext(applicationContext)
                        .asBitmap()
                        .load(model.path)
                        .useAnimationPool(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .override(modifyW, modifyH)
                        .submit().get()
                // Only onNext is called, since a single bitmap is all the subscriber needs.
                it.onNext(result)
            }, Emitter.BackpressureMode.NONE)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Subscriber<Bitmap?>(){
                        override fun onNext(t: Bitmap?) {
                            if(t != null){
                                if(TextUtils.equals(currentPath, model.path)){
                                    photo_view.setImageBitmap(t)
                                }
                                // The bitmap is cached even if the user has moved on, so returning
                                // to that photo shows it at once.
                                BitmapCache.getInstance().putBitmap(model.path, t)
                            }

                        }

                        override fun onCompleted() {

                        }

                        // A failed load clears the preview only while this photo is still the one
                        // selected.
                        override fun onError(e: Throwable?) {
                            if(TextUtils.equals(currentPath, model.path)){
                                photo_view.setImageDrawable(null)
                            }
                        }

                    })
        }

        currentPath = model.path
    }

}
