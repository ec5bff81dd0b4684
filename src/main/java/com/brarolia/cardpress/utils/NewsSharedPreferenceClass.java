/*
 * Wraps the app's private "myPrefs" SharedPreferences with typed getters and setters for a
 * first-run flag, a language choice, a language slug and title, and a link. Each setter commits
 * synchronously through the one editor created in the constructor, so the value is written before
 * the method returns.
 */
package com.brarolia.cardpress.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class NewsSharedPreferenceClass {
    SharedPreferences preferences;
    SharedPreferences.Editor editor;

    private static final String MyPreference = "myPrefs";

    public NewsSharedPreferenceClass(Context context) {
        preferences = context.getSharedPreferences(MyPreference, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }
    /**
     * Returns true only on the first call for this preferences file, because that call stores
     * false; clear() removes the key and so makes it true again.
     */
    public boolean isFirstRun(Context mContext)   {
        boolean isFirstRun = preferences.getBoolean("is_first",true);
        if (isFirstRun) {
            // Code to run once
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("is_first", false);
            editor.commit();
        }
        return isFirstRun;
    }

    public void clear() {
        editor.clear();
        editor.commit();
    }

    public void setLanguageChosen(boolean isChosen) {
        editor.putBoolean("className", isChosen);
        editor.commit();
    }

    public boolean isLanguageChosen() {
        // The flag is stored under the key "className" and reads false until setLanguageChosen is
        // called.
        return preferences.getBoolean("className", false);
    }

    public void setLangSlug(String slug) {
        editor.putString("langSlug", slug);
        Log.e("lang", "" + slug);
        editor.commit();
    }

    public String getLangSlug() {
        // Returns null until a slug has been set.
        return preferences.getString("langSlug", null);
    }

    public void setLangTitle(String title) {
        editor.putString("langTitle", title);
        Log.e("lang", "" + title);
        editor.commit();
    }

    public String getLangTitle() {
        return preferences.getString("langTitle", null);
    }

    public void setLinkHere(String link) {
        editor.putString("link", link);
        editor.commit();
    }

    public String getLinkHere() {
        return preferences.getString("link", null);
    }

}
