package bai.smartdevservice.smarthygiene.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utility {

    /**
     * Date and time of a value in milliseconds since the epoch, as "dd/MM/yyyy HH:mm".
     */
    public static String formatDateTime(long milliseconds) {
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.FRANCE);
        return format.format(new Date(milliseconds));
    }
}
