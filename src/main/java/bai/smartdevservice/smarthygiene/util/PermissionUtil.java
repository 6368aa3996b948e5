/*
 * Checks, requests and explains Android runtime permissions for activities. checkPermissions
 * reports whether a permission is held, and treats devices before Marshmallow as granted.
 * requestPermissions passes an array of permissions to ActivityCompat with a request code chosen
 * by the caller, and that code comes back to the activity's permission-result callback.
 * showRequestPermissionDialog shows a dialog whose allow button opens this app's system settings
 * page and whose deny button runs an optional callback. The integer constants are the request
 * codes callers pass so their result handlers can tell requests apart.
 */
package bai.smartdevservice.smarthygiene.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import bai.smartdevservice.smarthygiene.R;

public class PermissionUtil {

    /**
     * Request codes for permission requests; each value is distinct, so the activity's result
     * handler can tell which request a result belongs to.
     */
    public static final int REQUESTCODE_TAKE_PICTURE_ATTACHMENT         = 1;
    public static final int REQUESTCODE_TAKE_PICTURE_ACCOUNT            = 2;
    public static final int REQUESTCODE_RECORD_VIDEO_ATTACHMENT         = 3;
    public static final int REQUESTCODE_LOCATION_ATTACHMENT             = 4;
    public static final int REQUESTCODE_SEND_CALENDAR_ATTACHMENT        = 5;
    public static final int REQUESTCODE_SAVE_CALENDAR_ATTACHMENT        = 6;
    public static final int REQUESTCODE_SAVE_CONTACT_VCARD_ATTACHMENT   = 7;
    public static final int REQUESTCODE_OUTGOING_CALL                   = 8;
    public static final int REQUESTCODE_CONNECT_TO_CHANNEL              = 9;
    public static final int REQUESTCODE_INCOMING_CALL                   = 10;
    public static final int REQUESTCODE_STORAGE_AND_SMS_LOGIN           = 11;
    public static final int REQUESTCODE_STORAGE_BASEACTIVITY            = 12;
    public static final int REQUESTCODE_LOCATION_GEOLOC_ACTIVATED       = 13;
    public static final int REQUESTCODE_PHONE_STATE                     = 14;
    public static final int REQUESTCODE_READ_CONTACT                    = 15;
    public static final int REQUESTCODE_LOCATION_AND_MICROPHONE_PHONE_WIZARD = 16;
    public static final int REQUESTCODE_LOCATION_WIZARD                 = 17;
    public static final int REQUESTCODE_MICROPHONE_PHONE_WIZARD         = 18;
    public static final int REQUESTCODE_MICROPHONE_SETTINGS_MANAGER     = 19;
    public static final int REQUESTCODE_LOCATION_SETTINGS_MANAGER       = 20;
    public static final int REQUESTCODE_LOCATION_SETTINGS_BLUETOOTH     = 21;
    public static final int REQUESTCODE_LOCATION_MY_BUSINESS_ADDRESS_WIDGET = 22;

    /**
     * A second group of codes in the 900 range, separate from the permission codes above; the ones
     * named SETTINGS fit the requestCodeActivityResult argument of showRequestPermissionDialog.
     */
    public static final int REQUESTCODE_SETTINGS_INCOMING_CALL                          = 901;
    public static final int REQUESTCODE_SETTINGS_STORAGE_LOGIN                          = 902;
    public static final int REQUESTCODE_SETTINGS_STORAGE_BASEACTIVITY                   = 903;
    public static final int REQUESTCODE_STORAGE_NFC_LOGIN_LOGOUT_ACTIVITY               = 904;
    public static final int REQUESTCODE_SETTINGS_STORAGE_NFC_LOGIN_LOGOUT_ACTIVITY      = 905;
    public static final int REQUESTCODE_LOCATION_BASE_ACTIVITY                          = 908;
    public static final int REQUESTCODE_SETTING_ACTIVITY                                = 907;


    /**
     * Taken from CompatibilityUtil's class name, so log lines from this class appear under that
     * name.
     */
    private static final String TAG = CompatibilityUtil.class.getName();

    @TargetApi(Build.VERSION_CODES.M)
    public static boolean checkPermissions(Context context, String sPermission)  {

        // Starts as true, so on releases before Marshmallow, where permissions are granted at
        // install time, the method returns true without asking the system.
        boolean bRet = true;
        if (CompatibilityUtil.isMarshmallowVersion())   {
            // Checks only this app's own permission; for example, a denied CAMERA permission gives
            // PERMISSION_DENIED, and the method returns false.
            int permissionState = context.checkSelfPermission(sPermission);
            if (permissionState != PackageManager.PERMISSION_GRANTED)   {
                Log.d(TAG, sPermission + " permission has not been granted.");
                bRet = false;
            }
            else
                Log.d(TAG, sPermission + " permission has already been granted.");
        }
        return bRet;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static void requestPermissions(Activity activity, String[] arrayPermissionsToRequest, int iRequestCode) {
        // Returns before the user answers; the outcome arrives later in the activity's
        // onRequestPermissionsResult, tagged with iRequestCode.
        ActivityCompat.requestPermissions(activity, arrayPermissionsToRequest,
                iRequestCode);
    }

    public interface ICallbackDeniedPermissionDialog {
        void onCallbackDeniedPermissionDialog();
    }

    public static void showRequestPermissionDialog(final Activity activity, String[] permissionName, final int requestCodeActivityResult, ICallbackDeniedPermissionDialog iCallbackDeniedPermissionDialog) {
        // A null array only logs a message, and no dialog is shown.
        if (permissionName == null) Log.d(TAG, "Permission is null");
        else {
            String title = activity.getResources().getString(R.string.dialog_permission_request_title);
            String content = null;
            // The message template is chosen by how many permission names are given, from one to
            // three, and each template takes the application name as its last argument. With any
            // other length, including an empty array, content stays null.
            switch (permissionName.length) {
                case 1:
                    content = activity.getString(R.string.dialog_permission_single_request_content,permissionName[0],activity.getString(R.string.name_application));
                    break;
                case 2:
                    content = activity.getString(R.string.dialog_permissions_two_request_content,permissionName[0],permissionName[1], activity.getString(R.string.name_application));
                    break;
                case 3:
                    content = activity.getString(R.string.dialog_permission_three_request_content,permissionName[0],permissionName[1],permissionName[2], activity.getString(R.string.name_application));
                    break;
                default:
                    break;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    activity);
            // Setting Dialog Title
            builder.setTitle(title);

            builder.setMessage(content);

            builder.setPositiveButton(R.string.dialog_permission_allow_button, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Open this application's settings screen, for a result when a request code is given
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.parse("package:" + activity.getPackageName()));
                    // A code of zero or below opens the settings page without asking for a result,
                    // so onActivityResult gets no call for it.
                    if (requestCodeActivityResult > 0)
                        activity.startActivityForResult(intent, requestCodeActivityResult);
                    else
                        activity.startActivity(intent);
                }
            });
            builder.setNegativeButton(R.string.dialog_permission_deny_button, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // The callback is optional; when it is null, pressing deny only closes the
                    // dialog.
                    if (iCallbackDeniedPermissionDialog != null) {
                        iCallbackDeniedPermissionDialog.onCallbackDeniedPermissionDialog();
                    }
                }
            });

            // Showing Alert Message
            AlertDialog alert = builder.create();
            alert.show();
        }
    }
}
