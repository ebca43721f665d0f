package cc.velleza.zhongxing.oldmanwatch.utils;

import cc.velleza.zhongxing.oldmanwatch.entity.Device_Geography;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Utils {

    /**
     * Broadcast action that tells list screens to close any row left slid open.
     */
    public static final String BROCAST_ACTION_FOR_SLIDEDELETELISTVIEW = "cc.velleza.zhongxing.oldmanwatch.ACTION_SLIDE_DELETE_LISTVIEW";

    /**
     * The fences of the current device as last loaded by the fence list; the fence editors check
     * new names against it.
     */
    public static final List<Device_Geography> fenceList = new ArrayList<>();

    public static void createDirs(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * Deletes a file, or a directory with everything under it.
     */
    public static void deleteFileAll(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFileAll(child);
            }
        }
        file.delete();
    }

    /**
     * Value of the crop intent's "return-data" extra: false, so the cropped picture is written to
     * EXTRA_OUTPUT (which ContactActivity reads) rather than returned in the result Intent.
     */
    public static boolean isReturnData() {
        return false;
    }
}
