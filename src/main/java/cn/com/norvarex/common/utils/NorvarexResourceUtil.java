package cn.com.norvarex.common.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Looks up the SDK's drawables by name, since the library has no R of its own.
 */
public class NorvarexResourceUtil {

    private static int getId(Context context, String name, String type) {
        // A null context or name gives 0, the same as not found.
        if (context == null || name == null) {
            return 0;
        }
        // Looks in the app's package, where the library's resources are merged. 0 when there is no
        // such resource.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }

    /**
     * The drawable of that name, else the mipmap of that name, else 0.
     */
    public static int getDrawableOrmipmapId(Context context, String name) {
        int id = getDrawableId(context, name);
        return id != 0 ? id : getId(context, name, "mipmap");
    }

    /**
     * Null when there is no drawable or mipmap of that name.
     */
    public static Drawable getDrawable(Context context, String name) {
        int id = getDrawableOrmipmapId(context, name);
        // This getDrawable overload needs API level 21 or later.
        return id == 0 ? null : context.getResources().getDrawable(id, context.getTheme());
    }
}
