/*
 * Static checks of device features, API level, storage and battery-optimisation state, plus one
 * action that asks the user to exempt the app from battery optimisation. The methods share no
 * state and each call reads the system afresh; several of them log their answer.
 */
package bai.smartdevservice.smarthygiene.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;

public class CompatibilityUtil {

    private static final String TAG = CompatibilityUtil.class.getName();

    public static boolean hasCameraAutoFocus(Context context) {
        // Queries the package manager twice, once for the log line and once for the return value.
        Log.d(TAG, "has camera autofocus " + context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS));
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS);

    }

    public static boolean hasCamera(Context context) {
        Log.d("Feature camera ", "has camera  " + context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA));
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);

    }


    /**
     * Returns the media length in milliseconds as a string, or null when MediaPlayer.create cannot
     * open the path. The player is released right after the read.
     */
    private static String getMediaPlayerDuration(Context context, String path) {
        String s = null;
        MediaPlayer mediaPlayer = MediaPlayer.create(context, Uri.parse(path));
        if (mediaPlayer != null) {
            s = mediaPlayer.getDuration() + "";
            mediaPlayer.release();
        }
        return s;
    }


    /**
     * Returns a boxed Boolean, so unboxing in callers is automatic.
     */
    public static Boolean isKitKatVersionOrHigher() {

        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }


    /**
     * True only on exactly KitKat, not on later versions.
     */
    public static Boolean isKitKatVersion() {

        return Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT;
    }

    /**
     * True on Lollipop and on every later version.
     */
    public static Boolean isLollipopVersion() {

        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Same test as CommonUtil.isLowVersion: any SDK below Honeycomb.
     */
    public static Boolean isGingerBreadOrLowerVersion() {

        return Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;
    }


    /**
     * Only a read-write mount counts; a read-only card returns false here.
     */
    public static boolean checkSdCardExist() {
        return (Environment.getExternalStorageState()).equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * Also accepts a read-only mount.
     */
    public static boolean checkSdCardAvailbale() {
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED) || state.equals(Environment.MEDIA_MOUNTED_READ_ONLY);
    }


    public static boolean isKeyoceraDevice() {
        // Upper-casing the manufacturer makes the match ignore case.
        return (Build.MANUFACTURER.toUpperCase().equals("KYOCERA"));
    }


    public static boolean isMarshmallowVersion() {
        boolean result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            result = true;
        } else {
            result = false;
        }
        Log.d(TAG, "isMarshmallowVersion = " + result);
        return result;
    }

    public static boolean isMarshmallowDeviceInIdleMode(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        boolean result;
        // The SDK check comes first and short-circuits, so isDeviceIdleMode, which exists only
        // from Marshmallow on, is never called on older systems.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && powerManager.isDeviceIdleMode()) {
            result = true;
        } else {
            result = false;
        }
        Log.d(TAG, "isMarshmallowDeviceInIdleMode = " + result);

        return result;
    }


    public static boolean isApplicationWhiteListedForMarshmallowDevice(Context context) {
        boolean isApplicationWhiteListed = false;
        // Below Marshmallow there is no battery-optimisation list, so the result stays false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            isApplicationWhiteListed = powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
        }
        Log.d(TAG, "isApplicationWhiteListed = " + isApplicationWhiteListed);
        return isApplicationWhiteListed;
    }

    public static void needApplicationWhiteListedForMarshmallowDevice(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            boolean isApplicationWhiteListed = powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
            Log.d(TAG, "isApplicationWhiteListed = " + isApplicationWhiteListed);
            // Opens the system request screen for this package only when the app is not already
            // exempt. If no activity can handle the intent, the failure is logged and nothing else
            // happens.
            if (!isApplicationWhiteListed) {
                try {
                    Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                    intent.setData(Uri.parse("package:" + context.getPackageName()));
                    context.startActivity(intent);
                    Log.d(TAG, "show system dialog to add application in white list");
                } catch (ActivityNotFoundException e) {
                    Log.d(TAG, "needApplicationWhiteListedForMarshmallowDevice  : ActivityNotFoundException = " + e.getMessage());
                }
            }
        }
    }

}
