/*
 * An AppAdapter from MainActivity that is built from a Context and adds no behaviour of its own.
 */
package com.midevex.mirrorblur;

import android.content.Context;

import com.midevex.mirrorblur.newapi.MainActivity;

public class AppGridAdapter extends MainActivity.AppAdapter {
    public AppGridAdapter(Context context) {
    }
}
