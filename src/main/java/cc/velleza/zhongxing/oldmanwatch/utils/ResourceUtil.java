/*
 * Looks up resource ids by type name and entry name within the application's own package; every
 * typed getter delegates to getIdByName with the matching resource type string.
 */
package cc.velleza.zhongxing.oldmanwatch.utils;

import android.content.Context;

public class ResourceUtil {
	public static int getLayoutId(Context context, String name){
		return getIdByName(context, "layout", name);
	}
	
	public static int getStringId(Context context, String name){
		return getIdByName(context, "string", name);
	}
	
	public static int getAnimationId(Context context, String name){
		return getIdByName(context, "anim", name);
	}
	
	public static int getDrawableId(Context context, String name){
		return getIdByName(context, "drawable", name);
	}

    public static int getStyleId(Context context, String name){
        return getIdByName(context, "style", name);
    }
    
    public static int getId(Context context, String name){
    	return getIdByName(context, "id", name);
    }
	
	public static int getColorId(Context context, String name){
		return getIdByName(context, "color", name);
	}
	
	public static void initHasAndroidResourcesJar(Context context, String packageName)
			throws IllegalArgumentException, IllegalAccessException,
			SecurityException, ClassNotFoundException {
	}

	/**
	 * Resources.getIdentifier returns 0 when no resource of that type and name exists in the
	 * package, so a 0 result means not found.
	 */
	public static int getIdByName(Context context, String className, String name) {
		return context.getResources().getIdentifier(name, className, context.getPackageName());
	}
}
