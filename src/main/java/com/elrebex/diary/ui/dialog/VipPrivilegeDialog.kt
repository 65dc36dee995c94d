/*
 * Shows a fixed-width tip dialog that advertises VIP privileges, with a rounded top image, an HTML
 * tip line and buttons that either open the VIP detail screen or cancel. The constructor inflates
 * the layout and wires every button, so callers can reach its views right after construction. The
 * companion's show helpers build the tip from coloured fragments (grey #333333 text, green #3fb59d
 * numbers), pass it through setTipHtml and show the dialog. Only showPrivilegeRemaining returns
 * its dialog; the other helpers create a new dialog on each call and keep no reference to it.
 */
package com.elrebex.diary.ui.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.support.constraint.ConstraintLayout
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.elrebex.diary.R
import com.elrebex.diary.activity.VipPrivilegeDetailActivity
import com.elrebex.diary.util.HtmlColorUtil
import com.elrebex.m_common.GlideHelper
import com.elrebex.m_common.transform.RoundedCornersTransformation
import com.elrebex.m_common.util.ScreenUtil

class VipPrivilegeDialog : Dialog {
    constructor(context: Context) : super(context, R.style.dialog) {
        setContentView(R.layout.dialog_vip_privilege_tip)

        // The window can be null, so the width change is applied only when attributes exist;
        // writing them back is what makes the window apply the 240dp width.
        var params = window?.attributes
        params?.let {
            it.width = ScreenUtil.dpToPx(240f)
        }
        window?.attributes = params

        // A single dp radius is converted to pixels once and passed to the corner transformation
        // for the top image.
        val radius = ScreenUtil.dpToPx(9.6f)
        // Int.MIN_VALUE：按图片原始尺寸加载
        GlideHelper.with(findViewById<ImageView>(R.id.iv_top))
            .load(R.drawable.ic_vip_dialog_top)
            .override(Int.MIN_VALUE)
            .transform(RoundedCornersTransformation(radius, radius, 0, 0))
            .into(findViewById<ImageView>(R.id.iv_top))

        // Opens the detail screen first and then cancels, so the dialog goes away behind the new
        // activity.
        findViewById<TextView>(R.id.tv_more_vip_privilege).setOnClickListener {
            context.startActivity(Intent(context, VipPrivilegeDetailActivity::class.java))
            cancel()
        }

        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            cancel()
        }

        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            cancel()
        }
    }

    /**
     * Parses the markup into styled text; the companion helpers pass it strings built from
     * HtmlColorUtil fragments.
     */
    fun setTipHtml(html: String) {
        findViewById<TextView>(R.id.tv_tip).text = Html.fromHtml(html)
    }

    /**
     * Replaces the label of the button that opens the detail screen; its click behaviour is
     * unchanged.
     */
    fun setMoreButtonText(text: String) {
        findViewById<TextView>(R.id.tv_more_vip_privilege).text = text
    }

    companion object VipDialogLauncher {
        /**
         * Starts the detail activity without creating a dialog.
         */
        fun openVipDetail(context: Context) {
            context.startActivity(Intent(context, VipPrivilegeDetailActivity::class.java))
        }

        /**
         * Starts the same activity with the same intent as openVipDetail.
         */
        fun startVipPrivilegeDetail(context: Context) {
            context.startActivity(Intent(context, VipPrivilegeDetailActivity::class.java))
        }

        /**
         * The tip alternates grey text and green numbers: 8 saves per day for regular users
         * against unlimited for VIP.
         */
        fun showCloudSaveDialog(context: Context) {
            val dialog = VipPrivilegeDialog(context)
            var tipText = HtmlColorUtil.toColoredHtml("#333333", "普通用户每天可保存")
            tipText += HtmlColorUtil.toColoredHtml("#3fb59d", "8")
            tipText += HtmlColorUtil.toColoredHtml("#333333", "篇手帐到云端，VIP用户")
            tipText += HtmlColorUtil.toColoredHtml("#3fb59d", "无限")
            tipText += HtmlColorUtil.toColoredHtml("#333333", "保存")
            dialog.setTipHtml(tipText)
            dialog.show()
        }

        /**
         * Same pattern as the cloud save tip, with 5 and 10 as the highlighted page counts.
         */
        fun showPageLimitDialog(context: Context) {
            val dialog = VipPrivilegeDialog(context)
            var tipText = HtmlColorUtil.toColoredHtml("#333333", "普通用户单篇手帐最多")
            tipText += HtmlColorUtil.toColoredHtml("#3fb59d", "5")
            tipText += HtmlColorUtil.toColoredHtml("#333333", "页，VIP用户可提升到")
            tipText += HtmlColorUtil.toColoredHtml("#3fb59d", "10")
            tipText += HtmlColorUtil.toColoredHtml("#333333", "页")
            dialog.setTipHtml(tipText)
            dialog.show()
        }

        /**
         * The limits 9 and 30 are converted to strings before colouring, so they end up in the
         * same markup as the literal numbers above.
         */
        fun showPhotoLimitDialog(context: Context) {
            val dialog = VipPrivilegeDialog(context)
            var tipText = HtmlColorUtil.toColoredHtml("#333333", "普通用户单篇便签最多")
            tipText += HtmlColorUtil.toColoredHtml("#3fb59d", 9.toString())
            tipText += HtmlColorUtil.toColoredHtml("#333333", "张图，VIP用户可提升到")
            tipText += HtmlColorUtil.toColoredHtml("#3fb59d", 30.toString())
            tipText += HtmlColorUtil.toColoredHtml("#333333", "张")
            dialog.setTipHtml(tipText)
            dialog.show()
        }

        /**
         * For protectedDays 30 and remainingDays 335 the tip reads as already protected for 30
         * days with 335 days left, both numbers in green. The layout is then reshaped: renew
         * label, no cancel button, close icon shown, 38dp bottom padding. The dialog is returned
         * so the caller can dismiss it.
         */
        fun showPrivilegeRemaining(context: Context, protectedDays: Int, remainingDays: Int): VipPrivilegeDialog {
            val dialog = VipPrivilegeDialog(context)
            var tipText = HtmlColorUtil.toColoredHtml("#333333", "VIP特权已守护")
            tipText += HtmlColorUtil.toColoredHtml("#3fb59d", protectedDays.toString())
            tipText += HtmlColorUtil.toColoredHtml("#333333", "天，特权剩余")
            tipText += HtmlColorUtil.toColoredHtml("#3fb59d", remainingDays.toString())
            tipText += HtmlColorUtil.toColoredHtml("#333333", "天")
            dialog.setTipHtml(tipText)
            dialog.findViewById<TextView>(R.id.tv_more_vip_privilege).text = "续费"
            dialog.findViewById<TextView>(R.id.tv_cancel).visibility = View.GONE
            dialog.findViewById<ImageView>(R.id.iv_close).visibility = View.VISIBLE
            dialog.findViewById<ConstraintLayout>(R.id.container).setPadding(0, 0, 0, ScreenUtil.dpToPx(38f))
            dialog.show()
            return dialog
        }
    }
}
