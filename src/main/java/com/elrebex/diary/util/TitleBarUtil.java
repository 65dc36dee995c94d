/*
 * Wires common title-bar views in an Activity or Fragment layout: the close button finishes the
 * Activity, the title text is set, and a divider is shown or hidden. A missing view makes
 * findViewById return null, and the resulting NullPointerException is caught and logged, so
 * layouts without these views are tolerated.
 */
package com.elrebex.diary.util;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrebex.m_common.util.LogUtil;
import com.ysshishizhushou.cufukc.R;

public class TitleBarUtil {
    public static void setupCloseButton(final Activity activity) {
        // iv_close and tv_title resolve through the imported R class, while the divider methods
        // use com.elrebex.diary.R.
        ImageView ivClose = (ImageView) activity.findViewById(R.id.iv_close);
        try {
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.finish();
                }
            });
        } catch (NullPointerException e) {
            LogUtil.log("Can't find Imageview(R.id.iv_back) in your activity");
        }
    }

    public static void setupTitle(final Activity activity, String title) {
        // The close button is wired first, so its log line can appear even when the title is set
        // successfully.
        setupCloseButton(activity);
        try {
            TextView titleView = (TextView) activity.findViewById(R.id.tv_title);
            // A null title shows as an empty string.
            titleView.setText(title == null ? "" : title);
        } catch (NullPointerException e) {
            LogUtil.log("Can't find TextView(R.id.tv_title) in your activity");
        }
    }

    public static void setDividerVisible(Fragment fragment, boolean visible) {
        try {
            // getView() is null before the fragment's view is created or after it is destroyed;
            // that case also ends in the caught exception.
            View view = fragment.getView().findViewById(com.elrebex.diary.R.id.divider);
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public static void setDividerVisibleForActivity(Activity activity, boolean visible) {
        try {
            View view = activity.findViewById(com.elrebex.diary.R.id.divider);
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
}
