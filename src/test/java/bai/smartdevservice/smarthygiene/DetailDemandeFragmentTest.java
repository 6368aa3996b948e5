/*
 * Drives DetailDemandeFragment through a logged-in MainActivity against the back end. It covers
 * opening a row, loading photos, the photo viewer dialog, the map marker, MapsActivity opened from
 * the detail, and back navigation. Requests 1, 3 and 4 cover the pending, done and not-done
 * states. One test leaves the detail before its answer arrives and then rebuilds its views.
 * Another creates requests whose text is not URL-encoded the way sendDemande encodes it, and
 * checks that their place still shows.
 */
package bai.smartdevservice.smarthygiene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import bai.smartdevservice.smarthygiene.fragment.DetailDemandeFragment;
import bai.smartdevservice.smarthygiene.serviceweb.InterfaceAPI;
import bai.smartdevservice.smarthygiene.serviceweb.RestApiFacade;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * A fixed tall screen gives the list rows, the detail and the map surfaces a known size when laid
 * out.
 */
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
        // Request 3 is the done one, with two photos before handling and one after.
        AppTestSupport.openDetail(activity, "3");
        View view = activity.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        final LinearLayout before = (LinearLayout) view.findViewById(R.id.before_photos_image_view);
        final LinearLayout after = (LinearLayout) view.findViewById(R.id.after_photos_image_view);
        // Photos load asynchronously, so the test waits for the image views to be added.
        AppTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return before.getChildCount() == 2 && after.getChildCount() == 1;
            }
        });
        // The after photo must hold a real downloaded bitmap, not just an empty ImageView.
        assertNotNull(((BitmapDrawable) ((ImageView) after.getChildAt(0)).getDrawable()).getBitmap());
        assertEquals("Réalisée", AppTestSupport.text(view, R.id.etat_text_view));
        assertEquals(View.VISIBLE, view.findViewById(R.id.realisation_linear_layout).getVisibility());
        assertEquals("Dépôt sauvage avenue Habib Bourguiba", AppTestSupport.text(view, R.id.description_text_view));
        assertEquals("Nettoyage effectué", AppTestSupport.text(view, R.id.demande_description_realise));
        // Utility.formatDateTime's pattern, with the day, hour and minute matched by any digits.
        assertTrue(AppTestSupport.text(view, R.id.date_text_view).matches("\\d\\d/12/2026 \\d\\d:\\d\\d"));

        // Opens the viewer on the first before photo. With two photos, left moves to the other one
        // and right brings the first back.
        before.getChildAt(0).performClick();
        Dialog viewer = ShadowDialog.getLatestDialog();
        assertEquals("Avant", AppTestSupport.text(viewer.getWindow().getDecorView(), R.id.desc_text_view));
        viewer.findViewById(R.id.btn_left).performClick();
        assertEquals("Avant, de près", AppTestSupport.text(viewer.getWindow().getDecorView(), R.id.desc_text_view));
        viewer.findViewById(R.id.btn_right).performClick();
        assertEquals("Avant", AppTestSupport.text(viewer.getWindow().getDecorView(), R.id.desc_text_view));

        // One marker at the request's place, with the latitude compared exactly (delta 0).
        List<Marker> markers = AppTestSupport.map(activity.getSupportFragmentManager(), DetailDemandeFragment.class).getMarkers();
        assertEquals(1, markers.size());
        assertEquals(36.8, markers.get(0).getPosition().latitude, 0);

        view.findViewById(R.id.plus_image_view).performClick();
        // Robolectric records the started intent instead of launching MapsActivity, so the test
        // builds it from that intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class, intent).setup().get();
        // When opened from the detail, MapsActivity hides the pick button.
        assertEquals(View.GONE, maps.findViewById(R.id.btn_choisir).getVisibility());
        GoogleMap map = AppTestSupport.map(maps.getSupportFragmentManager(), MapsActivity.class);
        assertEquals(10.19, map.getMarkers().get(0).getPosition().longitude, 0);

        // Back pops the only detail entry. The back stack becomes empty, so the FAB, the tabs and
        // the list are shown again.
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
        // A pending request hides the realisation section. Request 4 below shows it, together with
        // its reason.
        assertEquals(View.GONE, view.findViewById(R.id.realisation_linear_layout).getVisibility());
        // Returns to the list, so openDetail can find the row of request 4.
        activity.onBackPressed();

        AppTestSupport.openDetail(activity, "4");
        view = activity.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        assertEquals("Non réalisée", AppTestSupport.text(view, R.id.etat_text_view));
        assertEquals(View.VISIBLE, view.findViewById(R.id.realisation_linear_layout).getVisibility());
        assertEquals("Accès impossible", AppTestSupport.text(view, R.id.demande_description_realise));
    }

    @Test
    public void leftBeforeItsAnswerOrItsViewsMadeAgain() throws Exception {
        MainActivity activity = AppTestSupport.loggedIn();
        FragmentManager manager = activity.getSupportFragmentManager();
        ((RecyclerView) activity.findViewById(R.id.list)).getChildAt(0).performClick();
        // Runs the replace at once, so the detail's view exists before the looper is idled.
        manager.executePendingTransactions();
        // The spinner's first selection comes before the map is ready.
        Spinner spinner = (Spinner) manager.findFragmentById(R.id.container).getView().findViewById(R.id.setting_spinner);
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, 0, 0);
        // Left before its answer comes.
        activity.onBackPressed();
        // Lets the late answer for request 1 be handled while the fragment is no longer shown.
        AppTestSupport.waitForDemande("1");

        // Its views made again, as on coming back from the back stack, once its photo has come.
        AppTestSupport.openDetail(activity, "1");
        DetailDemandeFragment detail = (DetailDemandeFragment) manager.findFragmentById(R.id.container);
        waitForPhotos(detail.getView());
        // Detach and attach destroy and recreate the fragment's view, as a return from the back
        // stack does. commitNow applies each step immediately.
        manager.beginTransaction().detach(detail).commitNow();
        manager.beginTransaction().attach(detail).commitNow();
        assertEquals("En attente", AppTestSupport.text(detail.getView(), R.id.etat_text_view));
        waitForPhotos(detail.getView());
        // Request 1 has a single before photo, which must appear once in the rebuilt view, not
        // twice.
        assertEquals(1, ((LinearLayout) detail.getView().findViewById(R.id.before_photos_image_view)).getChildCount());
    }

    private static void waitForPhotos(final View view) throws Exception {
        AppTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The progress bar is gone once photo loading has ended.
                return view.findViewById(R.id.progressBarResource).getVisibility() == View.GONE;
            }
        });
    }

    @Test
    public void requestsWithoutTextOrWithAStrayPercentShowTheirPlace() throws Exception {
        InterfaceAPI api = RestApiFacade.getRestApi(RuntimeEnvironment.getApplication());
        // Created directly through the API, bypassing sendDemande. One has null text, the other a
        // lone '%' that is not a valid URL escape.
        String[] ids = {api.setDemande(AppTestSupport.LOGIN, null, "36.81", "10.18").execute().body().getIdDemande(),
                api.setDemande(AppTestSupport.LOGIN, "Taux 100%", "36.82", "10.17").execute().body().getIdDemande()};
        MainActivity activity = AppTestSupport.loggedIn();
        for (String id : ids) {
            ((RecyclerView) activity.findViewById(R.id.list)).scrollToPosition(5);
            AppTestSupport.openDetail(activity, id);
            assertEquals(1, AppTestSupport.map(activity.getSupportFragmentManager(), DetailDemandeFragment.class).getMarkers().size());
            activity.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.plus_image_view).performClick();
            MapsActivity maps = Robolectric.buildActivity(MapsActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
            // The place must show as one marker both in the detail and in MapsActivity.
            assertEquals(1, AppTestSupport.map(maps.getSupportFragmentManager(), MapsActivity.class).getMarkers().size());
            activity.onBackPressed();
        }
    }
}
