/*
 * Shows short toasts through one shared Toast, so a new message replaces the current text instead
 * of stacking another toast. Calls made on the main thread act at once, and calls from other
 * threads are posted to the application's main handler. The shared instance is therefore only
 * created and used on the main thread. The overloads that take a resource id resolve the string
 * first and then take the same path.
 */
package com.elrebex.m_common.util;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import com.elrebex.m_common.BaseApplication;

public class ToastUtil
{
    private static boolean showEnabled = true;

    /**
     * Created on first use with that call's context and then kept. Later calls only change its
     * text, so their context argument is not used.
     */
    private static Toast toast;

    public static void showToast(final CharSequence text)
    {
        showToast(BaseApplication.getInstance(), text);
    }

    public static void showToast(final Context context, final CharSequence text)
    {
        // Compares thread ids to decide whether the toast can be touched now or must be posted to
        // the main looper.
        if (Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId())
        {
            if (showEnabled)
            {
                if (toast == null)
                {
                    toast = me.drakeet.support.toast.ToastCompat.makeText(context, text, Toast.LENGTH_SHORT);
                }
                else
                {
                    toast.setText(text);
                }

                toast.show();
            }
        }
        else
        {
            BaseApplication.getInstance().getMainHandler().post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (showEnabled)
                    {
                        if (toast == null)
                        {
                            toast = me.drakeet.support.toast.ToastCompat.makeText(context, text, Toast.LENGTH_SHORT);
                        }
                        else
                        {
                            toast.setText(text);
                        }

                        toast.show();
                    }
                }
            });
        }
    }

    public static void showToast(int textRes)
    {
        showToast(BaseApplication.getInstance(), textRes);
    }

    public static void showToast(Context context, int textRes)
    {
        showToast(context, context.getResources().getString(textRes));
    }
}
