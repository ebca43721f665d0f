/*
 * Manages a cache subdirectory for wedge files, located at NorvarexFileUtil.getCachePath plus
 * APP_CATALOGUE_WEDGE. createWedgeDir makes the directory on demand, the two lookups resolve file
 * names inside it, and deleteWedgeDir empties and removes it with help from deleteDirContents.
 */
package cn.com.dalsano.zalrivik.norvarex.util.file;

import android.content.Context;

import cn.com.norvarex.common.utils.NorvarexFileUtil;

import java.io.File;

/**
 * 创建文件相关
 *  */

public class WedgeFileUtil {

    public final static String APP_CATALOGUE_WEDGE = "/live/wedges/cache";

    public static String createWedgeDir(Context context) {
        File wedgeDir = new File(NorvarexFileUtil.getCachePath(context) + APP_CATALOGUE_WEDGE);
        if (!wedgeDir.exists()) {
            // The mkdirs result is not checked, so the path is returned even if creation failed.
            wedgeDir.mkdirs();
        }
        return wedgeDir.getAbsolutePath();
    }

    public static void deleteWedgeDir(Context context) {
        try {
            File playerDir = new File(NorvarexFileUtil.getCachePath(context) + APP_CATALOGUE_WEDGE);
            if (playerDir.exists()) {
                if (playerDir.isDirectory()) {
                    File[] files = playerDir.listFiles();
                    // Subdirectories are emptied first because File.delete removes a directory
                    // only when it is empty.
                    for (File file : files) {
                        if (file.isDirectory()) {
                            deleteDirContents(file);
                        }
                        file.delete();
                    }
                    playerDir.delete();
                }
            }
        } catch (Exception e) {
            // Any exception ends the deletion silently, leaving whatever had not yet been removed.
            return;
        }
    }

    // empties a sub directory so that it can be deleted itself
    private static void deleteDirContents(File dir) {
        File[] files = dir.listFiles();
        // listFiles returns null when dir cannot be listed, and then there is nothing to delete.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteDirContents(file);
            }
            file.delete();
        }
    }


    public static boolean isExistWedgeFile(Context context, String url) {
        // url is used as a file name inside the cache directory.
        File wedgeDir = new File(NorvarexFileUtil.getCachePath(context) + APP_CATALOGUE_WEDGE, url);
        return wedgeDir.exists();
    }

    public static String getWedgeFileAbsolutePath(Context context, String wedgeFileName) {
        File wedgeDir = new File(NorvarexFileUtil.getCachePath(context) + APP_CATALOGUE_WEDGE, wedgeFileName);
        // null signals that no such file exists.
        return wedgeDir.exists() ? wedgeDir.getAbsolutePath() : null;
    }

}
