/* Small working replacement for EasyPhotos (photo picker, not served): picking goes through the system picker
   (ACTION_GET_CONTENT) and the chosen images come back as file paths under RESULT_PATHS. Written from the app's calls. */
package com.huantansheng.easyphotos;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.MimeTypeMap;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A screen without a view: it opens the system picker for images and copies what comes back into
 * files under the cache folder, then answers with the earlier selection plus the new files (up to
 * the count) under EasyPhotos.RESULT_PATHS. Cancelled, or with no picker installed, it answers
 * RESULT_CANCELED. Needs a manifest entry.
 */
public class AlbumPickerActivity extends Activity {

    private static final int REQUEST_PICK = 1;

    private int count;
    private ArrayList<String> selected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        super.onCreate(savedInstanceState);
        count = getIntent().getIntExtra(AlbumBuilder.EXTRA_COUNT, 1);
        selected = getIntent().getStringArrayListExtra(AlbumBuilder.EXTRA_SELECTED);
        if (selected == null) {
            selected = new ArrayList<String>();
        }
        if (savedInstanceState != null) {
            return;
        }
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, count - selected.size() > 1);
        try {
            startActivityForResult(pick, REQUEST_PICK);
        } catch (ActivityNotFoundException e) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        if (resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        final List<Uri> uris = new ArrayList<Uri>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        // Copying may take a while for large images, so it runs off the main thread.
        new Thread() {
            @Override
            public void run() {
                final ArrayList<String> paths = new ArrayList<String>(selected);
                for (int i = 0; i < uris.size() && paths.size() < count; i++) {
                    String path = toFile(uris.get(i), i);
                    if (path != null && !paths.contains(path)) {
                        paths.add(path);
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent result = new Intent();
                        result.putStringArrayListExtra(EasyPhotos.RESULT_PATHS, paths);
                        setResult(RESULT_OK, result);
                        finish();
                    }
                });
            }
        }.start();
    }

    /** A file path for the picked image: the file itself, or a copy of the content in the cache. */
    private String toFile(Uri uri, int index) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(uri));
        File dir = new File(getCacheDir(), "easyphotos");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + "_" + index + "." + (extension == null ? "jpg" : extension));
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return file.getPath();
        } catch (Exception e) {
            file.delete();
            return null;
        } finally {
            close(in);
            close(out);
        }
    }

    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
