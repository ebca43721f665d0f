package cn.com.zalrivik.norvarex.helper;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.com.zalrivik.norvarex.utils.FileUtil;

/**
 * Forgets the installed version of every framework file that is no longer in the cache, so that
 * the next version check asks for it again.
 */
public class DownloadStructorCheckHelper {

    public DownloadStructorCheckHelper(Context context) {
        if (context == null) {
            return;
        }
        // Names are collected first and removed in a second loop, so the map from getAll is never
        // changed while it is being walked.
        List<String> gone = new ArrayList<>();
        for (String name : context.getSharedPreferences("video++_os_download", Context.MODE_PRIVATE).getAll().keySet()) {
            // The name is appended as is, so the path relies on getCachePath ending in a
            // separator.
            if (!new File(FileUtil.getCachePath(context) + name).isFile()) {
                gone.add(name);
            }
        }
        for (String name : gone) {
            // apply() writes in the background, one edit per removed name.
            context.getSharedPreferences("video++_os_download", Context.MODE_PRIVATE).edit().remove(name).apply();
        }
    }
}
