/*
 * Edits the ordered list of diaries to print, received in EXTRA_DIARY_LIST, and returns it.
 * Without that list extra the screen closes at once. Rows can be reordered only by dragging their
 * handle, toggled by a click, removed in bulk when selected, or extended through
 * AddPrintDiaryActivity with request 1034. Added entries are deduplicated by diaryId. The activity
 * is the adapter's item listener, and diaryList, the adapter and the ItemTouchHelper all work on
 * the same list positions.
 */
package com.elrebex.diary.activity.print

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.View
import com.elrebex.diary.R
import com.elrebex.diary.activity.BaseActivity
import com.elrebex.diary.adapter.ModelAdapter
import com.elrebex.diary.util.DragSortCallback
import com.elrebex.diary.util.RecyclerStyles
import com.elrebex.m_model.model.DiaryModel
import com.elrebex.m_model.model.IModel
import java.util.Collections
import kotlin.math.max

/**
 * Implements the adapter's item listener itself, so drag-handle and click events arrive in
 * onItemEventNotify.
 */
class PrintDiaryEditActivity : BaseActivity(), ModelAdapter.OnItemEventListener2 {
    val diaryList = ArrayList<IModel>()

    /**
     * Set only when the list extra is present; while it is null, drag events are ignored.
     */
    private var itemTouchHelper: ItemTouchHelper? = null

    val adapter = ModelAdapter()

    private val rv_print_diary_list by lazy { findViewById<RecyclerView>(R.id.rv_print_diary_list) }
    private val iv_back by lazy { findViewById<View>(R.id.iv_back) }
    private val tv_remove_diary by lazy { findViewById<View>(R.id.tv_remove_diary) }
    private val tv_right by lazy { findViewById<View>(R.id.tv_right) }
    private val tv_add_diary by lazy { findViewById<View>(R.id.tv_add_diary) }

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_print_diary)
        rv_print_diary_list.layoutManager = LinearLayoutManager(this)
        rv_print_diary_list.adapter = adapter

        // getSerializableExtra gives null when the extra is absent, so that case takes the finish
        // branch below.
        val data = intent.getSerializableExtra("EXTRA_DIARY_LIST")
        if (data is java.util.ArrayList<*>) {
            data.forEach {
                if (it is DiaryModel) {
                    // Every incoming diary is retagged as type 70 and unselected, whatever state
                    // it had in the caller.
                    it.modelType = 70
                    it.isSelect = false
                    diaryList.add(it)
                }
            }
            adapter.setItems(diaryList)

            // 消除闪动
            RecyclerStyles.disableChangeAnimations(rv_print_diary_list)
            // 分割线
            RecyclerStyles.addEdgeSpacingDecoration(rv_print_diary_list)
            // 拖动
            val dragSortCallback = object:DragSortCallback() {
                // ItemTouchHelper calls this each time the dragged row passes a neighbour, so a
                // drag from 0 to 2 becomes the swaps (0,1) and then (1,2). The list and the
                // adapter stay in the same order.
                override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, targetViewHolder: RecyclerView.ViewHolder): Boolean {
                    if (diaryList.size == 0) {
                        // 不可拖动
                        return false
                    }
                    val sourcePosition = viewHolder.adapterPosition
                    val targetPosition = targetViewHolder.adapterPosition
                    // Rejects positions outside the list, such as NO_POSITION or a row already
                    // being removed.
                    if (max(sourcePosition, targetPosition) >= diaryList.size) {
                        return false
                    }
                    Collections.swap(diaryList, sourcePosition, targetPosition)
                    adapter.notifyItemMoved(sourcePosition, targetPosition)
                    return true
                }
            }
            // 只通过拖动按钮拖动
            dragSortCallback.setLongPressDragEnabled(false)
            itemTouchHelper = ItemTouchHelper(dragSortCallback)
            itemTouchHelper?.attachToRecyclerView(rv_print_diary_list)

            adapter.setItemListener(this)
        } else {
            finish()
            return
        }
    }

    override fun onItemEventNotify(type: String?, itemView: View?, itemData: IModel?, position: Int) {
        if ("drag_to_sort" == type) {
            // 拖动事件
            val itemTouchHelper = itemTouchHelper ?: return
            itemTouchHelper.startDrag(rv_print_diary_list.getChildViewHolder(itemView!!))
        } else if ("click" == type){
            // 点击事件
            if (itemData is DiaryModel) {
                // A click flips only the selection mark, and this mark is what the remove button
                // acts on.
                itemData.isSelect = !itemData.isSelect
                adapter.notifyItemChanged(position)
            }
        }
    }

    override fun initListeners() {
        super.initListeners()
        iv_back.setOnClickListener {
            finish()
        }

        tv_remove_diary.setOnClickListener {
            // Iterates over a copy, so removing from diaryList does not disturb the loop. The
            // index is looked up again for each item, because earlier removals shift later rows:
            // with rows 1 and 3 selected, row 1 goes first and the old row 3 is reported removed
            // at 2.
            val removedList = diaryList.toList()
            removedList.forEach {
                if (it is DiaryModel && it.isSelect) {
                    val index = diaryList.indexOf(it)
                    diaryList.remove(it)
                    adapter.notifyItemRemoved(index)
                }
            }
        }

        tv_right.setOnClickListener {
            val data = Intent()
            // Returns the list in its current dragged order, including any selection marks still
            // set.
            data.putExtra("EXTRA_DIARY_LIST", diaryList)
            setResult(Activity.RESULT_OK, data)
            finish()
        }

        tv_add_diary.setOnClickListener {
            val intent = Intent(this, AddPrintDiaryActivity::class.java)
            intent.putExtra("EXTRA_DIARY_LIST", diaryList)
            // The result comes back in onActivityResult under request code 1034.
            startActivityForResult(intent, 1034)
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled pick, or a result without data, leaves the list unchanged.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return
        }

        when (requestCode) {
            1034 -> {
                val selectList = data.getSerializableExtra("EXTRA_DIARY_LIST") as? ArrayList<*> ?: return
                selectList.forEach {
                    // Skips diaries whose diaryId is already listed. Each added item joins
                    // diaryList at once, so a duplicate later in the same result is skipped too.
                    if (it is DiaryModel && !diaryList.any {diary ->  diary is DiaryModel && diary.diaryId == it.diaryId}) {
                        // 取消选中
                        it.isSelect = false
                        // Items coming back from the picker are tagged 71 and are set to 70 here
                        // to match the rows already shown.
                        it.modelType = 70
                        diaryList.add(it)
                        adapter.notifyItemInserted(diaryList.size - 1)
                    }
                }
            }
            else -> {}
        }
    }

}
