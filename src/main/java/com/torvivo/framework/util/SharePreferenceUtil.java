/*
 * Static helpers over three SharedPreferences files. The "ad" file holds a semicolon-joined name
 * list under ALL_NAMES plus one URL per name, the GOTO_URL file holds goto URLs by name, and the
 * SP_NAME file holds string settings that the typed loaders parse, falling back to a caller
 * default. Every write calls commit, so it finishes before the method returns. Only the SP_NAME
 * methods are synchronized and catch exceptions.
 */
package com.torvivo.framework.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class SharePreferenceUtil {

    public final static String ALL_NAMES = "ALL_NAMES";
    public final static String GOTO_URL = "goto_url";

    /**
     * File used by load, save, clear, clearAll and the typed loaders built on load.
     */
    static final String SP_NAME = "SPConfigUtil";

    /**
     * Overwrites the whole stored list in one write; a null argument leaves the stored value
     * untouched.
     */
    public static void saveAllOne(Context con, String allNames) {
        SharedPreferences preference = con.getSharedPreferences("ad", Context.MODE_PRIVATE);
        if (allNames != null) {
            SharedPreferences.Editor editor = preference.edit();
            editor.putString(ALL_NAMES, allNames);
            editor.commit();
        }
    }

    /**
     * The _allNames argument is never read. The duplicate test is a substring match on the joined
     * string, so "ab" is skipped when "abc" is already stored. Example: stored "a;b" plus "c"
     * gives "a;b;c", while an empty store plus "c" gives "c" with no leading separator.
     */
    public static void saveAllNames(Context con, String _allNames, String name) {
        SharedPreferences preference = con.getSharedPreferences("ad", Context.MODE_PRIVATE);
        if (name != null) {
            String allNames = preference.getString(ALL_NAMES, "");
            if (!allNames.contains(name)) {
                if (allNames.length() > 0) {
                    allNames += ";";
                }
                allNames += name;
                SharedPreferences.Editor editor = preference.edit();
                editor.putString(ALL_NAMES, allNames);
                editor.commit();
            }
        }
    }

    /**
     * With nothing stored, splitting "" yields a one-element array holding "" rather than an empty
     * array.
     */
    public static String[] getNames(Context con) {
        SharedPreferences preference = con.getSharedPreferences("ad", Context.MODE_PRIVATE);
        String name = preference.getString(ALL_NAMES, "");
        String[] snames = name.split(";");
        return snames;
    }

    public static void saveUrl(Context context, String name, String url) {
        SharedPreferences preference = context.getSharedPreferences("ad", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(name, url);
        editor.commit();
    }

    public static void saveGotoUrl(Context context, String name, String url) {
        SharedPreferences preference = context.getSharedPreferences(GOTO_URL, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(name, url);
        editor.commit();
    }

    public static String getGotoUrl(Context context, String name) {
        SharedPreferences preference = context.getSharedPreferences(GOTO_URL, Context.MODE_PRIVATE);
        return preference.getString(name, "");
    }

    public static String getUrl(Context context, String name) {
        SharedPreferences preference = context.getSharedPreferences("ad", Context.MODE_PRIVATE);
        return preference.getString(name, "");
    }


    /**
     * A missing key makes load return null, and parseLong then throws; the catch prints it and dft
     * is returned. Unparseable text behaves the same way, so "42" gives 42 while "x" gives dft.
     */
    public static synchronized long loadLong(Context cx, String key, long dft) {
        Long cf = dft;
        String cfStr = load(cx, key);
        try {
            cf = Long.parseLong(cfStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cf;
    }

    public static synchronized int loadInt(Context cx, String key, int dft) {
        Integer cf = dft;
        String cfStr = load(cx, key);
        try {
            cf = Integer.parseInt(cfStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cf;
    }

    /**
     * parseBoolean does not throw, so any non-empty value other than "true" (case-insensitive)
     * yields false rather than dft. Only a null or empty value returns dft.
     */
    public static synchronized boolean loadBoolean(Context cx, String key, boolean dft) {
        Boolean cf = dft;
        String cfStr = load(cx, key);
        try {
            if (!TextUtils.isEmpty(cfStr)) {
                cf = Boolean.parseBoolean(cfStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cf;
    }

    /**
     * A null context returns null without touching storage, and so does a missing key.
     */
    public static synchronized String load(Context cx, String key) {
        String cf = null;
        if (null != cx) {
            try {
                SharedPreferences sp = cx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
                cf = sp.getString(key, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cf;
    }

    /**
     * A null value is ignored rather than removing the key; clear is the way to delete it.
     */
    public static synchronized void save(Context cx, String key, String val) {
        if (null != cx && val != null) {
            try {
                SharedPreferences sp = cx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = sp.edit();
                edit.putString(key, val);
                edit.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * There is no null check on cx here; any exception, including one from a null context, is
     * caught and printed.
     */
    public static synchronized void clear(Context cx, String key) {
        try {
            SharedPreferences sp = cx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();
            edit.remove(key);
            edit.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties only the SP_NAME file; the "ad" and GOTO_URL files keep their entries.
     */
    public static synchronized void clearAll(Context cx) {
        try {
            SharedPreferences sp = cx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();
            edit.clear();
            edit.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
