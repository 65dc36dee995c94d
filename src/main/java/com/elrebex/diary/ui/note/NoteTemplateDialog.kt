/*
 * A bottom sheet that lists note templates in a horizontally paged recycler. On show, if no
 * template category id is known yet, it fetches categories, takes the first one's id and refreshes
 * the recycler. The recycler then calls onResult for each page, which asks the MaterialLoader for
 * templates, and the loader answers through onLoaded or onFailed. Item taps update the selection
 * and are forwarded. Confirm, cancel and back report to a TemplateActionListener, and dismissing
 * unsubscribes the loader's pending requests.
 */
package com.elrebex.diary.ui.note

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.support.design.widget.BottomSheetDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.elrebex.diary.R
import com.elrebex.diary.adapter.ModelAdapter
import com.elrebex.diary.api.Api
import com.elrebex.diary.api.ApiStatusListener
import com.elrebex.diary.api.ApiSubscriber
import com.elrebex.diary.material.data.MaterialLoader
import com.elrebex.diary.ui.material.MaterialRecyclerView
import com.elrebex.m_common.util.ScreenUtil
import com.elrebex.m_model.apiModel.CommonMaterialResponse
import com.elrebex.m_model.materialModel.TemplateMaterialModel
import com.elrebex.m_model.model.IModel
import com.elrebex.m_model.model.TemplateCategoryModel

class NoteTemplateDialog(context: Context) : BottomSheetDialog(context), ModelAdapter.OnItemEventListener2, ApiStatusListener, MaterialLoader.LoaderListener {

    /**
     * 0 means the category is not known yet; onResult makes no request until it is set.
     */
    private var templateId = 0L
    private var listener: TemplateActionListener? = null
    private var itemEventListener: ModelAdapter.OnItemEventListener2? = null

    /**
     * The list is shared with the adapter; pages are only appended here, never cleared.
     */
    private val items = ArrayList<IModel>()
    private val adapter: ModelAdapter = ModelAdapter(items)
    /**
     * The loader reports results back to this dialog through the LoaderListener callbacks.
     */
    private val loader: MaterialLoader = MaterialLoader(this)

    init {

        val view = LayoutInflater.from(context).inflate(R.layout.window_note_template, null)
        setContentView(view)

        ((view.parent) as? View)?.setBackgroundResource(R.drawable.bg_bottom_window_common)
        // The backdrop color comes from this drawable, and system dimming is set to zero so it is
        // not added on top.
        window?.setBackgroundDrawable(ColorDrawable(Color.parseColor("#66393939")))
        window?.setDimAmount(0.0f)

        this.findViewById<MaterialRecyclerView>(R.id.rv_note_template)!!.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        this.findViewById<MaterialRecyclerView>(R.id.rv_note_template)!!.adapter = adapter
        // Makes the recycler's paging call onResult on this dialog.
        this.findViewById<MaterialRecyclerView>(R.id.rv_note_template)!!.setMaterialPageApiListener(this)
        this.findViewById<MaterialRecyclerView>(R.id.rv_note_template)!!.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)

                // 4dp on each side gives 8dp between neighboring templates.
                outRect.left = ScreenUtil.dpToPx(4f)
                outRect.right = ScreenUtil.dpToPx(4f)
            }
        })

        adapter.setItemListener(this)

        this.findViewById<TextView>(R.id.tv_confirm)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The listener is notified before dismiss, which also stops loading.
                getListener()?.onConfirm()
                dismiss()
            }

        })

        this.findViewById<TextView>(R.id.tv_cancel)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                getListener()?.onCancel()
                dismiss()
            }

        })

        // A touch outside does not close the sheet, but back still does, and it reports a cancel.
        setCanceledOnTouchOutside(false)
        setCancelable(true)
    }

    fun setTemplateId(templateId: Long) {
        this.templateId = templateId
    }


    public fun getListener(): TemplateActionListener? {
        return listener
    }

    /**
     * Despite its name, this overload sets the confirm/cancel listener; Kotlin chooses between the
     * two overloads by argument type.
     */
    public fun setItemEventListener(listener: TemplateActionListener?) {
        this.listener = listener
    }

    fun setItemEventListener(listener: ModelAdapter.OnItemEventListener2?) {
        this.itemEventListener = listener
    }

    private fun loadTemplateId() {
        val apiClient = Api.getInstance()
        var subscription = apiClient.fetchTemplateCategories(3)
                .subscribe(object : ApiSubscriber<CommonMaterialResponse<TemplateCategoryModel>>() {
                    override fun onNext(response: CommonMaterialResponse<TemplateCategoryModel>?) {
                        var models = response?.data

                        val data = models?.get(0)

                        // A missing response or a null id leaves the id at 0, and onResult stays
                        // inert.
                        val templateCategoryId = data?.templateCategoryId ?: 0L

                        this@NoteTemplateDialog.setTemplateId(templateCategoryId)

                        // Refreshes the recycler now that onResult has an id to load.
                        this@NoteTemplateDialog.findViewById<MaterialRecyclerView>(R.id.rv_note_template)!!.refresh()
                    }
                })
        loader.addSubscription(subscription)
    }

    override fun onResult(page: Int, pageSize: Int) {
        if (templateId == 0L) {
            return
        }

        loader.loadTemplates(templateId, page, pageSize)
    }

    override fun <T : IModel> onLoaded(list: List<T>?, page: Int, pageSize: Int, total: Int) {
        if (list != null) {
            list.forEach {
                (it as? TemplateMaterialModel)?.let {
                    // Only template models get their modelType overwritten; other models pass
                    // through unchanged.
                    it.modelType = 83
                }
            }
            // A short page marks the end: with pageSize 20, 12 results means no more data, while
            // exactly 20 assumes another page.
            var noMoreData = list.size < pageSize

            // New rows are appended at the end, and only that range is notified.
            val insertIndex = items.size
            items.addAll(list)
            adapter.notifyItemRangeInserted(insertIndex, list.size)

            this@NoteTemplateDialog.findViewById<MaterialRecyclerView>(R.id.rv_note_template)!!.setCurrentPage(page, noMoreData)
        }
    }

    override fun onFailed(page: Int, pageSize: Int) {
        // A failure only ends the loading state for that page; loaded items stay.
        this@NoteTemplateDialog.findViewById<MaterialRecyclerView>(R.id.rv_note_template)!!.finishLoading(page)
    }

    override fun dismiss() {
        super.dismiss()

        // Runs after the sheet closes, for every dismissal, including confirm and cancel.
        loader.unsubscribe()
    }

    override fun show() {
        super.show()

        // Each time the sheet opens, it starts with no template selected.
        adapter.setSelectedPosition(-1)

        if (templateId == 0L) {
            // The category fetch happens only while the id is unknown; later shows reuse it.
            loadTemplateId()
        }
    }

    override fun onItemEventNotify(event: String?, itemView: View?, data: IModel?, position: Int) {
        // The selection is recorded before the event is passed on.
        adapter.setSelectedPosition(position)
        itemEventListener?.onItemEventNotify(event, itemView, data, position)
    }

    override fun onBackPressed() {
        // Back counts as a cancel.
        listener?.onCancel()
        super.onBackPressed()
    }

    public interface TemplateActionListener {

        fun onConfirm()
        fun onCancel()
    }

}
