/*
 * Shows a fixed-width dialog that explains the credit thresholds for the talent levels and shows
 * the current user's credit and a level marker. The top image gets rounded corners through Glide,
 * and the description is built from coloured HTML segments. The close icon cancels the dialog.
 * With no cached user info, the credit text and the marker are left as the layout defines them.
 */
package com.elrebex.diary.ui.dialog

import android.app.Dialog
import android.content.Context
import android.support.constraint.ConstraintLayout
import android.text.Html
import android.widget.ImageView
import android.widget.TextView
import com.elrebex.diary.R
import com.elrebex.diary.user.UserCache
import com.elrebex.diary.util.HtmlColorUtil
import com.elrebex.diary.util.ModelHelper
import com.elrebex.m_common.GlideApp
import com.elrebex.m_common.transform.RoundedCornersTransformation
import com.elrebex.m_common.util.ScreenUtil
import com.bumptech.glide.request.target.Target

class TalentInfoDialog : Dialog {
    constructor(context: Context) : super(context, R.style.dialog) {
        setContentView(R.layout.dialog_talent_info)

        // Only the width is set, to 240 dp, and it is assigned back so the window applies it.
        val lp = window?.attributes
        lp?.width = ScreenUtil.dpToPx(240f)
        window?.attributes = lp

        // 9.6 dp in pixels is passed as the first two corner values of the transformation.
        val cornerSize = ScreenUtil.dpToPx(9.6f)
        GlideApp.with(findViewById<ImageView>(R.id.iv_top))
                .load(R.drawable.ic_talent_top)
                .override(Target.SIZE_ORIGINAL)
                .transform(
                        RoundedCornersTransformation(cornerSize, cornerSize, 0, 0)
                )
                .into(findViewById<ImageView>(R.id.iv_top))

        // The threshold numbers 300, 1000 and 2000 are coloured #ff872c; the text around them is
        // #333333.
        val describeText = HtmlColorUtil.toColoredHtml("#333333", "蓝色达人:获取到") +
            HtmlColorUtil.toColoredHtml("#ff872c","300") +
            HtmlColorUtil.toColoredHtml("#333333","积分\n黄色达人:获取到") +
            HtmlColorUtil.toColoredHtml("#ff872c","1000") +
            HtmlColorUtil.toColoredHtml("#333333","积分\n红色达人:获取到") +
            HtmlColorUtil.toColoredHtml("#ff872c","2000") +
            HtmlColorUtil.toColoredHtml("#333333", "积分")
        findViewById<TextView>(R.id.tv_talent_info).text = Html.fromHtml(describeText)

        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            this.cancel()
        }

        // 更新用户积分和达人等级
        val userInfo = UserCache.getInstance().userInfo ?: return
        // %d needs an integer credit value.
        findViewById<TextView>(R.id.tv_coin_count).text = String.format("手帐达人积分：%d", userInfo.credit)

        findViewById<ImageView>(R.id.iv_talent_level).apply {
            val layoutParams = layoutParams as ConstraintLayout.LayoutParams
            // The level image's horizontal bias comes from the user's credit through
            // ModelHelper.getScaleRatio. Assigning the params back applies the change.
            layoutParams.horizontalBias = ModelHelper.getScaleRatio(userInfo.credit)
            this.layoutParams = layoutParams
        }
    }
}
