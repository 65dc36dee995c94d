/*
 * Shows a list of diaries in edit mode and sends the selected ones back to be restored.
 * MaterialRecyclerView asks for pages through onResult, MaterialLoader fetches them, and the
 * results come back through onLoaded or onFailed. Tapping recovery turns the selected
 * DiaryBookDiaryModel ids into a JSON array string and sends it through DiaryApiClient.
 */
package com.elrebex.diary.activity

import android.app.Activity
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView

import com.elrebex.diary.R
import com.elrebex.diary.adapter.ModelAdapter
import com.elrebex.diary.api.ApiStatusListener
import com.elrebex.diary.api.ApiSubscriber
import com.elrebex.diary.api.DiaryApiClient
import com.elrebex.diary.material.data.MaterialLoader
import com.elrebex.diary.ui.material.MaterialRecyclerView
import com.elrebex.diary.util.ModelHelper
import com.elrebex.m_common.util.ToastUtil
import com.elrebex.m_model.apiModel.BaseResponse
import com.elrebex.m_model.model.DiaryBookDiaryModel
import com.elrebex.m_model.model.IModel

import org.json.JSONArray

class RecycleBinActivity : BaseActivity(), ApiStatusListener, MaterialLoader.LoaderListener {

    // 数据集合
    private val models = ArrayList<IModel>()
    // 数据适配器
    private val adapter = ModelAdapter(models)
    // 数据加载器
    val presenter = MaterialLoader(this)

    /**
     * Edit mode is turned on before the adapter is attached, and refresh() starts the first page
     * request, which arrives through onResult.
     */
    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_recycle_bin)

        // 设置编辑模式
        adapter.setEditMode(true)
        // 设置列表
        val recyclerView = findViewById<MaterialRecyclerView>(R.id.rv_diary_list)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        recyclerView.setMaterialPageApiListener(this)
        recyclerView.refresh()
    }

    override fun initListeners() {
        super.initListeners()
        // 点击返回按钮返回上一级
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        // 点击恢复按钮
        findViewById<TextView>(R.id.tv_recovery).setOnClickListener {
            // Returns an empty string when nothing is selected, which triggers the toast and skips
            // the request.
            val diaryIds = getSelectedDiaryIds()
            if(TextUtils.isEmpty(diaryIds)) {
                ToastUtil.showToast("未选择任何手帐")
                return@setOnClickListener
            }

            // The subscription is kept by presenter and dropped by unsubscribe() in onDestroy. On
            // success, RESULT_OK tells the caller that diaries were restored.
            presenter.addSubscription(DiaryApiClient.getInstance().fetchIntegerByName(diaryIds).subscribe(object : ApiSubscriber<BaseResponse<Int>>() {
                override fun onNext(response: BaseResponse<Int>?) {
                    ToastUtil.showToast("恢复成功")
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }))
        }
    }

    /**
     * 获取选择的diaryIds列表
     */
    private fun getSelectedDiaryIds(): String{
        val jsonArray = JSONArray()
        // Only DiaryBookDiaryModel items that are marked selected count, so any other model in the
        // list is skipped.
        for (model in models) {
            if (model is DiaryBookDiaryModel && model.isSelect) {
                jsonArray.put(model.getDiaryId())
            }
        }

        // An empty string rather than "[]" is returned, so the caller's TextUtils.isEmpty check
        // sees an empty selection.
        return if (jsonArray.length() == 0) "" else jsonArray.toString()
    }

    override fun onResult(page: Int, pageSize: Int) {
        // Hands the request to the loader, which answers through onLoaded or onFailed.
        presenter.loadDiaryBookDiaries(page, pageSize)
    }

    override fun <T : IModel> onLoaded(list: List<T>?, page: Int, pageSize: Int, totalCount: Int) {
        if (list == null) {
            return
        }

        // 返回数量不足一页时说明已是最后一页
        val isLastPage: Boolean = list.size < pageSize
        // Page state is set before the empty check, so an empty page still ends paging.
        findViewById<MaterialRecyclerView>(R.id.rv_diary_list).setCurrentPage(page, isLastPage)

        if (list.isEmpty()) {
            return
        }

        for (model in list) {
            // Only DiaryBookDiaryModel items get modelType 23; other models pass through
            // unchanged.
            if(model is DiaryBookDiaryModel) {
                model.modelType = 23
            }
        }

        // The growth of models past start is treated as the newly inserted range after grouping.
        val start = models.size
        ModelHelper.groupDiariesByDate(list, models)
        adapter.notifyItemRangeInserted(start, models.size - start)
    }

    override fun onFailed(page: Int, pageSize: Int) {
        // Lets the list end its loading state for the failed page.
        findViewById<MaterialRecyclerView>(R.id.rv_diary_list).finishLoading(page)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.unsubscribe()
    }
}
