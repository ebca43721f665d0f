package cc.velleza.zhongxing.oldmanwatch.utils;

import android.content.Context;

/**
 * Names the file a camera picture is saved to: a folder and a file name in it.
 */
public class CameraUtils {
    private final Context mContext;
    private final String mDir;
    private String mFileName;

    public CameraUtils(Context context, String dir) {
        mContext = context;
        mDir = dir;
    }

    /**
     * Replaces any earlier name; the value is stored as given, without checks.
     */
    public void setFileName(String fileName) {
        mFileName = fileName;
    }
}
