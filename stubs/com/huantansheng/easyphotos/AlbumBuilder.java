/* Small working replacement for EasyPhotos (photo picker, not served): picking goes through the system picker
   (ACTION_GET_CONTENT) and the chosen images come back as file paths under RESULT_PATHS. Written from the app's calls. */
package com.huantansheng.easyphotos;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

/**
 * An album request. start opens AlbumPickerActivity, which answers the caller's
 * onActivityResult with RESULT_OK and EasyPhotos.RESULT_PATHS, or RESULT_CANCELED.
 */
public class AlbumBuilder {

    static final String EXTRA_COUNT = "com.huantansheng.easyphotos.COUNT";
    static final String EXTRA_SELECTED = "com.huantansheng.easyphotos.SELECTED";

    private final Activity activity;
    private int count = 1;
    private ArrayList<String> selectedPhotoPaths = new ArrayList<String>();

    AlbumBuilder(Activity activity) {
        this.activity = activity;
    }

    /** The most images the result may hold. */
    public AlbumBuilder setCount(int selectorMaxCount) {
        this.count = Math.max(1, selectorMaxCount);
        return this;
    }

    /** The puzzle (collage) entry; the system picker has none, so this changes nothing. */
    public AlbumBuilder setPuzzleMenu(boolean shouldShow) {
        return this;
    }

    /**
     * Images already chosen. They stay in the result, and the newly picked ones are added after
     * them up to the count.
     */
    public AlbumBuilder setSelectedPhotoPaths(ArrayList<String> selectedPhotoPaths) {
        this.selectedPhotoPaths = selectedPhotoPaths == null
                ? new ArrayList<String>() : new ArrayList<String>(selectedPhotoPaths);
        return this;
    }

    public void start(int requestCode) {
        Intent intent = new Intent(activity, AlbumPickerActivity.class);
        intent.putExtra(EXTRA_COUNT, count);
        intent.putStringArrayListExtra(EXTRA_SELECTED, selectedPhotoPaths);
        activity.startActivityForResult(intent, requestCode);
    }
}
