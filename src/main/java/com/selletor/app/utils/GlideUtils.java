/*
 * Loads a drawable resource into an ImageView via Glide, doing nothing for a null context or view
 * or a destroyed activity.
 */
package com.selletor.app.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/** Glide wrapper: loads a bundled drawable into an ImageView. */
public class GlideUtils {

    public static void displayImageDrawable(Context context, int resId, ImageView imageView) {
        if (context == null || imageView == null) {
            return;
        }
        // Glide.with throws for a destroyed activity, so such calls are dropped.
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            return;
        }
        Glide.with(context).load(resId).into(imageView);
    }
}
