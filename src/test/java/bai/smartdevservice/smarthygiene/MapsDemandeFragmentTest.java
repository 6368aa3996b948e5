/*
 * Checks the request map after login: one marker per request with a usable place, coloured by
 * status and fitted inside the surface away from its edges; a popup with the request and treatment
 * texts on a marker tap that hides on a tap elsewhere; the map type spinner; and the popup's
 * button opening the detail.
 */
package bai.smartdevservice.smarthygiene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.View;
import android.widget.Spinner;

import bai.smartdevservice.smarthygiene.fragment.MapsDemandeFragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h900dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapsDemandeFragmentTest {

    @Test
    public void markersByStatusFittedWithTheirPopupAndDetail() throws Exception {
        AppTestSupport.startBackEnd();
        MainActivity activity = AppTestSupport.loggedIn();
        MainActivity.mTabLayout.getTabAt(1).select();
        final GoogleMap map = AppTestSupport.map(activity.getSupportFragmentManager(), MapsDemandeFragment.class);
        final View mapsView = activity.getSupportFragmentManager().getFragments().get(1).getView();
        final View surface = AppTestSupport.find(mapsView, View.class).get(1);
        // The camera starts at zoom 2, and a move asked for before the surface has a size is held
        // back, so a zoom above 2 shows the fitting move has been applied.
        AppTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return surface.getWidth() > 0 && map.getCameraPosition().zoom > 2;
            }
        });

        // Request 4 has no usable place; the three others have a marker each.
        Map<String, Marker> markers = new HashMap<>();
        for (Marker marker : map.getMarkers()) {
            markers.put(marker.getPosition().latitude + "#" + marker.getPosition().longitude, marker);
            Point point = map.getProjection().toScreenLocation(marker.getPosition());
            // Each marker must land at least 149 px inside every edge of the surface.
            assertTrue(point.x >= 149 && point.x <= surface.getWidth() - 149);
            assertTrue(point.y >= 149 && point.y <= surface.getHeight() - 149);
        }
        assertEquals(3, markers.size());
        // The centre pixel of each icon is compared as an opaque ARGB value, one colour per
        // status.
        assertEquals(0xFFF57C00, centre(markers.get("36.8065#10.1815").getIconBitmap()));
        assertEquals(0xFF1976D2, centre(markers.get("36.812#10.17").getIconBitmap()));
        Marker done = markers.get("36.8#10.19");
        assertEquals(0xFF388E3C, centre(done.getIconBitmap()));

        tapOn(map, surface, done);
        View popup = mapsView.findViewById(R.id.container_popup);
        assertEquals(View.VISIBLE, popup.getVisibility());
        assertEquals("Dépôt sauvage avenue Habib Bourguiba", AppTestSupport.text(popup, R.id.text_rec_text_view));
        assertEquals("Nettoyage effectué", AppTestSupport.text(popup, R.id.text_trai_text_view));
        // The bottom-left corner is far from every marker, which all lie 149 px or more inside the
        // edges, so this tap hits the map itself and hides the popup.
        AppTestSupport.tap(surface, 5, surface.getHeight() - 5);
        assertEquals(View.INVISIBLE, popup.getVisibility());

        ((Spinner) mapsView.findViewById(R.id.setting_spinner)).setSelection(2);
        // The spinner's selection reaches the map through its listener later, so the map type is
        // polled.
        AppTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return map.getMapType() == GoogleMap.MAP_TYPE_SATELLITE;
            }
        });

        tapOn(map, surface, done);
        popup.findViewById(R.id.plus_info).performClick();
        AppTestSupport.waitForDemande("3");
        assertEquals(View.GONE, MainActivity.mFab.getVisibility());
    }

    private static void tapOn(GoogleMap map, View surface, Marker marker) {
        Point point = map.getProjection().toScreenLocation(marker.getPosition());
        AppTestSupport.tap(surface, point.x, point.y - marker.getIconBitmap().getHeight() / 2);
    }

    /**
     * Integer halves pick the middle pixel: a 48x48 icon is sampled at (24, 24).
     */
    private static int centre(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }
}
