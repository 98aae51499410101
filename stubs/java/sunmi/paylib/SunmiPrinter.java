package sunmi.paylib;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the card terminal's built-in thermal printer, a device that can't be had here. It
 * "prints" an image by keeping it, in order, so that a run or a test can show what came out; with
 * the system property sunmi.printer.dir set, each image is also written there as a PNG file.
 * Results follow the terminal's print result codes: 0 printed, -56 invalid data, -51 unsupported
 * format (wider than the paper).
 */
public final class SunmiPrinter {

    public static final int PAPER_WIDTH = 384;

    private static final List<Bitmap> printed = new ArrayList<>();

    private SunmiPrinter() {
    }

    public static synchronized int printBitmap(Bitmap image) {
        if (image == null) {
            return -56;
        }
        if (image.getWidth() > PAPER_WIDTH) {
            return -51;
        }
        printed.add(image);
        String dir = System.getProperty("sunmi.printer.dir");
        if (dir != null) {
            new File(dir).mkdirs();
            try (FileOutputStream out = new FileOutputStream(new File(dir, String.format("print-%03d.png", printed.size())))) {
                image.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                // the image was printed; only its copy on disk failed
            }
        }
        return 0;
    }

    /** What was printed since the last clear, oldest first. */
    public static synchronized List<Bitmap> getPrinted() {
        return new ArrayList<>(printed);
    }

    public static synchronized void clear() {
        printed.clear();
    }
}
