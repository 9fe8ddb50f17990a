/*
 * Static helpers shared by the activities: the server base URL, a one-button alert dialog, and
 * reads and writes of string and boolean values in the app's default SharedPreferences.
 */
package raltaza.co.in;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.PreferenceManager;

public class Utilities {

    /**
     * Not final, so tests can point it at a local server before activities read it.
     */
    public static String SERVER_URL = "http://203.0.113.10:1000";

    public static void showErrorDialog(Context context, String message) {
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton("OK", null).show();
    }

    public static String loadStringPreference(Context context, String key) {
        // A missing key gives an empty string, never null.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    public static void SaveStringPreferences(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static void SaveBooleanPreferences(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }
}
