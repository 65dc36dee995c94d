package com.elrebex.diary.ui.dialog

import android.content.Context
import android.view.Gravity
import com.elrebex.diary.cache.SharedPrefs
import com.elrebex.diary.user.UserCache
import com.elrebex.m_common.util.ScreenUtil
import com.elrebex.m_model.model.DiaryModel

class CopyrightTipDialog(context: Context) : BaseTipDialog(context) {

    /**
     * The notice runs over several lines, so it is aligned to the start and gets 5dp of extra
     * spacing on top of the normal 1.0 line multiplier.
     */
    init {
        mTvContent.gravity = Gravity.START
        mTvContent.setLineSpacing(ScreenUtil.dpToPx(5f).toFloat(), 1.0f)
    }

    companion object Factory {
        fun create(context: Context, diaryModel: DiaryModel): BaseTipDialog? {
            if (!UserCache.getInstance().isCurrentUser(diaryModel.user) &&
                    SharedPrefs.getBoolean("PREF_NEED_COPYRIGHT_TIP", true)) {
                val dialog = CopyrightTipDialog(context)
                dialog.setTexts("1. 排版样式可以参考借用（无需标明作者）\n" +
                        "2. 其他涉及隐私的原创内容（文字/图片/手绘）一律不能借用放到公开手帐本（除非得到授权允许）。",
                        "了解详情",
                        "知道了")
                // The flag is cleared when the dialog is built, not when it is shown. A caller
                // that drops the returned dialog still uses up the tip.
                SharedPrefs.putBoolean("PREF_NEED_COPYRIGHT_TIP", false)
                return dialog
            }
            // Null means there is nothing to show: either the viewer owns the diary or the flag is
            // already false.
            return null
        }
    }
}
