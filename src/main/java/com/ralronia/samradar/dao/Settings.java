/*
 * Static wrappers over SharedPreferences that read and write single values by key. Most methods
 * use the private preferences file named by SETTING_NAME. The login pair uses a separate file
 * named first_login, so keys in the two files never collide. Each setter opens an editor, puts one
 * value and commits it synchronously before returning.
 */
package com.ralronia.samradar.dao;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class Settings {
    /**
     * Changing this value points every getter except the login pair at a different, empty file.
     */
    public static final String SETTING_NAME = "samradar";
    public static final String LOCAL_SOURCE = "local_source";
    public static final String LOCAL_RECORD = "local_record";
    public static final String SERVICE_SOURCE = "service_sources";
    public static final String TAGS_SOURCE = "tags_sources";
    public static void setInt(int data,Context context,String id) {
        SharedPreferences sp = context.getSharedPreferences(SETTING_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(id,data);
        // commit writes to disk on the calling thread and returns a success flag, which is dropped
        // here.
        editor.commit();
    }
    public static int getInt(Context context,String id ) {
        SharedPreferences sp = context.getSharedPreferences(SETTING_NAME,Context.MODE_PRIVATE);
        // There is no caller-supplied default: a missing key returns -1, so a stored -1 cannot be
        // told apart from no value.
        return sp.getInt(id,-1);
    }
    public static void setLong(Context context, String id, long data){
        SharedPreferences sp = context.getSharedPreferences(SETTING_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(id,data);
        editor.commit();
    }
    /**
     * Unlike getInt, here the caller chooses the value returned for a missing key.
     */
    public static long getLong(Context context, String id, long defdata) {
        SharedPreferences sp = context.getSharedPreferences(SETTING_NAME,Context.MODE_PRIVATE);
        return sp.getLong(id,defdata);
    }
    public static void setBoolean(boolean data,Context context,String id) {
        SharedPreferences sp = context.getSharedPreferences(SETTING_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(id,data);
        editor.commit();
    }
    public static boolean getBoolean(Context context, String id, boolean def) {
        SharedPreferences sp = context.getSharedPreferences(SETTING_NAME,Context.MODE_PRIVATE);
        return sp.getBoolean(id,def);
    }
    public static void setString(String data,Context context,String id) {
        SharedPreferences sp = context.getSharedPreferences(SETTING_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(id,data);
        editor.commit();
    }
    public static String getString(Context context, String id, String def) {
        SharedPreferences sp = context.getSharedPreferences(SETTING_NAME,Context.MODE_PRIVATE);
        return sp.getString(id,def);
    }
    public static void setSet(Context context,String id,Set<String> data) {
        SharedPreferences sp = context.getSharedPreferences(SETTING_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Stores the given set under the key, replacing any set already stored there.
        editor.putStringSet(id,data);
        editor.commit();
    }
    public static Set<String> getSet(Context context,String id,Set<String> def) {
        SharedPreferences sp = context.getSharedPreferences(SETTING_NAME,Context.MODE_PRIVATE);
        return sp.getStringSet(id,def);
    }

    public static void setLoginStringInfo(Context context, String id, String data){
        // Uses the first_login file, so values written here are not visible to getString even
        // under the same key.
        SharedPreferences sp = context.getSharedPreferences("first_login", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(id, data);
        editor.commit();
    }
    public static String getLoginStringInfo(Context context, String id, String def){
        SharedPreferences sp = context.getSharedPreferences("first_login", Context.MODE_PRIVATE);
        return sp.getString(id, def);
    }
}
