/* Stand-in for the device's camera app (a device can't be had here). It answers
   MediaStore.ACTION_IMAGE_CAPTURE as a camera does: the "photo" is the picture file that the system
   property selletor.camera.picture names, written to the EXTRA_OUTPUT uri; without the setting, or
   when the file can't be read, it answers cancelled as a camera closed without a shot does. */
package device;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class CameraActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String picture = System.getProperty("selletor.camera.picture");
        Uri output = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        int result = RESULT_CANCELED;
        if (picture != null && output != null && new File(picture).isFile()) {
            try (InputStream in = new FileInputStream(picture); OutputStream out = getContentResolver().openOutputStream(output)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                result = RESULT_OK;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        setResult(result);
        finish();
    }
}
