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
class TestSupport {
    static final String LOGIN = "amine";
    static final String PWD = "hygiene2026";

    static void startBackEnd() throws Exception {
        BackEnd.start();
    }

    /** Runs the main looper until the condition holds, while the network and AsyncTasks work. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met in 10 s");
    }

    /** MainActivity started with the login stored, once its list has come. */
    static MainActivity loggedIn() throws Exception {
        SharedPreference preference = SharedPreference.getInstance(RuntimeEnvironment.getApplication());
        preference.putString("user_login", LOGIN);
        preference.putString("user_pwd", PWD);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() >= 4;
            }
        });
        return activity;
    }

    static void waitForDemande(final String idDemande) throws Exception {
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
        for (Fragment fragment : manager.getFragments()) {
            if (host.isInstance(fragment)) {
                manager = fragment.getChildFragmentManager();
            }
        }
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

    /** Picks the middle of MapsActivity's map and returns the result that OK sends. */
    static Intent pickInMapsActivity(Intent intent) throws Exception {
        MapsActivity activity = Robolectric.buildActivity(MapsActivity.class, intent).setup().get();
        View surface = activity.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        map(activity.getSupportFragmentManager(), MapsActivity.class);
        tap(surface, surface.getWidth() / 2, surface.getHeight() / 2);
        activity.findViewById(R.id.btn_choisir).performClick();
        return shadowOf(activity).getResultIntent();
    }

    static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The views of a type under a view, in layout order. */
    static <T extends View> List<T> find(View view, Class<T> type) {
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
