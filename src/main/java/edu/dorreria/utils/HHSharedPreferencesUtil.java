/*
 * Typed get, put and remove helpers over one private preferences file, plus first-launch and
 * stored-version markers kept in that same file. Writes go through SharedPreferencesCompat, which
 * calls Editor.apply by reflection when it exists and commit otherwise. The typed getInt,
 * getString and getBoolen getters accept a null context and then return 0, null or false whatever
 * the default. put, get, remove, clear, contains and getAll need a non-null context.
 */
package edu.dorreria.utils;

import android.content.Context;
import android.content.SharedPreferences;

import edu.dorreria.utils.data.HHProfile;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class HHSharedPreferencesUtil {

    /**
     * Every helper reads and writes this one file, so keys from unrelated callers share one
     * namespace.
     */
    public static final String FILE_NAME = "PT_Share_Data";


    private static final String Version_Code = "BimtAPPVersion";
    private static final String Ever_Launch = "Ever_Launch";

    /**
     * This is not a pure check: the first call writes the Ever_Launch marker. It returns true once
     * and false on every later call, until clear removes the marker.
     */
    public static boolean isFirstLaunch(Context context) {
        boolean firstLaunch;
        if (contains(context, Ever_Launch))
            firstLaunch = false;
        else {
            put(context, Ever_Launch, "firstLaunch");
            firstLaunch = true;
        }
        return firstLaunch;
    }

    public static int getInt(Context context, String key, int defaultVal) {
        // With a null context, this 0 is returned rather than defaultVal.
        int val = 0;
        if (context != null) {
            SharedPreferences sharedPrefs = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            val = sharedPrefs.getInt(key, defaultVal);
        }
        return val;
    }

    public static int getIntAndRemove(Context context, String key, int defaultVal) {
        int ret = 0;
        if (context != null) {
            SharedPreferences sharedPrefs = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            ret = sharedPrefs.getInt(key, defaultVal);
            // The value is read before removal, so the caller gets the old value while the key is
            // deleted. The removal is written asynchronously when apply is available.
            remove(context, key);
        }
        return ret;
    }

    public static String getString(Context context, String key, String defaultVal) {
        String val = null;
        if (context != null) {
            SharedPreferences sharedPrefs = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            val = sharedPrefs.getString(key, defaultVal);
        }
        return val;
    }

    public static String getStringAndRemove(Context context, String key, String defaultVal) {
        String val = null;
        if (context != null) {
            SharedPreferences sharedPrefs = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            val = sharedPrefs.getString(key, defaultVal);
            remove(context, key);
        }
        return val;
    }

    public static boolean getBoolen(Context context, String key, Boolean defaultVal) {
        boolean val = false;
        if (context != null) {
            SharedPreferences sharedPrefs = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            val = sharedPrefs.getBoolean(key, defaultVal);
        }

        return val;
    }

    public static boolean getBoolenAndRemove(Context context, String key, Boolean defaultVal) {
        boolean val = false;
        if (context != null) {
            SharedPreferences sharedPrefs = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            val = sharedPrefs.getBoolean(key, defaultVal);
            remove(context, key);
        }

        return val;
    }

    /**
     * 存储 data to preferences
     */
    public static void put(Context context, String key, Object object) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Picks the editor call from the runtime type of object. Any other type is stored as its
        // toString text, i.e. as a String, and a null object fails at toString.
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            editor.putString(key, object.toString());
        }
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 通过preferences 获得数据
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

        // The default decides which typed getter runs. For example, get(ctx, key, 0) calls getInt
        // and returns an Integer. A null or unsupported default returns null without reading.
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else {
            return null;
        }
    }

    /**
     * 移除key对应的数据
     */
    public static void remove(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 清除改点Preferences中的数据
     */

    public static void clear(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        // Clears every key in FILE_NAME, including the Ever_Launch and version markers, so
        // isFirstLaunch returns true again afterward.
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 查询key下是否 exixts
     */
    public static boolean contains(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        // Returns true for a key holding any type, including a value written through put's
        // toString fallback.
        return sp.contains(key);
    }

    /**
     * 通过preferences获取所有的值
     */
    public static Map<String, ?> getAll(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        return sp.getAll();
    }

    /**
     * 返回是否有相关版本号
     * @param context 上下文 activity
     * @return boolean
     */
    public static boolean hasVersion(Context context) {
        return contains(context, Version_Code);
    }

    /**
     * 返回保存的版本号
     * @param context 上下文
     */
    public static int getVersion(Context context) {
        // The Integer default makes get call getInt, so the stored version reads as 0 when absent,
        // and the returned value is always an Integer for the cast.
        return (Integer) get(context, Version_Code, 0);
    }

    /**
     * 保存当前版本号
     */
    public static void storeVersion(Context context) {
        // Stores HHProfile.Version.versionCode as it is; put picks the editor method from its
        // boxed type.
        put(context, Version_Code, HHProfile.Version.versionCode);
    }

    /**
     * Creates a compatibility shim for {@link SharedPreferences.Editor}.apply()
     */
    private static class SharedPreferencesCompat {
        /**
         * Looked up once when the nested class loads. Null means the Editor in use has no public
         * apply method.
         */
        private static final Method sApplyMethod = findApplyMethod();

        /**
         * @return the method <code>SharedPreferences.Editor.apply</code> or null
         */
        private static Method findApplyMethod() {
            try {
                Class<SharedPreferences.Editor> clz = SharedPreferences.Editor.class;
                return clz.getMethod("apply");
            } catch (NoSuchMethodException e) {
                // fall through
            }
            return null;
        }

        public static void apply(SharedPreferences.Editor editor) {
            try {
                if (sApplyMethod != null) {
                    // apply queues the disk write and returns at once. Reaching return skips the
                    // commit below.
                    sApplyMethod.invoke(editor);

                    return;
                }
            } catch (IllegalArgumentException e) {
                // fall through
            } catch (IllegalAccessException e) {
                // fall through
            } catch (InvocationTargetException e) {
                // fall through
            }
            // Reached when apply is missing or its reflective call threw; commit then writes
            // synchronously instead.
            editor.commit();
        }
    }

}
