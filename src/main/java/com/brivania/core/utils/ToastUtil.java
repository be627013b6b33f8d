/*
 * Shows a short toast through FYAPP's Application, so CoreManager.init must have run first.
 */
package com.brivania.core.utils;

import android.widget.Toast;

import com.brivania.core.base.FYAPP;

public class ToastUtil {

    public static void show(String text) {
        Toast.makeText(FYAPP.getInstance().getApplication(), text, Toast.LENGTH_SHORT).show();
    }
}
