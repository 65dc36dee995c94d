/*
 * Full-screen popup that offers two create actions: a diary, through the template screen, or a
 * note, through the edit screen. It opens and closes with a circular reveal centred just above the
 * close button, while the close icon rotates. Each action checks login, starts either its own
 * intent or the user screen, and then closes at once without animation. Callers can add extras to
 * the two intents before a tap. They can move the close button through closeMargin, which also
 * moves the reveal centre. The overridden dismiss animates first, and the real removal always goes
 * through dismissDirectly.
 */
package com.elrebex.diary.ui.dialog

import android.animation.Animator
import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.PopupWindow
import com.elrebex.diary.R
import com.elrebex.diary.activity.NoteEditActivity
import com.elrebex.diary.activity.TemplateActivity
import com.elrebex.diary.user.UserCache
import com.elrebex.diary.util.ActivityLauncher
import com.elrebex.m_common.util.ScreenUtil

class HomeCreateWindow(val context: Context) : PopupWindow(context) {
    /**
     * One duration serves both the reveal and the rotation, so they finish together.
     */
    private val animDuration = 300L
    /**
     * The target class is set in init. The private setter means callers can only add extras
     * through putTemplateExtras.
     */
    var templateIntent = Intent()
        private set
    var noteEditIntent = Intent()
        private set
    /**
     * Pixel gap between the close button and the bottom of the content. The initial value is
     * assigned straight to the field, so the setter, which needs the inflated contentView, does
     * not run before init. Later assignments update the layout at once.
     */
    var closeMargin = ScreenUtil.dpToPx(21f)
        set(value) {
            field = value
            val params = contentView.findViewById<ImageView>(R.id.iv_close).layoutParams as ConstraintLayout.LayoutParams
            params.bottomMargin = value
            contentView.findViewById<ImageView>(R.id.iv_close).layoutParams = params
        }

    init {
        templateIntent.setClass(context, TemplateActivity::class.java)
        noteEditIntent.setClass(context, NoteEditActivity::class.java)
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        // The layout is inflated with a null root, so its own root size is ignored. The
        // MATCH_PARENT width and height set above decide the popup size.
        contentView = LayoutInflater.from(context).inflate(R.layout.window_home_creat, null)
        // Together with isFocusable, a set background lets the back key and outside touches close
        // the popup.
        setBackgroundDrawable(BitmapDrawable())
        isFocusable = true
        // Turning clipping off allows the popup to extend beyond the screen bounds. This is done
        // only when there is no navigation bar.
        if (!ScreenUtil.hasNavigationBar(context)) {
            isClippingEnabled = false
        }
        // This goes through the overridden dismiss, so the closing animation plays.
        contentView.findViewById<ImageView>(R.id.iv_close).setOnClickListener { this.dismiss() }
        contentView.findViewById<ImageView>(R.id.iv_write_diary).setOnClickListener {
            if (UserCache.getInstance().isLogin) {
                context.startActivity(templateIntent)
            } else {
                ActivityLauncher.startUserActivity(context, false)
            }
            // A new screen is opening, so the popup is removed without the closing animation.
            dismissDirectly()
        }
        contentView.findViewById<ImageView>(R.id.iv_write_note).setOnClickListener {
            if (UserCache.getInstance().isLogin) {
                context.startActivity(noteEditIntent)
            } else {
                ActivityLauncher.startUserActivity(context, false)
            }
            dismissDirectly()
        }
    }

    fun showWithAnimation(parent: View) {
        showAtLocation(parent, Gravity.CENTER, 0, 0)
        // The work is posted so that it runs after layout, when the measured size is known. Any
        // exception is swallowed, which leaves the popup shown without animation.
        contentView.post {
            try {
                // 圆形展开动画
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    val width = contentView.measuredWidth
                    val height = contentView.measuredHeight
                    // Example: content of 1080x1920, closeMargin of 63px and 15dp of 45px give a
                    // centre of (540, 1812). The radius grows from 0 to 1920, which is past the
                    // farthest corner at about 1891.
                    val animator = ViewAnimationUtils.createCircularReveal(contentView, width / 2, height - closeMargin - ScreenUtil.dpToPx(15f), 0f, height.toFloat())
                    animator.duration = animDuration
                    animator.start()
                }
                // 关闭按钮旋转动画
                val anim = RotateAnimation(135f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
                anim.duration = animDuration
                anim.fillAfter = true
                contentView.findViewById<ImageView>(R.id.iv_close).startAnimation(anim)
            } catch (e: Exception) {
            }
        }

    }

    override fun dismiss() {
        // Before API 21 there is no circular reveal, so the popup closes at once and the icon does
        // not rotate.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            dismissDirectly()
        } else {
            contentView.post {
                try {
                    // 圆形收缩动画
                    val width = contentView.measuredWidth
                    val height = contentView.measuredHeight
                    // Same centre as the opening reveal, but the radius shrinks from height to 0.
                    val animator = ViewAnimationUtils.createCircularReveal(contentView, width / 2, height - closeMargin - ScreenUtil.dpToPx(15f), height.toFloat(), 0f)
                    animator.duration = animDuration
                    animator.addListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator?) {}

                        override fun onAnimationEnd(animation: Animator?) {
                            dismissDirectly()
                        }

                        // Cancelling also removes the popup, so it does not stay open after an
                        // interrupted animation.
                        override fun onAnimationCancel(animation: Animator?) {
                            dismissDirectly()
                        }

                        override fun onAnimationRepeat(animation: Animator?) {}
                    })
                    animator.start()
                    // 关闭按钮旋转动画
                    val anim = RotateAnimation(0f, 135f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
                    anim.duration = animDuration
                    anim.fillAfter = true
                    contentView.findViewById<ImageView>(R.id.iv_close).startAnimation(anim)
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * Calls the base PopupWindow dismiss and skips the animated override.
     */
    private fun dismissDirectly() {
        super.dismiss()
    }

    fun putTemplateExtras(bundle: Bundle) {
        // Extras merge into the same reused intent. Repeated calls add up, and a repeated key
        // overwrites the earlier value.
        templateIntent.putExtras(bundle)
    }

    fun putNoteEditExtras(bundle: Bundle) {
        noteEditIntent.putExtras(bundle)
    }
}
