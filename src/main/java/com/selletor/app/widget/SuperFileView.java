/*
 * Shows PDF pages as a vertical stack of images inside a scroll view. Each page is rendered once,
 * with the platform PdfRenderer, to a bitmap as wide as the screen. The bitmaps are kept in a list
 * next to their ImageViews. onStopDisplay runs before each new file and after a failure; it
 * removes the views and recycles the bitmaps, clearing both together.
 */
package com.selletor.app.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * In-app document preview. show() asks the OnGetFilePathListener for the file, which the host
 * passes to displayFile(File): a PDF is drawn page by page into a scrolling column and true is
 * returned; any other file (or a PDF that cannot be read) gives false, so the host can hand it
 * to another app. onStopDisplay() releases the pages.
 */
public class SuperFileView extends FrameLayout {

    public interface OnGetFilePathListener {
        void onGetFilePath(SuperFileView superFileView);
    }

    private OnGetFilePathListener listener;
    private final LinearLayout pages;
    /**
     * Holds each rendered page bitmap so that onStopDisplay can recycle it.
     */
    private final List<Bitmap> bitmaps = new ArrayList<Bitmap>();

    public SuperFileView(Context context) {
        this(context, null);
    }

    public SuperFileView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuperFileView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Pages go into a vertical LinearLayout that scrolls; its width matches this view and its
        // height follows the content.
        ScrollView scroll = new ScrollView(context);
        pages = new LinearLayout(context);
        pages.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(pages, new ScrollView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(scroll, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setOnGetFilePathListener(OnGetFilePathListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (listener != null) {
            // The listener is expected to call displayFile with the file; without a listener
            // nothing happens.
            listener.onGetFilePath(this);
        }
    }

    public boolean displayFile(File file) {
        // Only existing regular files whose name ends in .pdf, in any letter case, are tried.
        if (file == null || !file.isFile() || !file.getName().toLowerCase().endsWith(".pdf")) {
            return false;
        }
        // Any previous document is cleared first.
        onStopDisplay();
        ParcelFileDescriptor fd = null;
        PdfRenderer renderer = null;
        try {
            fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(fd);
            int width = getResources().getDisplayMetrics().widthPixels;
            for (int i = 0; i < renderer.getPageCount(); i++) {
                PdfRenderer.Page page = renderer.openPage(i);
                Bitmap bitmap;
                try {
                    // The height keeps the page's aspect ratio at screen width, computed in long
                    // so the product cannot overflow. A 612 by 792 page at width 1080 gives 1080 *
                    // 792 / 612 = 1397. The max(1, ...) guards against a zero page width and a
                    // zero bitmap height, which createBitmap refuses.
                    int height = (int) ((long) width * page.getHeight() / Math.max(1, page.getWidth()));
                    bitmap = Bitmap.createBitmap(width, Math.max(1, height), Bitmap.Config.ARGB_8888);
                    // The page is rendered onto a white fill so it gets a paper background rather
                    // than transparency.
                    bitmap.eraseColor(Color.WHITE);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                } finally {
                    // Each page is closed before the next one opens, as PdfRenderer allows only
                    // one open page at a time.
                    page.close();
                }
                bitmaps.add(bitmap);
                ImageView image = new ImageView(getContext());
                image.setAdjustViewBounds(true);
                image.setImageBitmap(bitmap);
                pages.addView(image, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // A PDF with no pages counts as not shown.
            return renderer.getPageCount() > 0;
        } catch (Throwable e) {
            // Any failure, running out of memory included, also discards the pages rendered so
            // far.
            e.printStackTrace();
            onStopDisplay();
            return false;
        } finally {
            // The renderer is closed before the descriptor. Errors from either close are ignored
            // so they cannot replace the result.
            if (renderer != null) {
                try {
                    renderer.close();
                } catch (Throwable ignored) {
                }
            }
            if (fd != null) {
                try {
                    fd.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public void onStopDisplay() {
        // Views are removed before their bitmaps are recycled, so no ImageView is left drawing a
        // recycled bitmap.
        pages.removeAllViews();
        for (Bitmap b : bitmaps) {
            b.recycle();
        }
        bitmaps.clear();
    }
}
