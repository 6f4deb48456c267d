/*
 * Shows the byte arrays in Instance.bytes as a swipeable ViewPager of zoomable PhotoViews, with a
 * page counter. images refers to the same list object as Instance.bytes, so that list must be
 * filled before this screen opens. ImageAdapter decodes an entry each time its page is built, and
 * showIndex keeps the counter in step with the pager.
 */
package com.selletor.app.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selletor.app.R;
import com.selletor.app.utils.Instance;

import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Full-screen, zoomable viewer of the images in Instance.bytes (decoded file bytes), opened at the
 * "position" extra; swipe for the others, tap an image to close.
 */
public class PhotoViewActivity extends BaseActivity {

    private List<byte[]> images;
    private TextView indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);
        images = Instance.bytes;
        int position = getIntent().getIntExtra("position", 0);
        indicator = (TextView) findViewById(R.id.tip);
        ViewPager pager = (ViewPager) findViewById(R.id.viewPager);
        pager.setAdapter(new ImageAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // An out-of-range position leaves the pager on the first image.
        if (position >= 0 && position < images.size()) {
            pager.setCurrentItem(position);
        }
        // Called directly because onPageSelected only fires when the page changes, and the page
        // does not change when the pager stays at 0.
        showIndex(pager.getCurrentItem());
    }

    private void showIndex(int position) {
        // The counter is 1-based: page index 2 of 5 images shows "3/5". An empty list shows
        // nothing.
        indicator.setText(images.isEmpty() ? "" : (position + 1) + "/" + images.size());
    }

    private class ImageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            byte[] data = images.get(position);
            // Bytes that do not decode give null, and that page stays blank.
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bitmap != null) {
                photoView.setImageBitmap(bitmap);
            }
            photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    finish();
                }
            });
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The view itself is the page key, which is why isViewFromObject compares identity and
            // destroyItem removes the same object.
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
