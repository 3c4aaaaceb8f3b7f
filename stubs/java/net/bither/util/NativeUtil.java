// Stand-in for bither's native JPEG compression library (not served by any registry): compresses with Bitmap.compress.
package net.bither.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class NativeUtil {

    /**
     * Writes the image at path as a JPEG of at most maxSizeKb (lowering the quality in steps of 10,
     * not below 10) to <cache dir>/compress_<index>.jpg and returns that path. optimize (libjpeg's
     * Huffman optimisation) has no counterpart in Bitmap.compress. A file that is not an image is
     * returned as it is.
     */
    public static String compressBitmap(Context context, String path, int maxSizeKb, int index, boolean optimize) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return path;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 100;
        do {
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
            quality -= 10;
        } while (bytes.size() > maxSizeKb * 1024 && quality >= 10);
        bitmap.recycle();
        File out = new File(context.getCacheDir(), "compress_" + index + ".jpg");
        try {
            FileOutputStream fos = new FileOutputStream(out);
            try {
                bytes.writeTo(fos);
            } finally {
                fos.close();
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return out.getPath();
    }
}
