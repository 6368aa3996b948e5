/*
 * Drives MainActivity against the test back end that AppTestSupport starts before each test: the
 * login dialog, storing credentials on success and refusing a bad password, the request rows and
 * their detail, and adding a request through the floating button and the map picker. Asynchronous
 * results are awaited by polling conditions with AppTestSupport.waitFor, and dialogs are reached
 * through ShadowDialog.getLatestDialog, so each step needs the one before it to have shown its
 * dialog.
 */
package bai.smartdevservice.smarthygiene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import bai.smartdevservice.smarthygiene.fragment.DetailDemandeFragment;
import bai.smartdevservice.smarthygiene.fragment.MapsDemandeFragment;
import bai.smartdevservice.smarthygiene.util.BaseConstant;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h900dp")
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackEnd();
    }

    @Test
    public void startsAndAsksForTheLogin() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The title is looked up by appcompat's alertTitle id because the dialog is an appcompat
        // AlertDialog.
        assertEquals(activity.getString(R.string.connexion),
                AppTestSupport.text(dialog.getWindow().getDecorView(), android.support.v7.appcompat.R.id.alertTitle));
    }

    @Test
    public void goodLoginStoresItAndShowsTheRequests() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        logIn(AppTestSupport.PWD);
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.list);
        // The list fills asynchronously; the wait lasts until it holds at least four rows.
        AppTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() >= 4;
            }
        });
        SharedPreference preference = SharedPreference.getInstance(activity);
        // The credentials are saved as typed under the user_login and user_pwd keys, and the tab
        // bar is visible with two tabs.
        assertEquals(AppTestSupport.LOGIN, preference.getString("user_login", null));
        assertEquals(AppTestSupport.PWD, preference.getString("user_pwd", null));
        assertEquals(2, MainActivity.mTabLayout.getTabCount());
        assertEquals(View.VISIBLE, MainActivity.mTabLayout.getVisibility());
    }

    @Test
    public void wrongPasswordSaysSoAndStoresNothing() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final Dialog first = logIn("faux");
        // A refused login is seen when a different dialog becomes the latest one; identity
        // comparison ends the wait as soon as that happens.
        AppTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != first;
            }
        });
        assertEquals(activity.getString(R.string.connexion_echec), ShadowToast.getTextOfLatestToast());
        assertNull(SharedPreference.getInstance(activity).getString("user_login", null));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void rowsShowDatesDecodedTextsAndStateAndOpenTheDetail() throws Exception {
        MainActivity activity = AppTestSupport.loggedIn();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.list);
        // Rows are found by their description; each status shows its French label, and the treated
        // row shows the treatment date and text.
        View done = row(list, "Dépôt sauvage avenue Habib Bourguiba");
        assertEquals("Réalisée", AppTestSupport.text(done, R.id.etat_text_view));
        assertEquals("Nettoyage effectué", AppTestSupport.text(done, R.id.desc_trai_text_view));
        assertEquals(View.VISIBLE, done.findViewById(R.id.date_trai_text_view).getVisibility());
        // The pattern fixes month and year and takes day, hour and minute as two digits each, so
        // the reception date must be formatted as dd/MM/yyyy HH:mm.
        assertTrue(AppTestSupport.text(done, R.id.date_rec_text_view).matches("\\d\\d/12/2026 \\d\\d:\\d\\d"));
        View waiting = row(list, "Poubelles débordantes rue de Marseille");
        assertEquals("En attente", AppTestSupport.text(waiting, R.id.etat_text_view));
        assertEquals(View.GONE, waiting.findViewById(R.id.desc_trai_text_view).getVisibility());
        assertEquals("En cours", AppTestSupport.text(row(list, "Eaux stagnantes près du marché"), R.id.etat_text_view));
        assertEquals("Non réalisée", AppTestSupport.text(row(list, "Rats signalés"), R.id.etat_text_view));

        // Tapping a row must end with DetailDemandeFragment in the container once
        // waitForDemande("3") returns.
        done.performClick();
        AppTestSupport.waitForDemande("3");
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof DetailDemandeFragment);

        // The row of a treated request, bound again to one without treatment, keeps nothing of it.
        list.getAdapter().bindViewHolder(list.getChildViewHolder(done), list.getChildAdapterPosition(waiting));
        // Both fields have to be hidden in the bind itself, since the recycled holder still
        // carries the VISIBLE state set for the treated row.
        assertEquals(View.GONE, done.findViewById(R.id.date_trai_text_view).getVisibility());
        assertEquals(View.GONE, done.findViewById(R.id.desc_trai_text_view).getVisibility());
    }

    @Test
    public void newRequestThroughTheFabShowsInTheList() throws Exception {
        MainActivity activity = AppTestSupport.loggedIn();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.list);
        final int count = list.getAdapter().getItemCount();
        // The floating button starts the picker in add mode; its intent is run in a real
        // MapsActivity, and that activity's result is fed back as if the user had chosen a place.
        MainActivity.mFab.performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(BaseConstant.KEY_EXTRA_TYPE_ADD, pick.getIntExtra(BaseConstant.KEY_EXTRA_TYPE, 0));
        Intent picked = shadowOf(AppTestSupport.pickInMapsActivity(pick)).getResultIntent();
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, picked);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The description with an ampersand has to reach the new row unchanged.
        AppTestSupport.find(dialog.getWindow().getDecorView(), EditText.class).get(0).setText("Graffitis & tags");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() > count;
            }
        });
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, so the
        // list is scrolled to the new row and polled until it is.
        list.scrollToPosition(count);
        AppTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.findViewHolderForAdapterPosition(count) != null;
            }
        });
        assertEquals("Graffitis & tags", AppTestSupport.text(list.findViewHolderForAdapterPosition(count).itemView, R.id.desc_rec_text_view));
        LatLng place = new LatLng(picked.getDoubleExtra(BaseConstant.KEY_EXTRA_POSITION_LATITUDE, 0),
                picked.getDoubleExtra(BaseConstant.KEY_EXTRA_POSITION_LONGITUDE, 0));
        // Exact double equality: a marker must sit at the picked coordinates with no rounding on
        // the way, and |= keeps the result true once any marker matches.
        boolean onMap = false;
        for (Marker marker : AppTestSupport.map(activity.getSupportFragmentManager(), MapsDemandeFragment.class).getMarkers()) {
            onMap |= marker.getPosition().latitude == place.latitude && marker.getPosition().longitude == place.longitude;
        }
        assertTrue(onMap);
    }

    /**
     * Puts the login in the first field and pwd in the second, presses OK and returns that dialog
     * so callers can wait for a different one.
     */
    private static Dialog logIn(String pwd) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        List<EditText> fields = AppTestSupport.find(dialog.getWindow().getDecorView(), EditText.class);
        fields.get(0).setText(AppTestSupport.LOGIN);
        fields.get(1).setText(pwd);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    /**
     * Searches only attached children, so the row must be on screen; otherwise fails naming the
     * missing text.
     */
    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text.equals(AppTestSupport.text(list.getChildAt(i), R.id.desc_rec_text_view))) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }
}
