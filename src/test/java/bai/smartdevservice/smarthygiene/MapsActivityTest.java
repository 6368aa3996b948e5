/*
 * Runs MapsActivity as a place picker in add mode and checks that confirming returns the tapped
 * place with RESULT_OK, while the cancel image finishes with RESULT_CANCELED.
 */
package bai.smartdevservice.smarthygiene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.view.View;

import bai.smartdevservice.smarthygiene.util.BaseConstant;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MapsActivityTest {

    private static Intent pickIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), MapsActivity.class)
                .putExtra(BaseConstant.KEY_EXTRA_TYPE, BaseConstant.KEY_EXTRA_TYPE_ADD);
    }

    @Test
    public void okReturnsTheTappedPlace() throws Exception {
        // The expected place is projected from a quarter of the surface's width and height; at
        // zoom 2 the stub projection has about 2.84 px per degree, so a point 100 px left of
        // centre lies about 35.2 degrees west of the camera target.
        MapsActivity activity = AppTestSupport.pickInMapsActivity(pickIntent());
        View surface = activity.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        LatLng tapped = AppTestSupport.map(activity.getSupportFragmentManager(), MapsActivity.class)
                .getProjection().fromScreenLocation(new Point(surface.getWidth() / 4, surface.getHeight() / 4));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // 99 is outside the latitude range, so a missing latitude extra cannot pass.
        assertEquals(tapped.latitude, result.getDoubleExtra(BaseConstant.KEY_EXTRA_POSITION_LATITUDE, 99), 1e-9);
        assertEquals(tapped.longitude, result.getDoubleExtra(BaseConstant.KEY_EXTRA_POSITION_LONGITUDE, 99), 1e-9);
    }

    @Test
    public void cancelImageReturnsNoPlace() throws Exception {
        MapsActivity activity = Robolectric.buildActivity(MapsActivity.class, pickIntent()).setup().get();
        activity.findViewById(R.id.moin_image_view).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
