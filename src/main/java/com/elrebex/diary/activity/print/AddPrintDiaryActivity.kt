/*
 * Lets the user pick diaries for printing from one diary book at a time and returns the picked
 * ones. The book list is taken once when the activity is built, and the first book loads in
 * initView. Tapping the title or the indicator opens a drop-down, and choosing a book there clears
 * the rows and fetches that book's diaries. Tapping a row toggles its isSelect flag. Confirm
 * returns the selected DiaryModel rows of the book now shown in EXTRA_DIARY_LIST with RESULT_OK. A
 * serial counter drops responses from loads that a later book choice has replaced.
 */
package com.elrebex.diary.activity.print

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.elrebex.diary.R
import com.elrebex.diary.activity.BaseActivity
import com.elrebex.diary.adapter.ModelAdapter
import com.elrebex.diary.api.ApiSubscriber
import com.elrebex.diary.api.DiaryApiClient
import com.elrebex.diary.manager.DiaryBookManager
import com.elrebex.diary.ui.dialog.DiaryBookSelectPopupWindow
import com.elrebex.diary.util.RecyclerStyles
import com.elrebex.m_common.util.ScreenUtil
import com.elrebex.m_model.apiModel.BaseResponse
import com.elrebex.m_model.model.DiaryBookDiaryModel
import com.elrebex.m_model.model.DiaryModel
import com.elrebex.m_model.model.IModel
import com.elrebex.m_model.model.diarybook.DiaryBookModelV2

class AddPrintDiaryActivity : BaseActivity() {
    /**
     * The adapter is given this same list object, so every change is made in place and followed by
     * a notify call.
     */
    val diaryList = ArrayList<IModel>()

    /**
     * Read once at construction, so books added later are not offered until the activity is
     * recreated.
     */
    private val diaryBookList = DiaryBookManager.getInstance().filterBooks(false, true)

    /**
     * Id of the book whose diaries are shown; 0 means none has been requested yet.
     */
    private var diaryBookId: Long = 0

    /**
     * Raised by every real load; each response compares it with the value captured when its
     * request was made.
     */
    private var loadSerial = 0

    val adapter = ModelAdapter()

    private val rv_diary_list by lazy { findViewById<RecyclerView>(R.id.rv_diary_list) }
    private val tv_title by lazy { findViewById<TextView>(R.id.tv_title) }
    private val iv_indicator by lazy { findViewById<View>(R.id.iv_indicator) }
    private val tv_confirm by lazy { findViewById<View>(R.id.tv_confirm) }
    private val iv_back by lazy { findViewById<View>(R.id.iv_back) }
    private val mask by lazy { findViewById<View>(R.id.mask) }
    private val title_bar by lazy { findViewById<View>(R.id.title_bar) }

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_add_print_diary)
        rv_diary_list.layoutManager = LinearLayoutManager(this)
        rv_diary_list.adapter = adapter
        adapter.setItems(diaryList)

        // With no books nothing loads and the title keeps its layout text.
        if (diaryBookList.size > 0) {
            loadDiaries(diaryBookList[0].diaryBookId)
            tv_title.text = diaryBookList[0].diaryBookTitle
        }

        // 消除闪动
        RecyclerStyles.disableChangeAnimations(rv_diary_list)
        RecyclerStyles.addEdgeSpacingDecoration(rv_diary_list)

    }

    override fun initListeners() {
        super.initListeners()
        adapter.setItemListener(object:ModelAdapter.OnItemEventListener2 {
            override fun onItemEventNotify(type: String?, itemView: View?, itemData: IModel?, position: Int) {
                if (itemData is DiaryModel) {
                    itemData.isSelect = !itemData.isSelect
                    adapter.notifyItemChanged(position)
                }
            }

        })

        tv_title.setOnClickListener { showDiaryBookPopup() }
        iv_indicator.setOnClickListener { showDiaryBookPopup() }

        // Only rows of the current book can be returned, because switching books clears diaryList
        // and drops earlier selections. For example, pick two in book A, switch to B and pick one,
        // and confirm returns that one.
        tv_confirm.setOnClickListener {
            val selectedList = ArrayList<IModel>()
            // 添加选择的内容
            diaryList.forEach {
                if (it is DiaryModel && it.isSelect) {
                    selectedList.add(it)
                }
            }

            val data = Intent()
            data.putExtra("EXTRA_DIARY_LIST", selectedList)
            setResult(Activity.RESULT_OK, data)
            finish()
        }

        iv_back.setOnClickListener {
            finish()
        }
    }

    private fun loadDiaries(diaryBookId: Long) {
        // An id of 0 is ignored, so the current rows stay.
        if (diaryBookId == 0L) {
            return
        }

        // Choosing the book already shown does nothing once it has rows; a book whose list is
        // still empty is fetched again.
        if (this.diaryBookId == diaryBookId && diaryList.isNotEmpty()) {
            return
        }

        // Set before the fetch; if the request fails the list stays empty, so choosing this book
        // again loads it again.
        this.diaryBookId = diaryBookId
        // For example, choose book A (serial 1), then book B (serial 2) before A answers; A's
        // onNext then sees 1 != 2 and adds nothing, so B's rows are not mixed with A's.
        val serial = ++loadSerial

        // Clearing before the request means the old book's rows vanish at once, even if the new
        // fetch fails.
        this.diaryList.clear()
        this.adapter.notifyDataSetChanged()

        val subscription = DiaryApiClient.getInstance().fetchDiaryBookDiaries(diaryBookId).subscribe(object:ApiSubscriber<BaseResponse<List<DiaryBookDiaryModel>>>() {
            override fun onNext(baseResponse: BaseResponse<List<DiaryBookDiaryModel>>?) {
                if (serial != loadSerial) return
                // A null response or null data leaves the list empty.
                val data = baseResponse?.data ?: return
                data.forEach {
                    // Each fetched item is tagged with modelType 71 here; PrintDiaryEditActivity
                    // sets it to 70 when it takes these items in.
                    it.modelType = 71
                    diaryList.add(it)
                }
                adapter.notifyDataSetChanged()
            }
        })

        // Handing the subscription to addSubscription ties the request to this activity's tracked
        // subscriptions.
        addSubscription(subscription)
    }

    private fun showDiaryBookPopup() {
        // The mask stays visible while the popup is open and is hidden again only by the dismiss
        // listener below.
        mask.visibility = View.VISIBLE
        val diaryBookSelectPopup = DiaryBookSelectPopupWindow(this)
        diaryBookSelectPopup.setDiaryBooks(diaryBookList)
        // The x offset is (screen width − 182dp) / 2. For example, a 1080px screen at 3x density
        // gives (1080 − 546) / 2 = 267px.
        diaryBookSelectPopup.showAsDropDown(title_bar, (ScreenUtil.getScreenWidth() - ScreenUtil.dpToPx(182f)) / 2, 0)
        // Marks the book now shown; before the first load this passes 0.
        diaryBookSelectPopup.selectDiaryBook(diaryBookId)
        diaryBookSelectPopup.setOnDiaryBookClickListener(object:ModelAdapter.OnItemEventListener2 {
            override fun onItemEventNotify(type: String?, itemView: View?, model: IModel?, position: Int) {
                // The popup is dismissed before the model is checked, so the mask is cleared even
                // for a click on a row that is not a book.
                diaryBookSelectPopup.dismiss()
                if (model is DiaryBookModelV2) {
                    tv_title.text = model.diaryBookModel.diaryBookTitle
                    loadDiaries(model.diaryBookModel.diaryBookId)
                }
            }
        })

        diaryBookSelectPopup.setOnDismissListener {
            mask.visibility = View.GONE
        }
    }

}
