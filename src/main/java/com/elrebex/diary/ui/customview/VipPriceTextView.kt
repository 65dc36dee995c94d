/*
 * Shows one VIP price option. Every constructor inflates the same layout into this
 * ConstraintLayout. setPriceModel then fills in the duration and the final price, and for
 * discounted offers it also shows the original price and a discount badge. setIsLastItem and
 * setNeedEndMargin only restyle the badge, so they do not depend on the order in which
 * setPriceModel is called.
 */
package com.elrebex.diary.ui.customview

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elrebex.diary.R
import com.elrebex.diary.model.VipPriceModel
import com.elrebex.diary.util.GeometryUtils
import com.elrebex.m_common.util.ScreenUtil

class VipPriceTextView : ConstraintLayout {
    constructor(context: Context?) : super(context) {
        View.inflate(getContext(), R.layout.layout_vip_price_text, this)
    }

    constructor(context: Context?, attr: AttributeSet?) : super(context, attr) {
        View.inflate(getContext(), R.layout.layout_vip_price_text, this)
    }

    constructor(context: Context?, attr: AttributeSet?, defStyleAttr: Int) : super(context, attr, defStyleAttr) {
        View.inflate(getContext(), R.layout.layout_vip_price_text, this)
    }

    /**
     * Android calls this only when the view itself is inflated from XML, so a view built in code
     * gets no strike-through on the original price.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        findViewById<TextView>(R.id.tv_origin_price).paintFlags = findViewById<TextView>(R.id.tv_origin_price).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
    }

    fun setPriceModel(model: VipPriceModel) {
        val duration = model.quantity
        val originPrice = model.price

        // The discount is a multiplier on the price. With price 30 and discount 0.8, the badge is
        // built from 8.0, the final price from 24.0, and the original price 30 is shown struck
        // through.
        if(model.discount < 1) {
            findViewById<TextView>(R.id.tv_origin_price).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_origin_price).text = String.format("原价：¥%s", GeometryUtils.trimTrailingZeros(originPrice))
            findViewById<TextView>(R.id.tv_discount).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_discount).text = String.format("%s折", GeometryUtils.trimTrailingZeros(model.discount * 10))
        }else {
            findViewById<TextView>(R.id.tv_origin_price).visibility = View.GONE
            findViewById<TextView>(R.id.tv_discount).visibility = View.GONE
        }

        // The duration is the model's quantity, shown as a number of months.
        findViewById<TextView>(R.id.tv_duration).text =  String.format("%d个月", duration)
        findViewById<TextView>(R.id.tv_price).text = String.format("%s", GeometryUtils.trimTrailingZeros(model.price * model.discount))
    }

    fun setIsLastItem(isLastItem: Boolean) {
        if(isLastItem) {
            // The last item gets a drawable background for its badge, while every other item gets
            // a flat colour.
            findViewById<TextView>(R.id.tv_discount).setBackgroundResource(R.drawable.bg_vip_discount_text)
        } else {
            findViewById<TextView>(R.id.tv_discount).setBackgroundColor(Color.parseColor("#ff8088"))
        }
    }

    fun setNeedEndMargin(needEndMargin: Boolean) {
        val layoutParams = findViewById<TextView>(R.id.tv_discount).layoutParams
        // Only MarginLayoutParams carry margins; with any other type the call does nothing.
        if (layoutParams is ViewGroup.MarginLayoutParams) {
            if (needEndMargin) {
                layoutParams.rightMargin = ScreenUtil.dpToPx(1f)
            } else {
                layoutParams.rightMargin = 0
            }
            // Reassigning layoutParams requests a new layout, so the changed margin takes effect.
            findViewById<TextView>(R.id.tv_discount).layoutParams = layoutParams
        }
    }
}
