package com.valdador.liedetector.utils;

import android.view.View;
import android.view.ViewGroup;

public class AppUtils {

    /**
     * Sets the margins of a view whose parent gives it margin layout params. Other views are left
     * as they are.
     */
    public static void setViewGroupMargins(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }
}
