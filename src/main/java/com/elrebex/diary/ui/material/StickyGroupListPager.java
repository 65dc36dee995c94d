/*
 * Sticker-group list without the check option, loaded from the remote "stickyGroup" data. It
 * refreshes itself when a "stickyGroup" event arrives with any result other than -1.
 */
package com.elrebex.diary.ui.material;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

public class StickyGroupListPager extends StickyGroupBasePager {

    public StickyGroupListPager(Context context) {
        super(context, false);
    }

    @Override
    public void loadData() {
        dataManager.loadRemoteJson("stickyGroup");
    }

    @Override
    public void onEventNotify(String type, List<Long> ids, int result) {
        super.onEventNotify(type, ids, result);

        if (result == -1) {
            return;
        }

        if (TextUtils.equals(type, "stickyGroup")) {
            refresh();
        }
    }
}
