/*
 * Uses reflection to clear view fields of the system InputMethodManager that still point at views
 * of a given context, so that context's views stop being referenced by the manager. It returns
 * early when the context or the manager is null.
 */
package com.elrebex.diary.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

public class InputMethodUtil {
    /**
     * Releases views of a destroyed context still held by the InputMethodManager.
     *
     * @param destContext destroyed context;
     */
    public static void fixInputMethodLeak(Context destContext) {
        if (null == destContext) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) destContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null == imm) {
            return;
        }

        // The field names are visited in this order, and a stop in one skips the later ones.
        String[] arr = new String[]{"mCurRootView", "mServedView", "mNextServedView"};
        Field f = null;
        Object objGet = null;
        for (String param : arr) {
            try {
                f = imm.getClass().getDeclaredField(param);
                // The fields are not public, so access must be enabled before get and set.
                if (!f.isAccessible()) {
                    f.setAccessible(true);
                }

                objGet = f.get(imm);
                if (objGet != null && objGet instanceof View) {
                    View vGet = (View) objGet;
                    // Only views whose context is the same object as destContext are cleared. The
                    // first non-null view that belongs to another context ends the whole loop.
                    if (vGet.getContext() == destContext) {
                        //release
                        f.set(imm, null);
                    } else {
                        //Terminate continuation
                        break;
                    }
                }
            } catch (Throwable t) {
                // A missing field or an access failure is printed, and the loop moves on to the
                // next name.
                t.printStackTrace();
            }
        }
    }
}
