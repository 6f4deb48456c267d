/* Stand-in for the phone's camera (a device): "taking a picture" reads the image file that the Java
   system property selletor.camera.picture names; unset or unreadable, the camera gives no picture. */
package device;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class Camera {

    public static final String PICTURE = "selletor.camera.picture";

    private Camera() {
    }

    /** The picture the camera sees, or null when there is none. */
    public static Bitmap takePicture() {
        String path = System.getProperty(PICTURE);
        if (path == null || path.isEmpty() || !new File(path).isFile()) {
            return null;
        }
        try {
            byte[] picture = Files.readAllBytes(Paths.get(path));
            return BitmapFactory.decodeByteArray(picture, 0, picture.length);
        } catch (IOException e) {
            return null;
        }
    }
}
