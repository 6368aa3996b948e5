/*
 * Static Android helpers with no shared state, used from anywhere in the app: version and device
 * queries, keyboard and window control, unit conversion, an MD5 hex digest, and location checks. A
 * GPS pair can be written into a photo's EXIF tags with putGps2Pic, which splits each decimal
 * coordinate into degrees, minutes and seconds through convertToSexagesimal and getdPoint.
 * convertToDecimal goes the other way. Most methods need a live Context or Activity to reach
 * system services.
 */
package bai.smartdevservice.smarthygiene.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.Cursor;
import android.graphics.Point;
import android.media.ExifInterface;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import bai.smartdevservice.smarthygiene.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CommonUtil {

    /**
     * The fully qualified class name serves as the log tag.
     */
    private static final String TAG = CommonUtil.class.getName();

    /**
     * US symbols make the decimal separator always '.', whatever the device locale, so a French
     * device still yields "48.856600" instead of "48,856600".
     */
    private static final DecimalFormatSymbols GPS_DECIMAL_SYMBOLS = new DecimalFormatSymbols(Locale.US);

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static boolean hasPermanentMenuKey(Context context) {
        // Below Honeycomb it returns false without asking ViewConfiguration.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? ViewConfiguration.get(context).hasPermanentMenuKey() : false;
    }

    /**
     * @param context android context
     * @return true if current version is lower than HONEYCOMB 3.0
     */
    public static boolean isLowVersion(Context context) {
        // Only the SDK level decides the result; the context is not read.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * get versionCode of the app
     *
     * @param context le context de l'activité
     * @return versionCode
     */
    public static int getVersionCode(Context context) {
        // Stays 0 if the package manager cannot find this app's own package.
        int v = 0;
        try {
            v = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (NameNotFoundException e) {
        }
        return v;
    }


    /**
     * get versionName de l'app
     *
     * @param context le context de l'activité
     * @return versionName
     */
    public static String getVersion(Context context) {
        // Falls back to "1.0" if the package lookup fails; the versionName itself can still come
        // back null.
        String v = "1.0";
        try {
            v = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (NameNotFoundException e) {
        }
        return v;
    }

    public static String getDeviceId(Context context) {
        // Returns the ANDROID_ID value from secure settings.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Parses a decimal coordinate into an EXIF-style rational string "D/1,M/1,S/1". Minutes are
     * the floor of the fraction times 60, and seconds are the remaining fraction times 60, not
     * rounded. Example: "48.8566" gives 48 degrees; 0.8566 × 60 = 51.396 gives 51 minutes; 0.396 ×
     * 60 gives about 23.76 seconds, so roughly "48/1,51/1,23.76/1". A negative input gets a
     * leading "-".
     */
    public static String convertToSexagesimal(String numberString) {
        double mNumber = Double.parseDouble(numberString);
        int mDegree = (int) Math.floor(Math.abs(mNumber));
        double temp = getdPoint(Math.abs(mNumber)) * 60;
        int mPoint = (int) (Math.floor(temp));
        double mSecond = getdPoint(temp) * 60;
        return mNumber < 0 ? "-" + mDegree + "/1," + mPoint + "/1," + mSecond + "/1" : mDegree + "/1," + mPoint + "/1," + mSecond + "/1";
    }

    /**
     * Returns the fractional part of number. It subtracts the integer part as BigDecimal values
     * built from decimal strings, then narrows the result to float, so the fraction keeps only
     * float precision. The int cast truncates toward zero, so a negative input gives a negative
     * fraction; callers here pass absolute values.
     */
    private static double getdPoint(double number) {
        int fInt = (int) number;
        String s = Double.toString(number);
        BigDecimal b1 = new BigDecimal(s);
        String s1 = Integer.toString(fInt);
        BigDecimal b2 = new BigDecimal(s1);
        return b1.subtract(b2).floatValue();
    }

    /**
     * message is a string resource id, not text.
     */
    public static void showToast(int message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * latitude and longitude are decimal strings such as "-33.86". An unparsable value throws
     * NumberFormatException out of this method, because only IOException is caught.
     */
    public static void putGps2Pic(String filePath, String latitude, String longitude) {
        try {
            ExifInterface mExifInterface = new ExifInterface(filePath);
            // EXIF keeps the degrees unsigned, with the hemisphere in a reference tag.
            double mLatitude = Double.parseDouble(latitude);
            double mLongitude = Double.parseDouble(longitude);
            // The absolute value is converted, so convertToSexagesimal never adds a "-" here; the
            // sign survives only in the reference tag.
            mExifInterface.setAttribute(ExifInterface.TAG_GPS_LATITUDE, convertToSexagesimal(String.valueOf(Math.abs(mLatitude))));
            mExifInterface.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, mLatitude < 0 ? "S" : "N");
            mExifInterface.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, convertToSexagesimal(String.valueOf(Math.abs(mLongitude))));
            mExifInterface.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, mLongitude < 0 ? "W" : "E");
            // Nothing is written to the file until this call.
            mExifInterface.saveAttributes();
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Only the sign of mDegree sets the sign of the result; minutes and seconds are taken as
     * absolute values. Example: (48, 51, 23.76) gives 48 + (51 + 23.76/60)/60 = 48.8566, formatted
     * "48.856600"; (-48, 51, 23.76) gives "-48.856600".
     */
    public static String convertToDecimal(double mDegree, double mPoint, double mSecond) {
        DecimalFormat mDecimalFormat = new DecimalFormat("0.000000",
                GPS_DECIMAL_SYMBOLS);
        String mResult;
        if (mDegree < 0) {
            mResult = mDecimalFormat.format(-(Math.abs(mDegree) + ((Math
                    .abs(mPoint) + (Math.abs(mSecond) / 60)) / 60)));
        } else {
            mResult = mDecimalFormat.format((Math.abs(mDegree) + ((Math
                    .abs(mPoint) + (Math.abs(mSecond) / 60)) / 60)));

        }
        return mResult;
    }

    /**
     * get the current phone number
     *
     * @param context the context
     * @return the phone number of this phone
     */
    public static String getCurrentPhoneNumber(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Returns whatever the telephony service reports, which may be null or empty when the line
        // number is not available.
        return manager.getLine1Number();
    }

    /**
     * True only if some running process both has foreground importance and has a name equal to
     * this app's package name; the loop returns at the first match.
     */
    public static boolean isApplicationFront(Context context) {
        boolean result = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses != null) {
            final String packageName = context.getPackageName();
            for (RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName)) {
                    Log.d(TAG, "isApplicationFront : result = true");
                    return true;
                }
            }
        } else {
            // A null process list is treated as not in the foreground.
            Log.d(TAG, "isApplicationFront : result = false (because appProcesses == null)");
            return result;

        }
        Log.d(TAG, "isApplicationFront : result = false");
        return result;
    }

    public static boolean isScreenLocked(Context context) {
        KeyguardManager manager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // True while the keyguard restricts input, for example on the lock screen.
        return manager.inKeyguardRestrictedInputMode();
    }

    /**
     * Builds one Ringtone per row of the notification-sound cursor, in cursor order; an empty
     * cursor gives an empty list.
     */
    public static ArrayList<Ringtone> getSystemRingtones(Context context) {
        ArrayList<Ringtone> ringtoneList = new ArrayList<Ringtone>();
        RingtoneManager manager = new RingtoneManager(context);
        manager.setType(RingtoneManager.TYPE_NOTIFICATION);
        Cursor cursor = manager.getCursor();
        int count = cursor.getCount();
        for (int i = 0; i < count; i++) {
            ringtoneList.add(manager.getRingtone(i));
        }
        return ringtoneList;
    }

    public static int millimeters2px(Context context, int swipeMarginMillimeter) {
        // Converts millimetres to pixels using the display metrics; the cast truncates, so 2.9 px
        // becomes 2.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, swipeMarginMillimeter, context.getResources().getDisplayMetrics());
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive results to the nearest pixel: 7 dp at density
        // 1.5 is 10.5, plus 0.5 gives 11.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Hashes the UTF-8 bytes of string and returns 32 lowercase hex characters. A missing
     * algorithm or charset is rethrown as an unchecked RuntimeException.
     */
    public static String md5(final String string) {
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("MD5 not supported", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("UTF-8 not supported", e);
        }

        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // Masking turns the signed byte into 0–255, and values below 16 get a leading '0' so
            // every byte yields exactly two characters; byte 0x0A becomes "0a", not "a".
            int i = (b & 0xFF);
            if (i < 0x10) hex.append('0');
            hex.append(Integer.toHexString(i));
        }

        return hex.toString();
    }

    public static String getPlayStoreApplicationUrl(Context context) {
        // Reads the store link from a string resource.
        return context.getResources().getString(R.string.play_store_url);
    }

    /**
     * Hides the soft input.
     *
     * @param context the context
     */
    public static void hideSoftInput(Activity context) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View currentFocusedView = context.getCurrentFocus();
        // Hides the keyboard only when the input method is active and some view has focus;
        // otherwise it does nothing.
        if (inputMethodManager.isActive() && null != currentFocusedView) {
            IBinder windowToken = currentFocusedView.getWindowToken();
            inputMethodManager.hideSoftInputFromWindow(windowToken, 0);
        }
    }

    public static void hideSoftInput(Context context, View currentFocusedView) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Same as the Activity overload, but the caller supplies the view whose window token is
        // used.
        if (inputMethodManager.isActive() && null != currentFocusedView) {
            IBinder windowToken = currentFocusedView.getWindowToken();
            inputMethodManager.hideSoftInputFromWindow(windowToken, 0);
        }
    }

    public static void displaySoftInput(Activity context, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // The view takes focus first so that the keyboard requests that follow are directed at it.
        view.requestFocus();
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void showInputMethod(final Activity activity, final View view, long delay) {
        Runnable myTask = new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager)
                        activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        };
        // The task runs on the view's UI thread after delay milliseconds.
        view.postDelayed(myTask, delay);
    }

    public static enum TransitionAnimationEnum {RIGHT_TO_LEFT, LEFT_TO_RIGHT, NO_TRANSITION}

    /**
     * SuppressLint silences the API-level lint check; the runtime test below picks the call that
     * the running SDK supports.
     */
    @SuppressLint("NewApi")
    public static Pair<Integer, Integer> getScreenDimension(Context context) {

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int width;
        int height;
        // On HONEYCOMB_MR2 and later the size comes from Display.getSize; older devices use the
        // deprecated width and height getters. The Pair holds (width, height).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);
            width = size.x;
            height = size.y;
        } else {
            width = display.getWidth();
            height = display.getHeight();
        }
        return new Pair<Integer, Integer>(width, height);
    }

    public static void setActivityNotSleep(Activity activity) {
        // These window flags turn the screen on, show the activity over the lock screen, dismiss
        // the keyguard and keep the screen on while the window is visible.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Requires both fine and coarse location permission as reported by
     * PermissionUtil.checkPermissions, and then requires location to be switched on in system
     * settings.
     */
    public static boolean isLocationSettingsAndPermissionEnabled(Context context) {
        boolean result;
        boolean accessFineLocationPermissionGranted = PermissionUtil.checkPermissions(context, Manifest.permission.ACCESS_FINE_LOCATION);
        boolean accessCorseLocationPermissionGranted = PermissionUtil.checkPermissions(context, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (accessFineLocationPermissionGranted && accessCorseLocationPermissionGranted) {
            int locationMode = Settings.Secure.LOCATION_MODE_OFF;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                try {
                    // If the setting is missing, locationMode keeps LOCATION_MODE_OFF, so the
                    // result is false.
                    locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
                } catch (Settings.SettingNotFoundException e) {
                    e.printStackTrace();
                }
                result = (locationMode != Settings.Secure.LOCATION_MODE_OFF);
            } else {
                // Before KitKat, any non-empty allowed-providers list counts as enabled.
                String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
                result = !TextUtils.isEmpty(locationProviders);
            }
        } else {
            Log.d("GEOLOC", "Access fine or access corse location permissions for marshmallow device are not granted " +
                    "=> accessFineLocationPermissionGranted = " + accessFineLocationPermissionGranted + " - accessCorseLocationPermissionGranted = " + accessCorseLocationPermissionGranted);
            result = false;
        }
        return result;
    }

    /**
     * Same settings check as isLocationSettingsAndPermissionEnabled, but only coarse location
     * permission is required.
     */
    public static boolean isLocationEnabled(Context context) {
        boolean result;
        boolean accessCorseLocationPermissionGranted = PermissionUtil.checkPermissions(context, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (!accessCorseLocationPermissionGranted) {
            Log.d("GEOLOC", "Access fine or access corse location permissions for marshmallow device are not granted " +
                    "=> accessCorseLocationPermissionGranted = " + accessCorseLocationPermissionGranted);
            result = false;
        } else {
            int locationMode = Settings.Secure.LOCATION_MODE_OFF;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                try {
                    locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
                } catch (Settings.SettingNotFoundException e) {
                    e.printStackTrace();
                }
                result = (locationMode != Settings.Secure.LOCATION_MODE_OFF);
            } else {
                String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
                result = !TextUtils.isEmpty(locationProviders);
            }
        }
        return result;
    }


}
