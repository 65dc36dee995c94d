/*
 * Sticker-group grid with the check option turned on, four columns wide, loaded from the remote
 * "stickyGroup" data.
 */
package com.elrebex.diary.ui.material;

import android.content.Context;

public class StickyGroupPager extends StickyGroupBasePager {

    public StickyGroupPager(Context context) {
        super(context, true);
    }

    @Override
    public void loadData() {
        dataManager.loadRemoteJson("stickyGroup");
    }

    @Override
    protected int getSpanCount2() {
        return 4;
    }

}
