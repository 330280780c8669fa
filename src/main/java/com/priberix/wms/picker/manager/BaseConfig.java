package com.priberix.wms.picker.manager;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.priberix.wms.picker.PickerContext;

/**
 * 提供存储功能的基类
 * <p>
 * commitEditor会根据操作系统版本做相应的处理，版本不低于2.3时调用apply接口，
 * 其他的情况下调用commit方法。
 */
abstract class BaseConfig {

    // 存储名称
    protected String prefsName = null;

    // SharedPreferences
    private SharedPreferences preferences = null;

    /**
     * When left null, getContext falls back to the application-wide PickerContext.
     */
    protected Context context = null;

    protected BaseConfig() {

    }

    /**
     * Removes every key in this subclass's own file only. Other configs are untouched.
     */
    public void clear() {
        SharedPreferences.Editor editor = getPreferences().edit();

        editor.clear();
        commitEditor(editor);
    }

    /**
     * apply() updates memory at once and writes to disk in the background, while commit() writes
     * synchronously. apply() does not exist below Gingerbread.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public void commitEditor(final SharedPreferences.Editor editor) {
        if (null != editor) {
            if (isVersionSupported()) {
                editor.apply();
            } else {
                editor.commit();
            }
        }
    }

    /**
     * 获取context.
     *
     * @return context
     */
    protected Context getContext() {
        return null == context ? PickerContext.getContext() : context;
    }

    /**
     * 获得SharedPreferences
     *
     * @return the preferences
     */
    protected SharedPreferences getPreferences() {
        // The file is opened once per instance and cached. The subclass constructor must set
        // prefsName before this first call, because the name cannot change afterwards.
        if (null == preferences) {
            preferences = getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
        return preferences;
    }

    /**
     * Returns null, not an empty string, when the key is absent.
     */
    public String getString3(final String key) {
        return getStringWithDefault(key, null);
    }

    /**
     * 获得String数据
     *
     * @param key
     *            the key
     * @param defaultValue
     *            the default value
     * @return the string with default
     */
    protected String getStringWithDefault(final String key, final String defaultValue) {
        return getPreferences().getString(key, defaultValue);
    }

    /**
     * 获得boolean数据
     *
     * @param key
     *            the key
     * @return the boolean2
     */
    protected boolean getBoolean2(final String key) {
        return getPreferences().getBoolean(key, false);
    }

    /**
     * 获得boolean数据
     *
     * @param key
     *            the key
     * @return the boolean with default
     */
    protected boolean getBooleanWithDefault(final String key, final boolean defaultValue) {
        return getPreferences().getBoolean(key, defaultValue);
    }

    /**
     * 获得int数据
     *
     * @param key
     *            the key
     * @return the int with default
     */
    protected int getIntWithDefault(final String key, final int defaultValue) {
        // SharedPreferences throws ClassCastException when a key holds a value of another type.
        // Each key must always be written and read with the same type.
        return getPreferences().getInt(key, defaultValue);
    }

    /**
     * 获得long数据
     *
     * @param key
     *            the key
     * @return the long with default
     */
    protected long getLongWithDefault(final String key, final long defaultValue) {
        return getPreferences().getLong(key, defaultValue);
    }

    /**
     * Checks if is version supported.
     *
     * @return true, if is version supported
     */
    public boolean isVersionSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    /**
     * 清除某一个值
     *
     * @param key
     *            the key to remove
     */
    public void removeKey(final String key) {
        // Each setter and removal opens its own editor and commits a single key.
        final SharedPreferences.Editor editor = getPreferences().edit();

        editor.remove(key);
        commitEditor(editor);
    }

    /**
     * 设置int数据
     *
     * @param key
     *            the key
     * @param value
     *            the value
     */
    protected void setIntValue(final String key, final int value) {
        final SharedPreferences.Editor editor = getPreferences().edit();

        editor.putInt(key, value);
        commitEditor(editor);
    }

    /**
     * 设置long数据
     *
     * @param key
     *            the key
     * @param value
     *            the value
     */
    protected void setLongValue(final String key, final long value) {
        final SharedPreferences.Editor editor = getPreferences().edit();

        editor.putLong(key, value);
        commitEditor(editor);
    }

    /**
     * 设置String数据
     *
     * @param key
     *            the key
     * @param value
     *            the value
     */
    protected void setStringValue(final String key, final String value) {
        final SharedPreferences.Editor editor = getPreferences().edit();

        // A null value removes the key.
        editor.putString(key, value);
        commitEditor(editor);
    }

    /**
     * 设置boolean数据
     *
     * @param key
     *            the key
     * @param value
     *            the value
     */
    protected void setBooleanValue(final String key, final boolean value) {
        final SharedPreferences.Editor editor = getPreferences().edit();

        editor.putBoolean(key, value);
        commitEditor(editor);
    }
}
