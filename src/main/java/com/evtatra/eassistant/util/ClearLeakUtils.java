/*
 * Cuts the references that InputMethodManager keeps to views of a given context by setting its
 * private fields to null through reflection. The three field names are tried in order. A null or
 * non-View value is skipped, and a view whose context is this context is nulled. A view from
 * another context ends the loop. Any reflection failure, such as a field that does not exist on
 * the running platform, is printed, and the next name is tried.
 */
package com.evtatra.eassistant.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

/**
 *@description：内存泄漏优化
 */

public class ClearLeakUtils {
    /**
     * 清除InputMethodManager的词条
     *
     * @param context
     */
    public static void clearInputMethodLeak(Context context) {
        if (context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        String [] fieldNames = {"mCurRootView", "mServedView", "mNextServedView"};
        for (int i = 0; i < fieldNames.length; i++) {
            String fieldName = fieldNames[i];
            try {
                //强制清除mCurRootView,mServedView,mNextServedView
                Field field = imm.getClass().getDeclaredField(fieldName);
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                Object obj = field.get(imm);
                if (obj != null&&obj instanceof View){
                    View v = (View) obj;
                    //目的就是为这些属性赋空值
                    if (v.getContext() == context){
                        field.set(imm,null);
                    }else {
                        // A view that belongs to a different context stops the scan, so later
                        // field names are not checked.
                        break;
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
