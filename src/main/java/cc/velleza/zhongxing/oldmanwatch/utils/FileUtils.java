/*
 * Reads a whole file into one in-memory array, 8 KB at a time; errors are printed and become null,
 * so callers check for null instead of catching.
 */
package cc.velleza.zhongxing.oldmanwatch.utils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;

public class FileUtils {

    /**
     * The whole file, or null when it cannot be read.
     */
    public static byte[] getBytesByFile(String path) {
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
