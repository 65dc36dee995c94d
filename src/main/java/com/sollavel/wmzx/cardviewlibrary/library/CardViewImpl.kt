/*
 * Implements CardViewApi by pairing a RoundRectDrawable background with the platform view's own
 * elevation shadow and outline clipping. initialize installs the drawable, and every other method
 * reaches it through getCardBackground, so initialize must run first. Radius, colour and max
 * elevation are kept in that drawable, while the current elevation is kept on the view. Changing
 * the max elevation re-runs updatePadding, which works out the shadow padding from the stored max
 * elevation and radius.
 */
package com.sollavel.wmzx.cardviewlibrary.library

import android.content.Context
import android.content.res.ColorStateList
import com.sollavel.wmzx.customcardview.library.CardViewApi
import com.sollavel.wmzx.customcardview.library.ShadowHelper

/**
 * 使用系统elevation绘制阴影的CardView实现
 */
class CardViewImpl : CardViewApi {

    override fun initialize(
        cardViewDelegate: CardViewDelegate,
        context: Context,
        backgroundColor: ColorStateList,
        radius: Float,
        elevation: Float,
        maxElevation: Float,
        startShadowColor: Int,
        endShadowColor: Int,
        inset: Float
    ) {
        TODO("not implemented")
    }

    /**
     * 初始化，绑定圆角背景，设置阴影强度与阴影最大值
     *
     * @param
     * cardView           CardViewDelegate
     * @param
     * context            Context
     * @param
     * backgroundColor    CardView的背景色
     * @param
     * radius             CardView的圆角
     * @param
     * elevation          CardView的阴影强度
     * @param
     * maxElevation       CardView的最大阴影强度
     * @param
     * inset              本实现中未使用
     */
    override fun initialize(
        cardView: CardViewDelegate,
        context: Context,
        backgroundColor: ColorStateList,
        radius: Float,
        elevation: Float,
        maxElevation: Float,
        inset: Float
    ) {
        // The background is set before setMaxElevation runs because that method reads it back
        // through getCardBackground.
        cardView.setCardBackground(RoundRectDrawable(backgroundColor, radius))
        val view = cardView.getCardView()
        // Clipping to the outline keeps the content inside the drawable's rounded corners.
        view.clipToOutline = true
        view.elevation = elevation
        setMaxElevation(cardView, maxElevation)
    }

    /**
     * 设置圆角半径
     *
     * @param
     * cardView    CardView
     * @param
     * radius      新的圆角半径大小
     */
    override fun setRadius(cardView: CardViewDelegate, radius: Float) {
        getCardBackground(cardView).setRadius(radius)
    }

    /**
     * 设置阴影最大值，并更新内边距
     *
     * @param
     * cardView     CardView
     * @param
     * maxElevation 新的阴影最大值
     */
    override fun setMaxElevation(cardView: CardViewDelegate, maxElevation: Float) {
        // Max elevation has no field of its own: it is written into the drawable here, and
        // getMaxElevation reads it back through getPadding.
        getCardBackground(cardView).setPadding(maxElevation, cardView.getUseCompatPadding(), cardView.getPreventCornerOverlap())
        // Padding is recalculated at once so that the view's shadow padding matches the new max
        // elevation.
        updatePadding(cardView)
    }

    /**
     * 获取阴影的最大值
     *
     * @param
     * cardView CardView
     * @return 阴影的最大值
     */
    override fun getMaxElevation(cardView: CardViewDelegate): Float {
        return getCardBackground(cardView).getPadding()
    }

    /**
     * 最小宽度为圆角半径的两倍
     *
     * @param
     * cardView  CardView
     * @return 最小宽度
     */
    override fun getMinWidth(cardView: CardViewDelegate): Float {
        // Twice the radius, for example 16 for a radius of 8, so the two corners fit side by side.
        return getRadius(cardView) * 2
    }

    /**
     * 最小高度为圆角半径的两倍
     *
     * @param
     * cardView CardView
     * @return 最小高度
     */
    override fun getMinHeight(cardView: CardViewDelegate): Float {
        return getRadius(cardView) * 2
    }

    /**
     * 获取CardView的圆角半径
     *
     * @param
     * cardView CardView
     * @return CardView的圆角半径
     */
    override fun getRadius(cardView: CardViewDelegate): Float {
        return getCardBackground(cardView).getRadius()
    }

    /**
     * 设置CardView的阴影大小
     *
     * @param
     * cardView  CardView
     * @param
     * elevation 阴影大小
     */
    override fun setElevation(cardView: CardViewDelegate, elevation: Float) {
        // Only the view's elevation changes; max elevation and padding stay as they were.
        cardView.getCardView().elevation = elevation
    }

    /**
     * 获取CardView的阴影大小
     *
     * @param
     * cardView CardView
     * @return 阴影大小
     */
    override fun getElevation(cardView: CardViewDelegate): Float {
        return cardView.getCardView().elevation
    }

    /**
     * 未启用额外内边距时清空阴影内边距，否则按阴影最大值和圆角半径计算内边距
     *
     * @param
     * cardView CardView
     */
    override fun updatePadding(cardView: CardViewDelegate) {
        // Without compat padding, any padding from earlier calls is cleared to zero on all four
        // sides.
        if (!cardView.getUseCompatPadding()) {
            cardView.setShadowPadding(0, 0, 0, 0)
            return
        }
        val elevation = getMaxElevation(cardView)
        val radius = getRadius(cardView)
        // Rounded up to whole pixels, so a computed 3.2 becomes 4 and the shadow is never cut
        // short.
        val hPadding = Math.ceil(ShadowHelper.calculateHorizontalPadding(elevation, radius, cardView.getPreventCornerOverlap()).toDouble()).toInt()
        val vPadding = Math.ceil(ShadowHelper.calculateVerticalPadding(elevation, radius, cardView.getPreventCornerOverlap()).toDouble()).toInt()
        // Left and right get the same horizontal value, and top and bottom get the same vertical
        // value.
        cardView.setShadowPadding(hPadding, vPadding, hPadding, vPadding)
    }

    /**
     * 重新设置阴影最大值。
     *
     * @param
     * cardView CardView
     */
    override fun resetMaxElevation(cardView: CardViewDelegate) {
        // Stores the same value again, which re-runs updatePadding with the current compat-padding
        // and corner-overlap flags.
        setMaxElevation(cardView, getMaxElevation(cardView))
    }

    /**
     * 重新设置阴影最大值。
     *
     * @param
     * cardView CardView
     */
    override fun resetMaxElevationCompat(cardView: CardViewDelegate) {
        // Works exactly like resetMaxElevation.
        setMaxElevation(cardView, getMaxElevation(cardView))
    }

    /**
     * 设置CardView的背景色
     *
     * @param
     * cardView    CardView
     * @param
     * backgroundColor 背景色对象
     */
    override fun setCardBackground(cardView: CardViewDelegate, backgroundColor: ColorStateList?) {
        getCardBackground(cardView).setColor(backgroundColor)
    }

    /**
     * 获取CardView的背景色
     *
     * @param
     * cardView CardView
     * @return CardView的背景色
     */
    override fun getCardBackgroundColor(cardView: CardViewDelegate): ColorStateList {
        return getCardBackground(cardView).color
    }

    private fun getCardBackground(cardView: CardViewDelegate): RoundRectDrawable {
        // The cast throws if the delegate's background is anything other than the
        // RoundRectDrawable installed by initialize.
        return cardView.getCardBackground() as RoundRectDrawable
    }

    override fun init() {
    }
}
