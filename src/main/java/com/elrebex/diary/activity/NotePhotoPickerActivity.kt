/*
 * Adds a cap on how many photos can be picked: 30 for VIP users and 9 otherwise, minus the
 * CURRENT_PICTURE_COUNT extra already inserted. updateSelectCount reads VIP state from UserCache,
 * sets the inherited maxCount and refreshes the done label. It runs on resume, at the start of
 * each selection check in a(), and whenever the local ACTION_USER_INFO_CHANGED broadcast arrives.
 */
package com.elrebex.diary.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager
import android.text.TextUtils
import android.widget.Toast

import com.elrebex.diary.R
import com.elrebex.diary.ui.dialog.VipPrivilegeDialog
import com.elrebex.diary.user.UserCache

import me.iwf.photopicker.PhotoPickerActivity
import me.iwf.photopicker.entity.Photo

class NotePhotoPickerActivity:PhotoPickerActivity() {
    /**
     * 已插入的图片数目
     */
    private var currentPictureCount = 0
    /**
     * 当前用户是否是vip用户
     */
    private var isVipUser = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Defaults to 0 when the caller passes no count, so the full cap applies.
        currentPictureCount = intent.getIntExtra("CURRENT_PICTURE_COUNT", 0)
        // 注册本地广播
        val filter = IntentFilter()
        filter.addAction("ACTION_USER_INFO_CHANGED")
        // Registered here and removed in onDestroy, so user changes are only tracked while this
        // activity exists.
        LocalBroadcastManager.getInstance(this).registerReceiver(userInfoReceiver, filter)
    }


    /**
     * 勾选图片时检查可选数量，返回是否允许选中
     */
    override fun a(position: Int, photo: Photo, selectedCount: Int):Boolean {
        // Recomputes the limit before checking, so a VIP change takes effect on the next tap.
        updateSelectCount()
        mTvSelectCount.setEnabled(selectedCount > 0)
        // VIP用户剩余可选数量不超过一张时，只保留当前选中的图片
        if (isVipUser && maxCount <= 1) {
            // Single-slot case, e.g. a VIP with 29 inserted gets 30 - 29 = 1: tapping a new photo
            // clears the earlier selection and accepts it, while tapping an already selected path
            // leaves the list alone.
            val adapter = pickerFragment.photoGridAdapter
            val paths = adapter.selectedPhotos
            if (!paths.contains(photo.path)) {
                paths.clear()
                pickerFragment.photoGridAdapter.notifyDataSetChanged()
            }
            return true
        } else {
            // E.g. non-VIP with 4 inserted gives maxCount 5; a sixth pick gives 6 > 5 and is
            // refused, with a toast for VIP users and the VIP dialog for others.
            if (selectedCount > maxCount) {
                if (isVipUser) {
                    Toast.makeText(activity, getString(R.string.__picker_over_max_count_tips, maxCount), Toast.LENGTH_LONG).show()
                } else {
                    VipPrivilegeDialog.showPhotoLimitDialog(this)
                }

                return false
            }
            mTvSelectCount.setText(getString(R.string.__picker_done_with_count, selectedCount, maxCount))
            return true
        }
    }

    private fun updateSelectCount() {
        val userCache = UserCache.getInstance()
        isVipUser = userCache.isVip()
        // 根据VIP信息确定最大可以选择的图片数
        maxCount = if (isVipUser) 30 else 9
        // E.g. VIP with 3 already inserted gives 30 - 3 = 27.
        maxCount = maxCount - currentPictureCount
        val adapter = pickerFragment.photoGridAdapter
        val paths = adapter.selectedPhotos
        // The label is only updated when the adapter has a selection list.
        paths?.let {
            mTvSelectCount.text = getString(R.string.__picker_done_with_count, it.size, maxCount)
        }
    }

    override fun onResume() {
        super.onResume()
        updateSelectCount()
    }

    private val userInfoReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (TextUtils.equals(intent?.action, "ACTION_USER_INFO_CHANGED")) {
                updateSelectCount()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(userInfoReceiver)
    }
}
