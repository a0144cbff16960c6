/*
 * Typed get and put over named SharedPreferences files, opened in private mode through the
 * application context. Both methods pick the SharedPreferences call from the runtime type of the
 * value passed in, so a key must be read with the same boxed type it was written with.
 */
package com.dalneno.guessprice.utils.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalneno.guessprice.CustomApplication;

public class SpUtil
{
    private static SharedPreferences getSp(String spName)
    {
        return CustomApplication.getContext().getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    /**
     * The value is read with the type of defaultValue (String, Long, Integer, Boolean or Float);
     * any other type gives defaultValue back.
     */
    public static Object getValue(String spName, String key, Object defaultValue)
    {
        SharedPreferences sp = getSp(spName);
        if (defaultValue instanceof String)
        {
            // If the key holds another type, SharedPreferences throws ClassCastException, for
            // example when an int-stored key is read with a String default.
            return sp.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Long)
        {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Integer)
        {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean)
        {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float)
        {
            return sp.getFloat(key, (Float) defaultValue);
        }
        return defaultValue;
    }

    /**
     * Stored with the type of value (String, Long, Integer, Boolean or Float); other types are
     * not stored.
     */
    public static void putValue(String spName, String key, Object value)
    {
        SharedPreferences.Editor editor = getSp(spName).edit();
        if (value instanceof String)
        {
            editor.putString(key, (String) value);
        } else if (value instanceof Long)
        {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Integer)
        {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean)
        {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float)
        {
            editor.putFloat(key, (Float) value);
        }
        // apply updates the in-memory copy at once and writes to disk in the background. A null or
        // unsupported value still reaches this line, with nothing changed.
        editor.apply();
    }
}
