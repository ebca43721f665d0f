package cc.velleza.zhongxing.oldmanwatch.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;

/**
 * Encodes 8 kHz 16-bit mono PCM to an AMR-NB file (header "#!AMR\n" and frames) with the
 * platform's encoder stream android.media.AmrInputStream, which is not public API and is therefore
 * reached by reflection.
 */
public class AmrUtils {

    public static byte[] convertToAmr(InputStream pcm) throws ClassNotFoundException, NoSuchMethodException,
            InstantiationException, IllegalAccessException, InvocationTargetException, IOException {
        // Throws ClassNotFoundException or NoSuchMethodException where the platform has no such
        // class or constructor.
        Class<?> encoderClass = Class.forName("android.media.AmrInputStream");
        InputStream amr = (InputStream) encoderClass.getConstructor(InputStream.class).newInstance(pcm);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // The encoder gives bare frames, so the file header must be written first.
            out.write(new byte[]{'#', '!', 'A', 'M', 'R', '\n'});
            byte[] buffer = new byte[1024];
            int n;
            // Stops at end of stream (-1) and also on a zero-length read.
            while ((n = amr.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            amr.close();
        }
        return out.toByteArray();
    }
}
