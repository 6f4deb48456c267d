/* Stand-in for the system's crop screen (com.android.camera.action.CROP), which a device supplies.
   It crops as the request asks: the centred aspectX:aspectY part of the picture in the intent's data,
   scaled to outputX x outputY, written as JPEG to the EXTRA_OUTPUT uri; an unreadable picture answers
   cancelled. */
package device;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.net.Uri;

import java.io.InputStream;
import java.io.OutputStream;

public class CropActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int result = RESULT_CANCELED;
        Uri output = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (InputStream in = getContentResolver().openInputStream(getIntent().getData())) {
            Bitmap source = BitmapFactory.decodeStream(in);
            if (source != null && output != null) {
                int ax = Math.max(1, getIntent().getIntExtra("aspectX", 1));
                int ay = Math.max(1, getIntent().getIntExtra("aspectY", 1));
                int w = source.getWidth(), h = source.getHeight();
                if (w * ay > h * ax) {
                    w = h * ax / ay;
                } else {
                    h = w * ay / ax;
                }
                Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - w) / 2, (source.getHeight() - h) / 2, w, h);
                int ox = getIntent().getIntExtra("outputX", w), oy = getIntent().getIntExtra("outputY", h);
                Bitmap scaled = Bitmap.createScaledBitmap(cropped, ox, oy, true);
                try (OutputStream out = getContentResolver().openOutputStream(output)) {
                    scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                result = RESULT_OK;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        setResult(result);
        finish();
    }
}
