// A stand-in for the device camera: instead of a live preview it hands the scanner one still frame,
// set by a test or a try with setFrame(Bitmap), or read from the image file named by the system
// property "collectcard.cameraFrame". With neither, the camera sees nothing (null).
package stubcamera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class FrameCamera {
    public static final String FRAME_PROPERTY = "collectcard.cameraFrame";

    private static Bitmap sFrame;

    public static void setFrame(Bitmap frame) {
        sFrame = frame;
    }

    public static Bitmap takeFrame() {
        if (sFrame != null) {
            return sFrame;
        }
        String path = System.getProperty(FRAME_PROPERTY);
        return path == null ? null : BitmapFactory.decodeFile(path);
    }
}
