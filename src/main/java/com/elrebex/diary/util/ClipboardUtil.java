/*
 * Copies a string to the system clipboard as plain text, optionally confirming with a toast.
 */
package com.elrebex.diary.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.elrebex.m_common.util.ToastUtil;

public class ClipboardUtil {
    public static void copyToClipboard(Context context, String text, boolean withToast) {
        // 得到剪贴板管理器
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Without a clipboard service the copy is skipped silently and no toast appears.
        if (cmb == null) {
            return;
        }
        // The clip has an empty label and holds the text as its only item.
        cmb.setPrimaryClip(ClipData.newPlainText("", text));
        if (withToast) {
            ToastUtil.showToast("复制成功，可以粘贴发给朋友们了");
        }
    }
}
