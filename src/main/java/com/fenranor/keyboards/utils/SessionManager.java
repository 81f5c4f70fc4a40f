/*
 * Each theme value is a string saved under a fixed key in the private keyboard_theme preferences
 * file. Setters write through put, and the theme getters read through get, which falls back to the
 * first entry of a string array for that value. Only the background type, the opacity and the
 * remove-ads flag have literal defaults instead. The adapters, the preview keyboard view and the
 * tests each build their own SessionManager on this same file, so a value written by one is what
 * the others read next.
 */
package com.fenranor.keyboards.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenranor.keyboards.R;

/**
 * The chosen keyboard theme, kept in the app's SharedPreferences. Each value has one key, read
 * back under the same name it is written with. With nothing stored yet every getter gives the
 * first colour theme, so a first start paints a valid theme.
 */
public class SessionManager {
    /**
     * The tests open this same file name with MODE_PRIVATE to seed values. Renaming it would make
     * them write to a file this class no longer reads.
     */
    private static final String PREF_NAME = "keyboard_theme";
    private static final String KEY_REMOVE_ADS = "remove_ads";
    private static final String KEY_BACKGROUND_TYPE = "background_type";
    /**
     * The stored key is spelt "opecity", and the tests seed "background_opecity" directly, so the
     * string must stay as it is for saved values to be found.
     */
    private static final String KEY_BACKGROUND_OPECITY = "background_opecity";
    private static final String KEY_BACKGROUND_COLOR = "background_color";
    private static final String KEY_BANNER_COLOR = "banner_color";

    private final Context context;
    /**
     * getSharedPreferences returns one shared instance per file name within a process, so separate
     * SessionManager objects see each other's writes.
     */
    private final SharedPreferences pref;

    public SessionManager(Context context) {
        this.context = context;
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private void put(String key, String value) {
        // apply() updates the in-memory map at once and writes to disk in the background. A getter
        // called right after therefore sees the new value without waiting for the disk write.
        pref.edit().putString(key, value).apply();
    }

    // The default of a theme value is the first entry of its colour theme array.
    private String get(String key, int defaultArray) {
        // The array lookup runs on every call, even when a value is stored, because the fallback
        // argument is evaluated before getString. An empty array would throw
        // ArrayIndexOutOfBoundsException here.
        return pref.getString(key, context.getResources().getStringArray(defaultArray)[0]);
    }

    public boolean getRemoveAds() {
        // Only read in this class; without a stored value it is false. The tests set it with
        // store("remove_ads", true).
        return pref.getBoolean(KEY_REMOVE_ADS, false);
    }

    public void setBackgroundType(String type) {
        put(KEY_BACKGROUND_TYPE, type);
    }

    public String getBackgroundType() {
        // The adapters compare this value with "color_background" and "fancy_background". The
        // tests also store "custom_background", in which case the background value is an image
        // file path.
        return pref.getString(KEY_BACKGROUND_TYPE, "color_background");
    }

    public void setBackgroundOpecity(int opecity) {
        // Stored as an int, unlike the string theme values, so reading this key with getString
        // would throw ClassCastException.
        pref.edit().putInt(KEY_BACKGROUND_OPECITY, opecity).apply();
    }

    public int getBackgroundOpecity() {
        return pref.getInt(KEY_BACKGROUND_OPECITY, 200);
    }

    /** A colour, a drawable name or an image file's path, as the background type says. */
    public void setBackgroundColor(String value) {
        put(KEY_BACKGROUND_COLOR, value);
    }

    /**
     * A single key holds a colour, a drawable name or a path, so readers check getBackgroundType
     * before treating it as any of these. For example, ColorThemeAdapter parses it as a colour
     * only while the type is a colour.
     */
    public String getBackgroundColor() {
        return get(KEY_BACKGROUND_COLOR, R.array.colorThemeBackground);
    }

    public void setBannerColor(String color) {
        put(KEY_BANNER_COLOR, color);
    }

    public String getBannerColor() {
        return get(KEY_BANNER_COLOR, R.array.colorBannerBackground);
    }

    /**
     * Each key kind (normal, modifier, sticky, space) has six values: drawable name, background
     * colour and text colour, each in a plain and a pressed form. LatinKeyboardView reads them per
     * kind in keyTheme.
     */
    public void setNormalKeyBg(String value) { put("normal_key_bg", value); }
    public void setNormalKeyPressedBg(String value) { put("normal_key_pressed_bg", value); }
    public void setNormalKeyBgColor(String value) { put("normal_key_bg_color", value); }
    public void setNormalKeyPressedBgColor(String value) { put("normal_key_pressed_bg_color", value); }
    public void setNormalKeyTextColor(String value) { put("normal_key_text_color", value); }
    public void setNormalKeyPressedTextColor(String value) { put("normal_key_pressed_text_color", value); }

    public String getNormalKeyBg() { return get("normal_key_bg", R.array.keyNormalBg); }
    public String getNormalKeyPressedBg() { return get("normal_key_pressed_bg", R.array.keyNormalPressedBg); }
    public String getNormalKeyBgColor() { return get("normal_key_bg_color", R.array.keyNormalBgColor); }
    public String getNormalKeyPressedBgColor() { return get("normal_key_pressed_bg_color", R.array.keyNormalPressedBgColor); }
    public String getNormalKeyTextColor() { return get("normal_key_text_color", R.array.keyNormalTextColor); }
    public String getNormalKeyPressedTextColor() { return get("normal_key_pressed_text_color", R.array.keyNormalTextPressedColor); }

    /**
     * keyTheme checks the sticky flag before the modifier flag, so a key flagged as both takes the
     * sticky values rather than these.
     */
    public void setModifierKeyBg(String value) { put("modifier_key_bg", value); }
    public void setModifierKeyPressedBg(String value) { put("modifier_key_pressed_bg", value); }
    public void setModifierKeyBgColor(String value) { put("modifier_key_bg_color", value); }
    public void setModifierKeyPressedBgColor(String value) { put("modifier_key_pressed_bg_color", value); }
    public void setModifierKeyTextColor(String value) { put("modifier_key_text_color", value); }
    public void setModifierKeyPressedTextColor(String value) { put("modifier_key_pressed_text_color", value); }

    public String getModifierKeyBg() { return get("modifier_key_bg", R.array.keyModifierBg); }
    public String getModifierKeyPressedBg() { return get("modifier_key_pressed_bg", R.array.keyModifierPressedBg); }
    public String getModifierKeyBgColor() { return get("modifier_key_bg_color", R.array.keyModifierBgColor); }
    public String getModifierKeyPressedBgColor() { return get("modifier_key_pressed_bg_color", R.array.keyModifierPressedBgColor); }
    public String getModifierKeyTextColor() { return get("modifier_key_text_color", R.array.keyModifierTextColor); }
    public String getModifierKeyPressedTextColor() { return get("modifier_key_pressed_text_color", R.array.keyModifierTextPressedColor); }

    public void setStickyKeyBg(String value) { put("sticky_key_bg", value); }
    public void setStickyKeyPressedBg(String value) { put("sticky_key_pressed_bg", value); }
    public void setStickyKeyBgColor(String value) { put("sticky_key_bg_color", value); }
    public void setStickyKeyPressedBgColor(String value) { put("sticky_key_pressed_bg_color", value); }
    public void setStickyKeyTextColor(String value) { put("sticky_key_text_color", value); }
    public void setStickyKeyPressedTextColor(String value) { put("sticky_key_pressed_text_color", value); }

    public String getStickyKeyBg() { return get("sticky_key_bg", R.array.keyStickyBg); }
    public String getStickyKeyPressedBg() { return get("sticky_key_pressed_bg", R.array.keyStickyPressedBg); }
    public String getStickyKeyBgColor() { return get("sticky_key_bg_color", R.array.keyStickyBgColor); }
    public String getStickyKeyPressedBgColor() { return get("sticky_key_pressed_bg_color", R.array.keyStickyPressedBgColor); }
    public String getStickyKeyTextColor() { return get("sticky_key_text_color", R.array.keyStickyTextColor); }
    public String getStickyKeyPressedTextColor() { return get("sticky_key_pressed_text_color", R.array.keyStickyTextPressedColor); }

    /**
     * keyTheme matches the space key by its first code, 32, before looking at any flag. The space
     * key therefore takes these values even when it is flagged sticky or modifier.
     */
    public void setSpaceKeyBg(String value) { put("space_key_bg", value); }
    public void setSpaceKeyPressedBg(String value) { put("space_key_pressed_bg", value); }
    public void setSpaceKeyBgColor(String value) { put("space_key_bg_color", value); }
    public void setSpaceKeyPressedBgColor(String value) { put("space_key_pressed_bg_color", value); }
    public void setSpaceKeyTextColor(String value) { put("space_key_text_color", value); }
    public void setSpaceKeyPressedTextColor(String value) { put("space_key_pressed_text_color", value); }

    public String getSpaceKeyBg() { return get("space_key_bg", R.array.keySpaceBg); }
    public String getSpaceKeyPressedBg() { return get("space_key_pressed_bg", R.array.keySpacePressedBg); }
    public String getSpaceKeyBgColor() { return get("space_key_bg_color", R.array.keySpaceBgColor); }
    public String getSpaceKeyPressedBgColor() { return get("space_key_pressed_bg_color", R.array.keySpacePressedBgColor); }
    public String getSpaceKeyTextColor() { return get("space_key_text_color", R.array.keySpaceTextColor); }
    public String getSpaceKeyPressedTextColor() { return get("space_key_pressed_text_color", R.array.keySpaceTextPressedColor); }
}
