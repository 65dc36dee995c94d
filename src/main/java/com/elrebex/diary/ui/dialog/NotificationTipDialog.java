/*
 * Builds a dialog about notifications from a layout, sized to the screen width minus a margin on
 * each side. clickOpen dismisses it and opens the system settings page where this app's
 * notifications can be turned on. The page it opens depends on the Android version.
 */
package com.elrebex.diary.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.elrebex.diary.R;
import com.elrebex.m_common.util.ScreenUtil;

/**
 * Asks the user to turn on notifications. "Open" leads to the system's notification settings for
 * this app; close just dismisses.
 */
public class NotificationTipDialog extends Dialog
{
    public NotificationTipDialog(Context context)
    {
        super(context, R.style.dialog);

        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_notification_tip, null);
        // Binds the inflated view's annotated members to this dialog before it becomes the
        // content.
        ButterKnife.bind(this, contentView);
        setContentView(contentView);

        Window dialogWindow = getWindow();
        if (dialogWindow != null)
        {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // Takes 41 dp off each side; on a 1080 px screen where 41 dp is 123 px, the width is
            // 1080 - 246 = 834 px.
            lp.width = ScreenUtil.getScreenWidth() - 2 * ScreenUtil.dpToPx(41.0F);
            dialogWindow.setAttributes(lp);
        }
    }

    void clickClose()
    {
        dismiss();
    }

    void clickOpen()
    {
        // Dismissed first, so the dialog is gone when the user comes back from settings.
        dismiss();
        Context context = getContext();
        Intent intent;
        // Android 8.0 and later have a notification page for each app; older versions get the
        // app's details page, which is addressed by a package: URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        }
        else
        {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }
        // Starting an activity from a context that is not an Activity needs a new task, or Android
        // refuses the start.
        if (!(context instanceof android.app.Activity))
        {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
