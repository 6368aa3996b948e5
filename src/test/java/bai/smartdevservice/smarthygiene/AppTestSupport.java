/*
 * Helpers the Robolectric tests share: starting the back end, putting MainActivity in a logged-in
 * state, and driving the screens with taps and clicks. Retrofit and map callbacks are posted to
 * the main looper, which Robolectric runs only when asked, so every wait goes through waitFor,
 * which idles the looper and polls a condition. loggedIn, openDetail and waitForDemande build on
 * each other. A test logs in, taps a row, then waits for the static DetailDemandeFragment.mDemande
 * to hold that row's request.
 */
package bai.smartdevservice.smarthygiene;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import bai.smartdevservice.smarthygiene.adapter.MyDemandeRecyclerViewAdapter;
import bai.smartdevservice.smarthygiene.fragment.DetailDemandeFragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import smarthygiene.stub.BackEnd;

/** What the tests share: the back-end stand-in, its user, and waiting on the main looper. */
class AppTestSupport {
    /**
     * The login and password the back end accepts. BackEndTest checks that a wrong password gets a
     * 401.
     */
    static final String LOGIN = "amine";
    static final String PWD = "hygiene2026";

    static void startBackEnd() throws Exception {
        BackEnd.start();
    }

    /** Runs the main looper until the condition holds, while the network and AsyncTasks work. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // 500 rounds with a 20 ms sleep give the 10 s in the failure message, plus each round's
        // idle time.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Checked after idling, so a callback posted during this round already counts.
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met in 10 s");
    }

    /** MainActivity started with the login stored, once its list has come. */
    static MainActivity loggedIn() throws Exception {
        // Stored before the activity is built, so onCreate skips the login dialog and goes
        // straight to loadDemandes.
        SharedPreference preference = SharedPreference.getInstance(RuntimeEnvironment.getApplication());
        preference.putString("user_login", LOGIN);
        preference.putString("user_pwd", PWD);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // At least four rows, since the back end always lists requests 1 to 4.
                return list.getAdapter().getItemCount() >= 4;
            }
        });
        return activity;
    }

    /** Waits for the detail of that request; the one shown before is forgotten first. */
    static void waitForDemande(final String idDemande) throws Exception {
        // The static field survives from the previously opened detail. Clearing it means only a
        // fresh load of this request can end the wait.
        DetailDemandeFragment.mDemande = null;
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return DetailDemandeFragment.mDemande != null
                        && idDemande.equals(DetailDemandeFragment.mDemande.getIdDemande());
            }
        });
    }

    /** The map of the SupportMapFragment in the fragment of that type, or in that manager itself. */
    static GoogleMap map(FragmentManager manager, Class<?> host) throws Exception {
        // If a fragment of the host type is found, the search moves to its child manager, where
        // its map sits. An activity class such as MapsActivity matches no fragment, so the given
        // manager is searched itself. If several fragments match, the last one wins.
        for (Fragment fragment : manager.getFragments()) {
            if (host.isInstance(fragment)) {
                manager = fragment.getChildFragmentManager();
            }
        }
        // A one-element array, because the anonymous callback can only capture final variables but
        // still has to store the map.
        final GoogleMap[] map = new GoogleMap[1];
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof SupportMapFragment) {
                ((SupportMapFragment) fragment).getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        map[0] = googleMap;
                    }
                });
            }
        }
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return map[0] != null;
            }
        });
        return map[0];
    }

    /** Taps MapsActivity's map a quarter of its size from the top left corner, then OK. */
    static MapsActivity pickInMapsActivity(Intent intent) throws Exception {
        MapsActivity activity = Robolectric.buildActivity(MapsActivity.class, intent).setup().get();
        View surface = activity.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        // Waits until the map is ready, so the tap below reaches a map that already handles
        // clicks.
        map(activity.getSupportFragmentManager(), MapsActivity.class);
        // On a 400 by 800 surface, for example, this taps at (100, 200).
        tap(surface, surface.getWidth() / 4, surface.getHeight() / 4);
        activity.findViewById(R.id.btn_choisir).performClick();
        return activity;
    }

    /** Taps the row of that request in the list tab. */
    static void openDetail(MainActivity activity, String idDemande) throws Exception {
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() > 0;
            }
        });
        // Only rows that are laid out are searched. A request scrolled out of view is never
        // clicked, and waitForDemande then fails after its 10 s.
        for (int i = 0; i < list.getChildCount(); i++) {
            MyDemandeRecyclerViewAdapter.ViewHolder holder =
                    (MyDemandeRecyclerViewAdapter.ViewHolder) list.getChildViewHolder(list.getChildAt(i));
            if (holder.mItem.getIdDemande().equals(idDemande)) {
                holder.mView.performClick();
            }
        }
        waitForDemande(idDemande);
    }

    static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down and up share one time and one point, so the view gets a tap rather than a drag or a
        // long press.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The views of a type under a view, in layout order. */
    static <T extends View> List<T> find(View view, Class<T> type) {
        // Pre-order: the view itself comes first, then each child's subtree in child order.
        List<T> found = new ArrayList<>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }
}
