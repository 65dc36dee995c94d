/*
 * Shows a pull-to-refresh list of diary models and handles the like, collect and comment taps on
 * its rows. Item events reach onItemEvent from the base pager. Like and collect taps go to a
 * DiaryActionPresenter that was given this pager as its AttrListener. The AttrListener callbacks
 * onLikeChanged and onCollectChanged change the model's flag and count in place and redraw only
 * that model's row. Comment taps open the diary detail screen instead.
 */
package com.elrebex.diary.ui.base

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.elrebex.diary.R
import com.elrebex.diary.activity.NewDiaryDetailActivity
import com.elrebex.diary.listener.AttrListener
import com.elrebex.diary.presenter.DiaryActionPresenter
import com.elrebex.m_model.model.DiaryModel
import com.elrebex.m_model.model.IModel

abstract class DiaryListPager(context: Context) : RefreshMaterialPager(context), AttrListener {

    /**
     * Runs the like and collect actions for item events; it receives this pager as the
     * AttrListener it reports back to.
     */
    private val helper = DiaryActionPresenter(context, this as AttrListener)

    override fun onCollectChanged(diaryModel: DiaryModel?, isCollect: Boolean) {
        // A null model is ignored, so neither a count nor a row changes.
        diaryModel ?: return
        if (isCollect) {
            diaryModel.isCollection = 1
            // The count moves by exactly one with each flag change; the count itself is never
            // checked.
            diaryModel.collectionNum = diaryModel.collectionNum + 1
        } else {
            diaryModel.isCollection = 0
            diaryModel.collectionNum = diaryModel.collectionNum - 1
        }

        // The adapter position is the index in items, plus one when a header occupies row 0; for
        // example, item 2 becomes adapter row 3. A model not found in items causes no redraw.
        val index = items.indexOf(diaryModel)
        if (index >= 0) {
            // notify changed
            adapter.notifyItemChanged(index + if(adapter.hasHeader()) 1 else 0)
        }
    }

    /**
     * Same rules as onCollectChanged, applied to likes.
     */
    override fun onLikeChanged(diaryModel: DiaryModel?, isLike: Boolean) {
        diaryModel ?: return
        if (isLike) {
            diaryModel.isLike = 1
            diaryModel.likeNum = diaryModel.likeNum + 1
        } else {
            diaryModel.isLike = 0
            diaryModel.likeNum = diaryModel.likeNum - 1
        }

        // Uses the same index and header offset as the collect path.
        val index = items.indexOf(diaryModel)
        if (index >= 0) {
            // notify changed
            adapter.notifyItemChanged(index + if(adapter.hasHeader()) 1 else 0)
        }
    }

    /**
     * This pager shows no loading indicator of its own, so both loading hooks do nothing.
     */
    override fun dismissLoading() {
    }

    override fun onItemEvent(eventName: String, view: View, model: IModel, position: Int) {
        super.onItemEvent(eventName, view, model, position)
        // Events for rows that are not diary models stop here; unmatched event names in the when
        // below also do nothing.
        if (model !is DiaryModel) {
            return
        }

        when (eventName) {
            "diary_like" -> {
                // The tapped view is pulsed before the action starts, so the feedback does not
                // wait for a result.
                helper.pulse(view)
                helper.likeDiary(model)
            }
            "diary_collect" -> {
                helper.pulse(view)
                helper.collectDiary(model)
            }
            "diary_comment" -> {
                // Opens the detail screen for this diary id with a flag asking it to scroll to the
                // comments.
                val intent = Intent(context, NewDiaryDetailActivity::class.java)
                intent.putExtra("EXTRA_DIARY_ID", model.diaryId)
                intent.putExtra("EXTRA_SCROLL_TO_COMMENT", true)
                context.startActivity(intent)
            }

        }


    }

    override fun showLoading(msg: String?) {

    }

    override fun getEmptyView(): View? {
        // A new view is inflated with no parent on every call, because the base pager calls this
        // after each load and adds the result to its container when the list is empty.
        return LayoutInflater.from(context).inflate(R.layout.layout_empty_tip_common, null).also {
            it.findViewById<TextView>(R.id.tv_empty_tip).setText(R.string.empty_diary_tip)
        }
    }
}
