/* Small working replacement for EasyPhotos (photo picker, not served): picking goes through the system picker
   (ACTION_GET_CONTENT) and the chosen images come back as file paths under RESULT_PATHS. Written from the app's calls. */
package com.huantansheng.easyphotos.engine;

import android.content.Context;
import android.widget.ImageView;

/**
 * The image loader handed to createAlbum (the app's utils.GlideEngine). The system picker draws its
 * own thumbnails, so this stand-in does not call it.
 */
public interface ImageEngine {

    /** Shows the image at path (a file path or URI string) in imageView. */
    void loadPhoto(Context context, String path, ImageView imageView);
}
