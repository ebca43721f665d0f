package cn.com.zalrivik.norvarex.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import cn.com.norvarex.common.utils.NorvarexFileUtil;
import cn.com.norvarex.common.utils.NorvarexLog;

/**
 * The cached framework files (downloaded by DownloadFrameWork / DownFrameworkPresenter).
 */
public class FileUtil {

    /**
     * The framework folder, with a trailing "/": callers append the bare file name.
     */
    public static String getCachePath(Context context) {
        return NorvarexFileUtil.getCachePath(context) + "/framework/";
    }

    /**
     * The text of a cached framework file, or "" when it is not there.
     */
    public static String readFile(Context context, String fileName) {
        File file = new File(getCachePath(context) + fileName);
        // A directory of that name also gives "". Callers cannot tell a missing file from an empty
        // one.
        if (!file.isFile()) {
            return "";
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Decoded as UTF-8, whatever the platform default is.
            return out.toString("UTF-8");
        } catch (Exception e) {
            // Any read error is logged and reported as "", like a missing file.
            NorvarexLog.e(FileUtil.class.getName(), e);
            return "";
        } finally {
            // The stream is closed on every path, including the error return.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
