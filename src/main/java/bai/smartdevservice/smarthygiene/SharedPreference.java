package bai.smartdevservice.smarthygiene;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in one SharedPreferences file. The login screen stores user_login and
 * user_pwd here, and the screens that call the web service read them back.
 */
public class SharedPreference {

    private static final String PREFERENCES_NAME = "smart_hygiene";
    private SharedPreferences mSharedPreferences;

    private SharedPreference(Context context) {
        mSharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreference getInstance(Context context) {
        return new SharedPreference(context);
    }

    public String getString(String key, String defaultValue) {
        return mSharedPreferences.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        mSharedPreferences.edit().putString(key, value).apply();
    }
}
