/*
 * Reads and writes the app's settings in one private SharedPreferences file named after the log
 * tag. The settings are a rated-app flag, two display flags and four sets of predictive texts.
 * initSavePrefAppSettings seeds defaults on first run, savePrefAppSettings stores edits, and
 * readPrefAppSettings loads them into a DSettingsRead. Text lists are stored as string sets, so
 * their order is not kept and duplicates collapse. Each method catches any exception, logs it and
 * falls back to a quiet default instead of throwing.
 */
package com.valdador.liedetector.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

import com.valdador.liedetector.R;
import com.valdador.liedetector.constants.Constants;
import com.valdador.liedetector.objects.DSettingsRead;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class SharedPrefUtils {

    /**
     * This is the same string as the log tag, so renaming the tag also moves the settings to a
     * different preferences file.
     */
    private static final String SHARED_PREF_NAME = Constants.LOG_TAG;
    private static final String LOG_TAG = Constants.LOG_TAG;
    private static final String KEY_B_SHOW_PREDIC_TEXT = "bShowPredicText";
    private static final String KEY_B_USE_STICKER = "bUseSticker";
    private static final String KEY_ARR_PREDIC_TEXT_SMILE = "arrPredicTextSmile";
    private static final String KEY_ARR_PREDIC_TEXT_EXPRESSIONLESS = "arrPredicTextExpressionless";
    private static final String KEY_ARR_PREDIC_TEXT_BADMOOD = "arrPredicTextBadmood";
    private static final String KEY_ARR_PREDIC_TEXT_SQUINT = "arrPredicTextSquint";

    public static void savePrefRatedAppStatus(Context p_context) {
        try{
            SharedPreferences pref = p_context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
            Editor editor = pref.edit();
            editor.putBoolean("RatedApp", true);
            // apply writes to disk in the background, but reads from this preferences object see
            // the new value right away.
            editor.apply();
        }
        catch(Exception ex){
            Log.e(LOG_TAG, "savePrefRatedAppStatus : " + ex.getMessage());
        }
    }

    public static boolean readPrefRatedAppStatus(Context p_context){
        try{
            SharedPreferences pref = p_context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
            // Returns false when the flag was never saved, and also when reading fails.
            return pref.getBoolean("RatedApp", false);
        }
        catch(Exception ex){
            Log.e(LOG_TAG, "readPrefRatedAppStatus : " + ex.getMessage());
        }
        return false;
    }

    /**
     * A null list leaves its stored set untouched, while both flags are written on every call.
     */
    public static void savePrefAppSettings(Context p_context, boolean showPredicText, boolean useSticker, ArrayList<String> predicTextSmile, ArrayList<String> predicTextExpressionless, ArrayList<String> predicTextBadmood, ArrayList<String> predicTextSquint) {
        try {
            SharedPreferences pref = p_context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
            Editor editor = pref.edit();
            editor.putBoolean(KEY_B_SHOW_PREDIC_TEXT, showPredicText);
            editor.putBoolean(KEY_B_USE_STICKER, useSticker);

            if (predicTextSmile != null) {
                // The HashSet drops order and repeats: the list ["a","b","a"] is stored as two
                // strings, and reading it back may give them in any order.
                editor.putStringSet(KEY_ARR_PREDIC_TEXT_SMILE, new HashSet<String>(predicTextSmile));
            }
            if (predicTextExpressionless != null) {
                editor.putStringSet(KEY_ARR_PREDIC_TEXT_EXPRESSIONLESS, new HashSet<String>(predicTextExpressionless));
            }
            if (predicTextBadmood != null) {
                editor.putStringSet(KEY_ARR_PREDIC_TEXT_BADMOOD, new HashSet<String>(predicTextBadmood));
            }
            if (predicTextSquint != null) {
                editor.putStringSet(KEY_ARR_PREDIC_TEXT_SQUINT, new HashSet<String>(predicTextSquint));
            }
            editor.apply();
        } catch (Exception ex) {
            Log.e(LOG_TAG, "savePrefAppSettings : " + ex.getMessage());
        }
    }

    public static DSettingsRead readPrefAppSettings(Context p_context) {
        try {
            SharedPreferences pref = p_context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
            // Both flags default to true, which matches the values seeded on first run.
            boolean showPredicText = pref.getBoolean(KEY_B_SHOW_PREDIC_TEXT, true);
            boolean useSticker = pref.getBoolean(KEY_B_USE_STICKER, true);
            // getStringSet returns null for a missing key, and the ArrayList constructor then
            // throws NullPointerException. The catch turns that into a null result, so
            // initSavePrefAppSettings must have run for a full read. Copying into a new list also
            // leaves the returned set unmodified, as Android requires.
            ArrayList<String> predicTextSmile = new ArrayList<String>(pref.getStringSet(KEY_ARR_PREDIC_TEXT_SMILE, null));
            ArrayList<String> predicTextExpressionless = new ArrayList<String>(pref.getStringSet(KEY_ARR_PREDIC_TEXT_EXPRESSIONLESS, null));
            ArrayList<String> predicTextBadmood = new ArrayList<String>(pref.getStringSet(KEY_ARR_PREDIC_TEXT_BADMOOD, null));
            ArrayList<String> predicTextSquint = new ArrayList<String>(pref.getStringSet(KEY_ARR_PREDIC_TEXT_SQUINT, null));

            // return data
            DSettingsRead data = new DSettingsRead(showPredicText, useSticker, predicTextSmile,
                    predicTextExpressionless, predicTextBadmood, predicTextSquint);

            return data;
        } catch (Exception ex) {
            Log.e(LOG_TAG, "readPrefAppSettings : " + ex.getMessage());
        }
        // This line is reached only when a step above threw.
        return null;
    }

    public static void initSavePrefAppSettings(Context p_context) {
        try{
            SharedPreferences pref = p_context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
            // Only the smile key is checked, so once it exists none of the six keys is written,
            // even if some of the others are missing.
            if (pref.contains(KEY_ARR_PREDIC_TEXT_SMILE) == false) {
                // text smiling
                Set<String> predicTextSmiling =  new HashSet<String>();
                // Resource strings resolve in the device's current locale, so the stored defaults
                // stay in the language active on first run.
                predicTextSmiling.add(p_context.getString(R.string.st_smile_0));
                predicTextSmiling.add(p_context.getString(R.string.st_smile_1));
                predicTextSmiling.add(p_context.getString(R.string.st_smile_2));
                predicTextSmiling.add(p_context.getString(R.string.st_smile_3));
                predicTextSmiling.add(p_context.getString(R.string.st_smile_4));
                predicTextSmiling.add(p_context.getString(R.string.st_smile_5));
                predicTextSmiling.add(p_context.getString(R.string.st_smile_6));

                // text expressionless
                Set<String> predicTextExpressionless =  new HashSet<String>();
                predicTextExpressionless.add(p_context.getString(R.string.st_normal_0));
                predicTextExpressionless.add(p_context.getString(R.string.st_normal_1));
                predicTextExpressionless.add(p_context.getString(R.string.st_normal_2));
                predicTextExpressionless.add(p_context.getString(R.string.st_normal_3));
                predicTextExpressionless.add(p_context.getString(R.string.st_normal_4));
                predicTextExpressionless.add(p_context.getString(R.string.st_normal_5));

                // text badmood
                Set<String> predicTextBadmood =  new HashSet<String>();
                predicTextBadmood.add(p_context.getString(R.string.st_bad_0));
                predicTextBadmood.add(p_context.getString(R.string.st_bad_1));
                predicTextBadmood.add(p_context.getString(R.string.st_bad_2));
                predicTextBadmood.add(p_context.getString(R.string.st_bad_3));
                predicTextBadmood.add(p_context.getString(R.string.st_bad_4));
                predicTextBadmood.add(p_context.getString(R.string.st_bad_5));

                // text squint
                Set<String> predicTextSquint =  new HashSet<String>();
                predicTextSquint.add(p_context.getString(R.string.st_bad_0));
                predicTextSquint.add(p_context.getString(R.string.st_bad_1));

                // All six values go through one editor and one apply, so they are committed
                // together.
                Editor editor = pref.edit();
                editor.putBoolean(KEY_B_SHOW_PREDIC_TEXT, true);
                editor.putBoolean(KEY_B_USE_STICKER, true);
                editor.putStringSet(KEY_ARR_PREDIC_TEXT_SMILE, predicTextSmiling);
                editor.putStringSet(KEY_ARR_PREDIC_TEXT_EXPRESSIONLESS, predicTextExpressionless);
                editor.putStringSet(KEY_ARR_PREDIC_TEXT_BADMOOD, predicTextBadmood);
                editor.putStringSet(KEY_ARR_PREDIC_TEXT_SQUINT, predicTextSquint);
                editor.apply();
            }
        }
        catch(Exception ex){
            Log.e(LOG_TAG, "initSavePrefAppSettings : " + ex.getMessage());
        }
    }

}
