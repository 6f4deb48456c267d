/* Small working replacement for EasyPhotos (photo picker, not served): picking goes through the system picker
   (ACTION_GET_CONTENT) and the chosen images come back as file paths under RESULT_PATHS. Written from the app's calls. */
package com.huantansheng.easyphotos;

import android.app.Activity;

import com.huantansheng.easyphotos.engine.ImageEngine;

public final class EasyPhotos {

    /** Result extra: ArrayList<String> of the selected images' file paths. */
    public static final String RESULT_PATHS = "keyOfEasyPhotosResultPaths";

    private EasyPhotos() {
    }

    /**
     * Starts building an album request from activity. isShowCamera asks for a camera entry, which
     * the system picker may or may not offer; imageEngine is the app's image loader, which the
     * system picker has no use for.
     */
    public static AlbumBuilder createAlbum(Activity activity, boolean isShowCamera, ImageEngine imageEngine) {
        return new AlbumBuilder(activity);
    }
}
