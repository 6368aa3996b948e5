package bai.smartdevservice.smarthygiene.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * utility class showing dialog.
 */
public class DialogUtil {


    /**
     * create ProgressDialog object.
     *
     * @param context the context
     * @param title the title
     * @param message the message
     * @return ProgressDialog object
     */
    public static ProgressDialog showDialog(Context context, String title, String message) {
        ProgressDialog progress = new ProgressDialog(context);

        if (title != null && !BaseConstant.EMPTY_CONSTANT.equals(title)) {
            progress.setTitle(title);
        }

        if (message != null && !BaseConstant.EMPTY_CONSTANT.equals(message)) {
            progress.setMessage(message);
        }

        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setIndeterminate(true);

        return progress;
    }
}
