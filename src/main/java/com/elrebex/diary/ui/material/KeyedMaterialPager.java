/*
 * Loads a material page from remote JSON located by the pager's key, and refreshes when an event
 * names that key. loadData only asks the recycler view to refresh; onResult then fetches, and does
 * nothing while getKey is empty.
 */
package com.elrebex.diary.ui.material;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

public abstract class KeyedMaterialPager extends MaterialGuidePager {

    public KeyedMaterialPager(Context context, boolean dragEnabled) {
        super(context, dragEnabled);
    }

    @Override
    public void loadData() {
        recyclerView.refresh();
    }

    @Override
    public void onResult(int eventCode, int resultCode) {
        String configUrl = getKey();
        if (TextUtils.isEmpty(configUrl)) {
            return;
        }

        dataManager.loadRemoteJson(configUrl);
    }

    @Override
    public void onEventNotify(String event, List<Long> ids, int key) {
        super.onEventNotify(event, ids, key);
        if (key == -1) {
            return;
        }
        if (TextUtils.equals(event, getKey())) {
            refresh();
        }
    }
}
