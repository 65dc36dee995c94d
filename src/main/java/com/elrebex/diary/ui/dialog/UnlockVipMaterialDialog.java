/*
 * Dialog with a close action and a comment action; comment dismisses the dialog, opens the market
 * page through ActivityLauncher, then notifies the listener if one is set.
 */
package com.elrebex.diary.ui.dialog;

import android.app.Dialog;

import butterknife.OnClick;

import com.elrebex.diary.util.ActivityLauncher;

public class UnlockVipMaterialDialog extends Dialog {
    private CommentListener listener;

    @OnClick
    void clickClose() {
        dismiss();
    }

    @OnClick
    void clickComment() {
        dismiss();
        ActivityLauncher.openMarketPage(getContext());
        if (listener != null) {
            listener.onComment();
        }
    }

    protected UnlockVipMaterialDialog() {
        super(null);
    }

    public interface CommentListener {
        void onComment();
    }
}
