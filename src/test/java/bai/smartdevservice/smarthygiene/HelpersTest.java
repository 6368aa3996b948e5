/*
 * Tests helper code under Robolectric: converting between decimal degrees and the
 * degree/minute/second rational strings EXIF uses, writing GPS tags into a freshly encoded JPEG,
 * MD5 and the manifest version, the wording of the permission dialog, and a Demande surviving a
 * Parcel round trip with and without its resource arrays.
 */
package bai.smartdevservice.smarthygiene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.os.Parcel;
import android.widget.TextView;

import bai.smartdevservice.smarthygiene.data.Demande;
import bai.smartdevservice.smarthygiene.data.Resource;
import bai.smartdevservice.smarthygiene.data.ResourceIteneraire;
import bai.smartdevservice.smarthygiene.util.CommonUtil;
import bai.smartdevservice.smarthygiene.util.PermissionUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelpersTest {

    @Test
    public void gpsConvertsBothWaysAndGoesIntoAJpeg() throws Exception {
        // The replaceAll cuts every decimal part to its first digit, so the check does not depend
        // on how many digits the seconds are printed with.
        assertEquals("36/1,48/1,23.4/1", CommonUtil.convertToSexagesimal("36.8065").replaceAll("(\\.\\d)\\d+", "$1"));
        assertEquals("-10/1,10/1,53.4/1", CommonUtil.convertToSexagesimal("-10.1815").replaceAll("(\\.\\d)\\d+", "$1"));
        // 36 + 48/60 + 23.4/3600 = 36.8065, printed with six decimals; for -10, 10, 53.4 the
        // minutes and seconds add to the magnitude, giving -10.1815 rather than -9.8185.
        assertEquals("36.806500", CommonUtil.convertToDecimal(36, 48, 23.4));
        assertEquals("-10.181500", CommonUtil.convertToDecimal(-10, 10, 53.4));

        // putGps2Pic needs a real JPEG to edit; the class's NATIVE graphics mode lets
        // Bitmap.compress encode actual pixels.
        File jpeg = File.createTempFile("photo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        CommonUtil.putGps2Pic(jpeg.getPath(), "36.8065", "10.1815");
        ExifInterface exif = new ExifInterface(jpeg.getPath());
        // EXIF keeps whole seconds.
        assertEquals("36/1,48/1,23/1", exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE));
        assertEquals("10/1,10/1,53/1", exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE));
        // Negative inputs are checked through getLatLong, which applies the N/S and E/W reference
        // tags; with whole seconds 36°48'23" reads back as 36.80639, inside the 1e-3 tolerance of
        // 36.8065.
        CommonUtil.putGps2Pic(jpeg.getPath(), "-36.8065", "-10.1815");
        float[] latLong = new float[2];
        assertTrue(new ExifInterface(jpeg.getPath()).getLatLong(latLong));
        assertEquals(-36.8065, latLong[0], 1e-3);
        assertEquals(-10.1815, latLong[1], 1e-3);
    }

    @Test
    public void md5AndVersionFromTheManifest() {
        Context context = RuntimeEnvironment.getApplication();
        // The expected value is the standard MD5 of "abc" as 32 lowercase hex digits.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", CommonUtil.md5("abc"));
        // Version name and code come from the test application's manifest through the Robolectric
        // context.
        assertEquals("1.0", CommonUtil.getVersion(context));
        assertEquals(1, CommonUtil.getVersionCode(context));
    }

    @Test
    public void permissionDialogNamesOneTwoOrThreePermissions() {
        Activity activity = Robolectric.buildActivity(MapsActivity.class).setup().get();
        // One name takes the singular sentence, two are joined by "et", three by a comma and then
        // "et".
        assertEquals("L'autorisation Caméra est nécessaire pour utiliser SmartHygiene.",
                permissionMessage(activity, "Caméra"));
        assertEquals("Les autorisations Caméra et Position sont nécessaires pour utiliser SmartHygiene.",
                permissionMessage(activity, "Caméra", "Position"));
        assertEquals("Les autorisations Caméra, Position et Stockage sont nécessaires pour utiliser SmartHygiene.",
                permissionMessage(activity, "Caméra", "Position", "Stockage"));
        // With a null array no dialog appears, so the latest dialog is still the one from the
        // three-name call.
        Dialog before = ShadowDialog.getLatestDialog();
        PermissionUtil.showRequestPermissionDialog(activity, null, 0, null);
        assertEquals(before, ShadowDialog.getLatestDialog());
    }

    /**
     * Shows the dialog for the given names and reads back the text of its android.R.id.message
     * view.
     */
    private static String permissionMessage(Activity activity, String... names) {
        PermissionUtil.showRequestPermissionDialog(activity, names, 0, null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void demandeParcelsWithItsResources() {
        Demande demande = new Demande("Texte", true, "app", 1L, "36.8#10.1", "amine", "id", "Amine", "pwd", "7",
                "c", "s", "d", 2L, "t", "traité",
                new Resource[]{new Resource("1", "Avant", "res_1")},
                new ResourceIteneraire[]{new ResourceIteneraire("2", "s", "i", "Après", 3L, "l", "c", "it_2", "ic", "data")}, 3);
        Parcel parcel = Parcel.obtain();
        demande.writeToParcel(parcel, 0);
        // Rewinding is needed before reading; otherwise createFromParcel starts at the end of the
        // written data.
        parcel.setDataPosition(0);
        Demande read = Demande.CREATOR.createFromParcel(parcel);
        assertEquals("36.8#10.1", read.getEmplacement());
        assertEquals(2L, read.getDateTR());
        assertEquals("res_1", read.getRessourcedemande()[0].getNomR());
        assertEquals("Après", read.getRessourceIteneraire()[0].getDescription());
        assertEquals(3, read.getStatus());

        // A null resource array must come back as null, not as an empty array.
        demande.setRessourcedemande(null);
        parcel = Parcel.obtain();
        demande.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertNull(Demande.CREATOR.createFromParcel(parcel).getRessourcedemande());
    }
}
