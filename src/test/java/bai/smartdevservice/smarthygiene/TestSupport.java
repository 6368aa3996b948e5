package bai.smartdevservice.smarthygiene;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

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
