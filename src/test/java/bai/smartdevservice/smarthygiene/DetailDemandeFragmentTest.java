package bai.smartdevservice.smarthygiene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import bai.smartdevservice.smarthygiene.fragment.DetailDemandeFragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h900dp")
public class DetailDemandeFragmentTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackEnd();
    }

    @Test
    public void showsTheRequestItsPhotosAndItsPlace() throws Exception {
        MainActivity activity = AppTestSupport.loggedIn();
        AppTestSupport.openDetail(activity, "3");
        View view = activity.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        final LinearLayout before = (LinearLayout) view.findViewById(R.id.before_photos_image_view);
        final LinearLayout after = (LinearLayout) view.findViewById(R.id.after_photos_image_view);
        AppTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return before.getChildCount() == 2 && after.getChildCount() == 1;
            }
        });
        assertNotNull(((BitmapDrawable) ((ImageView) after.getChildAt(0)).getDrawable()).getBitmap());
        assertEquals("Réalisée", AppTestSupport.text(view, R.id.etat_text_view));
        assertEquals(View.VISIBLE, view.findViewById(R.id.realisation_linear_layout).getVisibility());
        assertEquals("Dépôt sauvage avenue Habib Bourguiba", AppTestSupport.text(view, R.id.description_text_view));
        assertEquals("Nettoyage effectué", AppTestSupport.text(view, R.id.demande_description_realise));
        assertTrue(AppTestSupport.text(view, R.id.date_text_view).matches("\\d\\d/12/2026 \\d\\d:\\d\\d"));

        before.getChildAt(0).performClick();
        Dialog viewer = ShadowDialog.getLatestDialog();
        assertEquals("Avant", AppTestSupport.text(viewer.getWindow().getDecorView(), R.id.desc_text_view));
        viewer.findViewById(R.id.btn_left).performClick();
        assertEquals("Avant, de près", AppTestSupport.text(viewer.getWindow().getDecorView(), R.id.desc_text_view));
        viewer.findViewById(R.id.btn_right).performClick();
        assertEquals("Avant", AppTestSupport.text(viewer.getWindow().getDecorView(), R.id.desc_text_view));

        List<Marker> markers = AppTestSupport.map(activity.getSupportFragmentManager(), DetailDemandeFragment.class).getMarkers();
        assertEquals(1, markers.size());
        assertEquals(36.8, markers.get(0).getPosition().latitude, 0);

        view.findViewById(R.id.plus_image_view).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class, intent).setup().get();
        assertEquals(View.GONE, maps.findViewById(R.id.btn_choisir).getVisibility());
        GoogleMap map = AppTestSupport.map(maps.getSupportFragmentManager(), MapsActivity.class);
        assertEquals(10.19, map.getMarkers().get(0).getPosition().longitude, 0);

        activity.onBackPressed();
        assertEquals(View.VISIBLE, MainActivity.mFab.getVisibility());
        assertEquals(View.VISIBLE, MainActivity.mTabLayout.getVisibility());
        assertTrue(activity.findViewById(R.id.list).isShown());
    }

    @Test
    public void stateAndRealisationFollowTheStatus() throws Exception {
        MainActivity activity = AppTestSupport.loggedIn();
        AppTestSupport.openDetail(activity, "1");
        View view = activity.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        assertEquals("En attente", AppTestSupport.text(view, R.id.etat_text_view));
        assertEquals(View.GONE, view.findViewById(R.id.realisation_linear_layout).getVisibility());
        activity.onBackPressed();

        AppTestSupport.openDetail(activity, "4");
        view = activity.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        assertEquals("Non réalisée", AppTestSupport.text(view, R.id.etat_text_view));
        assertEquals(View.VISIBLE, view.findViewById(R.id.realisation_linear_layout).getVisibility());
        assertEquals("Accès impossible", AppTestSupport.text(view, R.id.demande_description_realise));
    }
}
