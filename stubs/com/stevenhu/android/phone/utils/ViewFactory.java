/* Small working replacement for the banner helpers ADInfo/ViewFactory (blog demo code, not served) that go with
   the CycleViewPager banner. Written from the app's calls. */
package com.stevenhu.android.phone.utils;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public final class ViewFactory {

    private ViewFactory() {
    }

    /** A page-filling ImageView that loads the image at url. */
    public static ImageView getImageView(Context context, String url) {
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (url != null && url.length() > 0) {
            Glide.with(context).load(url).into(imageView);
        }
        return imageView;
    }
}
