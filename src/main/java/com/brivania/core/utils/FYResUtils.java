/*
 * Resolves Android resources of the running application by name or by numeric id, always through
 * the Application held by the FYAPP singleton. Name lookups call Resources.getIdentifier with a
 * fixed type such as "anim", "color" or "string" and the app's own package name, returning 0 when
 * nothing matches. Value lookups turn an id into a color, dimension, drawable or string, and
 * getStringRes(String) chains the two steps. getStyleable instead reads a field of the generated
 * R.styleable class by reflection through getResourceIdNew.
 */
package com.brivania.core.utils;

import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.brivania.core.base.FYAPP;

import java.lang.reflect.Field;

public class FYResUtils {

    /**
     * Returns 0 when no "anim" resource of this name exists in the app package.
     */
    public static int getAnimId(String animName) {
        return FYAPP.getInstance().getApplication().getResources().getIdentifier(animName, "anim", FYAPP.getInstance().getApplication().getPackageName());
    }

    /**
     * Performs the same "anim" lookup as getAnimId, so both return the same id.
     */
    public static int getAnimRes(String animName) {
        return FYAPP.getInstance().getApplication().getResources().getIdentifier(animName, "anim", FYAPP.getInstance().getApplication().getPackageName());
    }

    public static int getColorId(String resourceName) {
        return FYAPP.getInstance().getApplication().getResources().getIdentifier(resourceName, "color", FYAPP.getInstance().getApplication().getPackageName());
    }

    /**
     * The id must name an existing color; the 0 returned by a failed getColorId lookup makes this
     * call throw Resources.NotFoundException.
     */
    public static int getColorRes(int id) {
        return ContextCompat.getColor(FYAPP.getInstance().getApplication(), id);
    }

    /**
     * getDimension returns the scaled value as a float, while getDimensionPixelSize rounds it to
     * whole pixels.
     */
    public static float getDimension(int id) {
        return FYAPP.getInstance().getApplication().getResources().getDimension(id);
    }

    public static int getDimensionPixelSize(int id) {
        return FYAPP.getInstance().getApplication().getResources().getDimensionPixelSize(id);
    }

    public static int getDrawableId(String drawableName) {
        return FYAPP.getInstance().getApplication().getResources().getIdentifier(drawableName, "drawable", FYAPP.getInstance().getApplication().getPackageName());
    }

    public static Drawable getDrawableRes(int id) {
        return ContextCompat.getDrawable(FYAPP.getInstance().getApplication(), id);
    }

    public static int getId(String idName) {
        return FYAPP.getInstance().getApplication().getResources().getIdentifier(idName, "id", FYAPP.getInstance().getApplication().getPackageName());
    }

    public static int getLayoutId(String layoutName) {
        return FYAPP.getInstance().getApplication().getResources().getIdentifier(layoutName, "layout", FYAPP.getInstance().getApplication().getPackageName());
    }

    /** The language code of the app's current configuration, e.g. "en" */
    public static String getLanguage() {
        return FYAPP.getInstance().getApplication().getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * Loads <package>.R by reflection, matches a nested class by simple name (e.g. "styleable"),
     * then a field by exact name, and returns that static field's value boxed. Returns null when R
     * cannot be loaded, no class or field matches, or reading fails; R must live in the package
     * given by getPackageName for any lookup to succeed.
     */
    public static Object getResourceIdNew(String resourceName, String className) {
        String pkgName = FYAPP.getInstance().getApplication().getPackageName();
        try {
            Class<?> rClass = Class.forName(pkgName + ".R");
            for (Class<?> c : rClass.getClasses()) {
                if (c.getSimpleName().equals(className)) {
                    for (Field f : c.getFields()) {
                        if (f.getName().equals(resourceName)) {
                            return f.get(null);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // lookup failures fall through to null
        }
        return null;
    }

    public static int getStringId(String stringName) {
        return FYAPP.getInstance().getApplication().getResources().getIdentifier(stringName, "string", FYAPP.getInstance().getApplication().getPackageName());
    }

    public static String getStringRes(int id) {
        return FYAPP.getInstance().getApplication().getResources().getString(id);
    }

    /**
     * Returns "" instead of throwing when key is empty or names no string resource, since
     * getStringId yields 0 for unknown names.
     */
    public static String getStringRes(String key) {
        String result = "";
        if (FYStringUtils.isEmpty(key)) {
            return result;
        }
        int id = getStringId(key);
        if (id == 0) {
            return result;
        }
        result = getStringRes(id);
        return result;
    }

    public static int getStyleId(String resourceName) {
        return FYAPP.getInstance().getApplication().getResources().getIdentifier(resourceName, "style", FYAPP.getInstance().getApplication().getPackageName());
    }

    /**
     * Calls getResourceIdNew twice, once to test for null and once to read, and returns 0 when
     * nothing is found. The cast only succeeds for int fields of R.styleable such as attribute
     * index entries; a name matching an int[] field throws ClassCastException.
     */
    public static int getStyleable(String styleAttr) {
        int result = 0;
        String className = "styleable";
        if (getResourceIdNew(styleAttr, className) != null) {
            result = (Integer) getResourceIdNew(styleAttr, className);
        }
        return result;
    }
}
